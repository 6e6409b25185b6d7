/*
 * Looks an image up in memory first, then in a file named after the address under the cache
 * folder, and only then downloads it. Disk reads and downloads run on a shared pool of two
 * threads. The decoded bitmap is stored in the instance's map and handed to the callback on the
 * activity's main thread, while a memory hit is handed over at once on the calling thread.
 */
package com.dratemex.doctor.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by address off the main thread, keeping each in memory and in a folder of the app's
 * cache, and hands each to its callback on the main thread. An image that cannot be had is not
 * handed on.
 */
public class ImageDownloader {
	/**
	 * Static, so every instance shares the same two worker threads, and further requests queue
	 * behind them.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
	/**
	 * Per instance and written only on the main thread. Nothing here removes entries, so each
	 * image stays for the life of the downloader.
	 */
	private final Map<String, Bitmap> memory = new HashMap<String, Bitmap>();

	public void imageDownload(final String url, final ImageView imageView, final String folder,
			final Activity activity, final OnImageDownload callback) {
		// A memory hit calls the callback straight away on the calling thread, with no thread
		// switch.
		Bitmap cached = memory.get(url);
		if (cached != null) {
			callback.onDownloadSucc(cached, url, imageView);
			return;
		}
		final File dir = new File(activity.getCacheDir(), folder);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// The cache file is named by the address's hash in hex, so a hash of 255 gives the
				// file "ff".
				final Bitmap bitmap = load(url, new File(dir, Integer.toHexString(url.hashCode())));
				// On any failure the callback is never called, so the view keeps whatever it
				// showed before.
				if (bitmap == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						memory.put(url, bitmap);
						callback.onDownloadSucc(bitmap, url, imageView);
					}
				});
			}
		});
	}

	private static Bitmap load(String url, File file) {
		if (!file.exists()) {
			File part = null;
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				// A non-200 reply returns without creating the folder or any file.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				file.getParentFile().mkdirs();
				// The download goes to a temporary file in the same folder and is renamed only
				// when it is complete, so a broken download never sits under the final name.
				part = File.createTempFile("img", ".part", file.getParentFile());
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
					}
				}
				// If the rename fails, the temporary file is removed and the decode below finds no
				// file and gives null.
				if (!part.renameTo(file)) {
					part.delete();
				}
			} catch (Exception e) {
				if (part != null) {
					part.delete();
				}
				return null;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		// Decoding a file that exists but is not a valid image gives null, which counts as a
		// failure as well.
		return BitmapFactory.decodeFile(file.getPath());
	}
}
