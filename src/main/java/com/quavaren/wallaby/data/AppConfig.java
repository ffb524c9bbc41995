/*
 * Reads one JSON config into final fields: plain settings, an optional splash object, one JSON
 * object per recognised API type, and an ordered feature list with a link index over it. load
 * reads the raw resource whole as UTF-8 text and passes the parsed object to the constructor; any
 * failure on the way becomes a logged null.
 */
package com.quavaren.wallaby.data;

import android.content.Context;
import android.util.Log;

import com.quavaren.wallaby.PushProvider;
import com.quavaren.wallaby.api.ApiType;
import com.quavaren.wallaby.feature.Feature;
import com.sagacom.star1025.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Scanner;

/** The app's features and settings, read from one JSON config (res/raw/app_config.json). */
public class AppConfig {
    public final JSONObject _json;
    public final String _name;
    public final String _streamUrl;
    public final boolean _streamLocationPreroll;
    public final String _weatherUrl;
    public final boolean _weatherCelsius;
    public final PushProvider _pushProvider;
    /** The splash shown at start, or null (see SplashAdManager). */
    public final JSONObject _splash;
    public final EnumMap<ApiType, JSONObject> _apis = new EnumMap<>(ApiType.class);
    public final ArrayList<Feature> _features = new ArrayList<>();
    /** Each feature that has a link, by link, in config order. */
    public final LinkedHashMap<String, Feature> _links = new LinkedHashMap<>();

    /**
     * Throws JSONException when "name" or "features" is missing or mistyped, or when a known
     * "apis" entry is not an object; other absent keys become null or false.
     */
    public AppConfig(JSONObject json) throws JSONException {
        _json = json;
        _name = json.getString("name");
        JSONObject stream = json.optJSONObject("stream");
        _streamUrl = stream == null ? null : stream.optString("url", null);
        _streamLocationPreroll = stream != null && stream.optBoolean("locationPreroll");
        _weatherUrl = json.optString("weatherUrl", null);
        _weatherCelsius = json.optBoolean("weatherCelsius");
        _pushProvider = PushProvider.valueOf(json.optString("pushProvider", "NONE"));
        _splash = json.optJSONObject("splash");
        JSONObject apis = json.optJSONObject("apis");
        // Walks the enum rather than the JSON keys, so keys under "apis" that name no ApiType are
        // ignored, and a missing "apis" leaves the map empty.
        for (ApiType type : ApiType.values()) {
            if (apis != null && apis.has(type.name())) {
                _apis.put(type, apis.getJSONObject(type.name()));
            }
        }
        JSONArray features = json.getJSONArray("features");
        for (int i = 0; i < features.length(); i++) {
            Feature feature = Feature.fromJson(features.getJSONObject(i));
            _features.add(feature);
            if (feature._link != null) {
                // A repeated link keeps its first position in iteration order but maps to the
                // later feature.
                _links.put(feature._link, feature);
            }
        }
    }

    /** The bundled config, or null when it can't be read. */
    public static AppConfig load(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.app_config)) {
            // The \A delimiter makes the whole stream one token; an empty resource makes next()
            // throw, which lands in the catch below.
            return new AppConfig(new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next()));
        } catch (Exception e) {
            Log.e("AppConfig", "unable to read the config", e);
            return null;
        }
    }
}
