/*
 * Hands out one lazily created xUtils BitmapUtils for the whole process; only the context from the
 * first call is used, and later contexts are ignored.
 */
package com.dratemex.doctor.util;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {

    private static BitmapUtils bitmapUtils;

    private BitmapHelp() {
    }

    public static BitmapUtils getBitmapUtils(Context appContext) {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(appContext);
        }

        return bitmapUtils;
    }
}
