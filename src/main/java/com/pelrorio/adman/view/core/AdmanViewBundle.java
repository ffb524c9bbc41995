package com.pelrorio.adman.view.core;

import android.view.View;

import com.pelrorio.adman.view.AdmanViewBind;
import com.pelrorio.adman.view.AdmanViewType;

import java.util.HashMap;
import java.util.Map;

/**
 * The views of a built ad layout, by type, and their binds by view id for click routing.
 */
public class AdmanViewBundle {
    public final Map<Integer, AdmanViewBind> byId = new HashMap<>();
    private final Map<AdmanViewType<?>, View> byType = new HashMap<>();

    // Records the view under its type, giving it an id first if it has none.
    public <V extends View> V add(AdmanViewType<?> type, V view) {
        if (view.getId() == View.NO_ID) view.setId(View.generateViewId());
        byType.put(type, view);
        byId.put(view.getId(), new AdmanViewBind(type));
        return view;
    }

    public boolean contains(AdmanViewType<?> type) {
        return byType.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(AdmanViewType<T> type) {
        return (T) byType.get(type);
    }
}
