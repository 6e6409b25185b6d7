/*
 * Fetches the logged-in doctor's self-test messages with a POST and turns each JSON record into a
 * row map holding send time, content, info type and patient id. The list shows only time and
 * content. Clicking a row opens a chart screen chosen by the info type and passes the patient id.
 * The response callback fills listItem and the click listener reads it, so rows can only be
 * clicked once the response has arrived and filled the list.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataBySelf extends Activity {
	ImageButton ib_back;
	ListView lv_dataBySelf;

	/**
	 * Raw records parsed from the response, each a map keyed by the server's field names such as
	 * SEND_DATE and CONTENT.
	 */
	ArrayList<Map<String, String>> mArrayList;
	/**
	 * One map per row. The adapter binds only the two display keys, while the click listener reads
	 * INFO_TYPE and USER_PATIENT_ID from the same map at the clicked position.
	 */
	ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_by_self);

		initView();
	}

	private void initView() {

		String doctorId = GlobalVar.doctor.getDoctorId();

		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new back());

		lv_dataBySelf = (ListView) findViewById(R.id.lv_dataBySelf);
		
		String url = GlobalVar.webUrl + "systemInfo/getDoctorSysInfoZiCe.action?DoctorId="
				+ doctorId;
		// The doctor id travels in the query string, so the body is empty.
		Utils.post(DataBySelf.this, url, "",  new AsyncTaskInterface.OnHttpCallBack() {
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}
			
			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				if(success){
					Gson gson = new Gson();
					mArrayList = gson.fromJson(result,
							new TypeToken<ArrayList<Map<String, String>>>() {
							}.getType());
					// Rows are appended in response order, so list position i matches mArrayList
					// index i.
					if (mArrayList.size() > 0) {
						for (int i = 0; mArrayList.size() > i; i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("dataBySelf_Time", mArrayList.get(i).get("SEND_DATE"));
							map.put("dataBySelf_Content", mArrayList.get(i).get("CONTENT"));
							map.put("INFO_TYPE", mArrayList.get(i).get("INFO_TYPE"));
							map.put("USER_PATIENT_ID", mArrayList.get(i).get("USER_PATIENT_ID"));
							listItem.add(map);
						}
					}

					// The adapter is set even when no records came back, which leaves the list
					// empty.
					SimpleAdapter mSimpleAdapter = new SimpleAdapter(
							DataBySelf.this,
							listItem,
							R.layout.data_by_self_adapter,
							new String[] { "dataBySelf_Time",
									"dataBySelf_Content" }, new int[] {
									R.id.dataBySelf_Time,
									R.id.dataBySelf_Content });

					lv_dataBySelf.setAdapter(mSimpleAdapter);
				}
				else{
					Toast.makeText(DataBySelf.this, "查询无数据", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFailure(HttpException exception, String message) {
				
			}
			
			@Override
			public void onCancelled() {
				
			}
		});

		lv_dataBySelf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// INFO_TYPE is parsed as an int, and a missing or non-numeric value throws
				// NumberFormatException. A value of 34 opens BloodPic, 35 opens StepActivity, and
				// any other value does nothing.
				if (Integer.parseInt(listItem.get(position).get("INFO_TYPE")) == 34) {
					Intent mIntent = new Intent(DataBySelf.this, BloodPic.class);
					mIntent.putExtra("USER_PATIENT_ID", listItem.get(position)
							.get("USER_PATIENT_ID"));
					startActivity(mIntent);
				}
				if (Integer.parseInt(listItem.get(position).get("INFO_TYPE")) == 35) {
					Intent mIntent = new Intent(DataBySelf.this,
							StepActivity.class);
					mIntent.putExtra("USER_PATIENT_ID", listItem.get(position)
							.get("USER_PATIENT_ID"));
					startActivity(mIntent);
				}
			}
		});
	}

	/**
	 * Closes the screen when the back button is pressed.
	 */
	public class back implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
}
