/*
 * Displays an HTML page, passed in as the "html" extra, inside a WebView and lets that page's
 * script close the screen through a JavaScript bridge registered as "hu". onCreate must store the
 * extra before init runs, because init loads it straight away. Link clicks stay inside the same
 * WebView. The back key steps back through the WebView history, except on a few pages matched by
 * URL prefix, where it is ignored or closes the screen.
 */
package com.dratemex.doctor.activity.patient.lis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.BaseActivity;
import com.dratemex.doctor.util.GlobalVar;

@ContentView(R.layout.activity_annexwebview)
public class PayWebViewActivity extends BaseActivity{
	private HttpUtils http = new HttpUtils(5000);
	@ViewInject(R.id.wv)
	private WebView wv;
	/**检验网页源码*/
	private String html;
	private  Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.allowI=GlobalVar.isPrintLog;
		ViewUtils.inject(this);
		
		context=this;
	final	Intent intent = getIntent();
		html=intent.getStringExtra("html");
		init();
		
	}
	@SuppressLint("JavascriptInterface")
	private void init(){
		//注入标示
				//hu:javascript调用的接口别名
				wv.getSettings().setJavaScriptEnabled(true);
				// Script on the loaded page calls the inner class's methods as hu.xiang() and
				// hu.abort(); JavaScript must be enabled on the line above for this to work.
				wv.addJavascriptInterface(new MyJavaScriptInterface(), "hu");
				wv.requestFocusFromTouch();
		wv.loadDataWithBaseURL(null, html, "text/html","UTF-8", null);  
		wv.setWebViewClient(new WebViewClient(){  
			public boolean shouldOverrideUrlLoading(WebView view, String url) {   //复写shouldOverrideUrlLoading()方法，使得打开网页时不调用系统浏览器， 而是在本WebView中显示
				 // Loading the URL here and returning true keeps every link inside this WebView
				 // instead of handing it to another app.
				 view.loadUrl(url);
	                return true;
			   }        
			   public void onPageStarted(WebView view, String url, Bitmap favicon) {        // 开始加载网页时要做的工作
				   super.onPageStarted(view, url, favicon);
			   }       
			   public void onPageFinished(WebView view, String url) {        //加载完成的时候要做的工作
				   super.onPageFinished(view, url);
				    
			   }
			  });
	}
	class MyJavaScriptInterface  {

        @JavascriptInterface
        public void xiang(){
   	//js处理支付成功后的逻辑
       	 Log.i("js", "success");
       	//销毁activity
       	 TestPaymentDetailActivity para=new TestPaymentDetailActivity();
       	 // Closes the activity held in TestPaymentDetailActivity's intance field, then this one,
       	 // so a success leaves both screens.
       	 para.intance.finish();
        	finish();
        }
        @JavascriptInterface
        public void abort(){
   	//js处理支付失败后的逻辑
       	 Log.i("js", "success");
        	finish();
        }
		
    }
	/**
	 * 捕获返回键事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled here only while the WebView has history; otherwise the
		// activity's default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
			 Log.i("KEYCODE_BACK", wv.getOriginalUrl());
			
			 if(wv.getOriginalUrl().startsWith("http://wappaygw.alipay.com/service/rest.htm?")){//判断当前url,进行处理返回事件；
				 finish();
			}
			  // On pages matching these two prefixes, back does nothing and is still consumed; on
			  // any other page, the WebView goes back one step.
			  if(wv.getOriginalUrl().startsWith("https://mclient.alipay.com/h5/cashierPay.htm?")||wv.getOriginalUrl().startsWith("https://wapcashier.alipay.com/cashier/asyn_payment_result.htm?")){
				  
			  }else{
				  wv.goBack();
			  }
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
	
	
}
