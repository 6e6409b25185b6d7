/*
 * Lists inpatient stays, showing admission and discharge dates and four buttons, one for each kind
 * of medical record. On each bind the stay's record list is scanned by record name into four fixed
 * slots. Each button's listener then reports the position, the button id and whether that slot was
 * filled. The slot contents are not passed on, so the receiver must look up the record again from
 * the position and button id. Dates are shortened by dateOf to their first ten characters.
 */
package com.dratemex.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.HisEmrIn;

import java.util.List;

/**
 * 住院病历列表适配器
 */
public class INEMRAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each element is a stay whose getEmrList holds its records; getView reads both levels on
     * every bind.
     */
    private List<HisEmrIn> inEMRModels;
    private OnAdapterClickInterface onAdapterClickInterface;

    public INEMRAdapter(Context context, List<HisEmrIn> inEMRModels, OnAdapterClickInterface onAdapterClickInterface) {
        this.context = context;
        this.inEMRModels = inEMRModels;
        this.onAdapterClickInterface = onAdapterClickInterface;
    }

    @Override
    public int getCount() {
        return inEMRModels.size();
    }

    @Override
    public Object getItem(int position) {
        return inEMRModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Both times are cut to at most their first 10 characters below; a missing time shows as
        // empty.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_in_emr, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_in_emr_record_date_start = (TextView) convertView.findViewById(R.id.tv_in_emr_record_date_start);
            viewHolder.tv_in_emr_record_date_end = (TextView) convertView.findViewById(R.id.tv_in_emr_record_date_end);
            viewHolder.bt_in_emr_record1 = (Button) convertView.findViewById(R.id.bt_in_emr_record1);
            viewHolder.bt_in_emr_record2 = (Button) convertView.findViewById(R.id.bt_in_emr_record2);
            viewHolder.bt_in_emr_record3 = (Button) convertView.findViewById(R.id.bt_in_emr_record3);
            viewHolder.bt_in_emr_record4 = (Button) convertView.findViewById(R.id.bt_in_emr_record4);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //入院时间
        viewHolder.tv_in_emr_record_date_start.setText(dateOf(inEMRModels.get(position).getBeginTime()));
        //出院时间
        viewHolder.tv_in_emr_record_date_end.setText(dateOf(inEMRModels.get(position).getEndTime()));

        // Records are matched by exact emrName equality. A name matching none of the four is
        // ignored, and for a repeated name the later record overwrites the earlier in its slot.
        List<HisEmrIn> list = inEMRModels.get(position).getEmrList();
        // Slots 0 to 3 hold, in order, the admission, course, surgery and discharge records; they
        // line up with buttons 1 to 4.
        final HisEmrIn[] emrIns = new HisEmrIn[4];
        for(int i=0;i<list.size();i++) {
            if("入院记录".equals(list.get(i).getEmrName())) {
                emrIns[0] = list.get(i);
            }
            if("病程记录".equals(list.get(i).getEmrName())) {
                emrIns[1] = list.get(i);
            }
            if("手术记录".equals(list.get(i).getEmrName())) {
                emrIns[2] = list.get(i);
            }
            if("出院记录".equals(list.get(i).getEmrName())) {
                emrIns[3] = list.get(i);
            }
        }


        // Every button gets a new listener on each bind, so a reused row never keeps a previous
        // stay's flag. For a stay holding only admission and discharge records, buttons 1 and 4
        // report true and buttons 2 and 3 report false.
        if(emrIns[0] != null) {
            viewHolder.bt_in_emr_record1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterClickInterface.onClick(position, R.id.bt_in_emr_record1, true);
                }
            });
        } else {
            viewHolder.bt_in_emr_record1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterClickInterface.onClick(position, R.id.bt_in_emr_record1, false);
                }
            });
        }

        // Same pattern as button 1, for slot 1.
        if(emrIns[1] != null) {
            viewHolder.bt_in_emr_record2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterClickInterface.onClick(position, R.id.bt_in_emr_record2, true);
                }
            });
        } else {
            viewHolder.bt_in_emr_record2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterClickInterface.onClick(position, R.id.bt_in_emr_record2, false);
                }
            });
        }

        // Same pattern, for slot 2.
        if(emrIns[2] != null) {
            viewHolder.bt_in_emr_record3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterClickInterface.onClick(position, R.id.bt_in_emr_record3, true);
                }
            });
        } else {
            viewHolder.bt_in_emr_record3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterClickInterface.onClick(position, R.id.bt_in_emr_record3, false);
                }
            });
        }

        // Same pattern, for slot 3, the last button.
        if(emrIns[3] != null) {
            viewHolder.bt_in_emr_record4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterClickInterface.onClick(position, R.id.bt_in_emr_record4, true);
                }
            });
        } else {
            viewHolder.bt_in_emr_record4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterClickInterface.onClick(position, R.id.bt_in_emr_record4, false);
                }
            });
        }

        return convertView;
    }

    /**
     * Returns "" for null. A string longer than ten characters is cut to its first ten, and a
     * shorter one is returned unchanged, so no substring goes out of range. For example, a
     * nineteen-character timestamp keeps only its first ten characters.
     */
    private static String dateOf(String time) {
        if (time == null) {
            return "";
        }
        return time.length() > 10 ? time.substring(0, 10) : time;
    }

    /**
     * Caches the row's two date views and four buttons for recycled rows.
     */
    private class ViewHolder {
        TextView tv_in_emr_record_date_start;
        TextView tv_in_emr_record_date_end;
        Button bt_in_emr_record1;
        Button bt_in_emr_record2;
        Button bt_in_emr_record3;
        Button bt_in_emr_record4;
    }
}
