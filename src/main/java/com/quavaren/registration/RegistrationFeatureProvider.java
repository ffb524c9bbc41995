package com.quavaren.registration;

/** What the registration screens ask of the activity that hosts them. */
public interface RegistrationFeatureProvider {
    /** A login screen or page is open: the activity keeps its drawer shut until loginEnded(). */
    void loginStarted();

    void loginEnded();

    /** Opens url in a browser view in the given colours. */
    void showWebsite(int textColor, int backgroundColor, String url);
}
