/*
 * Writes a new medical record for a patient. onCreate builds record from the "userPatientId" and
 * "doctorId" extras, and the save button calls save(), which puts the trimmed text into record and
 * posts the whole object as JSON. record and et_content are protected so EditMedicalRecordActivity
 * can replace the record and fill the editor; a null record makes save() do nothing.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.DoctorMaintainMr;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;

/**
 * Adds a medical record to a patient's records (extras "userPatientId", "doctorId"): the doctor
 * writes it and saves it (doctorMaintainMr/saveDocMr.html); saved, the screen closes with
 * RESULT_OK.
 */
public class MedicalRecordActivity extends BaseActivity {
	/**
	 * The object posted on save; its content is set only at save time, from the editor.
	 */
	protected DoctorMaintainMr record;
	protected EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_record);
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		record = new DoctorMaintainMr();
		record.setUserspatientId(getIntent().getStringExtra("userPatientId"));
		record.setDoctorId(getIntent().getStringExtra("doctorId"));
	}

	/**
	 * Lets a subclass set the heading once setContentView has run in this onCreate.
	 */
	protected void setTitleText(String title) {
		((TextView) findViewById(R.id.tv_title)).setText(title);
	}

	private void save() {
		// record is null while a subclass is still loading it, and taps on save are ignored until
		// it arrives.
		if (record == null) {
			return;
		}
		String content = et_content.getText().toString().trim();
		// Text made only of whitespace trims to empty and is refused with a hint, so no empty
		// record is sent.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请填写病历内容", Toast.LENGTH_SHORT).show();
			return;
		}
		record.setMrContent(content);
		// The record itself is the body, turned into JSON by Gson from its fields.
		Utils.post(this, GlobalVar.webUrl + "doctorMaintainMr/saveDocMr.html", new Gson().toJson(record),
				new AsyncTaskInterface.OnHttpCallBack() {
					@Override
					public void onSuccess(String result, Boolean success, String msg) {
						if (success) {
							Toast.makeText(MedicalRecordActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
							// RESULT_OK tells the caller a record was saved. On failure the screen
							// and its text stay, so the doctor can try again.
							setResult(Activity.RESULT_OK);
							finish();
						} else {
							Toast.makeText(MedicalRecordActivity.this, TextUtils.isEmpty(msg) ? "保存失败" : msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						Toast.makeText(MedicalRecordActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancelled() {
					}
				});
	}
}
