package com.quavaren.volley;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/** Hands out the app's one Volley queue and image loader. */
public interface VolleyProvider {
    ImageLoader getImageLoader();

    RequestQueue getRequestQueue();
}
