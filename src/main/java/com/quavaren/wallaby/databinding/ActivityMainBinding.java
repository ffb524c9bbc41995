/*
 * Holds typed references to the views of the main layout, whose root is a drawer layout. Callers
 * get it through inflate or bind; both end in the private constructor, which looks up each child
 * by id once, so later code reads fields instead of searching the tree.
 */
package com.quavaren.wallaby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.sagacom.star1025.R;

/** View binding of activity_main, as the Android build would generate it. */
public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;
    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final Button drawerClose;
    @NonNull
    public final ListView drawerList;
    @NonNull
    public final FrameLayout weatherContainer;
    @NonNull
    public final TextView nowPlayingTitle;
    @NonNull
    public final Button nowPlayingPlay;
    @NonNull
    public final TextView nowPlayingSleepTimer;

    /**
     * The root also serves as drawerLayout, so both fields are the same object; each lookup below
     * yields null if the layout has no view with that id.
     */
    private ActivityMainBinding(@NonNull DrawerLayout rootView) {
        this.rootView = rootView;
        drawerLayout = rootView;
        drawerClose = rootView.findViewById(R.id.drawerClose);
        drawerList = rootView.findViewById(R.id.drawerList);
        weatherContainer = rootView.findViewById(R.id.weatherContainer);
        nowPlayingTitle = rootView.findViewById(R.id.nowPlayingTitle);
        nowPlayingPlay = rootView.findViewById(R.id.nowPlayingPlay);
        nowPlayingSleepTimer = rootView.findViewById(R.id.nowPlayingSleepTimer);
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates against the parent only to get layout params and adds the view afterwards, so
        // attachToParent=true needs a non-null parent or addView throws.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Throws ClassCastException when the view is not a DrawerLayout.
        return new ActivityMainBinding((DrawerLayout) rootView);
    }
}
