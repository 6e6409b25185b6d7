/*
 * Shows PacsReqContent entries as rows with a name, a class label and a price, and forwards taps
 * to an OnAdapterClickInterface. Rows are recycled through a ViewHolder kept in the view tag, and
 * getView rebinds text and click listeners for the current position every time. The caller owns
 * the list and handles both row actions: tapping the class label reports R.id.jianyanbiaoben and
 * tapping delete reports R.id.tv_del, each with the row position and true.
 */
package com.dratemex.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.PacsReqContent;

import java.util.List;

/**
 * 检查申请单adapter
 */
public class CheckFromAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so the caller's later edits show after notifyDataSetChanged.
     */
    private List<PacsReqContent> inspectionItems;
    private OnAdapterClickInterface onAdapterClickInterface;

    public CheckFromAdapter(Context context, List<PacsReqContent> inspectionItems,
                            OnAdapterClickInterface onAdapterClickInterface) {
        this.context = context;
        this.inspectionItems = inspectionItems;
        this.onAdapterClickInterface = onAdapterClickInterface;
    }

    @Override
    public int getCount() {
        return inspectionItems.size();
    }

    @Override
    public Object getItem(int position) {

        return inspectionItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across removals.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_testform, null);
            viewHolder.xiangmumingcheng = (TextView) convertView.findViewById(R.id.xiangmumingcheng);
            viewHolder.jianyanbiaoben = (TextView) convertView.findViewById(R.id.jianyanbiaoben);
            viewHolder.jiage = (TextView) convertView.findViewById(R.id.jiage);
            viewHolder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An empty list skips binding and returns the row unchanged.
        if (inspectionItems.size() > 0) {
            // A price starting with "." gets a leading zero, so ".8" shows as "0.8元";
            // getReqContentPrice must not be null.
            if(inspectionItems.get(position).getReqContentPrice().startsWith(".")){
                viewHolder.jiage.setText("0"+inspectionItems.get(position).getReqContentPrice() + "元");
            }else{
                viewHolder.jiage.setText(inspectionItems.get(position).getReqContentPrice() + "元");

            }

            viewHolder.jianyanbiaoben.setText(inspectionItems.get(position).getReqClassName());
            viewHolder.xiangmumingcheng.setText(inspectionItems.get(position).getReqClassName());
            // Listeners are replaced on each binding, so a recycled row reports the position it
            // currently shows.
            viewHolder.jianyanbiaoben.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterClickInterface.onClick(position, R.id.jianyanbiaoben, true);
                }
            });
            viewHolder.tv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterClickInterface.onClick(position, R.id.tv_del, true);
                }
            });

        }

        return convertView;
    }

    /**
     * Caches one row's child views so findViewById runs only when the row is inflated.
     */
    private class ViewHolder {
        TextView xiangmumingcheng;
        TextView jianyanbiaoben;
        TextView jiage;
        TextView tv_del;
    }
}
