/*
 * Renders HisPacsReq requests as list rows. Each row shows patient name, request time, address,
 * points, a state label and the requested item, and a cancel area appears for only one state.
 * getView recycles rows through a ViewHolder and rebinds every field and listener for each
 * position. Taps on the row body and on the cancel button go to an OnAdapterClickInterface with
 * the row position and the view id. For cancel, the boolean passed is true only when the request's
 * flagFrom is "1".
 */
package com.dratemex.doctor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.HisPacsReq;
import com.dratemex.doctor.util.GlobalVar;

import java.util.List;

/**
 * 检查申请单adapter
 */
public class CheckUpApplicationAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference and read on every getCount and getView call.
     */
    private List<HisPacsReq> hisPacsReqs;
    private OnAdapterClickInterface onAdapterClickInterface;

    public CheckUpApplicationAdapter(Context context, List<HisPacsReq> hisPacsReqs,
                                     OnAdapterClickInterface onAdapterClickInterface) {
        this.context = context;
        this.onAdapterClickInterface = onAdapterClickInterface;
        this.hisPacsReqs = hisPacsReqs;
    }

    @Override
    public int getCount() {
        return hisPacsReqs.size();
    }

    @Override
    public Object getItem(int position) {
        return hisPacsReqs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_checkupapplication, null);
            viewHolder.tv_item_checkUpApplication_name = (TextView) convertView.findViewById(R.id.tv_item_checkUpApplication_name);
            viewHolder.tv_item_checkUpApplication_date = (TextView) convertView.findViewById(R.id.tv_item_checkUpApplication_date);
            viewHolder.tv_item_checkUpApplication_address = (TextView) convertView.findViewById(R.id.tv_item_checkUpApplication_address);
            viewHolder.tv_item_checkUpApplication_state = (TextView) convertView.findViewById(R.id.tv_item_checkUpApplication_state);
            viewHolder.tv_item_checkUpApplication_checkUpType = (TextView) convertView.findViewById(R.id.tv_item_checkUpApplication_checkUpType);
            viewHolder.ll_item_checkUpApplication_cancel = (LinearLayout) convertView.findViewById(R.id.ll_item_checkUpApplication_cancel);
            viewHolder.bt_item_checkUpApplication_cancel = (Button) convertView.findViewById(R.id.bt_item_checkUpApplication_cancel);
            viewHolder.ll_item_checkUpApplication = (LinearLayout) convertView.findViewById(R.id.ll_item_checkUpApplication);
            viewHolder.tv_points_check = (TextView) convertView.findViewById(R.id.tv_points_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (hisPacsReqs.size() > 0) {
            HisPacsReq hisPacsReq = hisPacsReqs.get(position);
            // A null points value is shown as "0".
            viewHolder.tv_points_check.setText( hisPacsReq.getPoints() == null ? "0":hisPacsReq.getPoints());

            viewHolder.tv_item_checkUpApplication_name.setText(hisPacsReq.getPatientName() == null ? "" : hisPacsReq.getPatientName());
            // Keeps only the first 16 characters of the request date; a non-null date shorter than
            // 16 characters throws StringIndexOutOfBoundsException.
            viewHolder.tv_item_checkUpApplication_date.setText(hisPacsReq.getReqDate() == null ? "" : hisPacsReq.getReqDate().substring(0, 16));
            viewHolder.tv_item_checkUpApplication_address.setText(hisPacsReq.getPatientAddress() == null ? "" : hisPacsReq.getPatientAddress());
            // The state string is parsed as an int, so it must be numeric or parseInt throws.
            // Values below 6 index GlobalVar.state, for example "2" shows GlobalVar.state[2].
            // Values of 6 or more, and a null state, leave the label blank.
            if (hisPacsReq.getState() != null) {
                if (Integer.parseInt(hisPacsReq.getState()) < 6) {
                    viewHolder.tv_item_checkUpApplication_state.setText(GlobalVar.state[Integer.parseInt(hisPacsReq.getState())]);
                } else {
                    viewHolder.tv_item_checkUpApplication_state.setText("");
                }
            }else{
                viewHolder.tv_item_checkUpApplication_state.setText("");
            }
            // States "0" and "1" are drawn in red; any other non-null state, for example "3", uses
            // the recordState colour.
            if(hisPacsReq.getState() != null) {
                if ("0".equals(hisPacsReq.getState()) || "1".equals(hisPacsReq.getState())) {
                    viewHolder.tv_item_checkUpApplication_state.setTextColor(Color.RED);
                } else {
                    viewHolder.tv_item_checkUpApplication_state.setTextColor(context.getResources().getColor(R.color.recordState));
                }
            }
            // The item name follows the fixed "检查项目：" prefix and is blank when null.
            viewHolder.tv_item_checkUpApplication_checkUpType.setText("检查项目："+(hisPacsReq.getPacsReqName() == null ? "" : hisPacsReq.getPacsReqName()));
            // A tap on the row body reports the position with the ll_item_checkUpApplication id
            // and true.
            viewHolder.ll_item_checkUpApplication.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterClickInterface.onClick(position, R.id.ll_item_checkUpApplication, true);
                }
            });
            // the cancel button is only shown for state "1"
            if ("1".equals(hisPacsReq.getState())) {
                viewHolder.ll_item_checkUpApplication_cancel.setVisibility(View.VISIBLE);
                // flagFrom "1" sends true; any other value, including null, sends false. That
                // boolean is the only difference between the two listeners.
                if ("1".equals(hisPacsReq.getFlagFrom())) {
                    viewHolder.bt_item_checkUpApplication_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onAdapterClickInterface.onClick(position, R.id.bt_item_checkUpApplication_cancel, true);
                        }
                    });
                } else {
                    viewHolder.bt_item_checkUpApplication_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onAdapterClickInterface.onClick(position, R.id.bt_item_checkUpApplication_cancel, false);
                        }
                    });
                }
            } else {
                // Hiding the area for other states stops a recycled row that last showed a
                // state-"1" request from keeping its cancel button.
                viewHolder.ll_item_checkUpApplication_cancel.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches one row's child views, filled once when the row is inflated.
     */
    private class ViewHolder {
        TextView tv_item_checkUpApplication_name;
        TextView tv_item_checkUpApplication_date;
        TextView tv_item_checkUpApplication_address;
        TextView tv_item_checkUpApplication_state;
        TextView tv_item_checkUpApplication_checkUpType;
        LinearLayout ll_item_checkUpApplication_cancel;
        Button bt_item_checkUpApplication_cancel;
        LinearLayout ll_item_checkUpApplication;
        TextView tv_points_check;
    }
}
