/*
 * Shows drug usage names in a list of simple text rows, reusing each inflated row through a
 * one-field ViewHolder stored in its tag.
 */
package com.dratemex.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.model.DrugUsage;

import java.util.List;

public class MedicineUsageAdapter extends BaseAdapter {

	private Context context;
	private List<DrugUsage> drugUsages;

	/**
	 * Keeps the caller's list by reference, and getCount calls size() on it directly, so it must
	 * not be null.
	 */
	public MedicineUsageAdapter(Context context, List<DrugUsage> drugUsages) {
		this.context = context;
		this.drugUsages = drugUsages;

	}

	private class ViewHolder {
		TextView textView;
	}

	@Override
	public int getCount() {
		return drugUsages.size();
	}

	@Override
	public Object getItem(int position) {
		return drugUsages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.simple_textview, null);

			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.textView_check);

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}
        // The text is set only while the list has entries. getView is normally called only for
        // positions below getCount, so get(position) stays in range.
        if (drugUsages.size() > 0) {
            viewHolder.textView.setText(drugUsages.get(position).getUsageName());

        }
		return convertView;
	}

}
