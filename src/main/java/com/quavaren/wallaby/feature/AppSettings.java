package com.quavaren.wallaby.feature;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.quavaren.wallaby.AppSettingsFragment;

import org.json.JSONObject;

/** The app's settings screen; it may also show the app's version and the makers' credits. */
public class AppSettings extends AppSettingsCommon {
    public final boolean _hasVersion;
    public final boolean _hasCredits;

    public AppSettings(JSONObject json) {
        super(json);
        _hasVersion = json.optBoolean("hasVersion", true);
        _hasCredits = json.optBoolean("hasCredits", true);
    }

    @NonNull
    @Override
    public Fragment fragmentForContainer(FeatureSupportInterface support, boolean inContainer) {
        return withFeatureArgument(new AppSettingsFragment());
    }
}
