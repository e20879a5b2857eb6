package hu.jalmetra.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from urls in ImageViews, loading them off the UI thread and keeping the loaded
 * bitmaps in memory. A list row may be recycled for another url while its image loads, so a bitmap
 * is only set on a view still bound to the url it was loaded for.
 */
public class ImageLoader {
    /**
     * Keyed by url and shared by the three loader threads, hence synchronized.
     */
    private Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /**
     * Holds the latest url asked for each view. Weak keys let discarded views be collected.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * At most three downloads run at once; further requests queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    private Handler handler = new Handler(Looper.getMainLooper());
    private File cacheDir;

    public ImageLoader(Context context) {
        cacheDir = context.getCacheDir();
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // Recorded before the cache check, so that an older load still in flight for this view no
        // longer matches.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = getBitmap(url);
                // A failed load caches nothing, so the next request for the url tries again.
                if (bmp == null)
                    return;
                memoryCache.put(url, bmp);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread when the bitmap arrives. TextUtils.equals
                        // also accepts a null entry.
                        if (TextUtils.equals(url, imageViews.get(imageView)))
                            imageView.setImageBitmap(bmp);
                    }
                });
            }
        });
    }

    /**
     * Runs on a loader thread. Downloads the url into a file in the cache dir and decodes that
     * file; null when either fails.
     */
    public Bitmap getBitmap(String url) {
        try {
            // The file is named by the url's hashCode, so a later download of the same url
            // overwrites it.
            File f = new File(cacheDir, String.valueOf(url.hashCode()));
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(f);
            Utils.CopyStream(is, os);
            os.close();
            is.close();
            conn.disconnect();
            // decodeFile gives null when the file is not an image.
            return BitmapFactory.decodeFile(f.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
