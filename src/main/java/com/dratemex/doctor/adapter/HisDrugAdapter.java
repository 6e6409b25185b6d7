/*
 * Binds HisDiagnosis items to single text rows showing getDiagnosisName, for a list of drugs. A
 * tap on a row's text calls the OnAdapterClickInterface with the position, the text view id and
 * true. The row layout, view lookup and recycling follow the same pattern as the diagnosis list
 * adapter; only the displayed getter differs.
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
import com.dratemex.doctor.model.HisDiagnosis;

import java.util.List;

/**
 * 用药列表适配器
 */
public class HisDrugAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; the owner changes it and then calls notifyDataSetChanged to refresh rows.
     */
    private List<HisDiagnosis> hisDianosis;
    private OnAdapterClickInterface onAdapterClickInterface;

    public HisDrugAdapter(Context context, List<HisDiagnosis> hisDianosis, OnAdapterClickInterface onAdapterClickInterface) {
        this.context = context;
        this.hisDianosis = hisDianosis;
        this.onAdapterClickInterface = onAdapterClickInterface;
    }

    @Override
    public int getCount() {
        return hisDianosis.size();
    }

    @Override
    public Object getItem(int position) {
        return hisDianosis.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when nothing can be recycled; the tag keeps the looked-up TextView for
        // reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.simple_textview, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textView_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is replaced on each bind so a reused row reports the position it now shows.
        if (hisDianosis.size() > 0) {
            viewHolder.textView.setText(hisDianosis.get(position).getDiagnosisName());
            viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Always passes true; the receiver looks up the item by position.
                    onAdapterClickInterface.onClick(position, R.id.textView_check, true);
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        TextView textView;
    }
}
