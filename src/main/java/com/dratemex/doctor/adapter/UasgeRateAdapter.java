/*
 * Shows each DrugRate's frequency name in a single-text row inflated from simple_textview. Rows
 * are reused through a ViewHolder stored in the view's tag.
 */
package com.dratemex.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.model.DrugRate;

import java.util.List;

public class UasgeRateAdapter extends BaseAdapter {
	private Context context;
	List<DrugRate> drugRates;

	public UasgeRateAdapter(Context context,List<DrugRate> drugRates) {
		this.context = context;
		this.drugRates = drugRates;
	}

	@Override
	public int getCount() {
		// The list is read by reference, so changes made by its owner appear after
		// notifyDataSetChanged.
		return drugRates.size();
	}

	@Override
	public Object getItem(int position) {
		return drugRates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.simple_textview, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView)convertView.findViewById(R.id.textView_check);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		if(drugRates.size()>0){
			// Only the frequency name is shown; no other DrugRate field is read here.
			viewHolder.textView.setText(drugRates.get(position).getFrequencyName());
		}

		return convertView;
	}

	private class ViewHolder {
		TextView textView;
	}
}
