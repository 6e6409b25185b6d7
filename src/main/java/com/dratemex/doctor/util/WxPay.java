/*
 * Starts a WeChat payment for an order. wxPay asks the server to build the order's signed pay
 * info, and on success passes it to wechatPay. wechatPay parses that info into a PayReq and hands
 * it to the installed WeChat app. Both public methods first call installed, which shows a toast
 * and returns false when WeChat is absent. Each failure along the way ends in a toast rather than
 * an exception.
 */
package com.dratemex.doctor.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment through WeChat. The server gives the payment's signed payInfo (appid, partnerid,
 * prepayid, package, noncestr, timestamp, sign), which is handed to WeChat; WeChat must be
 * installed.
 */
public class WxPay {

	/** Pays an order of the web pages: the server makes its payInfo (wxPay/getPayInfo.action). */
	public static void wxPay(final Activity activity, final Context context, String totalFee, String bmorzj,
			String orderNo) {
		// Checked before the request, so no server call is made when WeChat cannot take the
		// payment.
		if (!installed(context)) {
			return;
		}
		// The order number, fee and bmorzj go as query parameters, and the post body is empty.
		String url = GlobalVar.httpUrl + "wxPay/getPayInfo.action?orderNo=" + orderNo + "&totalFee=" + totalFee
				+ "&bmorzj=" + bmorzj;
		Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				if (!success) {
					Toast.makeText(context, "下单失败", Toast.LENGTH_LONG).show();
					return;
				}
				try {
					// The reply is a JSON object whose payInfo field is itself JSON text, so it is
					// parsed again in wechatPay. A missing payInfo key throws JSONException and
					// gives the same toast as a refused order.
					wechatPay(activity, context, new JSONObject(result).getString("payInfo"));
				} catch (JSONException e) {
					Toast.makeText(context, "下单失败", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	/** Hands a payInfo (JSON text) to WeChat. */
	public static void wechatPay(Activity activity, Context context, String payInfo) {
		// Checked again because wechatPay is public and can be called directly with pay info from
		// elsewhere.
		if (!installed(context)) {
			return;
		}
		try {
			JSONObject info = new JSONObject(payInfo);
			PayReq req = new PayReq();
			// Each getString throws JSONException on a missing key. So if any of the seven fields
			// is absent, nothing is sent and the bad-info toast shows.
			req.appId = info.getString("appid");
			req.partnerId = info.getString("partnerid");
			req.prepayId = info.getString("prepayid");
			req.packageValue = info.getString("package");
			req.nonceStr = info.getString("noncestr");
			req.timeStamp = info.getString("timestamp");
			req.sign = info.getString("sign");
			// The API is bound to the appId that came with the pay info. It is registered before
			// sendReq.
			IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
			api.registerApp(req.appId);
			// False means the request could not be handed to WeChat. True only means it was handed
			// off, not that it was paid.
			if (!api.sendReq(req)) {
				Toast.makeText(context, "微信支付失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(context, "支付信息有误", Toast.LENGTH_SHORT).show();
		}
	}

	private static boolean installed(Context context) {
		// A null app id is enough here, since the API is only used to check that WeChat is
		// installed.
		if (WXAPIFactory.createWXAPI(context, null).isWXAppInstalled()) {
			return true;
		}
		Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
		return false;
	}
}
