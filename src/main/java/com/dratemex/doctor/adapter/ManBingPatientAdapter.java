/*
 * Shows a list of chronic-disease patients, one row each with name, age, last visit time, planned
 * task time and sex-based icons, and opens HealthRecordsActivity for the tapped patient. The
 * adapter reads straight from the list it was given, and refreshData swaps that list and redraws.
 * Rows are recycled through a ViewHolder kept in the view's tag, so every field of a row is
 * rewritten on each bind. The hsfp field is shared and holds whichever record was bound or clicked
 * last.
 */
package com.dratemex.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgtit.bluetoothreader.BlueIdList;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.HealthRecordsActivity;
import com.dratemex.doctor.model.HbpCustomerMainForWebs;
import com.dratemex.doctor.model.HbpSuiFangPatient;

import java.util.ArrayList;
import java.util.List;

public class ManBingPatientAdapter extends BaseAdapter {
	/**
	 * Shared between getView and the click listeners and overwritten on every bind, so it only
	 * identifies the current row during the call that just set it.
	 */
	HbpCustomerMainForWebs hsfp;	//慢病（糖尿病，高血压）病人家庭信息实体类
	private Context context;
	private List<HbpCustomerMainForWebs> listDate;
	private ArrayList<HbpSuiFangPatient> arrayList = BlueIdList.run();
	
	private Handler blueHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			}
		}
	};
	
	/**
	 * The list is kept by reference and must not be null, since getCount calls size() on it
	 * directly.
	 */
	public ManBingPatientAdapter(Context context, List<HbpCustomerMainForWebs> listDate) {
		this.context = context;
		this.listDate = listDate;
	}		
			
	public List<HbpCustomerMainForWebs> getListDate() {
		return listDate;
	}

	public void setListDate(List<HbpCustomerMainForWebs> listDate) {
		this.listDate = listDate;
	}

	@Override
	public int getCount() {
		return listDate.size();
	}

	@Override
	public Object getItem(int i) {
		return listDate.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null; 
		// Fetched before the recycle check so the entity fields below come from this position,
		// whichever branch runs.
		hsfp = listDate.get(position);		
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_manbingpatient, null);
			
			holder.tvmb_name = (TextView) convertView.findViewById(R.id.tvmb_name);
			holder.tvmb_age = (TextView) convertView.findViewById(R.id.tvmb_age);
			holder.tvmb_lasttime = (TextView) convertView.findViewById(R.id.tvmb_lasttime);
			holder.tvmb_thisplan = (TextView) convertView.findViewById(R.id.tvmb_thisplan);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.ivmb_sex = (ImageView) convertView.findViewById(R.id.ivmb_sex);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//获取实体信息
		String patientName = hsfp.getCustomer_name();
		String patientSex = hsfp.getSex();
		String patientAge = hsfp.getAge();
		String last_exec_time = hsfp.getLast_exec_time();
		String task_time = hsfp.getTask_time();
		//根据数据设置列表数据
		if (patientName == null || patientName.equals("")){
			holder.tvmb_name.setText("暂无");
		}else{
			holder.tvmb_name.setText(patientName);
		}

		// Only the exact values 男 and 女 set the avatar and sex icons. Any other value, including
		// empty, shows the layout's default avatar and no sex icon.
		holder.iv_icon.setImageResource(R.drawable.man_icon);
		// The avatar and sex icon are reset before the branches because a recycled row keeps the
		// previous row's images: a 女 row reused for a row with an unknown sex would otherwise keep
		// the woman icons.
		holder.ivmb_sex.setImageDrawable(null);
		if (patientSex == null || patientSex.equals("")){	
			
		}else{
			if (patientSex.equals("男")){
				holder.iv_icon.setImageResource(R.drawable.man_icon);
				holder.ivmb_sex.setImageResource(R.drawable.man_sex);
			}
			else if (patientSex.equals("女")){
				holder.iv_icon.setImageResource(R.drawable.woman_icon);
				holder.ivmb_sex.setImageResource(R.drawable.woman_sex);
			}
			else{
			}
		}
		
		if (patientAge == null || patientAge.equals("")){
			// An empty or null age shows "0岁". Otherwise the suffix is appended as is, so "65"
			// becomes "65岁".
			holder.tvmb_age.setText("0岁");
		}else{
			holder.tvmb_age.setText(patientAge+"岁");
		}
		
		if (last_exec_time == null || last_exec_time.equals("")){
			holder.tvmb_lasttime.setText("无");
		}else{
			holder.tvmb_lasttime.setText(last_exec_time);
		}
		
		if (task_time == null || task_time.equals("")){
			holder.tvmb_thisplan.setText("无");
		}else{
			holder.tvmb_thisplan.setText(task_time);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record is looked up again at click time because hsfp by then holds the last
				// bound row, not this one. The captured position indexes the current list, so
				// after refreshData it opens whatever record now sits at that index.
				hsfp = listDate.get(position);
				Intent intent = new Intent(context, HealthRecordsActivity.class);
				intent.putExtra("customer_main_id", hsfp.getHbp_customer_main_id());
				intent.putExtra("name", hsfp.getCustomer_name());
				intent.putExtra("id_card", hsfp.getId_card());
                intent.putExtra("age", hsfp.getAge());
                intent.putExtra("sex", hsfp.getSex());
                // The type extra is the fixed value "xueya" for every patient in this list,
                // whatever the record's content.
                intent.putExtra("type", "xueya");
                context.startActivity(intent);
			}			
		});		
		return convertView;
	}

	/**
	 * A null argument keeps the current list but still triggers a redraw.
	 */
	public void refreshData(List<HbpCustomerMainForWebs> listDate) {
		if (listDate != null) {
			this.listDate = listDate;
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static final class ViewHolder {
		TextView tvmb_name;
		TextView tvmb_age;
		TextView tvmb_lasttime;
		TextView tvmb_thisplan;
		
		ImageView iv_icon;
		ImageView ivmb_sex;
	}
}
