/*
 * Binds InspectionItems to test-form rows that show the item name, sample name and price in yuan.
 * Rows are reused through a ViewHolder stored in the view's tag. Taps on the sample text and the
 * delete text go to OnAdapterClickInterface with the row position, the view's id and true.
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
import com.dratemex.doctor.model.InspectionItems;

import java.util.List;

public class TestFormAdapter extends BaseAdapter {
    private Context context;
	private OnAdapterClickInterface onAdapterClickInterface;
	/**
	 * The list is held by reference, so the host's edits show only after notifyDataSetChanged.
	 */
	private List<InspectionItems> inspectionItems;

	public TestFormAdapter(Context context,List<InspectionItems> inspectionItems, OnAdapterClickInterface onAdapterClickInterface) {
		this.context = context;
		this. inspectionItems = inspectionItems;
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
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_testform, null);

			viewHolder.xiangmumingcheng = (TextView) convertView
					.findViewById(R.id.xiangmumingcheng);
			viewHolder.jianyanbiaoben = (TextView) convertView
					.findViewById(R.id.jianyanbiaoben);
			viewHolder.jiage = (TextView) convertView
					.findViewById(R.id.jiage);
			viewHolder.tv_del = (TextView) convertView
					.findViewById(R.id.tv_del);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if(inspectionItems.size()>0) {
			// The price must be non-null, since startsWith is called on it. Prices that begin with
			// a dot get a leading zero, so ".5" shows as "0.5元".
			if(inspectionItems.get(position).getPrice819().startsWith(".")){
				viewHolder.jiage.setText("0"+inspectionItems.get(position).getPrice819() + "元");
			}else {
				viewHolder.jiage.setText(inspectionItems.get(position).getPrice819() + "元");
			}
			viewHolder.jianyanbiaoben.setText(inspectionItems.get(position).getReqSampleName());
			viewHolder.xiangmumingcheng.setText(inspectionItems.get(position).getReqContentName());


			// Listeners are set anew on each bind so a reused row reports its current position.
			// The host chooses the action by the id it receives, jianyanbiaoben or tv_del.
			viewHolder.jianyanbiaoben.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						onAdapterClickInterface.onClick(position,R .id.jianyanbiaoben,true);
				}
			});
			viewHolder.tv_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onAdapterClickInterface.onClick(position,R .id.tv_del,true);
				}
			});

		}



		return convertView;
	}

	/**
	 * 存放控件 (优化listview)
	 */
	private class ViewHolder {
		TextView xiangmumingcheng;
		TextView jianyanbiaoben;
		TextView jiage;
		TextView tv_del;


	}
}
