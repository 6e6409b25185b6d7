/*
 * Shows payment HTML passed in the "html" extra inside a WebView and lets the page end the
 * activity through a JavaScript bridge named "hu". The page's xiang() sets result code 1022 before
 * finishing, and abort() finishes without setting a result. The back key steps back through
 * WebView history, except on some payment pages where it finishes or is consumed.
 */
package com.dratemex.doctor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dratemex.doctor.R;

@ContentView(value=R.layout.activity_annexwebview)
public class PayWebViewActivity extends BaseActivity{

	
	@ViewInject(R.id.wv)
	private WebView wv;
	
	private HttpUtils http = new HttpUtils(5000);
	private String mainId;
	private String html;
	private Context context;
	private boolean isMedicine;
	private String state;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		context = this;
		// Extras are read before init because init loads this HTML immediately.
		html = getIntent().getStringExtra("html");
		mainId = getIntent().getStringExtra("mainId");
		isMedicine = getIntent().getBooleanExtra("isMedicine", false);
		init();
	}
	
	@SuppressLint("JavascriptInterface")
	private void init() {
		// JavaScript must be enabled for the page to call the "hu" bridge methods.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "hu");
		wv.requestFocusFromTouch();
        wv.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        
        wv.setWebViewClient(new WebViewClient(){
        	@Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of opening a browser.
                view.loadUrl(url);//重写WebViewClient之后，在里面设置这句代码使用便可以不使用浏览器打开网页  
                return true;  
            }
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		 super.onPageStarted(view, url, favicon);
        	}
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		super.onPageFinished(view, url);
        	}
        });
        
	}
	
	
	class MyJavaScriptInterface{
		@JavascriptInterface
		public void xiang() {
			// Bridge methods are called by WebView on a background thread, not the UI thread.
			Log.i("js", "success");
			// The caller receives 1022 in onActivityResult.
			setResult(1022);
			
			if(isMedicine) {
			} 
			finish();
		}
		
		@JavascriptInterface
		public void abort() {
			Log.i("js", "success");
			finish();
		}
	}
	
	/**
	 * 重写该方法按返回键仅机返回上一个页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool=true;
		// Only a back press with WebView history is handled here; otherwise the default handling
		// runs and the activity closes.
		if(keyCode == event.KEYCODE_BACK && wv.canGoBack()) {
			Log.i("KEYCODE_BACK", wv.getOriginalUrl());
			// On this gateway page the activity finishes; because the checks below still run,
			// goBack is also called.
			if(wv.getOriginalUrl().startsWith("http://wappaygw.alipay.com/service/rest.htm?")){
				finish();
			}
            // On these two cashier pages the back press is consumed and the WebView stays on the
            // page.
            if(wv.getOriginalUrl().startsWith("https://mclient.alipay.com/h5/cashierPay.htm?")){
                bool = true;
            }else if(wv.getOriginalUrl().startsWith("https://wapcashier.alipay.com/cashier/asyn_payment_result.htm?")){
                bool = true;
            }else{
                wv.goBack();
            }
		} else {
			bool=super.onKeyDown(keyCode, event);
		}
		return bool;
	}
	
}
