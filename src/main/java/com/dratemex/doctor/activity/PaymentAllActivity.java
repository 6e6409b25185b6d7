package com.dratemex.doctor.activity;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * A payment, a page of the server (extra "url"). The page that opened it is closed, so leaving
 * the payment goes on to the page named by "otherJumpUrl" (when given); leaving that one closes
 * the screen.
 */
public class PaymentAllActivity extends WebPageActivity {
	private String otherJumpUrl;
	private boolean jumped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		otherJumpUrl = getIntent().getStringExtra("otherJumpUrl");
		show(getIntent().getStringExtra("url"), "支付");
	}

	@Override
	public void onBackPressed() {
		if (jumped) {
			finish();
		} else if (!TextUtils.isEmpty(otherJumpUrl)) {
			jumped = true;
			webView.loadUrl(otherJumpUrl);
		} else {
			super.onBackPressed();
		}
	}
}
