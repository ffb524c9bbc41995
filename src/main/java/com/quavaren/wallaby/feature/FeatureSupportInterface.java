package com.quavaren.wallaby.feature;

import com.quavaren.registration.RegistrationClient;
import com.quavaren.wallaby.api.ApiType;

import org.json.JSONObject;

/** What a feature's screen asks of the activity that hosts it. */
public interface FeatureSupportInterface {
    boolean hasPushMessaging();

    boolean isPushMessagingEnabled();

    void setPushMessagingEnabled(boolean enabled);

    /** The config of the app's API of that type, or null when the app has none. */
    JSONObject getApiOfType(ApiType type);

    boolean isDefaultWeatherUnitCelcius();

    /** The client of the app's registration feature, or null when it has none. */
    RegistrationClient getRegistrationClient();
}
