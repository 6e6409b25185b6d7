/*
 * Binds a flat list of FormListModel records to rows showing department, form name, date, hospital
 * and patient. Taps on each row's state area are sent to the OnAdapterClickInterface given at
 * construction. Rows are recycled through a ViewHolder stored as the view tag.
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
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.FormListModel;

import java.util.List;

public class FormListAdapter extends BaseAdapter {
	private List<FormListModel> models;
	private Context context;
	private OnAdapterClickInterface onAdapterClickInterface;

	public FormListAdapter(Context context, List<FormListModel> models,OnAdapterClickInterface onAdapterClickInterface) {
		this.context = context;
		this.models = models;
		this.onAdapterClickInterface=onAdapterClickInterface;
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return models.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	/**
	 * The click listener is recreated on every bind so that it captures this call's position; it
	 * always passes true as the second argument.
	 */
	@Override
	public View getView(final int position, View contentView, ViewGroup paramViewgroup) {
		ViewHolder viewHolder;
		if (contentView == null) {
			contentView = LayoutInflater.from(this.context).inflate(R.layout.list_item_form, null);
			viewHolder = new ViewHolder();
			viewHolder.ll_formlist_state_ok = (LinearLayout) contentView.findViewById(R.id.ll_formlist_state_ok);
			viewHolder.department = (TextView) contentView.findViewById(R.id.formlist_department);
			viewHolder.content = (TextView) contentView.findViewById(R.id.formlist_content);
			viewHolder.time = (TextView)contentView.findViewById(R.id.formlist_time);
			viewHolder.patient = (TextView) contentView.findViewById(R.id.formlist_patient);
			viewHolder.hospitalName = (TextView)contentView.findViewById(R.id.formlist_hostital_name);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}

		FormListModel model = (FormListModel) getItem(position);
		viewHolder.department.setText(model.getKsmc());
		viewHolder.content.setText(model.getBgdmc());
		// Only the first 16 characters of the date string are shown, so getRq must return at least
		// 16 characters or substring throws.
		viewHolder.time.setText(model.getRq().substring(0,16));
		viewHolder.hospitalName.setText(model.getHospitalName());
		viewHolder.patient.setText("就诊人:"+model.getXm());
		viewHolder.ll_formlist_state_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Uses the callback given at construction, so a null interface would fail here on
				// the first tap rather than at bind time.
				onAdapterClickInterface.onClick(position, true);
			}
		});
		return contentView;
	}

	class ViewHolder {
		LinearLayout ll_formlist_state_ok;
		TextView department;
		TextView state;
		TextView content;
		TextView time;
		TextView patient;
		TextView hospitalName;
		
	}

}
