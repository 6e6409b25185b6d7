/*
 * Lists the logged-in doctor's past withdrawal records. onCreate binds the views, then initData
 * posts to doctorTradeHistory with the doctor ID. A successful response is parsed from JSON into
 * DoctorTradeRecord objects and handed to the inner adapter, while a false flag or a transport
 * failure shows tv_shownNull instead. The adapter draws each record's date, name, Alipay account
 * and amount into a recycled row layout.
 */
package com.dratemex.doctor.activity.enchashment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.BaseActivity;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.DoctorTradeRecord;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.List;

/**
 * 已提现界面
 */
public class EnchashmentHistoryActivity extends BaseActivity {
    private Context context;
    private ListView lv_listView;
    private DoctorTradeRecord doctorTradeRecord;
    private TextView tv_shownNull;
    private ImageButton ib_back;
    private EnchashmentHistoryActivityAdapter enchashmentHistoryActivityAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enchashment_history);
        context = this;
        initView();
        initData();

    }

    /**
     * The back button only finishes this screen and returns no result.
     */
    public void initView() {
        lv_listView = (ListView) findViewById( R.id.lv_listView );
        tv_shownNull = (TextView) findViewById( R.id.tv_shownNull );
        ib_back = (ImageButton) findViewById( R.id.ib_back );
        ib_back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );
    }

    public void initData() {

        // doctorID travels in the query string; the POST body is empty.
        String url = GlobalVar.webUrl + "doctorCash/doctorTradeHistory.html?" + "doctorID=" + GlobalVar.doctor.getDoctorId();
        Utils.post( context, url, "", new AsyncTaskInterface.OnHttpCallBack() {

            @Override
            public void onSuccess(String arg0, Boolean arg1, String arg2) {
                if (arg1) {
                    // Hidden whenever the flag is true, including when the returned list has no
                    // entries.
                    tv_shownNull.setVisibility( View.GONE );
                    // TypeToken captures List<DoctorTradeRecord> as a full generic Type, which
                    // Gson needs because List.class alone would lose the element type.
                    List<DoctorTradeRecord> doctorTradeRecords = new Gson().fromJson( arg0, new TypeToken<List<DoctorTradeRecord>>() {
                    }.getType() );
                    // Each successful response builds a new adapter rather than calling
                    // refreshData on an existing one.
                    enchashmentHistoryActivityAdapter = new EnchashmentHistoryActivityAdapter( context, lv_listView, doctorTradeRecords );
                    lv_listView.setAdapter( enchashmentHistoryActivityAdapter );
                } else {
                    tv_shownNull.setVisibility( View.VISIBLE );
                }
            }

            @Override
            public void onLoading(long arg0, long arg1, boolean arg2) {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Transport failures and a false flag share the same empty-state view.
                tv_shownNull.setVisibility( View.VISIBLE );
            }
        } );
    }

    /**
     * Row adapter backed by the list given at construction; refreshData can swap in a new list.
     */
    public class EnchashmentHistoryActivityAdapter extends BaseAdapter {
        private List<DoctorTradeRecord> listdata;
        private Context context;
        private ListView listView;
        private DoctorTradeRecord doctorTradeRecord;

        public EnchashmentHistoryActivityAdapter(Context context, ListView listview, List<DoctorTradeRecord> listdata) {
             this.listdata = listdata;
             this.context = context;
             this.listView = listview;
        }

        @Override
        public int getCount() {
            return listdata.size();
        }

        @Override
        public Object getItem(int position) {
            return listdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is filled and tagged on first inflation; when convertView is recycled
            // it is replaced by the holder stored in the tag.
            ViewHolder viewHolder = new ViewHolder();
            doctorTradeRecord = listdata.get(position);
            if (convertView == null) {
                // Inflating with a null parent means the row root's layout params are not resolved
                // against the ListView.
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_enchashment_history, null);
                viewHolder.tv_createDate = (TextView) convertView.findViewById(R.id.tv_createDate); //createdat  zhifubaozhanghao  jine
                viewHolder.tv_docName = (TextView) convertView.findViewById(R.id.tv_docName);
                viewHolder.tv_alipayNum = (TextView) convertView.findViewById(R.id.tv_alipayNum);
                viewHolder.tv_subMoney = (TextView) convertView.findViewById(R.id.tv_subMoney);
                convertView.setTag( viewHolder );
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String creatDate = doctorTradeRecord.getCreateDate();
            String docName=doctorTradeRecord.getDoctorName();
            String alipayNum = doctorTradeRecord.getAlipayNum();
            // The amount is a double, so String.valueOf gives e.g. "100.0" for 100 and the row
            // shows "100.0元"; valueOf never returns an empty string, so the emptiness check below
            // always passes.
            double sum = doctorTradeRecord.getAmount();
            String sumMoney = String.valueOf( sum );
            // Date and account fall back to "" so a recycled row does not keep the previous
            // record's text.
            if (!TextUtils.isEmpty( creatDate )) {
                viewHolder.tv_createDate.setText( creatDate );
            } else {
                viewHolder.tv_createDate.setText( "" );
            }
            if (!TextUtils.isEmpty( docName )) {
                viewHolder.tv_docName.setText( docName );
            }
            if (!TextUtils.isEmpty( alipayNum )) {
                viewHolder.tv_alipayNum.setText( alipayNum );
            } else {
                viewHolder.tv_alipayNum.setText( "" );
            }
            if (!TextUtils.isEmpty(sumMoney)) {
                viewHolder.tv_subMoney.setText( sumMoney + "元" );
            }

            return convertView;
        }
        /**
         * A null argument keeps the current list, but the adapter is still notified.
         */
        public void refreshData(List<DoctorTradeRecord> listdata) {
            if (listdata != null)
                this.listdata = listdata;
            notifyDataSetChanged();
        }

        /**
         * Holds the row's four TextViews and is stored as the row view's tag.
         */
        class ViewHolder {
            TextView tv_createDate, tv_docName, tv_alipayNum, tv_subMoney;
        }

    }
}
