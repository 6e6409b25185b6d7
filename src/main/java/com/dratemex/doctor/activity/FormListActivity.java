/*
 * Lists a patient's lab reports and opens the chosen one in FormActivity. onCreate reads patientId
 * from the intent and calls getInfo. getInfo requests the list for that patient and the global
 * hospital code, parses it with Gson into models, and hands it to FormListAdapter with this
 * activity as the click handler. Row clicks arrive through onClick(position, visible) and index
 * into the same models list. An empty or failed reply swaps the list for the empty-state text.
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
import com.dratemex.doctor.adapter.FormListAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.FormListModel;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专科检验检查列表
 */
public class FormListActivity extends BaseActivity implements OnAdapterClickInterface{
	private Context context;
	private String patientId; // 病人Id
	/**
	 * Replaced wholesale by the parsed server list; the adapter and the click handler both read
	 * positions from it.
	 */
	private List<FormListModel> models = new ArrayList<FormListModel>();// 检验报告列表
	private ListView formlist_listview; // 检验检查列表
	private TextView empty;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		patientId = this.getIntent().getExtras().getString("patientId");
		setContentView(R.layout.activity_formlist);
		formlist_listview = (ListView) findViewById(R.id.formlist_listview);
		empty = (TextView)findViewById(R.id.tv_empty);
		context=this;
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getInfo(); // 得到列表信息
	}

	/**
	 * 得到列表信息
	 */
	private void getInfo() {
		// Resets to the list-visible state before each request, so an earlier empty state does not
		// linger.
		empty.setVisibility(View.GONE);
		formlist_listview.setVisibility(View.VISIBLE);
		String url = GlobalVar.httpUrl
				+ "getLisReportListByPatientId.html?patientId=" + patientId
				+ "&hospitalCode=" + GlobalVar.hospitalCode;

		Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {

			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				// A failed or empty reply, or the exact text "[]", counts as empty. Any other
				// successful body, including whitespace around "[]", is handed to Gson.
				if (Boolean.TRUE.equals(success) && !TextUtils.isEmpty(result) && !"[]".equals(result)) {
					// Assigns the field rather than a local, so later clicks resolve positions
					// against the same list the adapter shows.
					models = new Gson().fromJson(result,
							new TypeToken<List<FormListModel>>() {
							}.getType());
					formlist_listview.setAdapter(new FormListAdapter(
							FormListActivity.this, models,
							FormListActivity.this));
				}else{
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
			public void onFailure(HttpException exception, String message) {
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
		// The title is set on every resume, not only once in onCreate.
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("检  验");

	}

	@Override
	public void onClick(int position, boolean visible) {
		Intent intent = new Intent();
		Bundle data = new Bundle();
		// FormActivity reads this same "FormListModel" key to decide which report to fetch.
		data.putSerializable("FormListModel", models.get(position));
		intent.putExtras(data);
		intent.setClass(FormListActivity.this, FormActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(int position, int id, boolean visible) {
		
	}
}
