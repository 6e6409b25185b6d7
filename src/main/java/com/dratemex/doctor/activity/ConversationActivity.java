package com.dratemex.doctor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dratemex.doctor.R;

/**
 * A chat, as RongIM and BaiLingApplication open it: a VIEW of
 * rong://<app>/conversation/<type>?targetId=&title= (or .../conversationgroup/group). It holds the
 * RongCloud conversation; its title is the uri's title, else the patient's name (extra
 * "PATIENT_NAME").
 */
public class ConversationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation);
		String title = getIntent().getData() == null ? null : getIntent().getData().getQueryParameter("title");
		if (TextUtils.isEmpty(title)) {
			title = getIntent().getStringExtra("PATIENT_NAME");
		}
		((TextView) findViewById(R.id.tv_title)).setText(title);
		findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
