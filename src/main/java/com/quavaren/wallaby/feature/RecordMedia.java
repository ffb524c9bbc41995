/*
 * Opens the listener's recording screen, passing this feature to it as the fragment's argument; no
 * keys beyond the shared ones are read.
 */
package com.quavaren.wallaby.feature;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.quavaren.wallaby.RecordMediaFragment;

import org.json.JSONObject;

/** The listener's own recorded clips (e.g. messages for the station). */
public class RecordMedia extends Feature {
    public RecordMedia(JSONObject json) {
        super(json);
    }

    @NonNull
    @Override
    public Fragment fragmentForContainer(FeatureSupportInterface support, boolean inContainer) {
        return withFeatureArgument(new RecordMediaFragment());
    }
}
