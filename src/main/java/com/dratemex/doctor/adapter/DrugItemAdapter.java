/*
 * Renders the drug items of one group as rows of list_item_drugitem showing name, package amount
 * and unit, bracketed spec, dose number and dose unit, with the price text cleared. pos is the
 * index of the owning group, not of the item. A tap anywhere on an item row therefore reports
 * onClick(pos, true) to the shared OnAdapterClickInterface, which identifies the group rather than
 * the item.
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
import com.dratemex.doctor.model.PatientDrugItem;

import java.util.List;

public class DrugItemAdapter extends BaseAdapter {
    private Context context;
    private List<PatientDrugItem> userDrugItems;
    private OnAdapterClickInterface onAdapterClickInterface;
    /**
     * Index of the group this item list belongs to in the outer DrugGroupAdapter, fixed for the
     * adapter's life.
     */
    private int pos;
    public DrugItemAdapter(Context context, List<PatientDrugItem> userDrugItems, int pos, OnAdapterClickInterface onAdapterClickInterface) {
        this.context = context;
        this.userDrugItems = userDrugItems;
        this.pos = pos;
        this.onAdapterClickInterface = onAdapterClickInterface;
    }

    @Override
    public int getCount() {
        return userDrugItems.size();
    }

    @Override
    public Object getItem(int position) {
        return userDrugItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            // convertView为null的时候初始化convertView。
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_drugitem, null);
            viewHolder = new ViewHolder();
            viewHolder.ll_drugItem = (LinearLayout) convertView.findViewById(R.id.ll_drugItem);
            /**********药品条目相关**********/
            viewHolder.tv_drugName = (TextView) convertView.findViewById(R.id.tv_drugName);
            viewHolder.tv_drugNum = (TextView) convertView.findViewById(R.id.tv_drugNum);
            viewHolder.tv_drugPrice = (TextView) convertView.findViewById(R.id.tv_drugPrice);
            viewHolder.tv_drugSpec = (TextView) convertView.findViewById(R.id.tv_drugSpec);
            viewHolder.tv_drugUsageDay = (TextView) convertView.findViewById(R.id.tv_drugUsageDay);
            viewHolder.usageDay = (TextView) convertView.findViewById(R.id.usageDay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //显示数据
        if (userDrugItems.size() != 0) {
            PatientDrugItem userDrugItem = userDrugItems.get(position);
            viewHolder.tv_drugName.setText(userDrugItem.getDrugName());
            viewHolder.tv_drugNum.setText(userDrugItem.getPackageNum() + userDrugItem.getPackageUnit());
            // Cleared on every bind, so a recycled row never keeps earlier price text.
            viewHolder.tv_drugPrice.setText("");
            // The spec is wrapped in brackets, so "10mg" shows as "[10mg]" and a null spec shows
            // as "[null]".
            viewHolder.tv_drugSpec.setText("[" + userDrugItem.getPackageSpec() + "]");

            viewHolder.tv_drugUsageDay.setText(userDrugItem.getDoseNum());
            // The unit is shown only when a dose number exists. Comparing against the "" literal
            // first does not fail on null, and the else branch clears the unit so a recycled row
            // does not keep the previous item's unit.
            if(!"".equals(userDrugItem.getDoseNum())&&userDrugItem.getDoseNum()!=null){
                viewHolder.usageDay.setText(userDrugItem.getDoseUnit());
            }else{
                viewHolder.usageDay.setText("");
            }
            //将点击按妞传递出去
            viewHolder.ll_drugItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onAdapterClickInterface.onClick(pos,true);
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the row's views, found once at inflation and reused through the view's tag.
     */
    private class ViewHolder {
        LinearLayout ll_drugItem;
        TextView tv_drugName, tv_drugNum, tv_drugPrice, tv_drugSpec, tv_drugUsageDay, usageDay;
    }
}
