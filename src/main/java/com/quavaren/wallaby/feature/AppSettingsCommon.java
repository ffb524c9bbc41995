package com.quavaren.wallaby.feature;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.annotation.StringRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sagacom.star1025.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A settings feature: its rows come from the config's "settings" names. A change of a setting is
 * told app-wide as a local broadcast whose MIME type names the setting and whose data carries the
 * new value.
 */
public abstract class AppSettingsCommon extends Feature {
    static final String ACTION = "com.quavaren.wallaby.SETTING_CHANGE";
    /** The receiver reads the setting's name after it. */
    public static final String MIME_PREFIX = "vnd.quavaren.settings/";
    static final String SCHEME = "setting";

    public enum SettingType {
        PUSH_NOTIFICATIONS(R.string.setting_push_notifications, R.string.setting_push_notifications_description, true),
        PUSH_SUBSCRIPTIONS(R.string.setting_push_subscriptions, R.string.setting_push_subscriptions_description, false),
        PUSH_SUBSCRIPTIONS_WITH_STATUS(R.string.setting_push_subscriptions, R.string.setting_push_subscriptions_description, false),
        WEATHER(R.string.setting_weather, R.string.setting_weather_description, true),
        WEATHER_UNIT(R.string.setting_weather_unit, R.string.setting_weather_unit_description, false),
        AUTOSTART(R.string.setting_autostart, R.string.setting_autostart_description, true),
        REMEMBER_LAST_STREAM(R.string.setting_remember_last_stream, R.string.setting_remember_last_stream_description, true),
        AUTOPLAY_AUDIO(R.string.setting_autoplay_audio, R.string.setting_autoplay_audio_description, true),
        AUTOPLAY_VIDEO(R.string.setting_autoplay_video, R.string.setting_autoplay_video_description, true),
        GOOGLE_PRIVACY(R.string.setting_google_privacy, R.string.setting_google_privacy_description, true),
        PLAYBACK_QUALITY(R.string.setting_playback_quality, R.string.setting_playback_quality_description, false);

        private final int _nameId;
        private final int _descriptionId;
        private final boolean _onOff;

        SettingType(@StringRes int nameId, @StringRes int descriptionId, boolean onOff) {
            _nameId = nameId;
            _descriptionId = descriptionId;
            _onOff = onOff;
        }

        @StringRes
        public int getNameId() {
            return _nameId;
        }

        @StringRes
        public int getDescriptionId() {
            return _descriptionId;
        }

        /** A switch row; otherwise the row shows a value and opens a choice. */
        public boolean isOnOff() {
            return _onOff;
        }

        public boolean hasStatus() {
            return this == PUSH_SUBSCRIPTIONS_WITH_STATUS;
        }
    }

    /** The rows in order; the screen adds the push and analytics rows once. */
    public final ArrayList<SettingType> _allSettings = new ArrayList<>();
    public boolean _addedStaticSettings;

    protected AppSettingsCommon(JSONObject json) {
        super(json);
        JSONArray settings = json.optJSONArray("settings");
        for (int i = 0; settings != null && i < settings.length(); i++) {
            _allSettings.add(SettingType.valueOf(settings.optString(i)));
        }
    }

    /** Tells the app a setting changed: a Boolean travels as "on"/"off", anything else as its text. */
    public static void broadcastSettingChange(Context context, SettingType type, Object value) {
        String data = value instanceof Boolean ? ((Boolean) value ? "on" : "off") : String.valueOf(value);
        Intent intent = new Intent(ACTION).setDataAndType(Uri.fromParts(SCHEME, data, null),
                MIME_PREFIX + type.name().toLowerCase(Locale.US));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** Registers the receiver for changes of that setting, or of every setting when type is null. */
    public static void registerSettingChangeReceiverForSetting(Context context, SettingType type, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(ACTION);
        filter.addDataScheme(SCHEME);
        try {
            filter.addDataType(MIME_PREFIX + (type == null ? "*" : type.name().toLowerCase(Locale.US)));
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }
}
