// Plain stand-in for RongCloud IM (io.rong.*), a messaging service that is not rebuilt: the application
// context that RongIM.init was given.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    public static RongContext getInstance() {
        return instance;
    }

    static void init(Context context) {
        instance = new RongContext(context.getApplicationContext());
    }
}
