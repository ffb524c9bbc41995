package com.quavaren.registration;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.quavaren.wallaby.feature.Registration;

/**
 * Client of the email loyalty screen. The session (user id, email, access token) lives in the
 * "settings" preferences under "id", "em" and "at".
 */
public class AptivadaClient implements RegistrationClient {
    public final AppCompatActivity activity;
    public final RegistrationFeatureProvider provider;
    public final Registration feature;
    public final int loginFragmentContainerId;
    public final SharedPreferences sharedPreferences;
    public AptivadaLoginFragment loginFragment;
    public AptivadaLoyaltyFragment loyaltyFragment;
    public String id;
    public String email;
    public String accessToken;

    public AptivadaClient(AppCompatActivity activity, RegistrationFeatureProvider provider, Registration feature, int loginFragmentContainerId) {
        this.activity = activity;
        this.provider = provider;
        this.feature = feature;
        this.loginFragmentContainerId = loginFragmentContainerId;
        sharedPreferences = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        id = sharedPreferences.getString("id", null);
        email = sharedPreferences.getString("em", null);
        accessToken = sharedPreferences.getString("at", null);
    }

    public boolean isLoggedIn() {
        return accessToken != null;
    }

    /** Stores the session the sign-in service answered and shows it. */
    public void signedIn(EmailSignInService.Session session, String email) {
        id = session.id;
        this.email = email;
        accessToken = session.accessToken;
        sharedPreferences.edit().putString("id", id).putString("em", email).putString("at", accessToken).apply();
        onUserLevelChanged();
    }

    /** Shows the session on the loyalty screen and has the activity rebuild its menu. */
    public void onUserLevelChanged() {
        if (loyaltyFragment != null && loyaltyFragment.email != null) {
            loyaltyFragment.email.setText(email);
            loyaltyFragment.showLoggedIn(isLoggedIn());
        }
        activity.invalidateOptionsMenu();
    }

    /** The email sign-in comes back through no intent. */
    @Override
    public void handleIntent(Intent intent) {
    }
}
