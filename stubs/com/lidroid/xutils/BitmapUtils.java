// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: loads an image from its address on a worker
// thread, keeps it in memory, and shows it on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.BitmapSize;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    /**
     * Holds 32 images whatever their size, since an Android LruCache counts entries unless sizeOf
     * is overridden. xUtils sizes its memory cache in bytes and adds a disk cache, which this stub
     * lacks.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(32);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BitmapDisplayConfig config = new BitmapDisplayConfig();

    /**
     * The context is ignored here; xUtils uses it to place its disk cache.
     */
    public BitmapUtils(Context context) {
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        config.loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        config.loadFailedImage = resId;
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config bitmapConfig) {
        config.bitmapConfig = bitmapConfig;
        return this;
    }

    public BitmapUtils configDefaultBitmapMaxSize(BitmapSize maxSize) {
        config.maxSize = maxSize;
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, new DefaultBitmapLoadCallBack<T>());
    }

    public <T extends View> void display(final T container, final String uri, final DefaultBitmapLoadCallBack<T> callBack) {
        Bitmap cached = CACHE.get(uri);
        if (cached != null) {
            callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        if (container instanceof ImageView && config.loadingImage != 0) {
            ((ImageView) container).setImageResource(config.loadingImage);
        }
        callBack.onLoading(container, uri, config, 0, 0);
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(uri).openStream()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = config.bitmapConfig;
                bitmap = BitmapFactory.decodeStream(in, null, options);
                BitmapSize max = config.maxSize;
                if (bitmap != null && max != null && (bitmap.getWidth() > max.width || bitmap.getHeight() > max.height)) {
                    float scale = Math.min((float) max.width / bitmap.getWidth(), (float) max.height / bitmap.getHeight());
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                            Math.max(1, (int) (bitmap.getHeight() * scale)), true);
                }
            } catch (Exception e) {
                // a missing image is shown as the failed image
            }
            final Bitmap loaded = bitmap;
            main.post(() -> {
                if (loaded == null) {
                    callBack.onLoadFailed(container, uri, config.loadFailedImage);
                } else {
                    CACHE.put(uri, loaded);
                    callBack.onLoadCompleted(container, uri, loaded, config, BitmapLoadFrom.URI);
                }
            });
        });
    }
}
