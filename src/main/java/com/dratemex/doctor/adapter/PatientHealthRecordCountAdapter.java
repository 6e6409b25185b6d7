/*
 * Binds health-record summary rows, one BlPatientHealthrecordCount each, to list items. getView
 * reuses recycled views through a ViewHolder kept in the view tag. It shows a date header only
 * where a row's treat date differs from the row before it, then picks labels and category icons
 * from the row's type and its comma-separated sort codes. Because views are recycled, each
 * visibility it changes is reset before being set again for the new row. refreshData swaps the
 * backing list and notifies the ListView, while setListDate only replaces the reference.
 */
package com.dratemex.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.model.BlPatientHealthrecordCount;

import java.util.List;

/* 就诊人 健康档案查询
 */
public class PatientHealthRecordCountAdapter extends BaseAdapter {

	/**
	 * Backing list read by getCount, getItem and getView, and replaced by setListDate or
	 * refreshData.
	 */
	private List<BlPatientHealthrecordCount> listDate;

	private Context context;

	/**
	 * Previous row, fetched in getView only to compare its treat date with the current row's.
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
	public PatientHealthRecordCountAdapter(Context context,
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
		// The id is the position itself, so ids follow positions when the list changes.
		return position;
	}

	/**
	 * Row being bound, overwritten at the start of each getView call.
	 */
	private BlPatientHealthrecordCount BPHRC;

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		BPHRC = listDate.get(position);
		// New views are inflated and their child views looked up once; recycled views take the
		// holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_patienthealthcount, null);

