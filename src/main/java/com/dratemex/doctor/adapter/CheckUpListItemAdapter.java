/*
 * Lists PacsReqContentList entries as rows with a name, a price and a delete label, recycled
 * through a ViewHolder. Two kinds of tap go to the OnAdapterClickInterface. Delete reports the
 * row's own position, while a tap on the row body reports pos, a fixed index given at
 * construction, so every row of one adapter reports the same value there. The shorter constructor
 * leaves pos at its default of 0.
 */
package com.dratemex.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.PacsReqContentList;

import java.util.ArrayList;
import java.util.List;

/**
 * 录入检查单子项adapter
 */
public class CheckUpListItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * The empty list is always replaced by the constructor argument, which is kept by reference.
     */
    private List<PacsReqContentList> pacsReqContentLists = new ArrayList<>();
    /**
     * Caller-supplied index reported on row-body taps instead of the row position; it stays 0 when
     * the three-argument constructor is used.
     */
    private int pos;
    private OnAdapterClickInterface onAdapterClickInterface;

    public CheckUpListItemAdapter(Context context, List<PacsReqContentList> pacsReqContentLists, int pos,
                                  OnAdapterClickInterface onAdapterClickInterface) {
        this.context = context;
        this.pacsReqContentLists = pacsReqContentLists;
        this.pos = pos;
        this.onAdapterClickInterface = onAdapterClickInterface;
    }

    /**
     * Leaves pos at 0, so row-body taps from this adapter report index 0.
     */
    public CheckUpListItemAdapter(Context context, List<PacsReqContentList> pacsReqContentLists,
                                  OnAdapterClickInterface onAdapterClickInterface) {
        this.context = context;
        this.pacsReqContentLists = pacsReqContentLists;
        this.onAdapterClickInterface = onAdapterClickInterface;
    }

    @Override
    public int getCount() {
        return pacsReqContentLists.size();
    }

    @Override
    public Object getItem(int position) {
        return pacsReqContentLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_item_checkup_list, null);
            viewHolder = new ViewHolder();
            viewHolder.checkName = (TextView) convertView.findViewById(R.id.checkName);
            viewHolder.checkPrice = (TextView) convertView.findViewById(R.id.checkPrice);
            viewHolder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
            viewHolder.ll_checkUpListItem = (LinearLayout) convertView.findViewById(R.id.ll_checkUpListItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An empty list skips binding and returns the row unchanged.
        if (pacsReqContentLists.size() > 0) {
            PacsReqContentList pacsReqContentList  = pacsReqContentLists.get(position);
            viewHolder.checkName.setText(pacsReqContentList.getReqContentName());
            // The price text is shown exactly as getPrice819 returns it, with no unit or leading
            // zero added.
            viewHolder.checkPrice.setText(pacsReqContentList.getPrice819());
            viewHolder.tv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onAdapterClickInterface.onClick(position, R.id.tv_del, true);
                }
            });
            // Reports pos rather than position: an adapter built with pos 3 reports 3 from every
            // row's body, while delete still reports each row's own index.
            viewHolder.ll_checkUpListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterClickInterface.onClick(pos, R.id.ll_checkUpListItem, true);
                }
            });
        }
        return convertView;
    }

    /**
     * Caches one row's child views, filled once at inflation.
     */
    private class ViewHolder {
        TextView checkName;
        TextView checkPrice;
        TextView tv_del;
        LinearLayout ll_checkUpListItem;
    }
}
