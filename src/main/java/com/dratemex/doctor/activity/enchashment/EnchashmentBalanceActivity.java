/*
 * Shows a server page in a WebView at the address from the URL extra, with JavaScript enabled, a
 * Jscript bridge registered as pnumber, and page alerts and confirms turned into native dialogs.
 * Link clicks go through Utils.followLink, and a load error replaces the view with the start URL
 * shown as text. Each page start and finish shows and hides one lazily created progress dialog.
 * The title bar takes the TITLE extra when given, else the page title. Back, from the button or
 * the key, closes the screen when the current page lies under the start URL's path; otherwise it
 * steps back in history.
 */
package com.dratemex.doctor.activity.enchashment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.BaseActivity;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Jscript;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CircleView;
import com.dratemex.doctor.view.CustomProgressDialog;

public class EnchashmentBalanceActivity extends BaseActivity{

	private ImageButton ib_back;
	private WebView balancewebview;
	private String url;
	private CustomProgressDialog progressDialog;
	private CircleView tv_balance;
	private TextView tv_balance_title;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enchashment_balance);
		context = this;
		initView();
	}

	@Override
	protected void onResume() {
		// Runs reloadList in the current page when that global is truthy.
		balancewebview.loadUrl("javascript:if(reloadList){reloadList()}");
		super.onResume();
	}

	private void initView() {
		// The URL extra must be present, because the back handling and the title check call
		// methods on it.
		url = getIntent().getStringExtra("URL");
		balancewebview = (WebView) findViewById(R.id.balancewebview);
		tv_balance_title = (TextView) findViewById(R.id.tv_balance_title);
		ib_back = (ImageButton) findViewById(R.id.ib_backs);

		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (balancewebview.canGoBack()) {
					LogUtils.i(balancewebview.getOriginalUrl());
					// A page with no original URL also closes the screen.
					if (balancewebview.getOriginalUrl()!=null) {

						// The prefix is the start URL without its query: a start of
						// .../list.html?id=3 gives .../list.html, so any page whose original URL
						// begins with it ends the screen instead of going back.
						if (balancewebview.getOriginalUrl().startsWith(url.contains("?") ? url.split("\\?")[0] : url)) {
							finish();
						} else {
							balancewebview.goBack();
						}
					}else {
						finish();
					}
				} else {
					finish();
				}
			}
		});

		LogUtils.i(url);
		balancewebview.getSettings().setJavaScriptEnabled(true);
		balancewebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		balancewebview.setWebViewClient(new WebViewClient(){
			public void onPageStarted(WebView view, String url,Bitmap favicon) {
				// The dialog is created once and reused for every page load.
				progressDialogInstance();
				Utils.showProgressDialog(context,progressDialog);
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				Utils.dismissProgressDialog(progressDialog);
				super.onPageFinished(view, url);
				// When the drawing page finishes, its content is replaced by its own URL shown as
				// HTML.
				if (url.contains("/MobileDoctorBackStage/MobileDoctor/Canvas/DrawEcgLine.html")){
					balancewebview.loadDataWithBaseURL(url,url,"text/html","utf-8",null);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,String url) {
				//本站链接在当前webview打开，站外链接交给浏览器
				Utils.followLink(EnchashmentBalanceActivity.this, view, EnchashmentBalanceActivity.this.url, url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Uses the start URL, not the failing one, as both the base and the text shown.
				balancewebview.loadDataWithBaseURL(EnchashmentBalanceActivity.this.url, EnchashmentBalanceActivity.this.url, "text/html", "utf-8",null);
			}});
		balancewebview.setWebChromeClient(new WebChromeClient(){
			public void onReceivedTitle(WebView view, final String _title) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						// The title is left unchanged while the start URL is the search page under
						// httpUrl.
						if (!url.startsWith(GlobalVar.httpUrl+"consult/goToSearchDoctorPage.html")){
							if (getIntent().hasExtra("TITLE")){
								tv_balance_title.setText(getIntent().getStringExtra("TITLE"));
							}else{
								tv_balance_title.setText(_title);
							}
						}
					}
				});
				super.onReceivedTitle(view, _title);
			}
			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(EnchashmentBalanceActivity.this);
				builder.setTitle("提示");
				builder.setMessage(message);
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});
				AlertDialog dialog = builder.create();
				// The dialog cannot be dismissed, so the script always gets exactly one answer,
				// confirm or cancel.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				return true;
			}
			@Override
			public boolean onJsAlert(WebView view, String url,
									 String message, final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(EnchashmentBalanceActivity.this);
				builder.setTitle("提示");
				builder.setMessage(message);
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The OK button releases the waiting script.
						result.cancel();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				return true;
			}

		});
		// Registered before loadUrl so the first page can already call pnumber.
		balancewebview.addJavascriptInterface(new Jscript(context,this), "pnumber");
		balancewebview.loadUrl(url);
	}
	private void progressDialogInstance() {
		if(progressDialog==null){
			progressDialog = CustomProgressDialog.createDialog(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCoded, KeyEvent event) {
		// The Back key follows the same rule as the back button.
		if (keyCoded == KeyEvent.KEYCODE_BACK) {
			if (balancewebview.canGoBack()) {
				LogUtils.i(balancewebview.getOriginalUrl());
				if (balancewebview.getOriginalUrl()!=null) {

					if (balancewebview.getOriginalUrl().startsWith(url.contains("?") ? url.split("\\?")[0] : url)) {
						finish();
					} else {
						balancewebview.goBack();
					}
				}else {
					finish();
				}
			} else {
				finish();
			}
		}
		return false;
	}

}
