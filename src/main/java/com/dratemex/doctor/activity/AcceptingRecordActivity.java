/*
 * Shows a doctor's consultation records for one day, today by default or a day picked from a date
 * dialog. onCreate binds the views and attaches the adapter to the shared list. It then requests
 * today's records, and the touch listener on the date button re-requests after each confirmed
 * pick. getPatientInfo builds a query from the GlobalVar doctor id, hospital code and the
 * zero-padded date, then hands it to Utils.get. Its success callback parses a JSON array into
 * PictureConsult objects and refills the same list that the adapter and the row-click handler read
 * by position.
 */
package com.dratemex.doctor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.adapter.WaitPatientAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.PictureConsult;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

/**
 *    
 * 类名称：AcceptingRecordActivity   <br/>
 * 类描述：图文接诊记录界面   <br/>
 */
public class AcceptingRecordActivity extends BaseActivity implements OnAdapterClickInterface {
	
	private static final String TAG = "AcceptingRecordActivity";
	private Context context = this;
	private TextView tv_acceptingRecord_date,//日期
					 empty,//没有服务记录
					 tv_acceptingRecord_num,//人次
					 tv_acceptingRecord_allEarned;//合计收入
	private Button bt_acceptingRecord_date;//选择日期
	private DatePicker datePicker;
	private LinearLayout ll_acceptingRecord;
	private ListView lv_acceptingRecord;   //接诊记录列表控件
	private ImageButton ib_back;//返回
	
