// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the screen's size.
package com.lidroid.xutils.bitmap;

import android.content.Context;
import android.util.DisplayMetrics;

public class BitmapCommonUtils {
    public static BitmapSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new BitmapSize(metrics.widthPixels, metrics.heightPixels);
    }
}
