/*
 * Lists a patient's examination reports and opens one when its row is clicked. getInfo fetches the
 * list for the "patientId" extra and the hospital code in GlobalVar, parses it with Gson into
 * models, and builds a HisPacsReportListAdapter that reports row clicks back through
 * OnAdapterClickInterface. The two-argument onClick reads the report id and hospital code from
 * models at the clicked position and starts HisPacsReportInfoActivity with them. Because of that,
 * models has to be the same list the adapter shows.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.adapter.HisPacsReportListAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.HisPacsReportListModel;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查报告列表
 *
 */
public class HisPacsReportListActivity extends BaseActivity implements OnAdapterClickInterface{

	private ListView formlist_listview;
	
	private TextView empty;
	
	private Context context;
	private List<HisPacsReportListModel> models=new ArrayList<HisPacsReportListModel>();
	
	private String patientId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		patientId=getIntent().getExtras().getString("patientId");
		setContentView(R.layout.activity_formlist);
		formlist_listview=(ListView)findViewById(R.id.formlist_listview);
		empty=(TextView)findViewById(R.id.tv_empty);
		context=this;
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		getInfo();
	}

	private void getInfo() {
		// Visibility is reset before each request, so the empty view appears only if this request
		// fails or returns nothing.
		empty.setVisibility(View.GONE);
		formlist_listview.setVisibility(View.VISIBLE);
		String url = GlobalVar.httpUrl + "emrAndCheck/hisPacsReportList.html?patientId=" + patientId + "&hospitalCode=" + GlobalVar.hospitalCode;
		Utils.get(context, url,new AsyncTaskInterface.OnHttpCallBack() {
			
			@Override
			public void onSuccess(String result, Boolean isSuccess, String errorMsg) {
				// A failed or empty reply, or the exact body "[]", shows the empty view. Any other
				// successful body is parsed as a report list.
				if (Boolean.TRUE.equals(isSuccess) && !TextUtils.isEmpty(result) && !"[]".equals(result)) {
					// models is replaced by the parsed list and that same list goes to the new
					// adapter, which keeps row positions in step with the indexes used in onClick.
					models =new Gson().fromJson(result,
							new TypeToken< List<HisPacsReportListModel>>() {
							}.getType());
					formlist_listview.setAdapter(new HisPacsReportListAdapter(
							HisPacsReportListActivity.this, models, HisPacsReportListActivity.this));
				} else {
					empty.setVisibility(View.VISIBLE);
					formlist_listview.setVisibility(View.GONE);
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
				// A network failure shows the same empty view as an empty reply.
				empty.setVisibility(View.VISIBLE);
				formlist_listview.setVisibility(View.GONE);
			}
			
			@Override
			public void onCancelled() {
				
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("检  查");
	}

	@Override
	public void onClick(int position, boolean visible) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// These key names must match the ones HisPacsReportInfoActivity reads in its onCreate.
		bundle.putString("HIS_PACS_REPORT_ID", models.get(position).getHIS_PACS_REPORT_ID());
		bundle.putString("HOSPITAL_CODE", models.get(position).getHOSPITAL_CODE());
		intent.putExtras(bundle);
		intent.setClass(HisPacsReportListActivity.this, HisPacsReportInfoActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(int position, int id, boolean visible) {
	}
}
