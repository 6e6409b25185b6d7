/*
 * Lets the doctor pick a diagnosis summary. On open it fetches the doctor's common diagnoses for
 * the hospital and shows them, and typing in the search box switches the list to server results
 * for the typed input code. pacsDianosisCollect keeps the first fetch, so clearing the box
 * restores it without a new request, while pacsDianosis is always the list the current adapter
 * shows. Tapping an item's check view returns that PacsDiagnosis as an extra with RESULT_OK and
 * closes the screen, so adapter positions must index pacsDianosis.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.adapter.PacsDiagnosisAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.PacsDiagnosis;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// 诊断搜索界面 
public class CheckUpResultSearch_Summary extends BaseActivity implements OnAdapterClickInterface {
	private TextView tv_hint;
	private Context context;
	private EditText et_jiansuo;
	private ListView lv_diagnosis;
	private TextView tv_title;
	private ImageButton ib_back;
	private PacsDiagnosisAdapter adapter;
	/**
	 * Cached result of the first fetch. It is kept as a separate list object from pacsDianosis, so
	 * clearing the shown list never empties this cache.
	 */
	private List<PacsDiagnosis> pacsDianosisCollect = new ArrayList<PacsDiagnosis>();
	/**
	 * List behind the current adapter; onClick reads positions from it, so each time it is
	 * replaced a new adapter is built on it.
	 */
	private List<PacsDiagnosis> pacsDianosis = new ArrayList<PacsDiagnosis>();
	private PacsDiagnosis diagnosis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnosis_search_listview);
		context = this;

		tv_hint = (TextView) findViewById(R.id.tv_hint);
		lv_diagnosis = (ListView) findViewById(R.id.lv_diagnosis);
		// 键盘自动收起
		lv_diagnosis.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);// 键盘自动收起
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		et_jiansuo = (EditText) findViewById(R.id.et_jiansuo);
		et_jiansuo.addTextChangedListener(new MyTextWatcher());

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("病情摘要");

		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The list stays empty until this request's reply arrives.
		getCollectionInfo();
	}

	// 得到常用的诊断信息
	private void getCollectionInfo() {
		String url = GlobalVar.httpUrl + "diagnosis/getPacsDiagnosises.html?doctorId="
				+ GlobalVar.doctor.getDoctorId() + "&hospitalCode="
				+ GlobalVar.hospitalCode ;
		Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				// Both lists are emptied first, then the cache is replaced by the parsed list and
				// copied into the shown list. The two hold the same items but stay separate
				// objects.
				pacsDianosisCollect.clear();
				pacsDianosis.clear();
				pacsDianosisCollect = new Gson().fromJson(result,
						new TypeToken<List<PacsDiagnosis>>() {
						}.getType());
				pacsDianosis.addAll(pacsDianosisCollect);
				// An empty reply shows the hint and hides the list; otherwise a fresh adapter is
				// set so the list view is bound to pacsDianosis.
				if (pacsDianosis.size() == 0) {
					tv_hint.setVisibility(View.VISIBLE);
					lv_diagnosis.setVisibility(View.GONE);
				} else {
					tv_hint.setVisibility(View.GONE);
					lv_diagnosis.setVisibility(View.VISIBLE);
					adapter = new PacsDiagnosisAdapter(
							CheckUpResultSearch_Summary.this, pacsDianosis, (OnAdapterClickInterface) CheckUpResultSearch_Summary.this);
					lv_diagnosis.setAdapter(adapter);
				}
			}

			@Override
			public void onStart() {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	// 输入监听事件,根据输入值来查询
	private class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Clearing the box restores the cached common diagnoses locally, with no request; the
			// same empty or non-empty view switch as the first load applies.
			if (TextUtils.isEmpty(s)) {// 如果输入框内为空
				pacsDianosis.clear();
				pacsDianosis.addAll(pacsDianosisCollect);
				if (pacsDianosis.size() == 0) {
					tv_hint.setVisibility(View.VISIBLE);
					lv_diagnosis.setVisibility(View.GONE);
				} else {
					tv_hint.setVisibility(View.GONE);
					lv_diagnosis.setVisibility(View.VISIBLE);
					adapter = new PacsDiagnosisAdapter(
							CheckUpResultSearch_Summary.this, pacsDianosis, (OnAdapterClickInterface) CheckUpResultSearch_Summary.this);
					lv_diagnosis.setAdapter(adapter);
				}
			} else {
				// Captured so the reply can be matched against the box text when it arrives, since
				// each keystroke sends its own request.
				final String query = s.toString();
				// The input is lowercased with the device locale and URL-encoded before being
				// appended; for example, typing "AB" sends inputCode=ab.
				String url = GlobalVar.httpUrl
						+ "diagnosis/getPacsDiagnosisesByInputCode.html?inputCode="
						+ URLEncoder.encode(s.toString().toLowerCase(
								Locale.getDefault())) + "&hospitalCode="
						+ GlobalVar.hospitalCode;
				Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onCancelled() {
					}

					@Override
					public void onSuccess(String result, Boolean success,
							String msg) {
						// A reply for text that is no longer in the box is ignored.
						if (!query.equals(et_jiansuo.getText().toString())) {
							return;
						}
						// The shown list is replaced by the parsed reply rather than filled in
						// place; the cache is untouched because it is a different list object.
						pacsDianosis.clear();
						pacsDianosis = new Gson().fromJson(result,
								new TypeToken<List<PacsDiagnosis>>() {
								}.getType());
						if (pacsDianosis.size() == 0) {
							tv_hint.setVisibility(View.VISIBLE);
							lv_diagnosis.setVisibility(View.GONE);
						} else {
							tv_hint.setVisibility(View.GONE);
							lv_diagnosis.setVisibility(View.VISIBLE);
							adapter = new PacsDiagnosisAdapter(
									CheckUpResultSearch_Summary.this, pacsDianosis, (OnAdapterClickInterface) CheckUpResultSearch_Summary.this);
							lv_diagnosis.setAdapter(adapter);
						}
					}

					@Override
					public void onStart() {
					}
				});
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	/**
	 * Two-argument click from the adapter; nothing happens here.
	 */
	@Override
	public void onClick(int position, boolean visible) {
		
	}

	@Override
	public void onClick(int position, int id, boolean visible) {
		// Only taps on the check view pick a result. The item is taken from pacsDianosis, the list
		// the current adapter was built on, so the position lines up with what is on screen.
		switch (id) {
		case R.id.textView_check:
			diagnosis = pacsDianosis.get(position);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Stored under the key "PacsDiagnosis" so the calling screen can read it from the
			// result bundle.
			bundle.putSerializable("PacsDiagnosis", diagnosis);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
		
	}
}
