/*
 * Wraps a linear layout of text views, a list, a divider and an image in typed fields that are
 * filled once at construction. inflate produces the view tree and bind wraps an existing one; both
 * go through the private constructor.
 */
package com.quavaren.wallaby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.sagacom.star1025.R;

/** View binding of fragment_app_settings, as the Android build would generate it. */
public final class FragmentAppSettingsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView appSettingsTitle;
    @NonNull
    public final ListView appSettingsList;
    @NonNull
    public final TextView appSettingsVersion;
    @NonNull
    public final View appSettingsDivider;
    @NonNull
    public final TextView appSettingsCreatedBy;
    @NonNull
    public final ImageView appSettingsLogo;

    /**
     * Each field is found by id under the root and is null where the layout lacks that id.
     */
    private FragmentAppSettingsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        appSettingsTitle = rootView.findViewById(R.id.appSettingsTitle);
        appSettingsList = rootView.findViewById(R.id.appSettingsList);
        appSettingsVersion = rootView.findViewById(R.id.appSettingsVersion);
        appSettingsDivider = rootView.findViewById(R.id.appSettingsDivider);
        appSettingsCreatedBy = rootView.findViewById(R.id.appSettingsCreatedBy);
        appSettingsLogo = rootView.findViewById(R.id.appSettingsLogo);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAppSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, LayoutInflater builds no layout params from the root's XML attributes;
        // the view gets them only when it is added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAppSettingsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Hands the flag straight to LayoutInflater, which does the attaching itself instead of
        // the separate addView step used by most bindings here.
        View root = inflater.inflate(R.layout.fragment_app_settings, parent, attachToParent);
        return bind(root);
    }

    @NonNull
    public static FragmentAppSettingsBinding bind(@NonNull View rootView) {
        // Throws ClassCastException unless the view is a LinearLayout.
        return new FragmentAppSettingsBinding((LinearLayout) rootView);
    }
}
