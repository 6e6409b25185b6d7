/*
 * Lists patients who are leaving hospital, showing name, age and sex images, and opens their
 * follow-up plan page when a row is tapped. The tap handler builds a URL from the doctor id in
 * GlobalVar and the patient's fields, then starts GeneralActivity with it in the URL extra. The
 * adapter reads the list passed to it by reference, and each row binding takes the patient at its
 * position.
 */
package com.dratemex.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.model.GoOutHospital;
import com.dratemex.doctor.util.GlobalVar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class GoOutHospitalAdpter extends BaseAdapter {

    public Context context;
    public ArrayList<GoOutHospital> arrayList = new ArrayList<GoOutHospital>();

    public GoOutHospitalAdpter(Context context, ArrayList<GoOutHospital> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        TextView name;
        TextView age;
        ImageView sex;
        ImageView im_gohos_icon;
        LinearLayout lv_gohos;
        ImageView qiandao;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.goouthospital, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.gohos_name);
            viewHolder.age = (TextView) convertView.findViewById(R.id.gohos_age);
            viewHolder.sex = (ImageView) convertView.findViewById(R.id.im_gohos_sex);
            viewHolder.im_gohos_icon = (ImageView) convertView.findViewById(R.id.im_gohos_icon);
            viewHolder.lv_gohos = (LinearLayout) convertView.findViewById(R.id.lv_gohos);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(arrayList.get(position).getPatientName());

        // Only the exact value 男 picks the male images; any other sex value, including an empty
        // one, gets the female images.
        if (arrayList.get(position).getSex().equals("男")) {
            viewHolder.sex.setImageResource(R.drawable.man_sex);
            viewHolder.im_gohos_icon.setImageResource(R.drawable.man_icon);
        } else {
            viewHolder.sex.setImageResource(R.drawable.woman_sex);
            viewHolder.im_gohos_icon.setImageResource(R.drawable.woman_icon);
        }

        viewHolder.age.setText(arrayList.get(position).getAge());

        // The listener is replaced on every bind, so a recycled row opens the patient at its
        // current position.
        viewHolder.lv_gohos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = null;
                try {
                    // Name, address and sex are URL-encoded twice, so a space becomes + and then
                    // %2B, and a single decode on the receiving side still yields encoded text.
                    // The other values, such as idCard and phone, go into the query unencoded.
                    String patientName = URLEncoder.encode(URLEncoder.encode(arrayList.get(position).getPatientName(), "utf-8"), "utf-8");
                    String address = URLEncoder.encode(URLEncoder.encode(arrayList.get(position).getAddress(), "utf-8"), "utf-8");
                    String Sex = URLEncoder.encode(URLEncoder.encode(arrayList.get(position).getSex(), "utf-8"), "utf-8");
                    url = GlobalVar.httpUrl + "followUpController/tofollowUpPlan.action?doctorId=" +
                            GlobalVar.doctor.getDoctorId() + "&areaCode=" + arrayList.get(position).getAreaCode() + "&sourceType=" + arrayList.get(position).getSourceType()
                            + "&patientName=" + patientName + "&idCard=" + arrayList.get(position).getIdCard() + "&sex=" + Sex + "&phone=" + arrayList.get(position).getPhone()
                            + "&leaveHospital_Time=" + arrayList.get(position).getLeaveHospital_Time() + "&signFee=" + arrayList.get(position).getSignFee() + "&address=" + address;
                } catch (UnsupportedEncodingException e) {
                    // If encoding throws, url stays null and GeneralActivity is still started with
                    // that null extra.
                    e.printStackTrace();
                }

                // Started without FLAG_ACTIVITY_NEW_TASK, so context needs to be an Activity
                // context for this launch.
                Intent intent = new Intent(context, GeneralActivity.class);
                intent.putExtra("URL", url);
                context.startActivity(intent);

            }
        });
        return convertView;
    }

}
