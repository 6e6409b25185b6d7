/*
 * Shows one examination report as a web page served by the backend. onCreate reads the report id
 * and hospital code from the intent extras and finds the WebView. onStart builds the report URL
 * from them and loads it, so the page reloads every time the screen comes back to the foreground.
 * The WebViewClient shows a progress dialog while each page loads and keeps followed links inside
 * the same WebView.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;

/**
 * 检查报告
 * 
 */
public class HisPacsReportInfoActivity extends BaseActivity {
	private WebView webView;
	private Context context;
	private String HIS_PACS_REPORT_ID;
	private String HOSPITAL_CODE;
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		HIS_PACS_REPORT_ID = bundle.getString("HIS_PACS_REPORT_ID");
		HOSPITAL_CODE = bundle.getString("HOSPITAL_CODE");

		setContentView(R.layout.activity_emr);
		webView = (WebView) findViewById(R.id.webView_EMR);

		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	/**
	 * Creates the dialog lazily on the first page start and reuses that one dialog for every later
	 * load.
	 */
	private void progressDialogInstance() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Both values come from the extras that HisPacsReportListActivity puts in, under the same
		// key names.
		String url = GlobalVar.httpUrl + "emrAndCheck/getHisPacsReportInfo.html?reportId=" + HIS_PACS_REPORT_ID + "&hospitalCode=" + HOSPITAL_CODE;
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressDialogInstance();
				Utils.showProgressDialog(context, progressDialog);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Utils.dismissProgressDialog(progressDialog);
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String requestUrl) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of passing the URL to another app.
				view.loadUrl(requestUrl);
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title is set again on each resume, after the content view from onCreate exists.
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("检查报告");
	}
}
