// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: logs under the caller's class name.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    public static boolean allowI = true;

    private static String tag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String name = caller.getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static void d(String content) {
        Log.d(tag(), content);
    }

    public static void i(String content) {
        if (allowI) Log.i(tag(), content);
    }
}
