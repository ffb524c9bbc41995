package com.quavaren.registration;

import android.content.Intent;

/** The client of the app's registration feature. */
public interface RegistrationClient {
    /** Takes an intent that came back from the sign-in provider. */
    void handleIntent(Intent intent);
}
