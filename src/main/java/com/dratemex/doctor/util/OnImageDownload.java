package com.dratemex.doctor.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Told on the main thread when ImageDownloader has the image of an address.
 */
public interface OnImageDownload {
	void onDownloadSucc(Bitmap bitmap, String url, ImageView imageView);
}
