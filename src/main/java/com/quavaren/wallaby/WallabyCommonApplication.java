/*
 * Application base that lazily builds and caches the shared networking objects in a chain.
 * getImageLoader needs getRequestQueue, which needs getOkHttpClient, so one client carrying a
 * custom User-Agent serves both Volley and direct calls. The push-messaging flag lives in the
 * "settings" preferences and defaults to true; onCreate reads it once and hands it to the
 * subclass's initializePush, keeping the returned provider. The advertising id is pushed in from
 * outside and exposed only when ad tracking is not limited.
 */
package com.quavaren.wallaby;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.quavaren.media.companion.MediaFeatureProvider;
import com.quavaren.volley.CacheImageLoader;
import com.quavaren.volley.QuavaRenVolley;
import com.quavaren.volley.VolleyProvider;
import com.quavaren.wallaby.data.AppConfig;
import com.quavaren.wallaby.data.FeedItem;
import com.sagacom.star1025.R;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Base application: shared HTTP client, Volley queue, image loader,
 * push messaging setting and advertising id.
 */
public abstract class WallabyCommonApplication extends MultiDexApplication
        implements PushManagerInterface, AdvertisingIdInterface, VolleyProvider,
        MediaFeatureProvider {

    /**
     * This stays NONE until onCreate replaces it with the subclass's result.
     */
    public PushProvider _pushProvider = PushProvider.NONE;
    public boolean _freshLaunch = true;
    public AdvertisingIdClient.Info _advertisingIdInfo;

    public CacheImageLoader _imageLoader;
    public RequestQueue _requestQueue;
    public ArrayList<FeedItem> _audioRssFeedItems;
    public AppConfig appConfig;
    public OkHttpClient okHttpClient;

    public abstract PushProvider initializePush(boolean enabled);

    @Override
    public final String getAdvertisingId() {
        // This returns null when no info has been set or the user limited ad tracking.
        return _advertisingIdInfo != null && !_advertisingIdInfo.isLimitAdTrackingEnabled()
                ? _advertisingIdInfo.getId()
                : null;
    }

    @Override
    public final ImageLoader getImageLoader() {
        if (_imageLoader == null) {
            // This builds, or reuses, the request queue, and with it the HTTP client.
            _imageLoader = new CacheImageLoader(
                    getRequestQueue(), QuavaRenVolley.getSharedImageCache());
        }
        return _imageLoader;
    }

    public final OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            PackageInfo packageInfo;
            try {
                packageInfo = getPackageManager()
                        .getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // A lookup failure for the app's own package becomes an unchecked exception, and
                // no client is cached.
                throw new RuntimeException(e);
            }

            Locale locale = Locale.US;
            String appName = getString(R.string.app_name);
            String appVersion = packageInfo.versionName;
            String wallaby = getString(R.string.wallaby_library_name);
            String wallabyVersion = getString(R.string.wallaby_library_version_format,
                                              getString(R.string.wallaby_version_code));
            String androidVersion = Build.VERSION.RELEASE;
            String model = Build.MODEL;
            String build = Build.ID;

            // For example, with app version 2.0 on Android 14 it gives "AppName/2.0 LibName/LibVer
            // (Android 14; Model Build/ID)".
            String userAgent = appName + "/" + appVersion + " "
                               + wallaby + "/" + wallabyVersion
                               + " (Android " + androidVersion
                               + "; " + model + " Build/" + build + ")";

            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor((chain) -> {
                        Request request = chain.request();
                        // header() replaces any User-Agent already on the request, so every call
                        // through this client carries this one.
                        Request newRequest = request.newBuilder()
                                .header("User-Agent", userAgent)
                                .build();
                        return chain.proceed(newRequest);
                    })
                    .build();
        }
        return okHttpClient;
    }

    @Override
    public final PushProvider getPushMessagingProvider() {
        return _pushProvider;
    }

    @Override
    public final RequestQueue getRequestQueue() {
        if (_requestQueue == null) {
            // The queue runs on the shared client, so Volley requests get the same User-Agent.
            _requestQueue = QuavaRenVolley.newOkHttpRequestQueue(
                    this, getOkHttpClient());
        }
        return _requestQueue;
    }

    @Override
    public final boolean isPushMessagingEnabled() {
        final String PREFS_NAME = "settings";
        final String PUSH_MESSAGING_ENABLED_KEY = "com.quavaren.wallaby.PUSH_MESSAGING_ENABLED";
        // The default true matches the default used in onCreate, so an unset preference reads as
        // enabled in both places.
        return getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(
                PUSH_MESSAGING_ENABLED_KEY, true);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Log.d("WallabyApplication", "onCreate");

        boolean pushDefaultEnabled = true;
        final String PREFS_NAME = "settings";
        final String PUSH_MESSAGING_ENABLED_KEY = "com.quavaren.wallaby.PUSH_MESSAGING_ENABLED";
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        boolean pushEnabled = settings.getBoolean(
                PUSH_MESSAGING_ENABLED_KEY, pushDefaultEnabled);

        // The flag is read once, at startup. The base setPushMessagingEnabled only stores the new
        // value and never calls initializePush, so this provider keeps the startup choice.
        _pushProvider = initializePush(pushEnabled);

        // Initialize Google Mobile Ads SDK on a background thread.
        if (getResources().getBoolean(R.bool.settings_initialize_mobile_ads)) {
            new Thread(() -> {
                com.google.android.gms.ads.MobileAds.initialize(this);
            }).start();
        }
    }

    @Override
    public final void setAdvertisingIdInfo(AdvertisingIdClient.Info info) {
        // The info is stored as given. Passing null makes getAdvertisingId return null.
        _advertisingIdInfo = info;
    }

    @Override
    public void setPushMessagingEnabled(boolean enabled) {
        final String PREFS_NAME = "settings";
        final String PUSH_MESSAGING_ENABLED_KEY = "com.quavaren.wallaby.PUSH_MESSAGING_ENABLED";
        // apply() persists the value asynchronously, under the same file and key that
        // isPushMessagingEnabled and onCreate read.
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .edit()
                .putBoolean(PUSH_MESSAGING_ENABLED_KEY, enabled)
                .apply();
    }
}
