package com.dratemex.doctor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dratemex.doctor.util.GlobalVar;

/**
 * The splash after the server address is chosen: BaseActivity has reloaded the saved login
 * (Utils.logininfo); a doctor so logged in goes on to the main screen, anyone else to the web
 * login page.
 */
public class StartActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent();
		if (GlobalVar.doctor != null) {
			intent.setClass(this, MainActivity.class);
		} else {
			intent.setClass(this, GeneralActivity.class);
			intent.putExtra("URL", GlobalVar.webUrl + "personCenter/jumpToLogin.html");
		}
		startActivity(intent);
		finish();
	}
}
