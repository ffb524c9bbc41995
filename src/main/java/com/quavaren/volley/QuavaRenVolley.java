package com.quavaren.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The app's Volley set-up: requests go out through OkHttp, images share one memory cache. */
public final class QuavaRenVolley {
    private static ImageLoader.ImageCache sharedImageCache;

    private QuavaRenVolley() {
    }

    public static synchronized ImageLoader.ImageCache getSharedImageCache() {
        if (sharedImageCache == null) {
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
            sharedImageCache = new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            };
        }
        return sharedImageCache;
    }

    /** A started queue whose network stack is the given OkHttp client. */
    public static RequestQueue newOkHttpRequestQueue(Context context, OkHttpClient client) {
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new OkHttpStack(client)));
        queue.start();
        return queue;
    }

    private static final class OkHttpStack extends BaseHttpStack {
        private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};
        private final OkHttpClient client;

        OkHttpStack(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
                throws IOException, AuthFailureError {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            int method = request.getMethod();
            if (method == Request.Method.DEPRECATED_GET_OR_POST) {
                method = body == null ? Request.Method.GET : Request.Method.POST;
            }
            String name = METHODS[method];
            boolean hasBody = name.equals("POST") || name.equals("PUT") || name.equals("PATCH");
            builder.method(name, hasBody ? RequestBody.create(body == null ? new byte[0] : body,
                    MediaType.parse(request.getBodyContentType())) : null);
            Response response = client.newCall(builder.build()).execute();
            List<Header> headers = new ArrayList<>();
            for (int i = 0; i < response.headers().size(); i++) {
                headers.add(new Header(response.headers().name(i), response.headers().value(i)));
            }
            return new HttpResponse(response.code(), headers, (int) response.body().contentLength(),
                    response.body().byteStream());
        }
    }
}