	private WaitPatientAdapter waitPatientAdapter;//患者列表的适配器类
	private Intent intent;//意图
	
	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place rather than
	 * reassigned; a new list would leave the adapter showing stale rows.
	 */
	ArrayList<PictureConsult> list = new ArrayList<PictureConsult>();//存储接诊记录对象
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acceptingrecord);
		
		tv_acceptingRecord_date = (TextView) findViewById(R.id.tv_acceptingRecord_date);//日期
		bt_acceptingRecord_date = (Button) findViewById(R.id.bt_acceptingRecord_date);//选择日期
		empty = (TextView) findViewById(R.id.tv_empty);//没有服务记录
		ll_acceptingRecord = (LinearLayout) findViewById(R.id.ll_acceptingRecord);
		tv_acceptingRecord_num = (TextView) findViewById(R.id.tv_acceptingRecord_num);//人次
		tv_acceptingRecord_allEarned = (TextView) findViewById(R.id.tv_acceptingRecord_allEarned);//合计收入
		lv_acceptingRecord = (ListView) findViewById(R.id.lv_acceptingRecord);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Passing this as the third argument routes row clicks back into onClick(position, id,
		// isFurther) below.
		waitPatientAdapter = new WaitPatientAdapter(this, list, this);  //适配器
		lv_acceptingRecord.setAdapter(waitPatientAdapter);
		
		//设置TextView的值
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date());
		tv_acceptingRecord_date.setText(date);
		
		//默认获取当天的接诊记录
		getPatientInfo(date.split("-")[0]+"-"+(date.split("-")[1].length()==1 ? "0" + date.split("-")[1]: date.split("-")[1])+"-"+(date.split("-")[2].length()==1 ? "0" + date.split("-")[2]: date.split("-")[2]));
		
		//选择日期，并重新获取医生的接诊记录
		bt_acceptingRecord_date.setOnTouchListener(new View.OnTouchListener() {
			// Seeded once from the label when the listener is built and kept across touches. The
			// dialog therefore reopens at the last value written by onDateChanged.
			private String date = tv_acceptingRecord_date.getText().toString().trim();
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						if(date==null || "".equals(date)){
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			                date = simpleDateFormat.format(new Date());
						}
						String [] strings = date.split("-");
						int year = Integer.parseInt(strings[0]);
						// DatePicker months are zero-based, so the text month is lowered by one
						// here and raised again in onDateChanged.
						int monthOfYear = Integer.parseInt(strings[1]) - 1;
						int dayOfMonth = Integer.parseInt(strings[2]);
						datePicker = new DatePicker(context);
						datePicker.setCalendarViewShown(false);
						datePicker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {
							@Override
							public void onDateChanged(DatePicker view,int year, int monthOfYear, int dayOfMonth) {
								monthOfYear++;
								// Builds the date without padding, which is why the confirm
								// handler pads the fields before calling getPatientInfo.
								date = year + "-" + monthOfYear + "-" + dayOfMonth;
							}
						});
						
						//打开日期选择对话框，让用户选择日期
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setView(datePicker);
						builder.setMessage("请选择查看日期");
						builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								tv_acceptingRecord_date.setText(date);
								Log.i("DATE", date);
								getPatientInfo(date.split("-")[0]+"-"+(date.split("-")[1].length()==1 ? "0" + date.split("-")[1]: date.split("-")[1])+"-"+(date.split("-")[2].length()==1 ? "0" + date.split("-")[2]: date.split("-")[2]));
							}
						});
						builder.setNegativeButton("取消", null);
						AlertDialog dialog = builder.create();
						// The dialog closes only through its two buttons, so a pick is applied
						// only on confirm.
						dialog.setCancelable(false);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						break;
				}
				// Returning false leaves the touch unconsumed, so the button still handles it
				// normally. The dialog opens on ACTION_DOWN only, once per press.
				return false;
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(int position, boolean isFurther) {
	}
	
	@Override
	public void onClick(int position, int id,boolean isFurther) {
		switch (id) {
		case R.id.ll_waitPatientItem_title:
			Log.i(TAG,"状态" + position);
			intent = new Intent();
			// The position indexes the shared list, so it must match the adapter's current rows.
			intent.putExtra("PatientService", list.get(position));
			startActivity(intent);
			break;
		case R.id.bt_waitPatientItem_stop:
			Log.i(TAG,"结束本单" + position);
			intent = new Intent();
			intent.putExtra("PatientService", list.get(position));
			startActivity(intent);
			break;
		case R.id.bt_waitPatientItem_call:
			Log.i(TAG,"呼叫患者" + position);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 方法名：getPatientInfo
	 * 功能：获取患者列表(ListView的适配器数据)
	 */
	private void getPatientInfo(String date) {
		// Visibility is reset before each request. If the body is empty or the request fails, the
		// list stays visible with its previous rows.
		empty.setVisibility(View.GONE);
		lv_acceptingRecord.setVisibility(View.VISIBLE);
		// Only endDate is sent, so which records come back for that date is decided by the server.
		String url = GlobalVar.httpUrl + "patService/getPatServiceByDoctor.html?doctorId="
				+ GlobalVar.doctor.getDoctorId() 
				+"&endDate="+date
				+ "&hospitalCode=" + GlobalVar.hospitalCode;
		Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {

			@Override
			public void onSuccess(String result, Boolean isSuccess, String msg) {
				// 成功调用的方法：result携带了后台返回的数据
				if(!TextUtils.isEmpty(result) && !"null".equals(result)){
					try {
						JSONArray json = new JSONArray(result);
						// Counts parsed records. It equals parsed.size() and is what the
						// visit-count label shows.
						int jdNum = 0;//接单数
						// The list is replaced only after the body and every record parse, so a
						// malformed body keeps the old rows.
						ArrayList<PictureConsult> parsed = new ArrayList<PictureConsult>();
						for (int i = 0; i < json.length(); i++) {
							String patientService = json.getString(i);
							// A new Gson and TypeToken is made per element. Each array entry is
							// read as a string and deserialized on its own.
							PictureConsult pc = new Gson().fromJson(patientService, new TypeToken<PictureConsult>() {
							}.getType());
							parsed.add(pc);
							jdNum++;
						}
						list.clear();
						list.addAll(parsed);
						// Notifies the adapter after the swap so the ListView redraws from the
						// refilled list.
						waitPatientAdapter.notifyDataSetChanged();
						// With no records the ListView is also hidden.
						if(list.size() == 0){
							empty.setVisibility(View.VISIBLE);
							lv_acceptingRecord.setVisibility(View.GONE);
						}
						// The count is written only on a successful parse. An empty array sets it
						// to 0, while a failed parse leaves the previous count.
						tv_acceptingRecord_num.setText(jdNum + " 人次");
					} catch (Exception e) {
						// Any JSON or Gson failure lands here and is only printed. Because the
						// swap comes after the loop, the previous rows and count remain.
						e.printStackTrace();
					}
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
			}

			@Override
			public void onCancelled() {
			}
		});
	}
}
