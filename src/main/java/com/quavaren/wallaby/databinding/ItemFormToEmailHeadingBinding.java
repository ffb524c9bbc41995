/*
 * Wraps a layout that is a single TextView and exposes it as textFormToEmailHeading. inflate
 * builds the view and bind wraps an existing one, both through the private constructor.
 */
package com.quavaren.wallaby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quavaren.wallaby.R;

/** View binding of item_form_to_email_heading, as the Android build would generate it. */
public final class ItemFormToEmailHeadingBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;
    @NonNull
    public final TextView textFormToEmailHeading;

    /**
     * No lookup is needed: the root is the heading itself, so rootView and textFormToEmailHeading
     * are one object.
     */
    private ItemFormToEmailHeadingBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
        textFormToEmailHeading = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFormToEmailHeadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFormToEmailHeadingBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is attached by a separate addView only when asked, so a true flag with a null
        // parent throws.
        View root = inflater.inflate(R.layout.item_form_to_email_heading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFormToEmailHeadingBinding bind(@NonNull View rootView) {
        // Any root that is not a TextView makes the cast throw.
        return new ItemFormToEmailHeadingBinding((TextView) rootView);
    }
}
