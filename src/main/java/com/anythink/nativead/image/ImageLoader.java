/*
 * Loads bitmaps by URL for native ad views, scaled down to a requested width, and keeps the
 * decoded results in a per-URL soft-reference cache so that repeat requests can skip the network.
 * A cache hit calls the callback at once, on the caller's thread. A miss downloads the image on a
 * background task, decodes it twice (first for its bounds, then sampled), stores the result and
 * posts success or failure to the main thread. The shared instance comes from getInstance, and the
 * blur helper keeps its latest result in a separate soft reference.
 */
package com.anythink.nativead.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.common.utils.task.TaskManager;
import com.anythink.nativead.image.util.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

public final class ImageLoader {

    private static ImageLoader instance;

    /**
     * Bound to the main looper, so every callback from the background download runs on the UI
     * thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Keyed by the exact URL string. Soft references let the garbage collector reclaim bitmaps
     * when memory is low, so an entry can exist with a cleared referent.
     */
    ConcurrentHashMap<String, SoftReference<Bitmap>> cache = new ConcurrentHashMap<>();

    /**
     * Holds only the most recent blur result; each call to blur replaces it.
     */
    SoftReference<Bitmap> cachedRef;

    /**
     * Creates the shared instance on the first call.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadImage(final String url, int maxWidth, final LoadCallback callback) {
        SoftReference<Bitmap> r = cache.get(url);
        // Both checks are needed because an entry can be present while its bitmap has been
        // collected. A hit calls onLoaded synchronously on the calling thread instead of going
        // through mainHandler.
        if (r != null && r.get() != null) {
            callback.onLoaded(r.get());
        } else {
            TaskManager.getInstance().run(new Runnable() {
                @Override
                public void run() {
                    InputStream in = null;
                    HttpURLConnection urlConn = null;
                    try {

                        URL reqURL = new URL(url);
                        urlConn = (HttpURLConnection) reqURL.openConnection();
                        urlConn.setRequestMethod("GET");
                        // Read and connect timeouts are 30 seconds each; a timeout throws and ends
                        // in the catch block, which reports onError.
                        urlConn.setReadTimeout(30 * 1000);
                        urlConn.setConnectTimeout(30 * 1000);
                        urlConn.connect();
                        int responseCode = urlConn.getResponseCode();
                        // Any status other than 200 reports onError without reading the body.
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            in = urlConn.getInputStream();
                            // Reads the whole body into memory in 2 KB chunks, because
                            // BitmapFactory needs the same bytes for both decode passes.
                            byte[] b = new byte[2048];
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            int len = 0;
                            while ((len = in.read(b)) != -1) {
                                out.write(b, 0, len);
                            }
                            byte[] bts = out.toByteArray();

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The first pass only measures the image into options and allocates no
                            // pixels.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeByteArray(bts, 0, bts.length, options);
                            // The sample size is computed from the measured bounds, with maxWidth
                            // used as the limit for both width and height.
                            options.inSampleSize = ImageUtil.calculateInSampleSize(options, maxWidth, maxWidth);
                            options.inJustDecodeBounds = false;
                            Bitmap bm = BitmapFactory.decodeByteArray(bts, 0, bts.length, options);
                            // decodeByteArray returns null for bytes it cannot decode; throwing
                            // sends this case down the same onError path as network failures.
                            if (bm == null) {
                                throw new IOException("not an image: " + url);
                            }
                            final SoftReference<Bitmap> ref = new SoftReference<>(bm);
                            // The bitmap is cached before the callback is posted, so a later
                            // request for the same URL can hit the cache even before this callback
                            // runs.
                            cache.put(url, ref);

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onLoaded(ref.get());
                                    }
                                }
                            });
                            out.close();
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onError();
                                    }
                                }
                            });
                        }
                    } catch (Throwable e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onError();
                                }
                            }
                        });
                    } finally {
                        // Errors from closing are swallowed so that disconnect still runs.
                        try {
                            if (in != null) {
                                in.close();
                            }
                        } catch (Exception e) {

                        }
                        if (urlConn != null) {
                            urlConn.disconnect();
                        }
                    }
                }
            });
        }
    }

    /**
     * Delegates to ImageUtil.blurBitmap; any exception is printed and null is returned, so callers
     * must handle null.
     */
    public Bitmap blur(Context context, Bitmap bitmap) {
        try {
            Bitmap res = ImageUtil.blurBitmap(context, bitmap);
            cachedRef = new SoftReference<>(res);
            return cachedRef.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Downloads deliver to this interface on the main thread, while cache hits call onLoaded on
     * whatever thread called loadImage.
     */
    public interface LoadCallback {
        void onLoaded(Bitmap bitmap);

        void onError();
    }

}
