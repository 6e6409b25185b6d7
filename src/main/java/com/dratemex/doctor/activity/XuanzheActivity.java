/*
 * Lets the user set the server address. The field is prefilled from the IP key in the "DoctorIp"
 * preferences. On confirm, a non-blank entry is saved and every GlobalVar base URL is rebuilt from
 * it. StartActivity is then opened and this screen closes.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dratemex.doctor.R;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.SharedPreferencesHelper;

public class XuanzheActivity extends BaseActivity{
	private Context context;


	EditText xuanzhe;


	Button button;

	private SharedPreferencesHelper sharedPreferencesHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuanzhe);

		context = this;
		xuanzhe = (EditText) findViewById(R.id.xuanzhe);
		button = (Button) findViewById(R.id.wancheng);
		// Preferences store named "DoctorIp". A missing IP key yields an empty field.
		sharedPreferencesHelper = new SharedPreferencesHelper(context, "DoctorIp");
		xuanzhe.setText(sharedPreferencesHelper.getSharedPreference("IP", "").toString().trim());

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A blank or whitespace-only entry only shows a toast and saves nothing.
				if (xuanzhe.getText().toString().trim().equals("")){
					Toast.makeText(XuanzheActivity.this,"ip不能为空",Toast.LENGTH_LONG).show();
				}else {
					sharedPreferencesHelper.put("IP", xuanzhe.getText().toString());
					String IPAddress = sharedPreferencesHelper.getSharedPreference("IP", "").toString().trim();
					if (!TextUtils.isEmpty(IPAddress)) {
						GlobalVar.httpUrl = "http://" + IPAddress + "/imessage/";
						GlobalVar.dsignNew = "http://" + IPAddress + "/imessage/";
						GlobalVar.zZ = "http://" + IPAddress + "/imessage/";
						GlobalVar.webUrl = "http://"+IPAddress+"/imessage/";
						GlobalVar.baseUrl = "http://" + IPAddress + "/imessage/";
						GlobalVar.HealthUrl = "http://" + IPAddress + "/imessage/";
						GlobalVar.dsignUrl = "http://" + IPAddress + "/imessage/";
						GlobalVar.imgUrl = "http://" + IPAddress + "/theme/";
					} else {
						// If the stored value reads back empty, the URLs are built from the field
						// text as typed, untrimmed.
						GlobalVar.httpUrl = "http://" + xuanzhe.getText().toString()+ "/imessage/";
						GlobalVar.dsignNew = "http://" + xuanzhe.getText().toString()+ "/imessage/";
						GlobalVar.zZ = "http://" + xuanzhe.getText().toString()+ "/imessage/";
						GlobalVar.webUrl = "http://"+ xuanzhe.getText().toString()+"/imessage/";
						GlobalVar.baseUrl = "http://" + xuanzhe.getText().toString() + "/imessage/";
						GlobalVar.HealthUrl = "http://" + xuanzhe.getText().toString() + "/imessage/";
						GlobalVar.dsignUrl = "http://" + xuanzhe.getText().toString() + "/imessage/";
						GlobalVar.imgUrl = "http://" + xuanzhe.getText().toString() + "/theme/";
					}
					// StartActivity is started only after the globals change, so it sees the new
					// addresses.
					startActivity(new Intent(XuanzheActivity.this,StartActivity.class));
					finish();
				}
			}
		});
	}
}
