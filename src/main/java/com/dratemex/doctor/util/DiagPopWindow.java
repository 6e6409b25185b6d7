/*
 * Shows a full-width, semi-transparent popup that lists template texts; tapping a row appends that
 * text to the EditText given to the constructor, separated by semicolons. The constructor copies
 * each DictEcgTemplate's text into data1, which Poplist01Adapter displays, and then wires the row
 * click handler and the cancel button. The cancel button runs the caller's listener, if there is
 * one, and then dismisses the popup.
 */
package com.dratemex.doctor.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.model.DictEcgTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiagPopWindow extends PopupWindow {

    private Context mContext;

    private Button btncancel;

    private View mMenuView;
    private View mMenuView1;
    /**
     * A one-element array holding the target field, so the anonymous click handler can reach it.
     */
    EditText[] btndiqu;
    int number = 1;
    private static final View btncorss = null;
    ListView list1;
    ListView list2;
    ListView list3;
    /**
     * Row data shared with the adapter by reference: hangye fills it and the click handler edits
     * its maps, so notifyDataSetChanged sees both changes.
     */
    List<Map<String, Object>> data1 = new ArrayList<Map<String, Object>>();
    Poplist01Adapter adapter;
    int shuzi = 0;
    String strjson = "";
    private List<DictEcgTemplate> dictlateList = new ArrayList<DictEcgTemplate>();


    public DiagPopWindow(Activity context, final View.OnClickListener itemsOnClick, EditText bn,List<DictEcgTemplate> dictlateList) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.diagpopwindow, null);
        this.dictlateList = dictlateList;
        btncancel = (Button) mMenuView.findViewById(R.id.btncancel);

        btndiqu = new EditText[]{bn};
        list1 = (ListView) mMenuView.findViewById(R.id.poplist1);

        adapter = new Poplist01Adapter(context, data1);
        list1.setAdapter(adapter);

        // Must follow the dictlateList assignment, which replaces the field's initial empty list;
        // a null list would throw here.
        hangye();

        // 取消按钮
        btncancel.setOnClickListener(itemsOnClick);


        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Leaves exactly one row with flag "1", the clicked one, and every other row with
                // "0".
                for (int i = 0; i < data1.size(); i++) {
                    if (i == position) {
                        data1.get(position).put("flag", "1");
                    } else {
                        data1.get(i).put("flag", "0");
                    }
                    if (i == data1.size()) {
                    }
                }
                adapter.notifyDataSetChanged();

                // The field is trimmed first, so whitespace-only text counts as empty: an empty
                // field plus row "B" gives "B", while "A " gives "A;B".
                String et = btndiqu[0].getText().toString().trim();
                if (et.equals("")){
                    btndiqu[0].setText(data1.get(position).get("title1").toString());
                }else {
                    btndiqu[0].setText(et+";"+data1.get(position).get("title1").toString());
                }
                // Moves the cursor to the trimmed text's length, which is the end unless the
                // template text ends in whitespace.
                btndiqu[0].setSelection(btndiqu[0].getText().toString().trim().length());
            }
        });

        // 设置DiagPopWindow的View
        this.setContentView(mMenuView);
        // 设置DiagPopWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置DiagPopWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置DiagPopWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置DiagPopWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置DiagPopWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 点击取消按钮关闭弹出框
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener replaces the one set right after hangye, so itemsOnClick runs here
                // only if it is non-null, and the popup is dismissed either way.
                if (itemsOnClick != null) {
                    itemsOnClick.onClick(v);
                }
                dismiss();
            }
        });

    }

    /**
     * Renders each map's "title1" into popwindow_item rows; the list it holds is data1 itself.
     */
    public class Poplist01Adapter extends BaseAdapter {
        String followTAG;
        private Context mContext;
        private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

        public Poplist01Adapter(Context mContext,
                                List<Map<String, Object>> data) {
            this.mContext = mContext;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the row map; the click handler reads data1 directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            ViewHolder1 viewHolder = null;
            // A new row is inflated only when no recycled view is supplied; its holder is stored
            // as the tag so that reused views skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder1();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.popwindow_item, null);

                viewHolder.title1 = (TextView) convertView
                        .findViewById(R.id.title1);

                viewHolder.rel = (RelativeLayout) convertView
                        .findViewById(R.id.rel);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder1) convertView.getTag();

            }

            // The "title1" value is the template String put there by hangye, hence the
            // CharSequence cast.
            viewHolder.title1.setText((CharSequence) (data.get(position))
                    .get("title1"));

            return convertView;
        }
    }

    static final class ViewHolder1 {
        TextView title1;
        RelativeLayout rel;
    }

    /**
     * Adds one map per template, in list order, keyed "title1" with the template text.
     */
    private void hangye() {
        System.out.println("map dictlateList = "+dictlateList.size());
        for (int i = 0; i < dictlateList.size(); i++) {
            String dictlate = dictlateList.get(i).getTemplate();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title1", dictlate);
            data1.add(map);
        }
    }
}
