package com.quavaren.wallaby.feature;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.quavaren.wallaby.FacebookPostListFragment;
import com.quavaren.wallaby.TwitterPostListFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The station's posts on Facebook (type "facebook") or Twitter (type "twitter"): the accounts in
 * "handles", and "postUrl", the share address with {handle} where the chosen account goes.
 */
public class SocialPosts extends Feature {
    public final String[] _handles;
    public final String _postUrl;

    public SocialPosts(JSONObject json) {
        super(json);
        JSONArray handles = json.optJSONArray("handles");
        _handles = new String[handles == null ? 0 : handles.length()];
        for (int i = 0; i < _handles.length; i++) {
            _handles[i] = handles.optString(i);
        }
        _postUrl = json.optString("postUrl");
    }

    @NonNull
    @Override
    public Fragment fragmentForContainer(FeatureSupportInterface support, boolean inContainer) {
        return withFeatureArgument("twitter".equals(_json.optString("type"))
                ? new TwitterPostListFragment() : new FacebookPostListFragment());
    }
}
