/*
 * Gives typed access to a form layout's title text and RecyclerView, looked up once from a
 * LinearLayout root. inflate creates the tree and optionally attaches it; bind wraps a tree that
 * already exists.
 */
package com.quavaren.wallaby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quavaren.wallaby.R;

/** View binding of fragment_form_to_email, as the Android build would generate it. */
public final class FragmentFormToEmailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView textFormToEmailTitle;
    @NonNull
    public final RecyclerView listFormToEmail;

    /**
     * Both lookups return null if the inflated layout has no view with that id.
     */
    private FragmentFormToEmailBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        textFormToEmailTitle = rootView.findViewById(R.id.text_form_to_email_title);
        listFormToEmail = rootView.findViewById(R.id.list_form_to_email);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFormToEmailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFormToEmailBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater derive layout params; the view joins parent
        // only in the branch below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_form_to_email, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFormToEmailBinding bind(@NonNull View rootView) {
        // A root of any other type throws ClassCastException.
        return new FragmentFormToEmailBinding((LinearLayout) rootView);
    }
}
