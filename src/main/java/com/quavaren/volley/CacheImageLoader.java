package com.quavaren.volley;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/** An image loader that keeps its images in the given memory cache. */
public class CacheImageLoader extends ImageLoader {
    public CacheImageLoader(RequestQueue queue, ImageCache cache) {
        super(queue, cache);
    }
}
