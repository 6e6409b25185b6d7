/*
 * Shows one inpatient record document as a web page. onCreate reads the document id and a
 * record-type index from the extras. onStart loads the document URL into the WebView on every
 * start and shows a progress dialog while each page loads. onResume turns the index into the
 * screen title.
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
 * 电子病历内容
 *
 */
public class InEMRShowActivity extends BaseActivity {
	private WebView webView;
	private Context context;
	/**
	 * Set by INEMRActivity to the slot of the pressed button, from 0 to 3. It is used only to
	 * choose the title.
	 */
	private int id;
	private String emrInId;
	
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle=getIntent().getExtras();
		id=bundle.getInt("id");
		emrInId=bundle.getString("emrInId");
		
		setContentView(R.layout.activity_emr);
		context=this;
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webView_EMR);
	
	}
	/**
	 * Creates the dialog lazily on the first page start and reuses it for every later load.
	 */
	private void progressDialogInstance() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Only the document id is needed here. The record type does not take part in the request.
		String url = GlobalVar.httpUrl + "emrAndCheck/getHisEmrIn.html?emrInId=" + emrInId;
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
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		switch (id) {
		case 0:
			tv_title.setText("入院记录");
			break;
		case 1:
			tv_title.setText("病程记录");
			break;
		case 2:
			tv_title.setText("手术记录");
			break;
		case 3:
			tv_title.setText("出院记录");
			break;
		// Any index outside 0 to 3 leaves the title as the layout defines it.
		default:
			break;
		}
	}
}
