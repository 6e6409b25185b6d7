/*
 * Binds ReportDate entries to visit-record rows showing the hospital name, creation date and
 * report name. Names of DOCMR reports get a (病程) suffix. Rows are reused through a ViewHolder in
 * the view's tag. The list can be swapped with setVisitreportsList or refreshData, but only
 * refreshData also calls notifyDataSetChanged.
 */
package com.dratemex.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.model.ReportDate;

import java.util.List;

public class VisitRecordAdapter extends BaseAdapter {
	private Context mContext;
	private View view;
	private String reportType;// 报告类型
	private String reportId;// 报告表id
	private String hospitalCode;// 医院code
	private ListView vr_visitRecordListView;
	private List<ReportDate> visitreportsList;

	public List<ReportDate> getVisitreportsList() {
		return visitreportsList;
	}

	/**
	 * This replaces the list without calling notifyDataSetChanged, so the caller must trigger the
	 * redraw itself.
	 */
	public void setVisitreportsList(List<ReportDate> visitreportsList) {
		this.visitreportsList = visitreportsList;
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param reports
	 *            list数据
	 * @param vr_visitRecordListView
	 *          listview
	 */
	public VisitRecordAdapter(Context context, List<ReportDate> reports,
			ListView vr_visitRecordListView) {
		this.mContext = context;
		this.visitreportsList = reports;
		this.vr_visitRecordListView = vr_visitRecordListView;
	}

	@Override
	public int getCount() {
		return visitreportsList.size();
	}

	@Override
	public Object getItem(int position) {
		return visitreportsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 改变数据的适配
	 * 
	 * @param reports
	 */
	public void refreshData(List<ReportDate> reports) {
		// A null list is ignored and the current list kept, but notifyDataSetChanged still runs.
		if (reports != null) {
			this.visitreportsList = reports;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		final ReportDate reportDate = visitreportsList.get(position);
		String reportType = reportDate.getType();
		String reportName = reportDate.getReportName();
		ViewHolder viewholder = new ViewHolder();
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.visit_record_list, null);

			viewholder.vr_hospitalName = (TextView) view
					.findViewById(R.id.vr_hospitalName);

			viewholder.vr_reportdate = (TextView) view
					.findViewById(R.id.vr_reportDate);

			viewholder.vr_reportName = (TextView) view
					.findViewById(R.id.vr_ReportName);
			view.setTag(viewholder);// 缓存数据
		} else {
			viewholder = (ViewHolder) view.getTag();// 复用缓存数据
		}
		viewholder.vr_hospitalName.setText(reportDate.getHospitalName());// 医院名称
		viewholder.vr_reportdate.setText(reportDate.getCreateDate());// 日期
		// The type must be non-null because equals is called on it; only "DOCMR" gets the suffix.
		if (reportType.equals("DOCMR")) {
			// Names of 20 or more characters are cut to their first 20 and get "...(病程)", so a
			// 25-character name shows 20 characters and then the suffix. Shorter names keep their
			// full text and get three spaces plus "(病程)".
			if (reportName.length() >= 20) {
				//截取字符串
				reportName = reportName.substring(0, 20);
				viewholder.vr_reportName.setText(reportName + "...(病程)");
			} else {
				viewholder.vr_reportName.setText(reportName + "   (病程)");
			}
		} else {
			viewholder.vr_reportName.setText(reportName);
		}

		return view;
	}

	/**
	 * 将控件进行缓存 final修饰符
	 * 
	 */
	static final class ViewHolder {
		TextView vr_hospitalName;
		TextView vr_reportdate;
		TextView vr_reportName;
	}

}
