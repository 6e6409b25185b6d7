/*
 * Binds an array of strings to clickable rows for a search list. A tap on a row's layout calls the
 * OnAdapterClickInterface with the position, the layout id and true. The array is used as given,
 * so the row count is its length at call time.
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

/**
 * 搜索列表适配器
 */
public class LvSearchAdapter extends BaseAdapter {

    private Context context;
    /**
     * getItem returns the string itself; the receiver can read the chosen entry from the same
     * array by position.
     */
    private String[] indexs;
    private OnAdapterClickInterface onAdapterClickInterface;

    public LvSearchAdapter(Context context, String[] indexs, OnAdapterClickInterface onAdapterClickInterface) {
        this.context = context;
        this.onAdapterClickInterface = onAdapterClickInterface;
        this.indexs = indexs;
    }

    @Override
    public int getCount() {
        return indexs.length;
    }

    @Override
    public Object getItem(int position) {
        return indexs[position];
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflated once per row; the holder in the tag is reused on recycling.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_search, null);
            viewHolder = new ViewHolder();
            viewHolder.ll_search = (LinearLayout) convertView.findViewById(R.id.ll_search);
            viewHolder.tv_search = (TextView) convertView.findViewById(R.id.tv_search);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // With an empty array getCount is zero, so this branch only runs with a row to fill; the
        // listener is replaced on each bind so it reports the current position.
        if (indexs.length > 0) {
            viewHolder.tv_search.setText(indexs[position]);
            viewHolder.ll_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener sits on the row layout, so a tap anywhere in the row reports
                    // the position and true.
                    onAdapterClickInterface.onClick(position, R.id.ll_search, true);
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        LinearLayout ll_search;
        TextView tv_search;
    }
}
