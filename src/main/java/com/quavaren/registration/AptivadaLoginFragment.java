package com.quavaren.registration;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.quavaren.wallaby.feature.FeatureSupportInterface;
import com.sagacom.star1025.R;

/** The email step of the loyalty login, shown over the loyalty screen. */
public class AptivadaLoginFragment extends Fragment implements View.OnClickListener {
    public AptivadaClient aptivadaClient;
    private EditText emailField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (aptivadaClient == null) {
            // Restored with a recreated activity: the email step goes on with the activity's client.
            aptivadaClient = (AptivadaClient) ((FeatureSupportInterface) requireActivity()).getRegistrationClient();
            aptivadaClient.loginFragment = this;
            aptivadaClient.provider.loginStarted();
        }
        View view = inflater.inflate(R.layout.fragment_aptivada_login, container, false);
        view.setBackgroundColor(aptivadaClient.feature._colors._background);
        emailField = view.findViewById(R.id.aptivadaLoginEmail);
        view.findViewById(R.id.aptivadaLoginButton).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        String email = emailField.getText().toString().trim();
        if (email.isEmpty()) {
            emailField.setError(getString(R.string.registration_email_empty));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailField.setError(getString(R.string.registration_email_invalid));
        } else {
            aptivadaClient.signedIn(EmailSignInService.signIn(email), email);
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (aptivadaClient != null && aptivadaClient.loginFragment == this) {
            aptivadaClient.loginFragment = null;
            aptivadaClient.provider.loginEnded();
        }
    }
}
