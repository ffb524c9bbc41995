/*
 * Reads a tab bar's layout, colours and starting state from the config and builds each entry of
 * "children" as a nested feature through fromJson, so containers can nest. fragmentForContainer
 * hands the fragment this feature under the usual key plus the parsed children as a separate list,
 * and both travel as JSON through Feature's parcel form.
 */
package com.quavaren.wallaby.feature;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.quavaren.wallaby.TabContainerFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A screen with a bar of up to five buttons, each showing one of its child features. Its
 * settings are plain public fields, read by {@link TabContainerFragment}.
 */
public class TabContainer extends Feature {
    public final int navHeight;
    public final boolean navAtTop;
    public final int navBackgroundColor;
    public final int navStyle;
    public final int navSelectionColor;
    public final boolean imageShown;
    public final boolean imageScaleFill;
    public final boolean textShown;
    public final int initialChildIndex;
    public final boolean firstChildHidden;
    /**
     * Kept in JSON array order.
     */
    private final ArrayList<Feature> children = new ArrayList<>();

    public TabContainer(JSONObject json) throws JSONException {
        super(json);
        navHeight = json.optInt("navHeight", 56);
        navAtTop = json.optBoolean("navAtTop");
        // Color.parseColor throws IllegalArgumentException for a value it cannot read, which fails
        // the whole container.
        navBackgroundColor = Color.parseColor(json.optString("navBackgroundColor", "#000000"));
        navStyle = json.optInt("navStyle");
        navSelectionColor = Color.parseColor(json.optString("navSelectionColor", "#FFFFFF"));
        imageShown = json.optBoolean("imageShown", true);
        imageScaleFill = json.optBoolean("imageScaleFill");
        textShown = json.optBoolean("textShown", true);
        initialChildIndex = json.optInt("initialChildIndex");
        firstChildHidden = json.optBoolean("firstChildHidden");
        JSONArray array = json.optJSONArray("children");
        for (int i = 0; array != null && i < array.length(); i++) {
            // Unlike the opt reads above, getJSONObject and fromJson throw on a non-object entry
            // or an unknown type, so one bad child fails the container.
            children.add(Feature.fromJson(array.getJSONObject(i)));
        }
    }

    @NonNull
    @Override
    public Fragment fragmentForContainer(FeatureSupportInterface support, boolean inContainer) {
        Fragment fragment = withFeatureArgument(new TabContainerFragment());
        // Must follow withFeatureArgument, which creates the arguments bundle; requireArguments
        // would throw without it, and a later call would replace this entry.
        fragment.requireArguments().putParcelableArrayList("com.quavaren.wallaby.CONTENTS", children);
        return fragment;
    }
}
