/*
 * Binds a constraint layout holding five tab buttons, two guidelines and a background view. Each
 * tab button is its own item_tab_button tree, so the constructor wraps it in an
 * ItemTabButtonBinding, giving callers nested access such as
 * tabContainerButton1.textItemTabButton. inflate and bind both end in that constructor.
 */
package com.quavaren.wallaby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quavaren.wallaby.R;

/** Binding of layout fragment_tab_container, as the Android build generates it. */
public final class FragmentTabContainerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ItemTabButtonBinding tabContainerButton1;
    @NonNull
    public final ItemTabButtonBinding tabContainerButton2;
    @NonNull
    public final ItemTabButtonBinding tabContainerButton3;
    @NonNull
    public final ItemTabButtonBinding tabContainerButton4;
    @NonNull
    public final ItemTabButtonBinding tabContainerButton5;
    @NonNull
    public final View tabContainerGuidelineBottom;
    @NonNull
    public final View tabContainerGuidelineTop;
    @NonNull
    public final View tabContainerNavBackground;

    /**
     * Each of these ids must lead to a LinearLayout, since ItemTabButtonBinding.bind casts it; a
     * missing id gives a null view, and the nested constructor's lookups then throw
     * NullPointerException.
     */
    private FragmentTabContainerBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        tabContainerButton1 = ItemTabButtonBinding.bind(rootView.findViewById(R.id.tabContainerButton1));
        tabContainerButton2 = ItemTabButtonBinding.bind(rootView.findViewById(R.id.tabContainerButton2));
        tabContainerButton3 = ItemTabButtonBinding.bind(rootView.findViewById(R.id.tabContainerButton3));
        tabContainerButton4 = ItemTabButtonBinding.bind(rootView.findViewById(R.id.tabContainerButton4));
        tabContainerButton5 = ItemTabButtonBinding.bind(rootView.findViewById(R.id.tabContainerButton5));
        // The guidelines and the background are held as plain View, so no widget-specific methods
        // are exposed.
        tabContainerGuidelineBottom = rootView.findViewById(R.id.tabContainerGuidelineBottom);
        tabContainerGuidelineTop = rootView.findViewById(R.id.tabContainerGuidelineTop);
        tabContainerNavBackground = rootView.findViewById(R.id.tabContainerNavBackground);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTabContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTabContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The flag goes directly to LayoutInflater rather than through a separate addView step.
        return bind(inflater.inflate(R.layout.fragment_tab_container, parent, attachToParent));
    }

    @NonNull
    public static FragmentTabContainerBinding bind(@NonNull View rootView) {
        // The root must be a ConstraintLayout or the cast throws.
        return new FragmentTabContainerBinding((ConstraintLayout) rootView);
    }
}
