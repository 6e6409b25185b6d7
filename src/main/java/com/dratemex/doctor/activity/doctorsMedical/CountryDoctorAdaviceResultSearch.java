/*
 * Shows a doctor's past diagnoses from the server in a grid and lets the user pick one to hand
 * back to the calling screen. On start, getCollectionInfo loads the full history into
 * hisDianosisCollect and copies it into hisDianosis, the list the grid's adapter is built over.
 * Typing replaces hisDianosis with a server search by input code, and clearing the field restores
 * it from hisDianosisCollect. A tap reported through OnAdapterClickInterface reads hisDianosis at
 * the tapped position, so each path that changes that list also rebuilds the adapter over it to
 * keep positions in step.
 */
package com.dratemex.doctor.activity.doctorsMedical;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.BaseActivity;
import com.dratemex.doctor.adapter.HisDrugAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface.OnHttpCallBack;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.HisDiagnosis;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryDoctorAdaviceResultSearch extends BaseActivity implements
		OnAdapterClickInterface {

	private GridView gv_diagnosis;
	private Context context;
	private EditText et_jiansuo;
	/**
	 * Full history as first loaded; kept apart from hisDianosis so an emptied search field can
	 * restore it without another request.
	 */
	private List<HisDiagnosis> hisDianosisCollect = new ArrayList<HisDiagnosis>();
	/**
	 * List currently shown and indexed by the click handler; the search path replaces the object,
	 * while the other paths clear and refill it.
	 */
	private List<HisDiagnosis> hisDianosis = new ArrayList<HisDiagnosis>();
	private HisDrugAdapter adapter;
	private TextView tv_hint;
	private HisDiagnosis diagnosis;
	private TextView tv_title;
	private ImageButton ib_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnosis_search_gridview);
		context = this;
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		gv_diagnosis = (GridView) findViewById(R.id.gv_diagnosis);
		// Any change of scroll state, such as the start of a drag, hides the soft keyboard so it
		// doesn't cover the grid.
		gv_diagnosis.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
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
		tv_title.setText("诊断结果");
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Runs once per creation; until it succeeds both lists are empty, so typing and then
		// clearing the field shows the hint.
		getCollectionInfo();
	}

	private void getCollectionInfo() {
		// GlobalVar.doctor must be set before this screen opens, since its id is read here along
		// with the cached hospital code.
		String url = GlobalVar.httpUrl
				+ "diagnosis/getHisDiagnosises.html?doctorId="
				+ GlobalVar.doctor.getDoctorId() + "&hospitalCode="
				+ GlobalVar.hospitalCode;
		Utils.get(context, url, new OnHttpCallBack() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(String result, Boolean success, String errormsg) {
				hisDianosisCollect.clear();
				hisDianosis.clear();
				// The parsed list replaces the collected list, and addAll then copies its elements
				// into hisDianosis, so later searches that replace hisDianosis leave this list
				// intact.
				hisDianosisCollect = new Gson().fromJson(result,
						new TypeToken<List<HisDiagnosis>>() {
						}.getType());
				hisDianosis.addAll(hisDianosisCollect);
				// An empty history shows the hint text in place of the grid; otherwise a new
				// adapter is built over hisDianosis.
				if (hisDianosis.size() == 0) {
					tv_hint.setVisibility(View.VISIBLE);
					gv_diagnosis.setVisibility(View.GONE);
				} else {
					tv_hint.setVisibility(View.GONE);
					gv_diagnosis.setVisibility(View.VISIBLE);
					adapter = new HisDrugAdapter(
							CountryDoctorAdaviceResultSearch.this, hisDianosis,
							CountryDoctorAdaviceResultSearch.this);
					gv_diagnosis.setAdapter(adapter);
				}
			}

			@Override
			public void onFailure(HttpException exception, String errormsg) {
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	private class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Empty covers both null and a zero-length string; this branch restores the full
			// history locally with no request.
			if (TextUtils.isEmpty(s)) {
				hisDianosis.clear();
				hisDianosis.addAll(hisDianosisCollect);
				if (hisDianosis.size() == 0) {
					tv_hint.setVisibility(View.VISIBLE);
					gv_diagnosis.setVisibility(View.GONE);
				} else {
					tv_hint.setVisibility(View.GONE);
					gv_diagnosis.setVisibility(View.VISIBLE);
					adapter = new HisDrugAdapter(
							CountryDoctorAdaviceResultSearch.this, hisDianosis,
							CountryDoctorAdaviceResultSearch.this);
					gv_diagnosis.setAdapter(adapter);
				}
			} else {
				// Typed text is lowercased in the default locale and URL-encoded for the query
				// string, so "Ab c" is sent as "ab+c"; the cached hospital code is appended
				// unchanged.
				String url = GlobalVar.httpUrl
						+ "diagnosis/getHisDiagnosisesByInputCode.html?inputCode="
						+ URLEncoder.encode(s.toString().toLowerCase(
								Locale.getDefault()))
						+ "&hospitalCode=" + GlobalVar.hospitalCode;
				// A request goes out on every text change and none is cancelled, so a response
				// is applied only while its query still matches the field.
				final String query = s.toString();
				Utils.get(context, url, new OnHttpCallBack() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(String result, Boolean success,
							String errormsg) {
						if (!query.equals(et_jiansuo.getText().toString())) {
							return;
						}
						hisDianosis.clear();
						// Reassigns hisDianosis to the parsed result rather than refilling it, so
						// the adapter below must be rebuilt over the new list for tap positions to
						// match.
						hisDianosis = new Gson().fromJson(result,
								new TypeToken<List<HisDiagnosis>>() {
								}.getType());
						if (hisDianosis.size() == 0) {
							tv_hint.setVisibility(View.VISIBLE);
							gv_diagnosis.setVisibility(View.GONE);
						} else {
							tv_hint.setVisibility(View.GONE);
							gv_diagnosis.setVisibility(View.VISIBLE);
							adapter = new HisDrugAdapter(
									CountryDoctorAdaviceResultSearch.this,
									hisDianosis,
									CountryDoctorAdaviceResultSearch.this);
							gv_diagnosis.setAdapter(adapter);
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String errormsg) {
					}

					@Override
					public void onCancelled() {
					}
				});
			}
		}

		@Override
		public void afterTextChanged(Editable arg0) {
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(int position, boolean isChecked) {

	}

	/**
	 * Only the check control of a grid cell acts. The diagnosis at that position in hisDianosis is
	 * put in the result Intent under "HisDiagnosis" as a Serializable, RESULT_OK is set, and the
	 * screen closes, so the caller receives it in its onActivityResult.
	 */
	@Override
	public void onClick(int position, int id, boolean isChecked) {
		switch (id) {
		case R.id.textView_check:
			diagnosis = hisDianosis.get(position);
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("HisDiagnosis", diagnosis);
			mIntent.putExtras(bundle);
			setResult(RESULT_OK, mIntent);
			finish();
			break;
		default:
			break;
		}

	}
}
