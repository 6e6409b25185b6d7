package com.dratemex.doctor.activity;

import android.os.Bundle;

/**
 * The follow-up list of mothers after birth or of newborns, a page of the server (extras "URL",
 * "title").
 */
public class ChanFuOrXinShengErActivity extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(getIntent().getStringExtra("URL"), getIntent().getStringExtra("title"));
	}
}