			holder.phr_reportDate = (TextView) convertView
					.findViewById(R.id.phr_reportDate);
			holder.phr_hospitalName = (TextView) convertView
					.findViewById(R.id.phr_hospitalName);
			holder.phr_type = (TextView) convertView.findViewById(R.id.phr_type);
			holder.phr_chufang = (ImageView) convertView.findViewById(R.id.phr_chufang);
			holder.phr_jiancha = (ImageView) convertView .findViewById(R.id.phr_jiancha);
			holder.phr_jianyan = (ImageView) convertView .findViewById(R.id.phr_jianyan);
			holder.phr_bingli = (ImageView) convertView .findViewById(R.id.phr_bingli);
			holder.phr_shoushu = (ImageView) convertView .findViewById(R.id.phr_shoushu);
			holder.phr_dateitem = (LinearLayout) convertView .findViewById(R.id.phr_dateitem);
			holder.phr_mrsort = (TextView) convertView .findViewById(R.id.phr_mrsort);
			holder.phr_sort = (LinearLayout) convertView .findViewById(R.id.phr_sort);
			holder.phr_xindian = (ImageView) convertView .findViewById(R.id.phr_xindian);
			holder.pht_taixin = (ImageView) convertView .findViewById(R.id.phr_taiixn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled view may have had the header hidden for an earlier row, so it is shown again
		// before the date check.
		holder.phr_dateitem.setVisibility(View.VISIBLE);
		userPatientId = BPHRC.getUsersPatientId();
		String date_1 = BPHRC.getTreat_date();
		// The header shows on the first row and wherever the date changes: for dates A, A, B, rows
		// 0 and 2 show it and row 1 hides it. When hidden, the date text is left as it was.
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
		String type = BPHRC.getType();
		//11:糖尿病  8:自测  10:自建  9:计步 0住院 1门诊
		if (type.equals("11") || type.equals("8") || type.equals("10") || type.equals("9") || type.equals("0") || type.equals("1") || type.equals("3") || type.equals("4") || type.equals("5")) {
			// Rows of these types show the icon strip instead of the phr_mrsort text.
			holder.phr_sort.setVisibility(View.VISIBLE);
			holder.phr_mrsort.setVisibility(View.GONE);
			String hosptialName = BPHRC.getHospital_name();
			// Types "3" and "11" show fixed follow-up labels, with or without a hospital name. Other
			// types write the hospital name only when non-empty, else both labels are cleared.
			if (type.equals("3") || type.equals("11") || hosptialName != null && !hosptialName.equals("")) {
				if (type.equals("3")) {
					holder.phr_type.setText("");
					holder.phr_hospitalName.setText("高血压随访");
				} else if (type.equals("11")) {
					holder.phr_type.setText("");
					holder.phr_hospitalName.setText("糖尿病随访");
				} else
				{
					holder.phr_type.setText("");
					holder.phr_hospitalName.setText(hosptialName);
				}
			} else {
				holder.phr_type.setText("");
				holder.phr_hospitalName.setText("");
			}
			// These checks run after the name block and overwrite its label, so for type "4" the
			// fixed text replaces any hospital name.
			if (type.equals("4")) {
				holder.phr_type.setText("");
				holder.phr_hospitalName.setText("心电");
			}
			if (type.equals("8")) {
				holder.phr_type.setText("");
				holder.phr_hospitalName.setText("自测血压");
			}
			if (type.equals("9")) {
				holder.phr_type.setText("");
				holder.phr_hospitalName.setText("运动计步");
			}
			if (type.equals("10")) {
				holder.phr_type.setText("");
				holder.phr_hospitalName.setText("自建病历");
			}
			// Types "0" and "1" set only phr_type and keep the hospital name chosen above, while
			// type "5" overwrites both labels.
			if (type != null && !type.equals("")) {
				if (type.equals("0")) {
					holder.phr_type.setText("住院");
				} else if (type.equals("1")) {
					holder.phr_type.setText("门诊");
				} else if (type.equals("5")) {
					holder.phr_type.setText("门诊");
					holder.phr_hospitalName.setText("胎心监测");
				}

			}
			// Every icon is hidden first, so a recycled view shows only the icons for this row's
			// codes.
			holder.phr_chufang.setVisibility(View.GONE);
			holder.phr_jiancha.setVisibility(View.GONE);
			holder.phr_jianyan.setVisibility(View.GONE);
			holder.phr_bingli.setVisibility(View.GONE);
			holder.phr_shoushu.setVisibility(View.GONE);
			holder.phr_xindian.setVisibility(View.GONE);
			holder.pht_taixin.setVisibility(View.GONE);
			String sort = BPHRC.getSort();
			if (sort != null && !sort.equals("")) {
				// Each code turns on at most one icon. For example, sort "0,2" shows phr_chufang
				// and phr_jianyan, and codes not matched below show nothing.
				String[] sorts = sort.split(",");

				for (int i = 0; i < sorts.length; i++) {
					if (sorts[i].equals("0")) {
						holder.phr_chufang.setVisibility(View.VISIBLE);
					} else if (sorts[i].equals("1")) {
						holder.phr_jiancha.setVisibility(View.VISIBLE);
					} else if (sorts[i].equals("2")) {
						holder.phr_jianyan.setVisibility(View.VISIBLE);
					} else if (sorts[i].equals("3")) {
						holder.phr_bingli.setVisibility(View.VISIBLE);
					} else if (sorts[i].equals("5")) {
						holder.phr_shoushu.setVisibility(View.VISIBLE);
					} else if (sorts[i].equals("6")) {
						holder.phr_xindian.setVisibility(View.VISIBLE);
					} else if (sorts[i].equals("7")) {
						holder.pht_taixin.setVisibility(View.VISIBLE);
					}
				}

			}
		} else if (type.equals("2")) {
			// Type "2" uses a fixed label. With any non-empty sort it shows only the phr_jiancha
			// icon, whatever the codes are.
			holder.phr_type.setText("");
			holder.phr_mrsort.setVisibility(View.GONE);
			holder.phr_hospitalName.setText("诊疗记录");
			String classify = BPHRC.getSort();
			if (classify != null && !classify.equals("")) {
				holder.phr_jianyan.setVisibility(View.GONE);
				holder.phr_bingli.setVisibility(View.GONE);
				holder.phr_shoushu.setVisibility(View.GONE);
				holder.phr_chufang.setVisibility(View.GONE);
				holder.phr_xindian.setVisibility(View.GONE);
				holder.pht_taixin.setVisibility(View.GONE);
				holder.phr_jiancha.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	// 更新数据并刷新列表
	public void refreshData(List<BlPatientHealthrecordCount> list) {
		// A null list keeps the current data, but the adapter still notifies so the list redraws.
		if (list != null) {
			this.listDate = list;
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Caches the looked-up child views of one inflated row and is stored as that row's tag.
	 */
	final static class ViewHolder {
		TextView phr_reportDate; // 日期
		TextView phr_hospitalName; // 医院名称 高血压随访 或者 自测血压
		TextView phr_mrsort;
		LinearLayout phr_sort;
		TextView phr_type; // 住院或门诊
		ImageView phr_chufang; // 处方
		ImageView phr_jiancha; // 检查
		ImageView phr_jianyan; // 检验
		ImageView phr_bingli; // 病历
		ImageView phr_shoushu; // 手术
		LinearLayout phr_dateitem;
		ImageView phr_xindian;
		ImageView pht_taixin;
	}
}
