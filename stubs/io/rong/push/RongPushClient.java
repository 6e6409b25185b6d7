// Plain stand-in for RongCloud's push client (io.rong.push), a push service that is not rebuilt: there is no
// push here, so registering does nothing; messages reach the app through RongIM in process.
package io.rong.push;

import android.content.Context;

public class RongPushClient {
    public static void registerMiPush(Context context, String appId, String appKey) {
    }
}
