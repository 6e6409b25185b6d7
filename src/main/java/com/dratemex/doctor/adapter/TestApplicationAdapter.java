/*
 * Binds lab test requests to list rows and forwards row and cancel-button taps to an
 * OnAdapterClickInterface callback with the row position, the clicked view id and a boolean. State
 * codes are shown as text from GlobalVar.state and colored by code, and the cancel area appears
 * only for state 1. The adapter keeps no selection state of its own; the callback decides what to
 * do with the position it receives.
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
import com.dratemex.doctor.model.HisLisReq;
import com.dratemex.doctor.util.GlobalVar;

import java.util.List;

public class TestApplicationAdapter extends BaseAdapter {
	private Context context;
	private List<HisLisReq> hisLisReqs;
	private OnAdapterClickInterface onAdapterClickInterface;
	
	public TestApplicationAdapter(Context context,
			List<HisLisReq> hisLisReqs, OnAdapterClickInterface onAdapterClickInterface) {
		super();
		this.context = context;
		this.hisLisReqs = hisLisReqs;
		this.onAdapterClickInterface = onAdapterClickInterface;
	}

	public int getCount() {
		return hisLisReqs.size();
	}

	public Object getItem(int position) {
		return hisLisReqs.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Click listeners are set again on every bind, so a recycled row reports its current position
	 * rather than the one it was created for.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_testapplication, null);
			viewHolder.tv_item_testApplication_name = (TextView) convertView.findViewById(R.id.tv_item_testApplication_name);
			viewHolder.tv_item_testApplication_date = (TextView) convertView.findViewById(R.id.tv_item_testApplication_date);
			viewHolder.tv_item_testApplication_address = (TextView) convertView.findViewById(R.id.tv_item_testApplication_address);
			viewHolder.tv_item_testApplication_state = (TextView) convertView.findViewById(R.id.tv_item_testApplication_state);
			viewHolder.tv_item_testApplication_testItem = (TextView) convertView.findViewById(R.id.tv_item_testApplication_testItem);
			viewHolder.ll_item_testApplication_cancel = (LinearLayout) convertView.findViewById(R.id.ll_item_testApplication_cancel);
			viewHolder.bt_item_testApplication_cancel = (Button) convertView.findViewById(R.id.bt_item_testApplication_cancel);
			viewHolder.ll_item_testApplication = (LinearLayout) convertView.findViewById(R.id.ll_item_testApplication);
			viewHolder.tv_points = (TextView) convertView.findViewById(R.id.tv_points);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HisLisReq hisLisReq = hisLisReqs.get(position);
		//设置数据
		viewHolder.tv_points.setText(hisLisReq.getPoints() == null ? "0" : hisLisReq.getPoints());
		viewHolder.tv_item_testApplication_name.setText(hisLisReq.getPatientName() == null ? "" : hisLisReq.getPatientName());
		// Keeps the first 16 characters of the request date, so a non-null date must be at least
		// that long.
		viewHolder.tv_item_testApplication_date.setText(hisLisReq.getReqDate() == null ? "" : hisLisReq.getReqDate().substring(0, 16));
		viewHolder.tv_item_testApplication_address.setText(hisLisReq.getPatientAddress() == null ? "" : hisLisReq.getPatientAddress());
		// The state must parse as an integer; for example, 3 shows GlobalVar.state[3], while 6 or
		// more shows blank text.
		if (hisLisReq.getState() != null && Integer.parseInt(hisLisReq.getState())< 6) {
			viewHolder.tv_item_testApplication_state.setText(GlobalVar.state[Integer.parseInt(hisLisReq.getState())]);
		}else {
			viewHolder.tv_item_testApplication_state.setText("");
		}
		//设置文字颜色
		if (hisLisReq.getState() != null) {
	        // States 0 and 1 are red and any other non-null state uses the recordState color; a
	        // null state leaves the color unchanged.
	        if("0".equals(hisLisReq.getState())||"1".equals(hisLisReq.getState())){
	            viewHolder.tv_item_testApplication_state.setTextColor(Color.RED);
	        } else {
	            viewHolder.tv_item_testApplication_state.setTextColor(context.getResources().getColor(R.color.recordState));
	        }
		}
		viewHolder.tv_item_testApplication_testItem.setText(hisLisReq.getCheckContent() == null ? "" : hisLisReq.getCheckContent());
		
		
		//点击条目跳转到详细界面
		viewHolder.ll_item_testApplication.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Row taps always pass true as the third argument.
				onAdapterClickInterface.onClick(position, R.id.ll_item_testApplication, true);
			}
		});
		
		
		// Only state 1 shows the cancel area. Its button passes true as the third argument when
		// flagFrom is 1 and false otherwise, including when flagFrom is null.
		if ("1".equals(hisLisReq.getState())) {
			viewHolder.ll_item_testApplication_cancel.setVisibility(View.VISIBLE);
			//取消按钮跳转界面判断
            if("1".equals(hisLisReq.getFlagFrom())){
            	viewHolder.bt_item_testApplication_cancel.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					onAdapterClickInterface.onClick(position, R.id.bt_item_testApplication_cancel, true);
    				}
    			});
            } else {
            	viewHolder.bt_item_testApplication_cancel.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					onAdapterClickInterface.onClick(position, R.id.bt_item_testApplication_cancel, false);
    				}
    			});
            }
		} else {
			// Hiding the area on other states matters for recycled rows, which may still show it
			// from an earlier state-1 request.
			viewHolder.ll_item_testApplication_cancel.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_item_testApplication_name;
		TextView tv_item_testApplication_date;
		TextView tv_item_testApplication_address;
		TextView tv_item_testApplication_state;
		TextView tv_item_testApplication_testItem;
		Button bt_item_testApplication_cancel;
		LinearLayout ll_item_testApplication_cancel;
		LinearLayout ll_item_testApplication;
		TextView tv_points;
	}

}
