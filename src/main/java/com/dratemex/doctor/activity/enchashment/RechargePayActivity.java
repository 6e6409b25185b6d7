package com.dratemex.doctor.activity.enchashment;

import android.os.Bundle;

import com.dratemex.doctor.activity.WebPageActivity;

/**
 * The recharge payment, a page of the server (extra "url").
 */
public class RechargePayActivity extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(getIntent().getStringExtra("url"), "充值");
	}
}
