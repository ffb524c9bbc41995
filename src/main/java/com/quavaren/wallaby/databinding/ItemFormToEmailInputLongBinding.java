/*
 * Binds a linear layout that carries a plain EditText, a Material TextInputEditText with its
 * TextInputLayout, and a TextView under text_form_to_email_required, all looked up once by id. The
 * binding only exposes both inputs; choosing between them is left to the caller.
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

/** View binding of item_form_to_email_input_long, as the Android build would generate it. */
public final class ItemFormToEmailInputLongBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final EditText inputFormToEmailLong;
    @NonNull
    public final TextInputEditText inputFormToEmailLongModern;
    @NonNull
    public final TextInputLayout inputLayoutFormToEmailLong;
    @NonNull
    public final TextView textFormToEmailRequired;

    /**
     * Each field is null if the layout lacks its id; the lookups are scoped to this root, so an id
     * shared with other item layouts still finds this item's own view.
     */
    private ItemFormToEmailInputLongBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        inputFormToEmailLong = rootView.findViewById(R.id.input_form_to_email_long);
        inputFormToEmailLongModern = rootView.findViewById(R.id.input_form_to_email_long_modern);
        inputLayoutFormToEmailLong = rootView.findViewById(R.id.input_layout_form_to_email_long);
        textFormToEmailRequired = rootView.findViewById(R.id.text_form_to_email_required);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFormToEmailInputLongBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFormToEmailInputLongBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached so that the view itself is returned; addView follows only for a true
        // flag, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_form_to_email_input_long, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFormToEmailInputLongBinding bind(@NonNull View rootView) {
        // Throws ClassCastException for a root that is not a LinearLayout.
        return new ItemFormToEmailInputLongBinding((LinearLayout) rootView);
    }
}
