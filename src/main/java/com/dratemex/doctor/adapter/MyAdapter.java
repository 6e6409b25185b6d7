/*
 * Shows follow-up records as rows with a follow-up time and a remark. Inflated rows are reused
 * through a holder kept in the view tag. refreshData swaps the backing list and triggers a redraw.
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
import com.dratemex.doctor.model.GlyRecord;

import java.util.List;

public class MyAdapter extends BaseAdapter{
	
	public Context context;
	public LayoutInflater layoutinflater;
	public List<GlyRecord> data;
	
	public final class holder{
		public TextView phr_reportDate,phr_hospitalName, phr_type;
		public LinearLayout phr_dateitem;
		public LinearLayout ll;
	}
	
	public MyAdapter(Context ctx,List<GlyRecord> data){
		// The inflater is created once here and reused for every row that getView inflates.
		layoutinflater=LayoutInflater.from(ctx);
		this.context = ctx;
		this.data = data;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder viewholder = null;
		if(convertView==null){
			viewholder=new holder();
			convertView=layoutinflater.inflate(R.layout.list_item_patienthealthcount_dl, null);
			viewholder.phr_reportDate=(TextView)convertView.findViewById(R.id.phr_reportDate);//报告时间
			viewholder.phr_hospitalName = (TextView)convertView.findViewById(R.id.phr_hospitalName);//备注
			viewholder.phr_type=(TextView)convertView.findViewById(R.id.phr_type);//报告类型
			viewholder.phr_dateitem = (LinearLayout)convertView.findViewById(R.id.phr_dateitem);
			convertView.setTag(viewholder);
		}else{
			viewholder=(holder)convertView.getTag();
		}
		// Made visible on each bind so that a recycled row always shows its date section.
		viewholder.phr_dateitem.setVisibility(View.VISIBLE);
		// A null entry clears both text fields and returns early, so the row never keeps text from
		// the record it showed before.
		if(data.get(position)==null||data.get(position).equals("")){
			
			viewholder.phr_reportDate.setText("");
			viewholder.phr_hospitalName.setText("");
			return convertView;
		}
			// Follow-up time and remark are shown as stored, so a null value leaves the field
			// empty.
			String date_1=data.get(position).getFollow_time();
			String remark=data.get(position).getRemark();
			viewholder.phr_reportDate.setText(date_1);
			viewholder.phr_hospitalName.setText(remark);
			
		return convertView;
	}
	
	/**
	 * A null argument keeps the existing list, but notifyDataSetChanged still runs and the rows
	 * are redrawn.
	 */
	public void refreshData(List<GlyRecord> data) {
		if (data != null) {
			this.data = data ;
		}
		this.notifyDataSetChanged();
	}
}
