/*
 * Shows a loyalty panel that switches between a logged-in view (logged-in-as label, email, log-out
 * button and an optional legal button) and a prompt with a log-in button and reason text. When
 * onCreateView runs it binds to the activity's registration client if that client is an
 * AptivadaClient, registers itself as that client's loyaltyFragment, and builds its views from the
 * client's saved email and feature settings. Every button routes to onClick, which opens the login
 * fragment, clears the session, or opens the legal link. The host must implement
 * EventTrackerInterface and FeatureSupportInterface, and onDestroy unregisters the fragment.
 */
package com.quavaren.registration;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quavaren.wallaby.EventTrackerInterface;
import com.quavaren.wallaby.feature.FeatureColors;
import com.quavaren.wallaby.feature.FeatureSupportInterface;
import com.quavaren.wallaby.feature.Registration;
import com.sagacom.star1025.R;

import java.util.Arrays;

public class AptivadaLoyaltyFragment extends Fragment implements View.OnClickListener {

    /**
     * Every button always gets the fragment as its click listener, which is what makes onClick
     * fire. Colors are applied only when colors is non-null; otherwise the buttons keep their
     * layout styling.
     */
    public static void applyColors(FeatureColors colors, AptivadaLoyaltyFragment fragment, Button... buttons) {
        if (colors == null) {
            for (Button button : buttons) {
                button.setOnClickListener(fragment);
            }
        } else {

            for (Button button : buttons) {
                button.setTextColor(colors._buttonText);
                button.setBackground(colors.getButtonBackgroundDrawable());
                button.setOnClickListener(fragment);
            }
        }
    }
    public TextView reasonText;
    /**
     * Index 2 must stay the log-out button, because onCreateView casts loggedInViews[2] to Button.
     */
    public View[] loggedInViews;
    public Button logInEmailButton;
    public EditText email;
    public AptivadaClient aptivadaClient;
    public EventTrackerInterface eventTracker;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // This throws ClassCastException if the host does not implement EventTrackerInterface.
        eventTracker = (EventTrackerInterface) context;
    }

    @Override
    public void onClick(View view) {
        // When no AptivadaClient was bound in onCreateView, every click is ignored.
        if (aptivadaClient == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.auth0LoyaltyLoginEmailButton) {
            eventTracker.logEvent(EventTrackerInterface.EventType.REGISTRATION_LOG_IN_EMAIL);
            // Show the login fragment unless one is already showing
            if (aptivadaClient.loginFragmentContainerId != 0 && aptivadaClient.loginFragment == null) {
                AptivadaLoginFragment loginFragment = new AptivadaLoginFragment();
                Bundle args = new Bundle(1);
                args.putInt("com.quavaren.registration.START_WITH", 1);
                loginFragment.setArguments(args);
                // The fragment is stored on the client before the commit, so a second tap sees a
                // non-null loginFragment and does not add a duplicate.
                aptivadaClient.loginFragment = loginFragment;
                loginFragment.aptivadaClient = aptivadaClient;
                FragmentTransaction transaction = aptivadaClient.activity.getSupportFragmentManager().beginTransaction();
                transaction.add(aptivadaClient.loginFragmentContainerId, aptivadaClient.loginFragment);
                transaction.commit();
                ((RegistrationFeatureProvider) aptivadaClient.provider).loginStarted();
            }
        } else if (id == R.id.auth0LoyaltyLogOutButton) {
            // Clear the stored session
            aptivadaClient.id = null;
            aptivadaClient.email = null;
            aptivadaClient.accessToken = null;
            // The persisted entries are removed together with the in-memory fields. apply() writes
            // them asynchronously.
            aptivadaClient.sharedPreferences.edit().remove("re").remove("id").remove("em").remove("at").apply();
            AptivadaLoyaltyFragment loyaltyFragment = aptivadaClient.loyaltyFragment;
            // A null email means that instance's view was never created, so showLoggedIn would
            // dereference null loggedInViews.
            if (loyaltyFragment != null && loyaltyFragment.email != null) {
                loyaltyFragment.showLoggedIn(false);
            }
            aptivadaClient.onUserLevelChanged();
        } else if (id == R.id.auth0LoyaltyLegalButton) {
            // The tag is set only when both the legal text and the link were non-empty. A missing
            // or non-String tag does nothing.
            Object tag = view.getTag();
            if (tag instanceof String) {
                FeatureColors colors = aptivadaClient.feature._colors;
                ((RegistrationFeatureProvider) aptivadaClient.provider)
                        .showWebsite(colors._foreground, colors._background, (String) tag);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_aptivada_loyalty, viewGroup, false);

        // The screen takes the activity's email client, also when restored with a recreated activity.
        if (aptivadaClient == null && ((FeatureSupportInterface) requireActivity()).getRegistrationClient() instanceof AptivadaClient) {
            aptivadaClient = (AptivadaClient) ((FeatureSupportInterface) requireActivity()).getRegistrationClient();
            // Registering here lets logout from any click path refresh this instance.
            aptivadaClient.loyaltyFragment = this;
        }

        // Defaults when there is no client
        String savedEmail = null;
        String legalText = null;
        String legalLink = null;
        Button legalButton = null;
        FeatureColors colors = null;
        String initialReasonText = null;

        if (aptivadaClient != null) {
            savedEmail = aptivadaClient.email;

            Registration feature = aptivadaClient.feature;

            colors = feature._colors;
            legalText = feature._legalButtonText;
            legalLink = feature._legalButtonLink;
            // Both values are needed. If either is empty, the button is hidden and legalButton
            // stays null, which shortens loggedInViews and the applyColors arguments.
            if (TextUtils.isEmpty(legalText) || TextUtils.isEmpty(legalLink)) {
                view.findViewById(R.id.auth0LoyaltyLegalButton).setVisibility(View.GONE);
            } else {
                legalButton = view.findViewById(R.id.auth0LoyaltyLegalButton);
                legalButton.setText(legalText);
                legalButton.setTag(legalLink);
            }

            initialReasonText = feature._reasonText;
        } else {
            view.findViewById(R.id.auth0LoyaltyLegalButton).setVisibility(View.GONE);

        }

        TextView titleText = view.findViewById(R.id.auth0LoyaltyTitle);
        reasonText = view.findViewById(R.id.auth0LoyaltyReasonText);
        TextView loggedInAsText = view.findViewById(R.id.auth0LoyaltyLoggedInAs);
        email = view.findViewById(R.id.auth0LoyaltyEmail);

        // A null or empty saved email leaves the field blank.
        if (!TextUtils.isEmpty(savedEmail)) {
            email.setText(savedEmail);
        }

        // The array order is the same in both branches, so index 2 is always the log-out button.
        if (legalButton != null) {
            loggedInViews = new View[]{
                    loggedInAsText,
                    email,
                    view.findViewById(R.id.auth0LoyaltyLogOutButton),
                    legalButton,
            };
        } else {
            loggedInViews = new View[]{
                    loggedInAsText,
                    email,
                    view.findViewById(R.id.auth0LoyaltyLogOutButton),
            };
        }

        logInEmailButton = view.findViewById(R.id.auth0LoyaltyLoginEmailButton);

        // A null reason hides the view. An empty string is set as text, and showLoggedIn(false)
        // re-shows the view only when its length is above zero.
        if (initialReasonText == null) {
            reasonText.setVisibility(View.GONE);
        } else {
            reasonText.setText(initialReasonText);
        }
        if (colors != null) {
            view.setBackgroundColor(colors._background);
        }
        int[] textColors;
        TextView[] textViews = new TextView[]{
                titleText,
                reasonText,
                loggedInAsText,
                email,
        };
        if (colors == null) {
            textColors = null;
        } else {
            // There is one entry per text view, all set to the foreground color.
            textColors = new int[textViews.length];
            Arrays.fill(textColors, colors._foreground);

            // The hint color is derived from the foreground and shared by all four views.
            int hintColor = FeatureColors.createHintColor(colors._foreground);

            for (int i =0; i < textViews.length; i++) {
                TextView textView = textViews[i];
                textView.setTextColor(textColors[i]);
                textView.setHintTextColor(hintColor);
            }

        }

        if (legalButton != null) {
            applyColors(colors, this, legalButton, (Button) loggedInViews[2], logInEmailButton);
        } else {
            applyColors(colors, this, (Button) loggedInViews[2], logInEmailButton);
        }

        // The logged-in state is shown only when a client is bound and reports a login.
        showLoggedIn(aptivadaClient != null && aptivadaClient.isLoggedIn());

        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The identity check stops a newer instance, registered by a recreated activity, from
        // being unregistered by an old one.
        if (aptivadaClient != null && aptivadaClient.loyaltyFragment == this) {
            aptivadaClient.loyaltyFragment = null;
        }
    }

    /**
     * This needs onCreateView to have run first, because it dereferences loggedInViews,
     * logInEmailButton and reasonText.
     */
    public final void showLoggedIn(boolean loggedIn) {
        if (loggedIn) {
            for (View view : loggedInViews) {
                view.setVisibility(View.VISIBLE);
            }
            logInEmailButton.setVisibility(View.GONE);
            reasonText.setVisibility(View.GONE);
        } else {
            for (View view : loggedInViews) {
                view.setVisibility(View.GONE);
            }
            logInEmailButton.setVisibility(View.VISIBLE);
            // This keeps an empty or unset reason hidden when returning to the logged-out state.
            if (reasonText.length() > 0) {
                reasonText.setVisibility(View.VISIBLE);
            }
        }
    }
}
