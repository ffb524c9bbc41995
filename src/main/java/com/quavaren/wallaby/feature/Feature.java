/*
 * Turns one config JSON object into a typed screen description and back: fromJson picks the
 * subclass from "type", each subclass constructor reads its own keys after the shared ones read
 * here, and fragmentForContainer builds the matching screen. A feature reaches its fragment
 * through withFeatureArgument as a Parcelable that holds only its JSON text, so the receiving side
 * re-parses it through CREATOR and fromJson into a new object of the same kind. compareTo orders
 * features by their "order" value.
 */
package com.quavaren.wallaby.feature;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen of the app, read from the bundled config. A feature parcels as its own JSON, so every
 * kind is rebuilt by {@link #fromJson(JSONObject)}.
 */
public abstract class Feature implements Parcelable, Comparable<Feature> {
    public final JSONObject _json;
    public final String _name;
    public final String _link;
    public final String _image;
    /**
     * A missing "order" reads as 0 and ties with any feature given 0.
     */
    public final int _order;
    public final boolean _showTitle;
    public final boolean _titleAlignStart;
    public final FeatureColors _colors;

    protected Feature(JSONObject json) {
        _json = json;
        _name = json.optString("name");
        // An absent link or image stays null; _name instead takes optString's default.
        _link = json.optString("link", null);
        _image = json.optString("image", null);
        _order = json.optInt("order");
        _showTitle = json.optBoolean("showTitle", true);
        _titleAlignStart = json.optBoolean("titleAlignStart");
        // A missing "colors" object passes null, and FeatureColors then uses its fallback for
        // every colour.
        _colors = new FeatureColors(json.optJSONObject("colors"));
    }

    /** Builds the feature of the kind that the JSON's "type" names. */
    public static Feature fromJson(JSONObject json) throws JSONException {
        // getString throws JSONException when "type" is absent, the same failure as an unknown
        // type below.
        String type = json.getString("type");
        switch (type) {
            case "registration":
                return new Registration(json);
            case "audio_player":
                return new AudioPlayer(json);
            case "form_to_email":
                return new FormToEmail(json);
            case "tab_container":
                return new TabContainer(json);
            case "app_settings":
                return new AppSettings(json);
            case "location_directory":
                return new LocationDirectory(json);
            // Both social types share one class, which later picks its screen by reading "type"
            // again from the JSON.
            case "facebook":
            case "twitter":
                return new SocialPosts(json);
            case "record_media":
                return new RecordMedia(json);
            default:
                throw new JSONException("unknown feature type " + type);
        }
    }

    /** The feature's screen; inContainer is false when a tab container hosts it. */
    @NonNull
    public abstract Fragment fragmentForContainer(FeatureSupportInterface support, boolean inContainer);

    /** Hands this feature to its screen, which reads it under "com.quavaren.wallaby.FEATURE". */
    public <T extends Fragment> T withFeatureArgument(T fragment) {
        Bundle args = new Bundle();
        args.putParcelable("com.quavaren.wallaby.FEATURE", this);
        fragment.setArguments(args);
        return fragment;
    }

    public FeatureColors getColors() {
        return _colors;
    }

    @Override
    public int compareTo(Feature other) {
        // Integer.compare avoids the overflow that subtracting two orders could give, e.g. order 1
        // against Integer.MIN_VALUE.
        return Integer.compare(_order, other._order);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the JSON text is written, so a subclass's parsed fields are rebuilt by its
        // constructor on the reading side rather than parcelled.
        dest.writeString(_json.toString());
    }

    public static final Creator<Feature> CREATOR = new Creator<Feature>() {
        @Override
        public Feature createFromParcel(Parcel source) {
            try {
                return fromJson(new JSONObject(source.readString()));
            } catch (JSONException e) {
                // The JSON in a parcel this class wrote was parsed once already, so a failure here
                // is raised as an unchecked error instead of a checked one.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Feature[] newArray(int size) {
            return new Feature[size];
        }
    };
}
