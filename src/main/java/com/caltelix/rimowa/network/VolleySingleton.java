/*
 * Lazily builds one Volley ImageLoader whose image cache is this object. The loader asks getBitmap
 * for a bitmap by key before fetching and hands each fetched bitmap to putBitmap.
 */
package com.caltelix.rimowa.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One request queue and image loader for the airline logos. getRequestQueue returns the
 * ImageLoader (AirlineListAdapter).
 */
public class VolleySingleton implements ImageLoader.ImageCache {

    private static VolleySingleton instance;

    private final ImageLoader imageLoader;

    /**
     * LruCache counts entries here because sizeOf is not overridden: it holds at most 20 bitmaps
     * and drops the least recently used one when a 21st is put.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(20);

    private VolleySingleton(Context context) {
        // The application context keeps the queue from holding on to the passed activity; only the
        // first caller's context is ever used.
        RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(queue, this);
    }

    /**
     * Synchronized so that two threads making the first call at once cannot both create an
     * instance.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public ImageLoader getRequestQueue() {
        return imageLoader;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
