// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: how BitmapUtils shows an image.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

public class BitmapDisplayConfig {
    public int loadingImage;
    public int loadFailedImage;
    public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    public BitmapSize maxSize;
}
