/*
 * Lets a doctor pick a diagnosis. At start it loads the doctor's past diagnoses into
 * hisDianosisCollect and shows a copy in a grid. On each text change it asks the server for
 * matches to the typed input code, and clearing the field brings back the startup list. Tapping an
 * item's check view returns that diagnosis to the caller and closes the screen. searchSeq drops
 * responses that belong to earlier keystrokes, and tv_hint replaces the grid whenever the shown
 * list is empty.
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
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.adapter.HisDiagnosisAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.HisDiagnosis;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DoctorAdaviceResultSearch extends BaseActivity implements OnAdapterClickInterface{

	private ImageButton ib_back;
	private GridView gv_diagnosis;
	private TextView tv_title,tv_hint;
	private HisDiagnosisAdapter adapter;
	private Context context;
	private HisDiagnosis diagnosis;
	private EditText et_jiansuo;
	/**
	 * The full list from the startup load, kept so that clearing the search can restore it without
	 * another request.
	 */
	private List<HisDiagnosis> hisDianosisCollect = new ArrayList<HisDiagnosis>();
	/**
	 * The list currently displayed. Each adapter is built on this list object, and onClick indexes
	 * it by grid position, so it must always be the list that the current adapter holds.
	 */
	private List<HisDiagnosis> hisDianosis = new ArrayList<HisDiagnosis>();
	/**
	 * Counts text changes, so that only the response to the latest one is shown.
	 */
	private int searchSeq;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnosis_search_gridview);
		context = this;
		tv_hint = (TextView)findViewById(R.id.tv_hint);
		gv_diagnosis = (GridView)findViewById(R.id.gv_diagnosis);
		// Any change in scroll state hides the keyboard, so scrolling the results uncovers the
		// grid.
		gv_diagnosis.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);    
			    imm.hideSoftInputFromWindow(view.getWindowToken(),0);     
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		et_jiansuo = (EditText)findViewById(R.id.et_jiansuo);
		et_jiansuo.addTextChangedListener(new MyTextWatcher());
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("诊断结果");
		ib_back = (ImageButton)findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getCollectionInfo();
	}
	
	/**
	 * The request is sent once from onCreate. Its response replaces both lists, even if the user
	 * has already started typing.
	 */
	private void getCollectionInfo(){
		String url = GlobalVar.httpUrl+"diagnosis/getHisDiagnosises.html?doctorId="+GlobalVar.doctor.getDoctorId()+"&hospitalCode="+GlobalVar.hospitalCode;
		Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {
			
			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				// Refilling hisDianosis with addAll keeps it a separate list object from
				// hisDianosisCollect. Later searches that clear or replace it therefore leave the
				// saved startup list untouched.
				hisDianosisCollect.clear();
				hisDianosis.clear();
				hisDianosisCollect = new Gson().fromJson(result, new TypeToken<List<HisDiagnosis>>(){}.getType());
				hisDianosis.addAll(hisDianosisCollect);
				if (hisDianosis.size()==0) {
					tv_hint.setVisibility(View.VISIBLE);
					gv_diagnosis.setVisibility(View.GONE);
				}else {
					tv_hint.setVisibility(View.GONE);
					gv_diagnosis.setVisibility(View.VISIBLE);
					// A new adapter is built rather than notifying the old one, because the old
					// adapter may hold a list object that has since been replaced.
					adapter = new HisDiagnosisAdapter(DoctorAdaviceResultSearch.this, hisDianosis, DoctorAdaviceResultSearch.this);
					gv_diagnosis.setAdapter(adapter);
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
				
			}
			
			@Override
			public void onCancelled() {
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(int position, boolean visible) {
	}

	@Override
	public void onClick(int position, int id, boolean visible) {
		// Only a click on the item's check view acts. Other view ids are ignored.
		switch (id) {
		case R.id.textView_check:
			
			diagnosis = hisDianosis.get(position);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The chosen HisDiagnosis travels through a Bundle as a Serializable and reaches the
			// caller's onActivityResult with RESULT_OK.
			bundle.putSerializable("HisDiagnosis", diagnosis);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		
	}
	
	private class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The counter goes up before the empty check, so clearing the field also invalidates
			// pending requests. For example, typing "a" gives seq 1 and clearing gives seq 2; when
			// the reply for seq 1 arrives, 1 != 2, so it is dropped and the restored list stays.
			final int seq = ++searchSeq;
			if (TextUtils.isEmpty(s)) {
				hisDianosis.clear();
				hisDianosis.addAll(hisDianosisCollect);
				if (hisDianosis.size()==0) {
					tv_hint.setVisibility(View.VISIBLE);
					gv_diagnosis.setVisibility(View.GONE);
				}else {
					tv_hint.setVisibility(View.GONE);
					gv_diagnosis.setVisibility(View.VISIBLE);
					adapter = new HisDiagnosisAdapter(DoctorAdaviceResultSearch.this, hisDianosis, DoctorAdaviceResultSearch.this);
					gv_diagnosis.setAdapter(adapter);
				}
				return;
			}
			// The text is lower-cased in the default locale before encoding. The single-argument
			// URLEncoder.encode uses the platform's default charset.
			String url = GlobalVar.httpUrl + "diagnosis/getHisDiagnosisesByInputCode.html?inputCode="
					+ URLEncoder.encode(s.toString().toLowerCase(Locale.getDefault())) + "&hospitalCode=" + GlobalVar.hospitalCode;
			// Every text change sends its own request. The grid shows only the response to
			// the latest change.
			Utils.get(DoctorAdaviceResultSearch.this.context, url, new AsyncTaskInterface.OnHttpCallBack() {

				@Override
				public void onSuccess(String result, Boolean success, String msg) {

					if (seq != searchSeq) {
						return;
					}
					//诊断集合
					hisDianosis.clear();
					// Gson returns a new list object, and the new adapter below is built on it,
					// keeping the adapter and onClick pointing at the same list.
					hisDianosis = new Gson().fromJson(result, new TypeToken<List<HisDiagnosis>>(){}.getType());
					if (hisDianosis.size()==0) {
						tv_hint.setVisibility(View.VISIBLE);
						gv_diagnosis.setVisibility(View.GONE);
					}else {
						tv_hint.setVisibility(View.GONE);
						gv_diagnosis.setVisibility(View.VISIBLE);
						adapter = new HisDiagnosisAdapter(DoctorAdaviceResultSearch.this, hisDianosis, DoctorAdaviceResultSearch.this);
						gv_diagnosis.setAdapter(adapter);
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

				}

				@Override
				public void onCancelled() {

				}
			});
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

	}
}
