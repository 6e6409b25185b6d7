/*
 * Fetches the current doctor's previously used Alipay account numbers from the server, lists them,
 * and hands the tapped number back to the calling screen. onCreate binds the views and then sends
 * the request. The success callback parses the JSON array into DoctorBankCard objects and installs
 * the inner adapter. Each row's clickable container carries its number as a view tag. Its click
 * handler sets RESULT_OK with an "alipayNum" extra and finishes, so the caller only receives the
 * number if it started this screen for a result.
 */
package com.dratemex.doctor.activity.enchashment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.BaseActivity;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.DoctorBankCard;
import com.dratemex.doctor.model.DoctorTradeRecord;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.List;

/**
 * 支付宝号历史，选中一项后作为结果返回
 */
public class AlipayNumHistoryActivity extends BaseActivity{
	
	private Context context;
	private ListView lv_listView;
	private TextView tv_shownNull;
	private DoctorTradeRecord doctorTradeRecord; 
	private AlipayNumHistoryAdapter alipayNumHistoryAdapter;
	private ImageButton ib_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipaynum_history);
		// Kept so the anonymous callbacks and the adapter can inflate views and post requests
		// against this activity.
		context = AlipayNumHistoryActivity.this;
		// initView runs first because the request callbacks write to tv_shownNull and lv_listView,
		// which it looks up.
		initView();
		initData();
	}
	
	public void initView() {
		lv_listView = (ListView) findViewById(R.id.lv_listView);
		tv_shownNull = (TextView) findViewById(R.id.tv_shownNull);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void initData() {
		String url=GlobalVar.webUrl+"doctorCash/allAlipayNum.html?doctorID=" + GlobalVar.doctor.getDoctorId();
		// The body is empty and the doctor ID goes in the query string. After a network failure
		// the list stays empty and the empty-text view is shown.
		Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
			
			@Override
			public void onSuccess(String result, Boolean status, String title) {
				// When status is true the empty-text view is hidden even if the array is empty, so
				// an empty history shows a blank list rather than the empty text.
				if(status){
					tv_shownNull.setVisibility(View.GONE);
					Gson gson=new Gson();
					// The TypeToken keeps the generic element type, so Gson builds DoctorBankCard
					// objects rather than untyped maps.
					List<DoctorBankCard> doctorBankCard=gson.fromJson(result, new TypeToken<List<DoctorBankCard>>(){}.getType());
					// Each successful load builds a fresh adapter over the parsed list instead of
					// refreshing an existing one.
					alipayNumHistoryAdapter=new AlipayNumHistoryAdapter(context, lv_listView, doctorBankCard);
					lv_listView.setAdapter(alipayNumHistoryAdapter);
				}else{
					tv_shownNull.setVisibility(View.VISIBLE);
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
				tv_shownNull.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onCancelled() {
				
			}
		});
	}
	
	/**
	 * Shows one Alipay number per row and turns a tap on a row into this activity's result.
	 */
	public class AlipayNumHistoryAdapter extends BaseAdapter {
		private List<DoctorBankCard> listdata;
		private Context context;
		private ListView listView;
		private DoctorBankCard doctorBankCard;
		
		public AlipayNumHistoryAdapter(Context context, ListView listView,
				List<DoctorBankCard> listdata) {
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
			// A new holder is only kept for freshly inflated rows. A recycled row supplies the
			// holder stored in its tag, and every row inflated here gets one, so the cast below
			// holds.
			ViewHolder holder = new ViewHolder();
			doctorBankCard=listdata.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_alipaynum, null);
				
				holder.tv_showAilpayNum = (TextView) convertView.findViewById(R.id.tv_showAilpayNum);
				holder.ll_linearNum = (LinearLayout) convertView.findViewById(R.id.ll_linearNum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String alipayNum=doctorBankCard.getAlipayNum();
			// A blank number shows empty text and clears the tag. Without the reset, a recycled
			// row would keep and return the previous row's number, and a tap now returns a null
			// "alipayNum" extra.
			if(!TextUtils.isEmpty(alipayNum)){
				holder.tv_showAilpayNum.setText(alipayNum);
				holder.ll_linearNum.setTag(alipayNum);
			}else{
				holder.tv_showAilpayNum.setText("");
				holder.ll_linearNum.setTag(null);
			}
			holder.ll_linearNum.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the number from the tag at click time, so a recycled row returns the
					// number it currently shows.
					String alipayNum=(String) v.getTag();
					Intent intent=new Intent();
					Bundle budle=new Bundle();
					budle.putString("alipayNum", alipayNum);
					intent.putExtras(budle);
					setResult(RESULT_OK,intent );
					finish();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_showAilpayNum;
			LinearLayout ll_linearNum;
		}

		public void refreshData(List<DoctorBankCard> listdata) {
			
			// A null argument keeps the current list but still notifies the ListView to redraw.
			if(listdata!=null){
				this.listdata = listdata;
			}
			
			notifyDataSetChanged();
		}

	}
	
}
