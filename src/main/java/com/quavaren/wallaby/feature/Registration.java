package com.quavaren.wallaby.feature;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quavaren.registration.AptivadaClient;
import com.quavaren.registration.AptivadaLoyaltyFragment;
import com.quavaren.registration.OAuthClient;
import com.quavaren.registration.OAuthLoyaltyFragment;
import com.quavaren.registration.RegistrationClient;
import com.quavaren.registration.RegistrationFeatureProvider;

import org.json.JSONObject;

/**
 * The loyalty screen. Its "kind" is "email" (sign-in by email through the loyalty service) or
 * "oauth" (sign-in on the provider's page at "authorizeUrl" for "clientId").
 */
public class Registration extends Feature {
    public final boolean _oauth;
    public final String _legalButtonText;
    public final String _legalButtonLink;
    public final String _reasonText;
    public final String _authorizeUrl;
    public final String _clientId;
    public final String _loggedInMessage;

    public Registration(JSONObject json) {
        super(json);
        _oauth = "oauth".equals(json.optString("kind", "email"));
        _legalButtonText = json.optString("legalButtonText", null);
        _legalButtonLink = json.optString("legalButtonLink", null);
        _reasonText = json.optString("reasonText", null);
        _authorizeUrl = json.optString("authorizeUrl", null);
        _clientId = json.optString("clientId", null);
        _loggedInMessage = json.optString("loggedInMessage", null);
    }

    /** The client of this feature's kind; the email login screen goes into loginContainerId. */
    public RegistrationClient createClient(AppCompatActivity activity, RegistrationFeatureProvider provider, int loginContainerId) {
        return _oauth ? new OAuthClient(activity, provider, this)
                : new AptivadaClient(activity, provider, this, loginContainerId);
    }

    @NonNull
    @Override
    public Fragment fragmentForContainer(FeatureSupportInterface support, boolean inContainer) {
        // Either screen takes the activity's registration client itself.
        return _oauth ? new OAuthLoyaltyFragment() : new AptivadaLoyaltyFragment();
    }

    public String getLegalButtonText() {
        return _legalButtonText;
    }

    public String getLegalButtonLink() {
        return _legalButtonLink;
    }

    public String getReasonText() {
        return _reasonText;
    }
}
