/*
 * Shows contracted residents as rows with the name, a sex icon, a portrait icon and the age. Each
 * bind sets the name, then clears both images and the age text. It refills them only when SEX_GB
 * contains a male or female marker, so a reused row keeps nothing from its previous resident.
 * There is no click handling here.
 */
package com.dratemex.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.model.PeopleContract;

import java.util.ArrayList;

public class JuMinAdapter extends BaseAdapter {
	public Context context;

	/**
	 * Public and replaced by the constructor argument, so the empty initial list is never used by
	 * the constructor path. getCount reads whatever list this field holds at call time.
	 */
	public ArrayList<PeopleContract> peopleContractArrayList = new ArrayList<>();

	public JuMinAdapter(Context context, ArrayList<PeopleContract> peopleContractArrayList) {
		this.context = context;
		this.peopleContractArrayList = peopleContractArrayList;
	}

	@Override
	public int getCount() {
		return peopleContractArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return peopleContractArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parents) {
		ViewHolder holder;
		// Inflates and caches the views once per row; later binds reuse them through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_constact_resident, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.contact_list_item_name);
			holder.feelView = (ImageView) convertView.findViewById(R.id.cpntact_list_item_state);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The name is written on every bind, whatever the sex field holds.
		holder.nameView.setText(peopleContractArrayList.get(position).getSERVICE_USER_NAME());
		// Clearing first keeps a recycled row from showing the previous resident's icons or age
		// when the sex value matches neither branch.
		holder.iconView.setImageDrawable(null);
		holder.feelView.setImageDrawable(null);
		holder.txt_time.setText("");
		// "".equals comes first and is false for null, so the null test still guards contains. An
		// empty or missing sex leaves the icons and age cleared. A value containing both characters takes
		// the male branch, because it is tested first. A value with neither leaves them cleared.
		if ("".equals(peopleContractArrayList.get(position).getSEX_GB()) || peopleContractArrayList.get(position).getSEX_GB() == null) {

		} else if (peopleContractArrayList.get(position).getSEX_GB().contains("男")) {
			holder.iconView.setImageResource(R.drawable.man_icon);
			holder.feelView.setImageResource(R.drawable.man_sex);
            // The age is shown only in a matched sex branch; otherwise the text stays cleared.
            holder.txt_time.setText(peopleContractArrayList.get(position).getAGE());
		} else if (peopleContractArrayList.get(position).getSEX_GB().contains("女")) {
			holder.iconView.setImageResource(R.drawable.woman_icon);
			holder.feelView.setImageResource(R.drawable.woman_sex);
            holder.txt_time.setText(peopleContractArrayList.get(position).getAGE());
		}
		return convertView;
	}

	/**
	 * Holds the row's four views; declared public, unlike the private holders in the other
	 * adapters.
	 */
	public class ViewHolder {
		/**
		 * 姓名
		 */

		TextView nameView;
		/**
		 * 性别
		 */
		ImageView feelView;

		/**
		 * 图标
		 */
		ImageView iconView;

        /**
         * Shows the age text despite its name.
         */
        TextView	txt_time;

	}

}
