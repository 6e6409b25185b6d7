/*
 * Shows each HisDiagnosis in a list as a single text row with its standard diagnosis name. A tap
 * on that text is passed to the OnAdapterClickInterface given to the constructor, with the row
 * position, the text view id and true. The list is stored as given and not copied, so its size and
 * contents at each call decide what the rows show.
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
 * 综合查询诊断列表适配器
 */
public class HisDiagnosisAdapter extends BaseAdapter  {

    private Context context;
    /**
     * Read directly by getCount, getItem and getView, so the owner must call notifyDataSetChanged
     * after changing this list.
     */
    private List<HisDiagnosis> hisDianosis;
    private OnAdapterClickInterface onAdapterClickInterface;

    public HisDiagnosisAdapter(Context context, List<HisDiagnosis> hisDianosis, OnAdapterClickInterface onAdapterClickInterface) {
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
        // The id is just the position, so it changes when items are inserted or removed before a
        // row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when the list view has none to recycle; the holder is stored
        // in the tag so recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.simple_textview, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textView_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A new listener is set on every bind, so a recycled row reports its current position
        // instead of the one it was first built for.
        if (hisDianosis.size() > 0) {
            viewHolder.textView.setText(hisDianosis.get(position).getStandard_diagnoiss_name());
            viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is always true here; the receiver uses the position to find the
                    // diagnosis in its own list.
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
