/*
 * Lists imaging reports as rows showing time, body part, hospital, patient and study room. Each
 * bind first clears all five text views, then fills only the fields with a value, so reused rows
 * never show another report's data. A tap on the row's clickable layout passes only the position
 * and true to the OnAdapterClickInterface. The owner finds the report in its own list by that
 * position.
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
import com.dratemex.doctor.model.HisPacsReportListModel;

import java.util.List;

/**
 * 影像报告列表适配器
 */
public class HisPacsReportListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stored without copying; getView indexes it directly, so it must not shrink between getCount
     * and a bind.
     */
    private List<HisPacsReportListModel> models;
    private OnAdapterClickInterface onAdapterClickInterface;

    public HisPacsReportListAdapter(Context context, List<HisPacsReportListModel> models,
                                    OnAdapterClickInterface onAdapterClickInterface) {
        this.context = context;
        this.models = models;
        this.onAdapterClickInterface = onAdapterClickInterface;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The row is inflated once and its views cached in a ViewHolder tag for recycling.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.list_item_hispacsreport, null);
            viewHolder = new ViewHolder();
            viewHolder.ll_formlist_state_ok = (LinearLayout) contentView.findViewById(R.id.ll_formlist_state_ok);
            viewHolder.department = (TextView) contentView.findViewById(R.id.formlist_department);
            viewHolder.content = (TextView) contentView.findViewById(R.id.formlist_content);
            viewHolder.time = (TextView) contentView.findViewById(R.id.formlist_time);
            viewHolder.patient = (TextView) contentView.findViewById(R.id.formlist_patient);
            viewHolder.hospitalName = (TextView) contentView.findViewById(R.id.formlist_hostital_name);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        // Each field below is written only when its value is non-null and non-empty, so a recycled
        // row is cleared first and keeps no other report's text.
        HisPacsReportListModel hisPacsReportListModel = models.get(position);
        viewHolder.time.setText("");
        viewHolder.content.setText("");
        viewHolder.hospitalName.setText("");
        viewHolder.patient.setText("");
        viewHolder.department.setText("");
        // "".equals is false for null, and the null test then rejects null. substring(0,16) needs
        // at least 16 characters and shows exactly the first 16, dropping anything after.
        if (!"".equals(hisPacsReportListModel.getMODIFY_DATE()) && null != hisPacsReportListModel.getMODIFY_DATE()) {
            viewHolder.time.setText(hisPacsReportListModel.getMODIFY_DATE().substring(0,16));
        }
        if (null != hisPacsReportListModel.getSTUDY_BODYPART() && !"".equals(hisPacsReportListModel.getSTUDY_BODYPART())) {
            viewHolder.content.setText(hisPacsReportListModel.getSTUDY_BODYPART());
        }
        if (!"".equals(hisPacsReportListModel.getHOSPITAL_NAME()) && null != hisPacsReportListModel.getHOSPITAL_NAME()) {
            viewHolder.hospitalName.setText(hisPacsReportListModel.getHOSPITAL_NAME());
        }
        if (!"".equals(hisPacsReportListModel.getPATIENT_NAME()) && null != hisPacsReportListModel.getPATIENT_NAME()) {
            // The patient name is shown after a fixed label prefix; the other fields are shown
            // without a prefix.
            viewHolder.patient.setText("就诊人：" + hisPacsReportListModel.getPATIENT_NAME());
        }
        if (!"".equals(hisPacsReportListModel.getSTUDYROOM_NAME()) && null != hisPacsReportListModel.getSTUDYROOM_NAME()) {
            viewHolder.department.setText(hisPacsReportListModel.getSTUDYROOM_NAME());
        }
        // The listener goes on the row's LinearLayout, not a text view, and uses the two-argument
        // onClick with no view id.
        viewHolder.ll_formlist_state_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdapterClickInterface.onClick(position, true);
            }
        });
        return contentView;
    }


    /**
     * Caches the row's views so a recycled row skips findViewById.
     */
    private class ViewHolder {
        TextView department;
        TextView time;
        TextView hospitalName;
        TextView patient;
        TextView content;
        TextView state;
        LinearLayout ll_formlist_state_ok;
    }
}
