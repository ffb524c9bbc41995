package com.quavaren.wallaby.feature;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

import org.json.JSONObject;

/** A feature's colours, read from its config's "colors" object as "#RRGGBB" or "#AARRGGBB". */
public class FeatureColors {
    /** Scratch value for theme attribute look-ups. */
    public static final TypedValue TYPED_VALUE = new TypedValue();

    public final int _foreground;
    public final Integer _background;
    public final Integer _titleBackground;
    public final int _titleText;
    public final int _highlight;
    public final int _buttonNormal;
    public final int _buttonText;

    public FeatureColors(JSONObject json) {
        _foreground = color(json, "foreground", Color.BLACK);
        _background = color(json, "background", Color.WHITE);
        _titleBackground = color(json, "titleBackground", _background);
        _titleText = color(json, "titleText", _foreground);
        _highlight = color(json, "highlight", 0xFF1E88E5);
        _buttonNormal = color(json, "buttonNormal", 0xFF9E9E9E);
        _buttonText = color(json, "buttonText", Color.WHITE);
    }

    private static int color(JSONObject json, String key, int fallback) {
        return json == null || !json.has(key) ? fallback : Color.parseColor(json.optString(key));
    }

    public int getForeground() {
        return _foreground;
    }

    public int getBackground() {
        return _background;
    }

    public int getTitleBackground() {
        return _titleBackground;
    }

    public int getTitleText() {
        return _titleText;
    }

    public int getHighlight() {
        return _highlight;
    }

    public int getButtonText() {
        return _buttonText;
    }

    /** The highlight colour, paler when the button is disabled. */
    public ColorStateList getButtonBackground() {
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{applyAlphaToColor(_highlight, 0.4f), _highlight});
    }

    /** A new rounded drawable in the highlight colour for each button that takes one. */
    public Drawable getButtonBackgroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(12f);
        drawable.setColor(getButtonBackground());
        return drawable;
    }

    public static int applyAlphaToColor(int color, float alpha) {
        return Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    /** The colour of a hint beside text of the given colour. */
    public static int createHintColor(int color) {
        return applyAlphaToColor(color, 0.6f);
    }
}
