/*
 * Registers the app with the WeChat SDK each time this broadcast arrives, creating an API handle
 * from the receiving context and registering a fixed app id on it.
 */
package com.dratemex.doctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信注册 广播
 */
public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
    }
}
