/*
 * Lets a doctor edit their consultation settings: which of seven weekdays they accept patients, a
 * daily count, a service time window and three yes/no flags. onCreate wires the views into the
 * buttons array and then calls init, which fills the form from the shared GlobalVar.doctor. Day
 * buttons toggle entries in bt_isCheck, and the noAll checkbox greys out or restores the whole
 * form through onCheckedChanged and setBackGround. The OK button validates the time with
 * getServicesTime, posts a Doctor as JSON and, only on a success flag, copies the saved values
 * back into GlobalVar.doctor so the next init shows them.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.Doctor;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

public class AcceptingSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private Button bt_acceptingSetting_1, bt_acceptingSetting_2, bt_acceptingSetting_3, bt_acceptingSetting_4, bt_acceptingSetting_5, bt_acceptingSetting_6,
			bt_acceptingSetting_7, bt_acceptingSetting_ok;
	/**
	 * Filled in onCreate with the seven day buttons in order, so index i here matches index i of
	 * bt_isCheck and of the comma-separated day string.
	 */
	private Button[] buttons = { null, null, null, null, null, null, null };
	private ImageButton ib_back;
	private CheckBox cb_acceptingSetting_noAll, cb_acceptingSetting_receiveCheckMessage, cb_acceptingSetting_receiveServiceMessage;
	private EditText et_acceptingSetting_num, et_start_h, et_start_m, et_end_h, et_end_m;
	/**
	 * Selected state of each day, kept apart from the button drawables so that greying the buttons
	 * out does not lose the selection; it is also what gets saved, even while the form is
	 * disabled.
	 */
	private boolean bt_isCheck[] = { false, false, false, false, false, false, false };
	/**
	 * Payload built on save; the success callback reads its fields back into GlobalVar.doctor.
	 */
	private Doctor doctor;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acceptingsetting);
		cb_acceptingSetting_noAll = (CheckBox) findViewById(R.id.cb_acceptingSetting_noAll);
		cb_acceptingSetting_receiveServiceMessage = (CheckBox) findViewById(R.id.cb_acceptingSetting_receiveServiceMessage);
		cb_acceptingSetting_receiveCheckMessage = (CheckBox) findViewById(R.id.cb_acceptingSetting_receiveCheckMessage);
		cb_acceptingSetting_noAll.setOnCheckedChangeListener(this);
		cb_acceptingSetting_receiveServiceMessage.setOnCheckedChangeListener(this);
		cb_acceptingSetting_receiveCheckMessage.setOnCheckedChangeListener(this);
		et_acceptingSetting_num = (EditText) findViewById(R.id.et_acceptingSetting_num);
		// Each field's enabled state comes from the checkbox's layout default here; init may
		// change the checkbox afterwards, and the listener registered above then updates these
		// fields.
		et_acceptingSetting_num.setEnabled(!cb_acceptingSetting_noAll.isChecked());

		et_start_h = (EditText) findViewById(R.id.et_start_h);
		et_start_h.setEnabled(!cb_acceptingSetting_noAll.isChecked());
		et_start_m = (EditText) findViewById(R.id.et_start_m);
		et_start_m.setEnabled(!cb_acceptingSetting_noAll.isChecked());
		et_end_h = (EditText) findViewById(R.id.et_end_h);
		et_end_h.setEnabled(!cb_acceptingSetting_noAll.isChecked());
		et_end_m = (EditText) findViewById(R.id.et_end_m);
		et_end_m.setEnabled(!cb_acceptingSetting_noAll.isChecked());

		bt_acceptingSetting_1 = (Button) findViewById(R.id.bt_acceptingSetting_1);
		buttons[0] = bt_acceptingSetting_1;
		bt_acceptingSetting_1.setClickable(!cb_acceptingSetting_noAll.isChecked());
		bt_acceptingSetting_2 = (Button) findViewById(R.id.bt_acceptingSetting_2);
		buttons[1] = bt_acceptingSetting_2;
		bt_acceptingSetting_2.setClickable(!cb_acceptingSetting_noAll.isChecked());
		bt_acceptingSetting_3 = (Button) findViewById(R.id.bt_acceptingSetting_3);
		buttons[2] = bt_acceptingSetting_3;
		bt_acceptingSetting_3.setClickable(!cb_acceptingSetting_noAll.isChecked());
		bt_acceptingSetting_4 = (Button) findViewById(R.id.bt_acceptingSetting_4);
		buttons[3] = bt_acceptingSetting_4;
		bt_acceptingSetting_4.setClickable(!cb_acceptingSetting_noAll.isChecked());
		bt_acceptingSetting_5 = (Button) findViewById(R.id.bt_acceptingSetting_5);
		buttons[4] = bt_acceptingSetting_5;
		bt_acceptingSetting_5.setClickable(!cb_acceptingSetting_noAll.isChecked());
		bt_acceptingSetting_6 = (Button) findViewById(R.id.bt_acceptingSetting_6);
		buttons[5] = bt_acceptingSetting_6;
		bt_acceptingSetting_6.setClickable(!cb_acceptingSetting_noAll.isChecked());
		bt_acceptingSetting_7 = (Button) findViewById(R.id.bt_acceptingSetting_7);
		buttons[6] = bt_acceptingSetting_7;
		bt_acceptingSetting_7.setClickable(!cb_acceptingSetting_noAll.isChecked());
		bt_acceptingSetting_ok = (Button) findViewById(R.id.bt_acceptingSetting_ok);

		bt_acceptingSetting_1.setOnClickListener(this);
		bt_acceptingSetting_2.setOnClickListener(this);
		bt_acceptingSetting_3.setOnClickListener(this);
		bt_acceptingSetting_4.setOnClickListener(this);
		bt_acceptingSetting_5.setOnClickListener(this);
		bt_acceptingSetting_6.setOnClickListener(this);
		bt_acceptingSetting_7.setOnClickListener(this);
		bt_acceptingSetting_ok.setOnClickListener(this);

		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Must run after every view is found and the listeners are set, because init indexes
		// buttons and its setChecked calls can fire onCheckedChanged.
		init();
	}

	/**
	 * The day string is split on commas and mapped by position, e.g. "1,0,1,1,0,0,1" marks buttons
	 * 0, 2, 3 and 6 as selected; any value other than "0" counts as selected.
	 */
	private void init() {
		String[] dayWeek = GlobalVar.doctor.getDayWeek().split(",");
		for (int i = 0; i < dayWeek.length; i++) {
			if ("0".equals(dayWeek[i])) {
				buttons[i].setBackgroundResource(R.drawable.acceptingsetting_n);
				bt_isCheck[i] = false;
			} else {
				buttons[i].setBackgroundResource(R.drawable.acceptingsetting_p);
				bt_isCheck[i] = true;
			}
		}
		// setChecked fires onCheckedChanged only when the state actually changes, so setting it
		// here also enables or disables the form and recolours the day buttons.
		if ("true".equals(GlobalVar.doctor.getIsService())) {
			cb_acceptingSetting_noAll.setChecked(true);
		} else {
			cb_acceptingSetting_noAll.setChecked(false);
		}
		// The count is skipped when it is empty, null or the literal text "null", leaving the
		// field's layout text.
		if (!"".equals(GlobalVar.doctor.getDayCount()) && GlobalVar.doctor.getDayCount() != null && !"null".equals(GlobalVar.doctor.getDayCount())) {
			et_acceptingSetting_num.setText(GlobalVar.doctor.getDayCount());
			if (!cb_acceptingSetting_noAll.isChecked()) {
				// Preselects the whole number so typing replaces it, and keeps the soft keyboard
				// hidden on entry; this only happens while the form is enabled.
				et_acceptingSetting_num.setSelection(0, et_acceptingSetting_num.getText().length());
				getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			}
		}
		if ("true".equals(GlobalVar.doctor.getIsPhoneService())) {
			cb_acceptingSetting_receiveServiceMessage.setChecked(true);
		} else {
			cb_acceptingSetting_receiveServiceMessage.setChecked(false);
		}
		if ("true".equals(GlobalVar.doctor.getIsPhoneCheck())) {
			cb_acceptingSetting_receiveCheckMessage.setChecked(true);
		} else {
			cb_acceptingSetting_receiveCheckMessage.setChecked(false);
		}
		if (!"".equals(GlobalVar.doctor.getServicesTime()) && GlobalVar.doctor.getServicesTime() != null && !"null".equals(GlobalVar.doctor.getServicesTime())) {
			// stored as "HH:mm-HH:mm"
			String shi = GlobalVar.doctor.getServicesTime();
			// Splits on the first colon, the dash and the last colon. For example "08:30-17:00"
			// gives positions 2, 5 and 8, so the parts are "08", "30", "17" and "00".
			int a_b = shi.indexOf(":");
			int b_c = shi.indexOf("-");
			int c_d = shi.lastIndexOf(":");
			String start_h = shi.substring(0, a_b);
			String start_m = shi.substring(a_b + 1, b_c);
			String end_h = shi.substring(b_c + 1, c_d);
			String end_m = shi.substring(c_d + 1);
			et_start_h.setText(start_h);
			et_start_m.setText(start_m);
			et_end_h.setText(end_h);
			et_end_m.setText(end_m);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the noAll checkbox is handled; the two message checkboxes share this listener but
		// fall through the switch with no effect.
		switch (buttonView.getId()) {
		case R.id.cb_acceptingSetting_noAll:
			// Unchecked enables every field, day button and message checkbox; checked disables
			// them all. In both cases bt_isCheck is left untouched.
			if (!cb_acceptingSetting_noAll.isChecked()) {
				et_acceptingSetting_num.setEnabled(true);
				et_start_h.setEnabled(true);
				et_start_m.setEnabled(true);
				et_end_h.setEnabled(true);
				et_end_m.setEnabled(true);
				bt_acceptingSetting_1.setClickable(true);
				bt_acceptingSetting_2.setClickable(true);
				bt_acceptingSetting_3.setClickable(true);
				bt_acceptingSetting_4.setClickable(true);
				bt_acceptingSetting_5.setClickable(true);
				bt_acceptingSetting_6.setClickable(true);
				bt_acceptingSetting_7.setClickable(true);
				cb_acceptingSetting_receiveCheckMessage.setClickable(true);
				cb_acceptingSetting_receiveServiceMessage.setClickable(true);
				setBackGround(true);
			} else {
				et_acceptingSetting_num.setEnabled(false);
				et_start_h.setEnabled(false);
				et_start_m.setEnabled(false);
				et_end_h.setEnabled(false);
				et_end_m.setEnabled(false);
				bt_acceptingSetting_1.setClickable(false);
				bt_acceptingSetting_2.setClickable(false);
				bt_acceptingSetting_3.setClickable(false);
				bt_acceptingSetting_4.setClickable(false);
				bt_acceptingSetting_5.setClickable(false);
				bt_acceptingSetting_6.setClickable(false);
				bt_acceptingSetting_7.setClickable(false);
				cb_acceptingSetting_receiveCheckMessage.setClickable(false);
				cb_acceptingSetting_receiveServiceMessage.setClickable(false);
				setBackGround(false);
			}
			break;
		}
	}

	/**
	 * With true each button shows the drawable for its bt_isCheck state; with false all buttons
	 * show the unselected drawable while bt_isCheck keeps the real selection for when the form is
	 * enabled again.
	 */
	private void setBackGround(boolean b) {
		if (b) {
			for (int i = 0; i < buttons.length; i++) {
				if (bt_isCheck[i]) {
					buttons[i].setBackgroundResource(R.drawable.acceptingsetting_p);
				} else {
					buttons[i].setBackgroundResource(R.drawable.acceptingsetting_n);
				}
			}
		} else {
			for (int i = 0; i < buttons.length; i++) {
				buttons[i].setBackgroundResource(R.drawable.acceptingsetting_n);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_acceptingSetting_1:
			// Flips the stored selection first, then picks the drawable from the new value; the
			// six cases below do the same for the other days.
			bt_isCheck[0] = bt_isCheck[0] ? false : true;
			if (bt_isCheck[0]) {
				bt_acceptingSetting_1.setBackgroundResource(R.drawable.acceptingsetting_p);
			} else {
				bt_acceptingSetting_1.setBackgroundResource(R.drawable.acceptingsetting_n);
			}
			break;
		case R.id.bt_acceptingSetting_2:
			bt_isCheck[1] = bt_isCheck[1] ? false : true;
			if (bt_isCheck[1]) {
				bt_acceptingSetting_2.setBackgroundResource(R.drawable.acceptingsetting_p);
			} else {
				bt_acceptingSetting_2.setBackgroundResource(R.drawable.acceptingsetting_n);
			}
			break;
		case R.id.bt_acceptingSetting_3:
			bt_isCheck[2] = bt_isCheck[2] ? false : true;
			if (bt_isCheck[2]) {
				bt_acceptingSetting_3.setBackgroundResource(R.drawable.acceptingsetting_p);
			} else {
				bt_acceptingSetting_3.setBackgroundResource(R.drawable.acceptingsetting_n);
			}
			break;
		case R.id.bt_acceptingSetting_4:
			bt_isCheck[3] = bt_isCheck[3] ? false : true;
			if (bt_isCheck[3]) {
				bt_acceptingSetting_4.setBackgroundResource(R.drawable.acceptingsetting_p);
			} else {
				bt_acceptingSetting_4.setBackgroundResource(R.drawable.acceptingsetting_n);
			}
			break;
		case R.id.bt_acceptingSetting_5:
			bt_isCheck[4] = bt_isCheck[4] ? false : true;
			if (bt_isCheck[4]) {
				bt_acceptingSetting_5.setBackgroundResource(R.drawable.acceptingsetting_p);
			} else {
				bt_acceptingSetting_5.setBackgroundResource(R.drawable.acceptingsetting_n);
			}
			break;
		case R.id.bt_acceptingSetting_6:
			bt_isCheck[5] = bt_isCheck[5] ? false : true;
			if (bt_isCheck[5]) {
				bt_acceptingSetting_6.setBackgroundResource(R.drawable.acceptingsetting_p);
			} else {
				bt_acceptingSetting_6.setBackgroundResource(R.drawable.acceptingsetting_n);
			}
			break;
		case R.id.bt_acceptingSetting_7:
			bt_isCheck[6] = bt_isCheck[6] ? false : true;
			if (bt_isCheck[6]) {
				bt_acceptingSetting_7.setBackgroundResource(R.drawable.acceptingsetting_p);
			} else {
				bt_acceptingSetting_7.setBackgroundResource(R.drawable.acceptingsetting_n);
			}
			break;
		case R.id.bt_acceptingSetting_ok:
			// An invalid or incomplete time stops the save with a toast before any request is
			// built.
			if (getServicesTime() == null) {
				Toast.makeText(context, "接诊时间填写有误", Toast.LENGTH_SHORT).show();
				return;
			}
			doctor = new Doctor();
			String tmp = "";
			// Produces one "1" or "0" per day with a trailing comma that the substring then drops,
			// e.g. days 0 and 6 selected give "1,0,0,0,0,0,1".
			for (int i = 0; i < bt_isCheck.length; i++) {
				if (bt_isCheck[i]) {
					tmp += "1,";
				} else {
					tmp += "0,";
				}
			}
			doctor.setDayWeek(tmp.substring(0, tmp.length() - 1));
			doctor.setDayCount(et_acceptingSetting_num.getText().toString().trim());
			doctor.setDoctorId(GlobalVar.doctor.getDoctorId());
			doctor.setIsPhoneCheck(String.valueOf(cb_acceptingSetting_receiveCheckMessage.isChecked()));
			doctor.setIsPhoneService(String.valueOf(cb_acceptingSetting_receiveServiceMessage.isChecked()));
			// The three flags are sent as the strings "true" or "false", which is the form init
			// compares against.
			doctor.setIsService(String.valueOf(cb_acceptingSetting_noAll.isChecked()));
			doctor.setServicesTime(getServicesTime());
			doctor.setHospitalCode(GlobalVar.hospitalCode);
			String path = GlobalVar.httpUrl + "doctor/updateDoctorSet.html";
			Gson gson = new Gson();
			String upemail = gson.toJson(doctor);
			Utils.post(context, path, upemail, new AsyncTaskInterface.OnHttpCallBack() {

				@Override
				public void onSuccess(String result, Boolean b, String msg) {
					// A response without the success flag leaves GlobalVar.doctor unchanged and
					// keeps the screen open; the failure and cancel callbacks below also do
					// nothing, so the user gets no message in those cases.
					if (!b) {
						return;
					}
					Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
					// The day count is read again from the field instead of from doctor; both hold
					// the same trimmed text.
					GlobalVar.doctor.setDayCount(et_acceptingSetting_num.getText().toString().trim());
					GlobalVar.doctor.setIsPhoneCheck(doctor.getIsPhoneCheck());
					GlobalVar.doctor.setIsPhoneService(doctor.getIsPhoneService());
					GlobalVar.doctor.setIsService(doctor.getIsService());
					GlobalVar.doctor.setDayWeek(doctor.getDayWeek());
					GlobalVar.doctor.setServicesTime(doctor.getServicesTime());
					finish();
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {

				}

				@Override
				public void onCancelled() {

				}
			});
			break;
		}
	}

	/**
	 * Returns "h:m-h:m" built from the four trimmed fields, or null if any field is out of range
	 * or not a number. Hours may be 0 to 24 and minutes 0 to 59. The text is not zero-padded:
	 * fields "8", "5", "17" and "0" give "8:5-17:0". A field that is "60" or empty gives null.
	 */
	private String getServicesTime() {
		String servicesTime = null;
		try {
			String start_h = et_start_h.getText().toString().trim();
			if (Integer.parseInt(start_h) >= 0 && Integer.parseInt(start_h) <= 24) {
				String start_m = et_start_m.getText().toString().trim();
				if (Integer.parseInt(start_m) >= 0 && Integer.parseInt(start_m) < 60) {
					String end_h = et_end_h.getText().toString().trim();
					if (Integer.parseInt(end_h) >= 0 && Integer.parseInt(end_h) <= 24) {
						String end_m = et_end_m.getText().toString().trim();
						if (Integer.parseInt(end_m) >= 0 && Integer.parseInt(end_m) < 60) {
							servicesTime = start_h + ":" + start_m + "-" + end_h + ":" + end_m;
						}
					}
				}
			}
		} catch (NumberFormatException e) {
			// empty or non-numeric field counts as an invalid time
			servicesTime = null;
		}
		return servicesTime;
	}

}
