package com.dratemex.doctor.activity;

import android.os.Bundle;

/**
 * The doctor's followed items, a page of the server (extra "URL").
 */
public class MyFocusActivity extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(getIntent().getStringExtra("URL"), "我的关注");
	}
}
