/*
 * Renders each PatientDrugGroup as a row of list_item_druggroup showing the group's comments,
 * usage, usage days and frequency. Each row also holds a nested ListView driven by a new
 * DrugItemAdapter over the group's drug items. The nested list's height is set from its children
 * through Utils, so every item of the group is visible inside the outer list. The group position
 * is passed both to the item adapter and to the delete-group callback, so the host hears
 * onClick(position, R.id.tv_delGroup, true) for a delete and onClick(position, true) for a tap on
 * an item.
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
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.PatientDrugGroup;
import com.dratemex.doctor.util.Utils;

import java.util.List;

/**
 * c层适配器 显示药品组
 */
public class DrugGroupAdapter extends BaseAdapter {
    private Context context;
    private List<PatientDrugGroup> patientDrugGroups;
    private OnAdapterClickInterface onAdapterClickInterface;
    /**
     * Set only in the constructor, so every row of one adapter shares the same delete-button
     * state.
     */
    private int biaoshi;//标识，不等于0时隐藏删除组按钮

    public DrugGroupAdapter(Context context, List<PatientDrugGroup> patientDrugGroups, OnAdapterClickInterface onAdapterClickInterface, int biaoshi) {
        this.context = context;
        this.patientDrugGroups = patientDrugGroups;
        this.onAdapterClickInterface = onAdapterClickInterface;
        this.biaoshi = biaoshi;
    }

    @Override
    public int getCount() {
        return patientDrugGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return patientDrugGroups.get(position);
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
                    R.layout.list_item_druggroup, null);
            viewHolder = new ViewHolder();
            /**********药品组相关**********/
            viewHolder.ll_medicine = (LinearLayout) convertView.findViewById(R.id.ll_medicine);
            viewHolder.lv_drugGroup = (ListView) convertView.findViewById(R.id.lv_drugGroups);
            viewHolder.tv_beizhu = (TextView) convertView.findViewById(R.id.tv_beizhu);
            viewHolder.tv_usage = (TextView) convertView.findViewById(R.id.tv_usage);
            viewHolder.tv_usageDay = (TextView) convertView.findViewById(R.id.tv_usageDay);
            viewHolder.tv_usageRate = (TextView) convertView.findViewById(R.id.tv_usageRate);
            viewHolder.tv_delGroup = (TextView) convertView.findViewById(R.id.tv_delGroup);
            viewHolder.ll_del = (LinearLayout) convertView.findViewById(R.id.ll_del);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //显示数据
        if (patientDrugGroups.size() != 0) {
            PatientDrugGroup patientDrugGroup = patientDrugGroups.get(position);
            // A fresh item adapter is made on each bind so a recycled row shows the current
            // group's items. The second argument is the group index, which the item rows report
            // back when tapped.
            viewHolder.lv_drugGroup.setAdapter(new DrugItemAdapter(context, patientDrugGroup.getPatientDrugItemList(), position, onAdapterClickInterface));
            viewHolder.tv_beizhu.setText(patientDrugGroup.getComments());
            viewHolder.tv_usage.setText(patientDrugGroup.getUsageName());
            viewHolder.tv_usageDay.setText(patientDrugGroup.getUsageDay()); //服药时间
            viewHolder.tv_usageRate.setText(patientDrugGroup.getFrequencyName());

            //调用公共方法根据子项的数量设置ListView的高度，解决ListView显示不全的问题
            Utils.setListViewHeightBasedOnChildren(viewHolder.lv_drugGroup);
            //将删除组的按钮隐藏起来
            if(biaoshi!=0){
                // The layout is never made visible again here, which holds because biaoshi cannot
                // change after the adapter is built.
                viewHolder.ll_del .setVisibility(View.GONE);
            }

            //通过接口将删除组的点击事件传递出去
            viewHolder.tv_delGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterClickInterface.onClick(position,R.id.tv_delGroup,true);
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        LinearLayout ll_del, ll_medicine;
        //药品组
        TextView tv_beizhu, tv_usage, tv_usageDay, tv_usageRate, tv_delGroup;
        ListView lv_drugGroup;
    }
}
