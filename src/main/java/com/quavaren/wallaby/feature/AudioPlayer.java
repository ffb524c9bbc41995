/*
 * Builds the now-playing screen from a config entry whose fields only the base feature reads;
 * StreamQuality lists the choices of the stream's quality setting.
 */
package com.quavaren.wallaby.feature;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.quavaren.wallaby.AudioPlayerFragment;

import org.json.JSONObject;

/** The now-playing feature. */
public class AudioPlayer extends Feature {
    /** The stream's quality setting, saved by name. */
    public enum StreamQuality {
        DEFAULT,
        HIGH,
        LOW
    }

    public AudioPlayer(JSONObject json) {
        super(json);
    }

    @NonNull
    @Override
    public Fragment fragmentForContainer(FeatureSupportInterface support, boolean inContainer) {
        // No feature argument is attached to this screen.
        return new AudioPlayerFragment();
    }
}
