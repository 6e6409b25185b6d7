/*
 * Shows DoctorDrugListModel entries, each row labelled with the value of getDIAGNOSIS, and
 * forwards taps to an OnAdapterClickInterface. Rows recycle through a ViewHolder. Tapping the
 * label reports R.id.name and tapping delete reports R.id.tv_del, both with the row position and
 * true, leaving any change to the list to the caller.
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
import com.dratemex.doctor.model.DoctorDrugListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明   常用方案
 */
public class CollectDrugsAdapter extends BaseAdapter {
    private Context context;

    /**
     * The empty list is always replaced by the constructor argument, which is held by reference.
     */
    private List<DoctorDrugListModel> CollectDrugs = new ArrayList<>();

    private OnAdapterClickInterface onAdapterClickInterface;

    public CollectDrugsAdapter(Context context, List<DoctorDrugListModel> CollectDrugs,
                               OnAdapterClickInterface onAdapterClickInterface) {
        this.context = context;
        this.CollectDrugs = CollectDrugs;
        this.onAdapterClickInterface = onAdapterClickInterface;
    }

    @Override
    public int getCount() {
        return CollectDrugs.size();
    }

    @Override
    public Object getItem(int position) {
        return CollectDrugs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when an earlier row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_collectdrugs, null);
            mViewHolder = new ViewHolder();
            mViewHolder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // There is no empty-list check here; getView is only asked for positions below getCount,
        // so the item exists.
        mViewHolder.name.setText(CollectDrugs.get(position).getDIAGNOSIS());
        // Both listeners are rebound for each position, so a recycled row reports the index it
        // currently shows.
        mViewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdapterClickInterface.onClick(position, R.id.name, true);
            }
        });
        mViewHolder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdapterClickInterface.onClick(position, R.id.tv_del, true);
            }
        });
        return convertView;
    }

    /**
     * Caches one row's label and delete view, filled once at inflation.
     */
    private class ViewHolder {
        TextView name;
        TextView tv_del;

    }

}
