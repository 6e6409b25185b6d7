/*
 * Binds the same record rows as PatientHealthRecordCountAdapter to a simpler row layout that has
 * only a date header and text labels. getView reuses views through a ViewHolder and shows the
 * treat-date header only where the date differs from the previous row. It then sets a single label
 * from the row's type. refreshData swaps the list and notifies the ListView, while setListDate
 * only replaces the reference.
 */
package com.dratemex.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.model.BlPatientHealthrecordCount;

import java.util.List;

/* 就诊人 健康档案查询
 */
public class PatientHealthRecordCountAdapter_DL extends BaseAdapter {

	private List<BlPatientHealthrecordCount> listDate;

	private Context context;

	/**
	 * Previous row, read only for the date comparison in getView.
	 */
	private BlPatientHealthrecordCount BPHRC_A;

	private String userPatientId;

	public List<BlPatientHealthrecordCount> getListDate() {
		return listDate;
	}

	public void setListDate(List<BlPatientHealthrecordCount> listDate) {
		this.listDate = listDate;
	}

	/**
	 * Only the context and the list are kept from the arguments.
	 */
	public PatientHealthRecordCountAdapter_DL(Context context,
			List<BlPatientHealthrecordCount> list, ListView hr_list_patient) {
		this.context = context;
		this.listDate = list;
	}

	@Override
	public int getCount() {
		return listDate.size();
	}

	@Override
	public Object getItem(int position) {
		return listDate.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	/**
	 * Row being bound, replaced at the start of each getView call.
	 */
	private BlPatientHealthrecordCount BPHRC;

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		BPHRC = listDate.get(position);
		// Only new views are inflated from list_item_patienthealthcount_dl and given a holder;
		// recycled ones read it from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_patienthealthcount_dl, null);

			holder.phr_reportDate = (TextView) convertView
					.findViewById(R.id.phr_reportDate);
			holder.phr_hospitalName = (TextView) convertView
					.findViewById(R.id.phr_hospitalName);
			holder.phr_type = (TextView) convertView.findViewById(R.id.phr_type);
			holder.phr_dateitem = (LinearLayout) convertView .findViewById(R.id.phr_dateitem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows may arrive with the header hidden, so it is shown again before the date
		// check.
		holder.phr_dateitem.setVisibility(View.VISIBLE);
		userPatientId = BPHRC.getUsersPatientId();
		String date_1 = BPHRC.getTreat_date();
		// For dates A, B, B, rows 0 and 1 show the header and row 2 hides it, keeping whatever
		// date text it had.
		if (position > 0) {
			BPHRC_A = listDate.get(position - 1);
			String date_2 = BPHRC_A.getTreat_date();
			if (date_1.equals(date_2)) {
				holder.phr_dateitem.setVisibility(View.GONE);
			} else {
				holder.phr_reportDate.setText(date_1);
			}
		} else {
			holder.phr_reportDate.setText(date_1);
		}
		// getType must be non-null. Only type "3" shows a label, other types clear it, and phr_type
		// is never written in this adapter.
		if (BPHRC.getType().equals("3")) {
			holder.phr_hospitalName.setText("高血压随访");
		} else {
			holder.phr_hospitalName.setText("");
		}
		return convertView;
	}

	// 更新数据并刷新列表
	public void refreshData(List<BlPatientHealthrecordCount> list) {
		// A null argument keeps the current list, and notifyDataSetChanged runs in either case.
		if (list != null) {
			this.listDate = list;
		}
		this.notifyDataSetChanged();
	}

	final static class ViewHolder {
		TextView phr_reportDate; // 日期
		TextView phr_hospitalName; // 医院名称 高血压随访 或者 自测血压
		TextView phr_type; // 住院或门诊
		LinearLayout phr_dateitem;
		LinearLayout ll;
	}
}
