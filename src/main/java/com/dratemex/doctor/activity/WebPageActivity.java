package com.dratemex.doctor.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dratemex.doctor.R;

/**
 * The base of the screens that show one of the server's pages (MyFocusActivity,
 * ChanFuOrXinShengErActivity, ArticleActivity, RechargePayActivity, PaymentAllActivity): a title
 * bar with a back button over a WebView, which keeps the page's links inside. Back goes back
 * through the pages, then closes the screen.
 */
public abstract class WebPageActivity extends BaseActivity {
	protected WebView webView;
	protected TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thewebview);
		tv_title = (TextView) findViewById(R.id.tv_title);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/** Shows the page under the title. */
	protected void show(String url, String title) {
		tv_title.setText(title);
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
