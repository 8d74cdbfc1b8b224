/*
 * Keeps decoded album art in a process-wide in-memory cache keyed by image URL and filled by
 * background downloads. Callers check getBigImage first and call fetch on a miss; the fetch
 * callback tells them when to read the cache again.
 */
package com.obvizo.v2.core.common.music.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.obvizo.v2.core.common.utils.GBLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The album art of the tracks, kept in memory by URL.
 */
public class AlbumArtCache {

    private static final AlbumArtCache sInstance = new AlbumArtCache();

    /**
     * LruCache counts entries by default, so at most 20 bitmaps are kept and the least recently
     * used one is evicted.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<>(20);

    public static AlbumArtCache getInstance() {
        return sInstance;
    }

    /**
     * Null when the URL was never fetched, failed to load or was evicted.
     */
    public Bitmap getBigImage(String url) {
        return mCache.get(url);
    }

    /**
     * Loads the image off the main thread and keeps it, then runs onFetched on the main thread.
     */
    public void fetch(final String url, final Runnable onFetched) {
        // Each call starts its own thread, and repeated fetches of one URL are not merged.
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // onFetched runs only when a bitmap was decoded. Undecodable data or an
                // IOException skips the callback, and the exception is only logged.
                if (bitmap != null) {
                    mCache.put(url, bitmap);
                    new Handler(Looper.getMainLooper()).post(onFetched);
                }
            } catch (IOException e) {
                GBLog.i("AlbumArtCache", e.toString());
            }
        }).start();
    }
}
