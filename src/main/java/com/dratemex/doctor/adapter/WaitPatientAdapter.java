/*
 * Builds one row per PictureConsult for a waiting-patient list. Each row shows the user name, the
 * start date, and a state label and note chosen from the service state. Every call inflates a
 * fresh row, so no views are reused and no setting carries over between positions. Clicks on the
 * title area and on the stop and call buttons go to OnAdapterClickInterface with the position, the
 * view's id and true. getItem and getItemId return fixed values, so the host finds the consult by
 * position in its own list.
 */
package com.dratemex.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.PictureConsult;

import java.util.ArrayList;

public class WaitPatientAdapter extends BaseAdapter {

    private Context context;
    /**
     * The host's ArrayList is held by reference and read on each getView.
     */
    private ArrayList<PictureConsult> list;

    //接口
    private OnAdapterClickInterface onAdapterClickInterface;
    public WaitPatientAdapter(Context context,ArrayList<PictureConsult> list, OnAdapterClickInterface onAdapterClickInterface) {
        this.context = context;
        this.list = list;

        this.onAdapterClickInterface = onAdapterClickInterface;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // This always returns null, so code that calls getItem gets nothing back; the position
        // must be used with the host's list instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Because each call inflates anew, the visibility and listener changes below stay confined
        // to the row being built.
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_patientbooking, null);
        ImageView view = (ImageView)v.findViewById(R.id.iv_waitPatientItem_patientPhoto);
        TextView tv_waitPatientItem_name = (TextView) v.findViewById(R.id.tv_waitPatientItem_name);
        TextView tv_waitPatientItem_time = (TextView) v.findViewById(R.id.tv_waitPatientItem_time);
        TextView tv_waitPatientItem_job = (TextView) v.findViewById(R.id.tv_waitPatientItem_job);
        TextView tv_waitPatientItem_address = (TextView)v.findViewById(R.id.tv_waitPatientItem_address);
        TextView tv_waitPatientItem_state = (TextView)v.findViewById(R.id.tv_waitPatientItem_state);
        TextView tv_waitPatientItem_beizhu = (TextView)v.findViewById(R.id.tv_waitPatientItem_beizhu);
        LinearLayout ll_waitPatientItem_title = (LinearLayout) v.findViewById(R.id.ll_waitPatientItem_title);
        LinearLayout ll_waitPatientItem_buttons = (LinearLayout) v.findViewById(R.id.ll_waitPatientItem_buttons);
        Button bt_waitPatientItem_stop = (Button)v.findViewById(R.id.bt_waitPatientItem_stop);
        Button bt_waitPatientItem_call = (Button)v.findViewById(R.id.bt_waitPatientItem_call);
        ll_waitPatientItem_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdapterClickInterface.onClick(position,R .id.ll_waitPatientItem_title,true);
            }
        });
        bt_waitPatientItem_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdapterClickInterface.onClick(position,R .id.bt_waitPatientItem_stop,true);
            }
        });
        bt_waitPatientItem_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdapterClickInterface.onClick(position,R .id.bt_waitPatientItem_call,true);
            }
        });
        PictureConsult pictureConsult = list.get(position);
        tv_waitPatientItem_name.setText(pictureConsult.getUserName());
        // The job and address fields are always blanked.
        tv_waitPatientItem_job.setText("");
        tv_waitPatientItem_address.setText("");
        tv_waitPatientItem_time.setText(pictureConsult.getStartDate());
        String state = "";
        int resid = 0;
        // State "1" shows the button area with a green label and a note.
        if("1".equals(pictureConsult.getServiceState())){
            state = "诊疗中";
            resid = R.drawable.servicestate_green;
            ll_waitPatientItem_buttons.setVisibility(View.VISIBLE);
            tv_waitPatientItem_beizhu.setText("诊疗过程中需等待患者进行检验（查）的请不要结束本次服务。");
        } else if("2".equals(pictureConsult.getServiceState())){
            ll_waitPatientItem_buttons.setVisibility(View.VISIBLE);
            bt_waitPatientItem_stop.setVisibility(View.GONE);
            tv_waitPatientItem_beizhu.setText("等待患者确认结束本次服务。");
            state = "待结束";
            resid = R.drawable.servicestate_blue;
        } else if("3".equals(pictureConsult.getServiceState())){
            state = "已结束";
            resid = R.drawable.servicestate_green;
            tv_waitPatientItem_beizhu.setText("患者已结束本次服务。");
        } else if("4".equals(pictureConsult.getServiceState())){
            state = "已结算";
            resid = R.drawable.servicestate_red;
            tv_waitPatientItem_beizhu.setText("患者已对本次服务进行了支付。");
        }
        // Any other state, null included, leaves the label empty and resid at 0, which
        // setBackgroundResource takes as removing the background.
        tv_waitPatientItem_state.setText(state);
        tv_waitPatientItem_state.setBackgroundResource(resid);
        return v;
    }
}
