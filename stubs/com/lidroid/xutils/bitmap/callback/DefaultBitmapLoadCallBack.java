// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: puts a loaded image into an ImageView.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class DefaultBitmapLoadCallBack<T extends View> {
    public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
    }

    /**
     * Sets the bitmap at once. xUtils' callback can animate it in when its config names an
     * animation.
     */
    public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        }
    }

    public void onLoadFailed(T container, String uri, int failedImage) {
        if (container instanceof ImageView && failedImage != 0) {
            ((ImageView) container).setImageResource(failedImage);
        }
    }
}
