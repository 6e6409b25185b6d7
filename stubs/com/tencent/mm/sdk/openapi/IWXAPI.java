package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's API handle (WeChat itself is not on this machine): only the
 * members the app calls. See WXAPIFactory.
 */
public interface IWXAPI {

    /** Registers the app id with WeChat; false when WeChat is not installed. */
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands a request (e.g. a payment) to WeChat; false when it could not. */
    boolean sendReq(BaseReq req);
}
