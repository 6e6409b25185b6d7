/*
 * Binds follow-up patient records to list rows showing the name, age, last execution time, planned
 * task time and sex images, using a ViewHolder tagged on each recycled row. The list is held by
 * reference. refreshData swaps it and notifies the view, while setListDate swaps it silently, so
 * callers of setListDate must call notifyDataSetChanged themselves. getView loads the record at
 * the position into the shared hsfp field before binding.
 */
package com.dratemex.doctor.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgtit.bluetoothreader.Biaoshi;
import com.fgtit.bluetoothreader.BiaoshiList;
import com.dratemex.doctor.R;
import com.dratemex.doctor.model.GLYSuiFangPatient;

import java.util.ArrayList;
import java.util.List;

public class GlySuifangPatientAdapter extends BaseAdapter {
    private Context context;
    private List<GLYSuiFangPatient> listDate;
    /**
     * Overwritten on every getView call with the record being bound; it carries nothing from one
     * row to the next.
     */
    GLYSuiFangPatient hsfp;

    //  蓝牙
    ArrayList<Biaoshi> BiaoshiArrayList = BiaoshiList.run();
    private boolean mIsAll = false;
    private boolean isTrue = false;

    private String zuzhiID = null;

    private Handler blueHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                default:
                    break;
            }
        }

    };


    public GlySuifangPatientAdapter(Context context, List<GLYSuiFangPatient> listDate, boolean isAll) {
        this.context = context;
        this.listDate = listDate;
        mIsAll = isAll;
    }


    public List<GLYSuiFangPatient> getListDate() {
        return listDate;
    }


    public void setListDate(List<GLYSuiFangPatient> listDate) {
        this.listDate = listDate;
    }

    @Override
    public int getCount() {
        // listDate must be non-null before the list is shown, since the count is read straight
        // from it.
        return listDate.size();
    }

    @Override
    public Object getItem(int position) {
        return listDate.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;

        hsfp = listDate.get(position);

        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_item_suifangpatient, null);

            viewHolder.sf_paitentName = (TextView) view.findViewById(R.id.sf_paitentName);
            viewHolder.sf_lasttime = (TextView) view.findViewById(R.id.sf_lasttime);
            viewHolder.sf_thisplan = (TextView) view.findViewById(R.id.sf_thisplan);
            viewHolder.sf_patientAge = (TextView) view.findViewById(R.id.sf_patientAge);
            viewHolder.sf_icon = (ImageView) view.findViewById(R.id.sf_icon);
            viewHolder.sf_sex = (ImageView) view.findViewById(R.id.sf_sex);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();

        }

        String customername = hsfp.getCustomername();
        String patientSex = hsfp.getSex();
        String lastExecTime = hsfp.getLastExecTime();
        String tasktime = hsfp.getTasktime();

        // Empty or missing values fall back to placeholders: the name to 暂无 and both times to 无.
        // The age has 岁 appended as given, so 65 becomes 65岁.
        if (customername != null && !customername.equals("")) {
            viewHolder.sf_paitentName.setText(customername);
        } else {
            viewHolder.sf_paitentName.setText("暂无");
        }

        viewHolder.sf_patientAge.setText(hsfp.getAge() + "岁");

        if (lastExecTime != null && !lastExecTime.equals("")) {
            viewHolder.sf_lasttime.setText(lastExecTime);
        } else {
            viewHolder.sf_lasttime.setText("无");
        }

        if (tasktime != null && !tasktime.equals("")) {
            viewHolder.sf_thisplan.setText(tasktime);
        } else {
            viewHolder.sf_thisplan.setText("无");
        }

        // Only "1" and "2" set the images. Any other value leaves the images empty.
        viewHolder.sf_icon.setImageDrawable(null);
        viewHolder.sf_sex.setImageDrawable(null);
        if (patientSex != null && !patientSex.equals("")) {
            if (patientSex.equals("1")) {
                viewHolder.sf_icon.setImageResource(R.drawable.man_icon);
                viewHolder.sf_sex.setImageResource(R.drawable.man_sex);
            } else if (patientSex.equals("2")) {
                viewHolder.sf_icon.setImageResource(R.drawable.woman_icon);
                viewHolder.sf_sex.setImageResource(R.drawable.woman_sex);
            }
        }

        return view;
    }

    /**
     * Created once per inflated row and kept in the view tag, so findViewById runs only when a row
     * is first built.
     */
    static final class ViewHolder {
        TextView sf_paitentName;
        TextView sf_lasttime;
        TextView sf_thisplan;
        TextView sf_patientAge;
        ImageView sf_icon;
        ImageView sf_sex;
    }

    /**
     * A null list keeps the current data, but the all flag is still stored and the view is still
     * notified; refreshData(null, true) redraws the same rows.
     */
    public void refreshData(List<GLYSuiFangPatient> list, boolean all) {
        if (list != null) {
            this.listDate = list;
        }
        mIsAll = all;
        this.notifyDataSetChanged();
    }
}
