/*
 * Holds the config's list of named map points for the directory screen, which receives this
 * feature as its argument and reads _places from it. Each JSON entry becomes a Place that pairs
 * the name with an Android Location.
 */
package com.quavaren.wallaby.feature;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.quavaren.wallaby.LocationDirectoryFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A directory of the station's locations ("locations": [{"name", "latitude", "longitude"}]). */
public class LocationDirectory extends Feature {
    /**
     * Kept in the config's order; a missing "locations" array leaves it empty.
     */
    public final ArrayList<Place> _places = new ArrayList<>();

    public LocationDirectory(JSONObject json) {
        super(json);
        JSONArray places = json.optJSONArray("locations");
        for (int i = 0; places != null && i < places.length(); i++) {
            _places.add(new Place(places.optJSONObject(i)));
        }
    }

    @NonNull
    @Override
    public Fragment fragmentForContainer(FeatureSupportInterface support, boolean inContainer) {
        return withFeatureArgument(new LocationDirectoryFragment());
    }

    /** One location of the directory; its name is what the list shows. */
    public static class Place {
        public final String _name;
        /**
         * Created with provider "config"; only its coordinates are set.
         */
        public final Location _location = new Location("config");

        Place(JSONObject json) {
            _name = json.optString("name");
            // optDouble yields NaN for a missing coordinate.
            _location.setLatitude(json.optDouble("latitude"));
            _location.setLongitude(json.optDouble("longitude"));
        }

        @NonNull
        @Override
        public String toString() {
            return _name;
        }
    }
}
