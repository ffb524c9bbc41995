/*
 * Binds a frame layout that holds two spacers, a Space and a plain View, under classic and modern
 * ids. Both are exposed; this binding neither chooses nor toggles between them.
 */
package com.quavaren.wallaby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quavaren.wallaby.R;

/** View binding of item_form_to_email_space, as the Android build would generate it. */
public final class ItemFormToEmailSpaceBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final Space spaceFormToEmailClassic;
    @NonNull
    public final View spaceFormToEmailModern;

    /**
     * Either field is null if its id is absent from the inflated layout.
     */
    private ItemFormToEmailSpaceBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        spaceFormToEmailClassic = rootView.findViewById(R.id.space_form_to_email_classic);
        spaceFormToEmailModern = rootView.findViewById(R.id.space_form_to_email_modern);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFormToEmailSpaceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFormToEmailSpaceBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The new view is added to parent only when attachToParent is true, and parent must then
        // be non-null.
        View root = inflater.inflate(R.layout.item_form_to_email_space, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFormToEmailSpaceBinding bind(@NonNull View rootView) {
        // Throws ClassCastException when the root is not a FrameLayout.
        return new ItemFormToEmailSpaceBinding((FrameLayout) rootView);
    }
}
