/*
 * Lets the user pick one diagnosis from a grid and return it to the caller. On start, and again
 * whenever the search box is cleared, it loads recommended diagnoses. Typing sends the text to a
 * diagnosis lookup instead. Both replies parse the same two JSON fields into hisDianosis and
 * rebind a new adapter over that list. onClick then reads the tapped entry from that same list by
 * position, returns it with RESULT_OK and closes the screen.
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

import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.adapter.HisDiagnosisAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.HisDiagnosis;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestFormResultSearch extends BaseActivity implements OnAdapterClickInterface {
	
	private ImageButton ib_back;
	private GridView gv_diagnosis;
	private TextView tv_hint;
	private List<HisDiagnosis> hisDianosisCollect = new ArrayList<HisDiagnosis>();
	/**
	 * Backing list for the grid. Each non-empty successful reply clears it and refills it in
	 * place.
	 */
	private List<HisDiagnosis> hisDianosis = new ArrayList<HisDiagnosis>();
	private HisDiagnosisAdapter adapter;
	private EditText et_jiansuo;
	private Context context;
	/**
	 * The entry chosen last; it is set just before being returned.
	 */
	private HisDiagnosis diagnosis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnosis_search_gridview);
		context = this;
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		gv_diagnosis = (GridView) findViewById(R.id.gv_diagnosis);
		// Any scroll state change hides the soft keyboard so it does not cover the results.
		gv_diagnosis.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		et_jiansuo = (EditText) findViewById(R.id.et_jiansuo);
		et_jiansuo.addTextChangedListener(new MyTextWatcher());
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Initial load, so the grid shows recommendations before anything is typed.
		getCollectionInfo();
	}
	
	/**
	 * Requests recommendations for the doctor and hospital held in GlobalVar. GlobalVar.doctor
	 * must be set before this runs, because getDoctorId is called on it while the URL is built.
	 */
	private void getCollectionInfo(){
		String url = GlobalVar.httpUrl+ "diagnosis/getRecommendHidDiagnosis.action?doctorId="+ GlobalVar.doctor.getDoctorId() +"&hospitalCode="+GlobalVar.hospitalCode;
		Utils.get(context, url ,new AsyncTaskInterface.OnHttpCallBack() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(String result, Boolean isOk, String msg) {
				// An empty JSON array leaves the previous list and the view visibility as they
				// were. A malformed reply, or an element missing either key, throws JSONException,
				// which is only printed. The entries parsed so far stay in the list, but the grid
				// is not shown or rebound.
				if (!"[]".equals(result)) {
					hisDianosis.clear();
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(result);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							HisDiagnosis content = new HisDiagnosis();
							content.setStandard_diagnoiss_name(jsonObject.getString("standard_diagnoiss_name"));
							content.setStandard_diagnosis_id(jsonObject.getString("standard_diagnosis_id"));
							hisDianosis.add(content);
						}
						tv_hint.setVisibility(View.GONE);
						gv_diagnosis.setVisibility(View.VISIBLE);
						adapter = new HisDiagnosisAdapter(TestFormResultSearch.this,hisDianosis, TestFormResultSearch.this);
						gv_diagnosis.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
			
			@Override
			public void onLoading(long countSize, long loadedSize, boolean isUploading) {
				
			}
			
			@Override
			public void onFailure(HttpException exception, String str) {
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
	public void onClick(int position, boolean levelFlag) {
	}

	/**
	 * Only taps on textView_check act. The position indexes hisDianosis, which matches the rows
	 * because the adapter was built over that list.
	 */
	@Override
	public void onClick(int position, int id, boolean isCheck) {
		switch (id) {
		case R.id.textView_check:
			diagnosis = hisDianosis.get(position);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("HisDiagnosis", diagnosis);
			intent.putExtras(bundle);
			// The diagnosis travels as a Serializable extra under the key "HisDiagnosis", which
			// the caller reads after checking for RESULT_OK.
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		
	}

	private class MyTextWatcher implements TextWatcher {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Clearing the box shows the hint and hides the grid at once. The asynchronous
			// recommendations reply flips them back if it is a non-empty array.
			if (TextUtils.isEmpty(s)) {
				getCollectionInfo();
				tv_hint.setVisibility(View.VISIBLE);
				gv_diagnosis.setVisibility(View.GONE);
			}else{
				final String query = s.toString();
				// The lookup uses a trimmed, lower-cased form of the text, so " Abc " is looked up
				// as "abc".
				String name = Utils.URLEncodingString(s.toString().trim().toLowerCase(Locale.getDefault()));
				String url = GlobalVar.httpUrl+ "reqPacs/findDiagnosisByInputCode.html?inputCode="+ name ;
				Utils.get(context, url ,new AsyncTaskInterface.OnHttpCallBack() {
					
					@Override
					public void onStart() {
					}
					
					@Override
					public void onSuccess(String result, Boolean isOk, String msg) {
						// Compares against the raw, untrimmed text, so a reply is dropped if
						// anything in the box has changed since the request. This keeps a slow
						// older reply from overwriting newer results.
						if (!query.equals(et_jiansuo.getText().toString())) {
							return;
						}
						if (!"[]".equals(result)) {
							hisDianosis.clear();
							JSONArray jsonArray;
							try {
								jsonArray = new JSONArray(result);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									HisDiagnosis content = new HisDiagnosis();
									content.setStandard_diagnoiss_name(jsonObject.getString("standard_diagnoiss_name"));
									content.setStandard_diagnosis_id(jsonObject.getString("standard_diagnosis_id"));
									hisDianosis.add(content);
								}
								tv_hint.setVisibility(View.GONE);
								gv_diagnosis.setVisibility(View.VISIBLE);
								adapter = new HisDiagnosisAdapter(TestFormResultSearch.this,hisDianosis, TestFormResultSearch.this);
								gv_diagnosis.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// An empty array empties the grid but leaves both visibility settings
							// untouched.
							hisDianosis.clear();
							adapter = new HisDiagnosisAdapter(TestFormResultSearch.this,hisDianosis, TestFormResultSearch.this);
							gv_diagnosis.setAdapter(adapter);
						}
					}
					
					@Override
					public void onLoading(long countSize, long loadedSize, boolean isUploading) {
						
					}
					
					@Override
					public void onFailure(HttpException exception, String str) {
					}
					
					@Override
					public void onCancelled() {
					}
				});
			}
		}
	}
}
