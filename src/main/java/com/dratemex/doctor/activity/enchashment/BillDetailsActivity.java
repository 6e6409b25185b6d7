/*
 * Loads the current doctor's trade and withdrawal history from the server and shows one row per
 * record with its date, signed amount, state and remark. onCreate binds the views and then calls
 * historyRecord, whose success callback parses the JSON array into DoctorTradeRecord objects and
 * installs the inner adapter. The adapter's getView does all the formatting. It takes the sign
 * from the trade type, falls back to a default remark, reformats the date through DateUtil, and
 * maps the state code to a label and colour.
 */
package com.dratemex.doctor.activity.enchashment;

import android.content.Context;
import android.graphics.Color;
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
import com.dratemex.doctor.util.DateUtil;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.Date;
import java.util.List;

/**
 * 提现详情
 */
public class BillDetailsActivity extends BaseActivity{
	
	private Context context;
	private ListView lv_listView;
	private TextView tv_shownNull_;
	private ImageButton ib_billback;
	private EnchashmentHistoryActivityAdapter enchashmentHistoryActivityAdapter;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_details);
		context=BillDetailsActivity.this;
		// initview must run first because the request callbacks touch tv_shownNull_ and
		// lv_listView.
		initview();
		historyRecord();
	}
	
	private void initview() {
		tv_shownNull_=(TextView) findViewById(R.id.tv_shownNull_);
		ib_billback=(ImageButton)findViewById(R.id.ib_billback);
		lv_listView=(ListView)findViewById(R.id.lv_listView_);
		ib_billback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	public void historyRecord() {
		//个人提现历史
		String url=GlobalVar.webUrl+"doctorCash/doctorTradeHistory.html?doctorID=" + GlobalVar.doctor.getDoctorId();
		// The doctor ID goes in the query string. After a failed request the list stays empty and
		// the empty-text view is shown.
		Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
			
			@Override
			public void onSuccess(String result, Boolean status, String title) {
				if(status){
					tv_shownNull_.setVisibility(View.GONE);
					Gson gson=new Gson();
					// The TypeToken keeps the element type so Gson builds DoctorTradeRecord
					// objects rather than maps.
					List<DoctorTradeRecord> doctorTradeRecords=gson.fromJson(result, new TypeToken<List<DoctorTradeRecord>>(){}.getType());
					enchashmentHistoryActivityAdapter=new EnchashmentHistoryActivityAdapter(context, lv_listView, doctorTradeRecords);
					lv_listView.setAdapter(enchashmentHistoryActivityAdapter);
				}else{
					tv_shownNull_.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				tv_shownNull_.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onCancelled() {
				
			}
		});
	}

	/**
	 * Renders one trade record per row. The list it holds is replaced only through refreshData.
	 */
	public class EnchashmentHistoryActivityAdapter extends BaseAdapter {
		private List<DoctorTradeRecord> listdata;
		private Context context;
		private ListView listView;
		private DoctorTradeRecord doctorTradeRecord;
		
		public EnchashmentHistoryActivityAdapter(Context context, ListView listView,
				List<DoctorTradeRecord> listdata) {
			this.listdata = listdata;
			this.context = context;
			this.listView = listView;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Freshly inflated rows keep this holder and store it as their tag. Recycled rows
			// replace it with the one already stored on the view.
			ViewHolder holder = new ViewHolder();
			doctorTradeRecord=listdata.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_enchashment_history, null);
				holder.tv_createDate = (TextView) convertView.findViewById(R.id.tv_createDate);
				holder.tv_docName = (TextView) convertView.findViewById(R.id.tv_docName);
				holder.tv_alipayNum = (TextView) convertView.findViewById(R.id.tv_alipayNum);
				holder.tv_subMoney = (TextView) convertView.findViewById(R.id.tv_subMoney);
				holder.tv_tixianStatu = (TextView) convertView.findViewById(R.id.tv_tixianStatu);
				holder.tv_description=(TextView) convertView.findViewById(R.id.tv_description);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String creatDate=doctorTradeRecord.getCreateDate();
			doctorTradeRecord.getDoctorName();
			doctorTradeRecord.getAlipayNum();
			double sumMoney2=doctorTradeRecord.getAmount();
			String tixianStatu=doctorTradeRecord.getState();
			// String.valueOf on a double always yields text with a decimal part, e.g. 100 becomes
			// "100.0" and 12.5 stays "12.5".
			String sumMoney=String.valueOf(sumMoney2);
			String paymoney=doctorTradeRecord.getTradeType();
			String itemcm=doctorTradeRecord.getTradeDescribe();
			//备注
			String itemComment="备注："+"无";
			//收支符号，交易类型为"0"时为支出
			String tongrus="+";
			
			// Only trade type "0" is an outflow. Null or any other value keeps "+", so type "0"
			// with amount 100 displays "-100.0元".
			if(paymoney!=null&&paymoney.equals("0")){
				tongrus="-";
			}
			// A null or empty description leaves the remark as "备注：无". Otherwise it becomes "备注："
			// followed by the description.
			if(itemcm != null && !"".equals(itemcm)){
				itemComment="备注："+itemcm;
			}
			
			// The server date string is parsed and re-printed through DateUtil. An empty date
			// clears the text so a recycled row does not keep an earlier row's date.
			if(!TextUtils.isEmpty(creatDate)){
				Date dateTemp =DateUtil.str2Date(creatDate);
				creatDate=DateUtil.date2Str(dateTemp);
				holder.tv_createDate.setText(creatDate);
			}else{
				holder.tv_createDate.setText("");
			}
			if(!TextUtils.isEmpty(sumMoney)){
				holder.tv_subMoney.setText(tongrus+sumMoney+"元");
			}
			// State "0" shows 正在处理 in red, "1" shows 成功 in blue and "2" shows 失败 in red. Any other
			// value leaves the text empty.
			holder.tv_tixianStatu.setText("");
			// The label is cleared just above, so a recycled row whose state is empty or unknown
			// shows no leftover text from the row it was reused from.
			if(!TextUtils.isEmpty(tixianStatu)){
				if(tixianStatu.equals("0")){
					holder.tv_tixianStatu.setText("正在处理");
					holder.tv_tixianStatu.setTextColor(Color.RED);
				}else if(tixianStatu.equals("1")){
					holder.tv_tixianStatu.setText("成功");
					holder.tv_tixianStatu.setTextColor(Color.BLUE);
				}else if(tixianStatu.equals("2")){
					holder.tv_tixianStatu.setText("失败");
					holder.tv_tixianStatu.setTextColor(Color.RED);
				}
			}
			
			// Set on every call, so the remark always matches the current record even on recycled
			// rows.
			holder.tv_description.setText(itemComment);
			
			return convertView;
		}

		/**
		 * Caches the row's views so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
			TextView tv_createDate;
			TextView tv_docName;
			TextView tv_alipayNum;
			TextView tv_subMoney;
			TextView tv_tixianStatu;
			TextView tv_description;
		}

		public void refreshData(List<DoctorTradeRecord> listdata) {
			
			// A null argument keeps the current records but still triggers a redraw.
			if(listdata!=null){
				this.listdata = listdata;
			}
			
			notifyDataSetChanged();
		}

	}

}
