/*
 * Base for the app's screens: it keeps each one in the list held by Utils from creation to
 * destruction. It also carries the hospital, city and doctor values of GlobalVar through saved
 * instance state. onCreate calls Utils.logininfo when GlobalVar.doctor is null, and subclasses get
 * toast and dialog helpers.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.model.Doctor;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.SweetAlertDialog;

public class BaseActivity extends FragmentActivity {
	private Context context;

	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		// Android calls onRestoreInstanceState after onCreate, so when the screen is recreated
		// this check runs before the saved doctor is put back.
		if (GlobalVar.doctor == null) {
			Utils.logininfo(context);
		}
		Utils.addActivity(this);
		super.onCreate(savedInstanceState);
	}

	protected void showToast(String msg) {
		showToast(msg, 0);
	}

	protected void showToast(String msg, int time) {
		// The time argument is not read; every toast here is long.
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	protected void showDialog(Context context, String msg, String cancelTxt, SweetAlertDialog.OnDialogClickListener diCanCLick, String confirmTxt,
			SweetAlertDialog.OnDialogClickListener diConClick) {
		SweetAlertDialog.Builder builder = new SweetAlertDialog.Builder(context);
		builder.setTitle("温馨提示");
		builder.setMessage(msg);
		builder.setCancelable(true);
		// A button is added only when its listener is given, so passing null for both shows the
		// message with no buttons.
		if (diCanCLick != null) {
			builder.setNegativeButton(cancelTxt, diCanCLick);
		}
		if (diConClick != null) {

			builder.setPositiveButton(confirmTxt, diConClick);
		}
		builder.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys match the ones onRestoreInstanceState reads; a failure here is only printed, and
		// super has already saved the view state.
		try {
			outState.putString("hospitalCode", GlobalVar.hospitalCode);
			outState.putString("hospitalName", GlobalVar.hospitalName);
			outState.putString("city_current", GlobalVar.city_current);
			outState.putSerializable("doctor", GlobalVar.doctor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.i("onSaveInstanceState");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {
			GlobalVar.hospitalCode = savedInstanceState.getString("hospitalCode");
			GlobalVar.hospitalName = savedInstanceState.getString("hospitalName");
			GlobalVar.city_current = savedInstanceState.getString("city_current");
			GlobalVar.doctor = (Doctor) savedInstanceState.getSerializable("doctor");
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.i("onRestoreInstanceState ");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		Utils.removeActivity(this);
		super.onDestroy();
	}
}
