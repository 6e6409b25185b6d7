/*
 * Sends multipart file uploads through xUtils and reports each outcome to the caller's Handler as
 * a Message whose what field holds one of the codes below. upPicModificate uses the *_PARAM codes
 * and uploadFileToService1 uses the *_FLAG codes, so one Handler can tell the two calls apart.
 * Success and failure messages carry the response or an error text in obj. A finish message
 * follows once the request ends. Each method returns the request's Cancelable so the caller can
 * stop it.
 */
package com.teldazo.medical;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtils{
	private final static String TAG="NetRequestAPI";
	
	/**
	 * Values 0 to 2 belong to uploadFileToService1 and 3 to 5 to upPicModificate. The values are
	 * distinct so a single switch on what can handle both.
	 */
	public final static int HTTP_FINISH_FLAG = 0;
	public final static int HTTP_SUCCESS_FLAG = 1;
	public final static int HTTP_FAIL_FLAG = 2;
	public final static int HTTP_SUCCESS_PARAM = 3;
	public final static int HTTP_FINISH_PARAM = 4;
	public final static int HTTP_FAIL_PARAM =5;
	
	
	/**
	 * Here picUrl is a local file path, sent as the "images" file part of a multipart POST to
	 * Hurl. The handler must not be null, because every callback uses it.
	 */
	public static Callback.Cancelable upPicModificate(final Handler handler, String Hurl, String picUrl){
		RequestParams params = new RequestParams(Hurl);  
		params.setMultipart(true);  
		File file = new File(picUrl);
	
		params.addBodyParameter("images", file);  	
		
		final Callback.Cancelable cancelable = x.http().post(params, new Callback.CommonCallback<String>() {	
	 		@Override  
            public void onSuccess(String result) {	          
                // A null response sends no success message, but the finish message still follows.
                if(result != null){
                	Message message = handler.obtainMessage();  
                    message.what = HTTP_SUCCESS_PARAM;	                     
                    message.obj = result;	 
                    Log.i(TAG, "返回图片地址:" + result);
                    handler.sendMessage(message); 
                }
            }  
  
            @Override  
            public void onError(Throwable tx, boolean isOnCallback) {  
                // Only these three exception types produce a failure message, checked in this
                // order. Any other Throwable leaves the handler with just the finish message.
                if (tx instanceof HttpException) { // 网络错误
                	HttpException ex = (HttpException) tx;                	
            		String errorMsg = ex.getMessage();
                    Message message = handler.obtainMessage();  
                    message.what = HTTP_FAIL_PARAM;	                    
                    message.obj = errorMsg;	
                    handler.sendMessage(message);                
                 
                } else if (tx instanceof SocketTimeoutException) {// sockt time out       
            		String errorMsg = "网络链接超时！"; 
                    Message message = handler.obtainMessage();  
                    message.what = HTTP_FAIL_PARAM;	                    
                    message.obj = errorMsg;	
                    handler.sendMessage(message);                  
                    
                }else if (tx instanceof ConnectException){ // 服务器没开启
                	String errorMsg = "链接到指定的服务器地址失败，可能服务器没开启！"; 
                    Message message = handler.obtainMessage();  
                    message.what = HTTP_FAIL_PARAM;	                    
                    message.obj = errorMsg;	
                    handler.sendMessage(message);                 
                    
                }  
            }  
  
            @Override  
            public void onCancelled(Callback.CancelledException cex) {  
        		String errorMsg = "网络请求已经取消！"; 
                Message message = handler.obtainMessage();  
                message.what = HTTP_FAIL_PARAM;	                    
                message.obj = errorMsg;	
                handler.sendMessage(message);                  
            }  
  
            @Override  
            public void onFinished() { 
            	Message message = handler.obtainMessage();  
                message.what = HTTP_FINISH_PARAM;	                     
                handler.sendMessage(message); 
            }  
  
        });
		// Calling cancel() on the returned object leads to onCancelled, which sends
		// HTTP_FAIL_PARAM.
		return cancelable;
	}
	
	/*********
	 * 上传图片接口
	 * Hurl 请求地址
	 * filePath 图片地址
	 * picUrl 随请求提交的picUrl参数
	 * *********/
	public static Callback.Cancelable uploadFileToService1(final Handler handler, String Hurl, String filePath, String picUrl){		
		// Builds the same kind of request as upPicModificate, but names the file part "image" and
		// adds picUrl as a text field.
		RequestParams params = new RequestParams(Hurl);  
		params.setMultipart(true);  
		File file = new File(filePath);
	
		params.addBodyParameter("image", file);  		
		params.addBodyParameter("picUrl", picUrl);  		
		// The longer limit covers only connecting; upPicModificate keeps the library default.
		params.setConnectTimeout(180000); //设置超时时间 180000 毫秒
		Log.i(TAG, "请求网络:" +Hurl);
		
		final Callback.Cancelable cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
	 		@Override  
            public void onSuccess(String result) {	          
                // Unlike upPicModificate, this sends a success message even when the result is
                // null.
                Message message = handler.obtainMessage();  
                message.what = HTTP_SUCCESS_FLAG;	                     
                message.obj = result;					//返回的json
                Log.i(TAG, "返回json:" + result);
                handler.sendMessage(message);
            }
  
            @Override  
            public void onError(Throwable tx, boolean isOnCallback) {  
                // The failure handling matches upPicModificate but uses HTTP_FAIL_FLAG. Unlisted
                // exception types send no failure message.
                if (tx instanceof HttpException) { // 网络错误
                	HttpException ex = (HttpException) tx;                	
            		String errorMsg = ex.getMessage();
                    Message message = handler.obtainMessage();  
                    message.what = HTTP_FAIL_FLAG;	                    
                    message.obj = errorMsg;	
                    handler.sendMessage(message);            
                } else if (tx instanceof SocketTimeoutException) {// sockt time out       
            		String errorMsg = "网络链接超时！"; 
                    Message message = handler.obtainMessage();  
                    message.what = HTTP_FAIL_FLAG;	                    
                    message.obj = errorMsg;	
                    handler.sendMessage(message);                  
                }else if (tx instanceof ConnectException){ // 服务器没开启
                	String errorMsg = "链接到指定的服务器地址失败，可能服务器没开启！"; 
                    Message message = handler.obtainMessage();  
                    message.what = HTTP_FAIL_FLAG;	                    
                    message.obj = errorMsg;	
                    handler.sendMessage(message);                       
                }  
            }  
  
            @Override  
            public void onCancelled(Callback.CancelledException cex) {  
        		// Cancellation is reported with HTTP_FAIL_FLAG and the same fixed text as
        		// upPicModificate.
        		String errorMsg = "网络请求已经取消！"; 
                Message message = handler.obtainMessage();  
                message.what = HTTP_FAIL_FLAG;	                    
                message.obj = errorMsg;	
                handler.sendMessage(message);                  
            }
  
            @Override  
            public void onFinished() { 
            	// HTTP_FINISH_FLAG is always the last message this request sends, arriving after
            	// the success or failure message.
            	Message message = handler.obtainMessage();  
                message.what = HTTP_FINISH_FLAG;	                     
                handler.sendMessage(message); 
            }
        });
		return cancelable;
	}
	
	

}
