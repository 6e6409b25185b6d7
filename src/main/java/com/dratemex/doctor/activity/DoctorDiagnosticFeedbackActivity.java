/*
 * Lets a doctor write a diagnostic comment on the record named by the bl_he_ecg_id extra. Saving
 * builds a JSON body from the record id, the logged-in doctor's id and the text, URL-encodes it
 * and posts it. When the server reports success, the text goes back to the caller as "content"
 * with RESULT_OK. The screen closes after either server answer, while the empty onFailure leaves
 * it open.
 */
package com.dratemex.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 医生给患者诊断意见反馈
 * 
 */
public class DoctorDiagnosticFeedbackActivity extends BaseActivity {
	private Button btn_SaveDiag;
	private EditText ed_diagnosticContent;
	public String bl_he_ecg_id = "";
	public String comment_doctor_id = "";
	public String comment_content = "";
	private ImageButton ib_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.doctordiagnosticfeedback);

		init();
	}

	private void init() {

		// If the extra is missing this is null, and the string concatenation below writes the text
		// null into the JSON.
		bl_he_ecg_id = this.getIntent().getStringExtra("bl_he_ecg_id");
		comment_doctor_id = GlobalVar.doctor.getDoctorId();

		btn_SaveDiag = (Button) this.findViewById(R.id.btn_SaveDiag);
		ed_diagnosticContent = (EditText) this
				.findViewById(R.id.ed_diagnosticContent);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_SaveDiag.setOnClickListener(saveDiagnostic);

	}

	private View.OnClickListener saveDiagnostic = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String digContent = ed_diagnosticContent.getText().toString()
					.trim();

			// The text is trimmed first, so input made only of spaces counts as empty and nothing
			// is sent.
			if (digContent.isEmpty()) {
				Toast.makeText(DoctorDiagnosticFeedbackActivity.this, "请填写诊断！",
						Toast.LENGTH_SHORT).show();
			} else {
				comment_content = digContent;
				String url = GlobalVar.webUrl
						+ "hERecordController/doctorComment.html";

				// The two ids are inserted as they are. JSONObject.quote adds the surrounding
				// quotes itself, so that key has none written around it; for example, the content
				// say "ok" becomes "say \"ok\"".
				try {

					// 诊断内容按 JSON 规则转义
					String json = "{\"bl_he_ecg_id\":\"" + bl_he_ecg_id
							+ "\",\"comment_doctor_id\":\""
							+ comment_doctor_id
							+ "\",\"comment_content\":" + JSONObject.quote(comment_content)
							+ "}";

					// The whole JSON string is form-encoded in UTF-8 before posting. The checked
					// UnsupportedEncodingException this can throw is one reason for the
					// surrounding try.
					json = URLEncoder.encode(json, "utf-8");

					Utils.post(DoctorDiagnosticFeedbackActivity.this, url,
							json, new AsyncTaskInterface.OnHttpCallBack() {

								@Override
								public void onStart() {
								}

								@Override
								public void onLoading(long total,
										long current, boolean isUploading) {
								}

								@Override
								public void onCancelled() {
								}

								@Override
								public void onFailure(HttpException exception,
										String message) {
								}

								@Override
								public void onSuccess(String result,
										Boolean success, String msg) {
									String tipMsg = "";
									if (success) {
										tipMsg = "保存成功！";
										Intent intent = new Intent();
										intent.putExtra("content",
												comment_content);
										setResult(RESULT_OK, intent);
									} else {
										tipMsg = "保存失败！";
									}

									Toast.makeText(
											DoctorDiagnosticFeedbackActivity.this,
											tipMsg, Toast.LENGTH_SHORT).show();
									// Finishing in both branches means a failed save also closes
									// the screen, and the caller then sees no RESULT_OK.
									DoctorDiagnosticFeedbackActivity.this.finish();

								}

							});

				} catch (Exception e) {
					// Exceptions are only logged, so the screen stays open and the user gets no
					// message.
					e.printStackTrace();
				}
			}

		}
	};

}
