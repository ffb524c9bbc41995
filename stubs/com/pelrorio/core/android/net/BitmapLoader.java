// Stand-in for the third-party ad SDK (com.pelrorio): loads an image off the main thread.
package com.pelrorio.core.android.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapLoader {
    public interface Callback {
        void onBitmap(Bitmap bitmap);
    }

    /** Decodes the image at url and hands it to the callback on the main thread. */
    public void request(String url, BitmapFactory.Options options, Callback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                if (bitmap != null) main.post(() -> callback.onBitmap(bitmap));
            } catch (IOException e) {
                Log.w("BitmapLoader", "Cannot load " + url, e);
            }
        }).start();
    }
}
