/*
 * Shows each diagnosis name as a single text row and forwards taps on that text to the
 * OnAdapterClickInterface given at construction, passing the row position, the text view's id and
 * true.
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
import com.dratemex.doctor.model.PacsDiagnosis;

import java.util.List;

public class PacsDiagnosisAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is kept by reference, so changes made to it appear once
     * notifyDataSetChanged is called.
     */
    private List<PacsDiagnosis> pacsDiagnosis;
    private OnAdapterClickInterface onAdapterClickInterface;

    public PacsDiagnosisAdapter(Context context, List<PacsDiagnosis> pacsDiagnosis, OnAdapterClickInterface onAdapterClickInterface) {
        this.context = context;
        this.pacsDiagnosis = pacsDiagnosis;
        this.onAdapterClickInterface = onAdapterClickInterface;
    }

    @Override
    public int getCount() {
        return pacsDiagnosis.size();
    }

    @Override
    public Object getItem(int position) {
        return pacsDiagnosis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row reuses the ViewHolder stored in its tag instead of looking the text view
        // up again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.simple_textview, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textView_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (pacsDiagnosis.size() > 0) {
            viewHolder.textView.setText(pacsDiagnosis.get(position).getDiagnosisName());
            // The listener is reset on each bind, so a recycled row reports its current position,
            // not the one it was created for.
            viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
