/*
 * Wraps a layout that consists of one AppCompatButton; unlike the classic variant it exposes no
 * named field, so callers reach the button only through getRoot.
 */
package com.quavaren.wallaby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.quavaren.wallaby.R;

/** View binding of item_form_to_email_submit_modern, as the Android build would generate it. */
public final class ItemFormToEmailSubmitModernBinding implements ViewBinding {
    @NonNull
    private final AppCompatButton rootView;

    /**
     * Stores the root only, since there are no children to look up.
     */
    private ItemFormToEmailSubmitModernBinding(@NonNull AppCompatButton rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public AppCompatButton getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFormToEmailSubmitModernBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFormToEmailSubmitModernBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The flag is honoured by a separate addView, which needs a non-null parent when the flag
        // is true.
        View root = inflater.inflate(R.layout.item_form_to_email_submit_modern, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFormToEmailSubmitModernBinding bind(@NonNull View rootView) {
        // Throws ClassCastException unless the root is an AppCompatButton.
        return new ItemFormToEmailSubmitModernBinding((AppCompatButton) rootView);
    }
}
