/*
 * Displays PeopleContract entries as two-column rows of service name and count text. Rows recycle
 * through a ViewHolder kept in the view tag. The adapter handles no clicks and only reads the list
 * passed to it.
 */
package com.dratemex.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.model.PeopleContract;

import java.util.ArrayList;

public class ContrctAdapter extends BaseAdapter {
  private Context  context;
   /**
    * Held by reference, so the caller's changes appear after notifyDataSetChanged.
    */
   private ArrayList<PeopleContract> peopleContracts;

    public ContrctAdapter(Context context, ArrayList<PeopleContract> peopleContracts) {
        this.context = context;
        this.peopleContracts = peopleContracts;
    }

    @Override
    public int getCount() {
        return peopleContracts.size();
    }

    @Override
    public Object getItem(int position) {
        return peopleContracts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is returned as the id, so ids are not stable across removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder  viewHolder;
        if (convertView == null) {
            // Inflating with a null parent means the root's layout_* attributes from the XML are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_peoplecontract, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_item_people = (TextView) convertView.findViewById(R.id.tv_item_people);
            viewHolder.tv_sum_people = (TextView) convertView.findViewById(R.id.tv_sum_people);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getView is called only for positions below getCount, so the item at position exists.
        viewHolder.tv_item_people.setText(peopleContracts.get(position).getService_name());
        viewHolder.tv_sum_people.setText(peopleContracts.get(position).getCount());
        return convertView;
    }
    /**
     * Public holder with public fields that caches both text views of one row.
     */
    public class ViewHolder {
        public TextView tv_item_people;
        public TextView tv_sum_people;
    }
}
