/*
 * Opens a kept medical record for editing. MedicalRecordActivity builds the screen and the save
 * button; this class then clears record, fetches the record named by the "reportId" extra and puts
 * its content into the editor. The parent's save() does nothing until the fetch has filled record.
 * After that it sends the fetched record, with its own fields, carrying the edited text.
 */
package com.dratemex.doctor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.DoctorMaintainMr;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;

/**
 * Edits a kept medical record (extra "reportId": its doctorMaintainMrId): the record is loaded
 * (doctorMaintainMr/getDocMrById.html) and saved back as MedicalRecordActivity saves.
 */
public class EditMedicalRecordActivity extends MedicalRecordActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("编辑病历");
		// Nothing is saved until the record has come.
		record = null;
		// The record id travels in the query string, so the body is empty.
		Utils.post(this, GlobalVar.webUrl + "doctorMaintainMr/getDocMrById.html?doctorMaintainMrId="
				+ getIntent().getStringExtra("reportId"), "", new AsyncTaskInterface.OnHttpCallBack() {
			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				// A success flag with an empty result counts as no record; record stays null, so
				// saving stays off.
				if (success && !TextUtils.isEmpty(result)) {
					record = new Gson().fromJson(result, DoctorMaintainMr.class);
					et_content.setText(record.getMrContent());
				} else {
					Toast.makeText(EditMedicalRecordActivity.this, TextUtils.isEmpty(msg) ? "病历不存在" : msg,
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
				// After a failed request record also stays null, so the save button does nothing.
				Toast.makeText(EditMedicalRecordActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled() {
			}
		});
	}
}
