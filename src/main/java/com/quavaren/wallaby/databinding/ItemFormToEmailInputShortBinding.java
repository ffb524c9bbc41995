/*
 * Binds a linear layout with a plain EditText, a Material TextInputEditText inside a
 * TextInputLayout, and a TextView under text_form_to_email_required, each found once by id. It
 * matches the long-input binding field for field and differs only in layout and ids.
 */
package com.quavaren.wallaby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.quavaren.wallaby.R;

/** View binding of item_form_to_email_input_short, as the Android build would generate it. */
public final class ItemFormToEmailInputShortBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final EditText inputFormToEmailShort;
    @NonNull
    public final TextInputEditText inputFormToEmailShortModern;
    @NonNull
    public final TextInputLayout inputLayoutFormToEmailShort;
    @NonNull
    public final TextView textFormToEmailRequired;

    /**
     * The lookups are scoped to this root, so the required TextView here is distinct from the one
     * in any other inflated item even though the id matches; a missing id yields null.
     */
    private ItemFormToEmailInputShortBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        inputFormToEmailShort = rootView.findViewById(R.id.input_form_to_email_short);
        inputFormToEmailShortModern = rootView.findViewById(R.id.input_form_to_email_short_modern);
        inputLayoutFormToEmailShort = rootView.findViewById(R.id.input_layout_form_to_email_short);
        textFormToEmailRequired = rootView.findViewById(R.id.text_form_to_email_required);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFormToEmailInputShortBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFormToEmailInputShortBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the new view; when attachToParent is true the
        // view is then added to parent, which must be non-null.
        View root = inflater.inflate(R.layout.item_form_to_email_input_short, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFormToEmailInputShortBinding bind(@NonNull View rootView) {
        // A root that is not a LinearLayout makes the cast throw.
        return new ItemFormToEmailInputShortBinding((LinearLayout) rootView);
    }
}
