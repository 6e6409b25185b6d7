/*
 * Lists a patient's self-reports of one kind. onCreate sends the patient id from the intent and
 * infoType() to the server, then shows each returned record's SEND_DATE and CONTENT as one row.
 * layout() and infoType() are protected hooks, so a subclass can reuse the same flow for another
 * kind of report and another screen.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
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
import java.util.Map;

/**
 * A patient's self-reported blood pressures (INFO_TYPE 34), one row each: the time and what the
 * patient reported. Opened from DataBySelf with the patient's "USER_PATIENT_ID".
 */
public class BloodPic extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final ListView lv_selfReport = (ListView) findViewById(R.id.lv_selfReport);
		// The parameters travel in the query string, so the post body is empty.
		String url = GlobalVar.webUrl + "systemInfo/getPatientSysInfoZiCe.action?USER_PATIENT_ID="
				+ getIntent().getStringExtra("USER_PATIENT_ID") + "&INFO_TYPE=" + infoType();
		Utils.post(this, url, "", new AsyncTaskInterface.OnHttpCallBack() {
			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				if (success) {
					// The result must be a JSON array of objects whose values are strings; each
					// object becomes one row map.
					ArrayList<Map<String, String>> reports = new Gson().fromJson(result,
							new TypeToken<ArrayList<Map<String, String>>>() {
							}.getType());
					// SimpleAdapter copies SEND_DATE into dataBySelf_Time and CONTENT into
					// dataBySelf_Content of each row.
					lv_selfReport.setAdapter(new SimpleAdapter(BloodPic.this, reports, R.layout.data_by_self_adapter,
							new String[] { "SEND_DATE", "CONTENT" },
							new int[] { R.id.dataBySelf_Time, R.id.dataBySelf_Content }));
				} else {
					// A false success flag is shown as "no data"; a failed request shows nothing
					// and leaves the list empty.
					Toast.makeText(BloodPic.this, "查询无数据", Toast.LENGTH_SHORT).show();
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

	/**
	 * The layout set in onCreate must contain ib_back and lv_selfReport.
	 */
	protected int layout() {
		return R.layout.blood_pic;
	}

	/** The kind of self-report this screen lists. */
	protected String infoType() {
		return "34";
	}
}
