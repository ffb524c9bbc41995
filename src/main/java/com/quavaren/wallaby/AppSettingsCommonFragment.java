/*
 * A base fragment that shows the app's settings as a list. Each row is an on/off switch, a value
 * with an arrow that opens a chooser, or a Celsius/Fahrenheit toggle group. onAttach collects the
 * host interface, the feature parcel, the "settings" preferences and the label tables.
 * onViewCreated builds the row list and fills _settingValues from the stored preferences, and
 * SettingsAdapter reads that map to draw each row. A user change writes the preference, updates
 * the map, redraws the list and broadcasts the change. The receiver, active between onStart and
 * onStop, applies changes from other senders and uses _lastBroadcastType to skip the echo of its
 * own broadcast.
 */
package com.quavaren.wallaby;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.quavaren.wallaby.api.ApiType;
import com.quavaren.wallaby.databinding.FragmentAppSettingsBinding;
import com.quavaren.wallaby.feature.AppSettings;
import com.quavaren.wallaby.feature.AppSettingsCommon;
import com.quavaren.wallaby.feature.AudioPlayer;
import com.quavaren.wallaby.feature.FeatureColors;
import com.quavaren.wallaby.feature.FeatureSupportInterface;
import com.jacobsmedia.view.ListDialogFragment;
import com.sagacom.star1025.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The fragment itself listens to every control its rows create: the switches, the weather toggle
 * group, row clicks and the quality dialog's choice. Subclasses must implement the three push
 * hooks and may override the status hook.
 */
abstract class AppSettingsCommonFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, ListDialogFragment.ListDialogFragmentListener, ListDialogFragment.ListDialogFragmentMultiChoiceListener, MaterialButtonToggleGroup.OnButtonCheckedListener {

    /**
     * Read from the arguments in onAttach. It supplies the colours, title and header flags, and
     * the _allSettings list that onViewCreated shows and may extend.
     */
    public AppSettings _feature;
    /**
     * The host activity, cast in onAttach. It answers the questions about push messaging, default
     * weather unit and available APIs.
     */
    public FeatureSupportInterface _featureSupport;
    /**
     * The private "settings" preferences file, where each setting is stored under its own
     * "com.quavaren.wallaby." key.
     */
    public SharedPreferences _sharedPreferences;
    /**
     * Holds the display state of each row. A switch row is on when its type is present (value
     * "on") and off when absent. A value row holds the label it shows. The map is rebuilt in
     * onViewCreated, so it is null before the first view exists.
     */
    public HashMap<AppSettingsCommon.SettingType, String> _settingValues;
    /**
     * Short labels per stream quality, shown as the value of the playback quality row.
     */
    public HashMap<AudioPlayer.StreamQuality, String> _playbackQualityValues;
    /**
     * Index 0 is the Celsius label and index 1 the Fahrenheit label. The stored display value is
     * one of these strings, and getView compares it against index 0 to pick the checked button.
     */
    public String[] _weatherUnits;
    /**
     * Long labels in dialog order. Positions 0, 1 and 2 map to DEFAULT, HIGH and LOW in
     * onListItemSelected.
     */
    public String[] _playbackQualityOptions;
    public SettingsAdapter _adapter;
    /**
     * The type of the last change this fragment broadcast. The receiver drops the next typed
     * intent if it has this type, treating it as its own echo. Any typed intent clears the field.
     */
    public AppSettingsCommon.SettingType _lastBroadcastType = null;
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is valid only while the view exists.
     */
    public FragmentAppSettingsBinding binding;

    /**
     * This is registered as a field initialiser, so registration happens at construction. AndroidX
     * requires activity-result launchers to be registered before the fragment is created.
     */
    public final ActivityResultLauncher<String> requestNotificationPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), isGranted -> {
            });

    /**
     * Called from onItemClick for both push subscription row types.
     */
    public abstract void showPushSubscriptions();

    /**
     * Called first in onViewCreated, before the adapter and row list are built.
     */
    public abstract void initializePush();

    /**
     * Checked before the push subscription row is reinserted. That happens when push is switched
     * on, either by the switch or by an incoming broadcast.
     */
    public abstract boolean canShowPushSubscriptions();

    /**
     * Called by getView for every plain row. Rows whose type has a status get the status view with
     * their type; all other rows get null, because the view may be a recycled one. The default
     * does nothing.
     */
    public void connectStatusViewForSettingType(TextView view,
                                                AppSettingsCommon.SettingType type) {
    }


    /**
     * Formats the app name, versionName, versionCode and library version into one string. Returns
     * null when the fragment has no context or the package lookup fails; callers handle null
     * (onCreateView hides the line, onCreditsClick uses "x.x").
     */
    @Nullable
    public final String getVersionString() {
        String ret = null;
        if (getContext() != null) {
            try {
                PackageInfo info = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
                ret = getString(R.string.feature_app_settings_version_format,
                        getString(R.string.app_name),
                        info.versionName,
                        info.versionCode,
                        getString(R.string.wallaby_library_version_format, getString(R.string.wallaby_version_code)));
            } catch (PackageManager.NameNotFoundException e) {
                // Not likely...
            }
        }
        return ret;
    }

    /**
     * Runs before onCreateView and onViewCreated, which dereference the fields set here. It throws
     * ClassCastException if the host lacks FeatureSupportInterface, and IllegalArgumentException
     * if there are no arguments at all.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            _featureSupport = (FeatureSupportInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement FeatureSupportInterface");
        }

        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("missing arguments");
        }
        // The feature must be stored under this key. A missing entry leaves _feature null, and
        // onCreateView reads its colours without a check.
        _feature = args.getParcelable("com.quavaren.wallaby.FEATURE");
        _sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);

        // The keys are the three StreamQuality constants that onListItemSelected, onViewCreated
        // and the receiver look up.
        _playbackQualityValues = new HashMap<>(3);
        _playbackQualityValues.put(AudioPlayer.StreamQuality.DEFAULT, getString(R.string.playback_quality_default_short));
        _playbackQualityValues.put(AudioPlayer.StreamQuality.HIGH, getString(R.string.playback_quality_high_short));
        _playbackQualityValues.put(AudioPlayer.StreamQuality.LOW, getString(R.string.playback_quality_low_short));

        _playbackQualityOptions = new String[3];
        _playbackQualityOptions[0] = getString(R.string.playback_quality_default_long);
        _playbackQualityOptions[1] = getString(R.string.playback_quality_high_long);
        _playbackQualityOptions[2] = getString(R.string.playback_quality_low_long);

        // The order matters: onButtonChecked, onViewCreated and getView all treat index 0 as
        // Celsius.
        _weatherUnits = new String[2];
        _weatherUnits[0] = getString(R.string.feature_app_settings_weather_unit_c);
        _weatherUnits[1] = getString(R.string.feature_app_settings_weather_unit_f);
    }

    /**
     * Only the event for the newly checked button acts; an unchecking event with isChecked false
     * is ignored. Switching to Fahrenheit stores false, puts _weatherUnits[1] in the map, redraws
     * the list and broadcasts false.
     */
    @Override
    public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        // The label treats any id other than the Celsius button as Fahrenheit.
        Log.d("AppSettings", "on button checked listener: " + ((checkedId == R.id.settingsItemToggleCelsius) ? "celsius" : "farenheit") + " checked = " + isChecked);
        if (isChecked) {
            final boolean shouldWeatherBeCelsius = checkedId == R.id.settingsItemToggleCelsius;
            _sharedPreferences.edit().putBoolean("com.quavaren.wallaby.WEATHER_CELSIUS", shouldWeatherBeCelsius).apply();
            _settingValues.put(AppSettingsCommon.SettingType.WEATHER_UNIT, _weatherUnits[shouldWeatherBeCelsius ? 0 : 1]);
            _adapter.notifyDataSetChanged();
            // This must be set before broadcasting, so the receiver recognises the intent as this
            // fragment's own and skips it.
            _lastBroadcastType = AppSettingsCommon.SettingType.WEATHER_UNIT;
            AppSettingsCommon.broadcastSettingChange(getContext(), AppSettingsCommon.SettingType.WEATHER_UNIT, shouldWeatherBeCelsius);
        }
    }

    /**
     * getView tags each switch with its SettingType, so the tag identifies the row. Buttons
     * without such a tag are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!(buttonView.getTag() instanceof AppSettingsCommon.SettingType)) {
            return;
        }
        AppSettingsCommon.SettingType type = (AppSettingsCommon.SettingType) buttonView.getTag();
        // Presence in the map is what getView reads as checked, so removal is the off state.
        if (isChecked) {
            _settingValues.put(type, "on");
        } else {
            _settingValues.remove(type);
        }

        // Each switch type writes its own boolean key. Types with no case here still update the
        // map and are broadcast below.
        switch (type) {
            case AUTOSTART:
                _sharedPreferences.edit().putBoolean("com.quavaren.wallaby.ALLOW_AUTOSTART", isChecked).apply();
                break;
            case REMEMBER_LAST_STREAM:
                _sharedPreferences.edit().putBoolean("com.quavaren.wallaby.SAVE_LAST_STREAM", isChecked).apply();
                break;
            case AUTOPLAY_AUDIO:
                _sharedPreferences.edit().putBoolean("com.quavaren.wallaby.AUDIO_AUTO_PLAY", isChecked).apply();
                break;
            case AUTOPLAY_VIDEO:
                _sharedPreferences.edit().putBoolean("com.quavaren.wallaby.VideoActivity.AUTO_PLAY", isChecked).apply();
                break;
            case GOOGLE_PRIVACY:
                Context context = getContext();
                // The preference is an opt-out flag, so it is the inverse of the switch. Turning
                // the switch on stores false and also tells GoogleAnalytics that the app is not
                // opted out.
                _sharedPreferences.edit().putBoolean("com.quavaren.wallaby.GOOGLE_ANALYTICS_OPT_OUT", !isChecked).apply();
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
                analytics.setAppOptOut(!isChecked);
                break;
            case WEATHER:
                _sharedPreferences.edit().putBoolean("com.quavaren.wallaby.WEATHER_ENABLED", isChecked).apply();
                break;
            case PUSH_NOTIFICATIONS:
                // The host is told before the subscription row changes. Turning push on reinserts
                // the subscription row at its remembered index if the subclass allows it; turning
                // push off removes the row.
                _featureSupport.setPushMessagingEnabled(isChecked);
                if (isChecked) {
                    // On API 33 and newer, notifications need the runtime POST_NOTIFICATIONS
                    // permission; this launcher's callback does nothing, so a refusal is handled
                    // by AppSettingsFragment's own request (MainCommonCallbacks 1).
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            requestNotificationPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
                        }
                    }
                    if (canShowPushSubscriptions()) {
                        _adapter.showPushSubscriptions();
                    }
                } else {
                    _adapter.hidePushSubscriptions();
                }
                break;
            default:
                break;
        }
        // Every tagged switch change is broadcast with its boolean, after the echo marker is set.
        _lastBroadcastType = type;
        AppSettingsCommon.broadcastSettingChange(getContext(), type, isChecked);
    }

    /**
     * Inflates and binds the layout, then styles the header from the feature colours. The title,
     * version and credits are hidden according to the feature flags, and the list click listener
     * and dividers are set up.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_app_settings, container, false);

        binding = FragmentAppSettingsBinding.bind(v);

        // Eat click events
        binding.getRoot().setOnTouchListener((view, event) -> true);

        FeatureColors colors = _feature._colors;
        binding.getRoot().setBackgroundColor(colors._titleBackground);

        if (_feature._showTitle) {
            binding.appSettingsTitle.setTextColor(colors._titleText);
            binding.appSettingsTitle.setText(_feature._name);
            // The title sits at the bottom and is either start-aligned or centred, depending on
            // the feature flag.
            binding.appSettingsTitle.setGravity(Gravity.BOTTOM | (_feature._titleAlignStart ? Gravity.START : Gravity.CENTER_HORIZONTAL));
        } else {
            binding.appSettingsTitle.setVisibility(View.GONE);
        }

        String versionText = getVersionString();
        // The version line shows only when the feature asks for it and the string is non-empty. A
        // null result from getVersionString also hides it, together with the divider.
        if (_feature._hasVersion && !TextUtils.isEmpty(versionText)) {
            binding.appSettingsVersion.setTextColor(colors._titleText);
            binding.appSettingsVersion.setText(versionText);
        } else {
            binding.appSettingsVersion.setVisibility(View.GONE);
            binding.appSettingsDivider.setVisibility(View.GONE);
        }

        // The divider is hidden here as well, so it appears only when both the version and the
        // credits are shown.
        if (_feature._hasCredits) {
            binding.appSettingsCreatedBy.setTextColor(colors._titleText);
        } else {
            binding.appSettingsDivider.setVisibility(View.GONE);
            binding.appSettingsCreatedBy.setVisibility(View.GONE);
            binding.appSettingsLogo.setVisibility(View.GONE);
        }

        binding.appSettingsList.setOnItemClickListener(this);
        binding.appSettingsList.setBackgroundColor(colors._background);
        // The header divider uses the title text colour at alpha 0x33, about 20% opacity.
        binding.appSettingsDivider.setBackgroundColor(Color.argb(0x33, Color.red(colors._titleText), Color.green(colors._titleText), Color.blue(colors._titleText)));
        Resources resources = getResources();
        // If the list background equals the title background, rows are separated by the foreground
        // colour at alpha 0x33. Otherwise the title background colour, fully opaque, separates
        // them.
        int dividerColor = colors._background.equals(colors._titleBackground) ? Color.argb(0x33, Color.red(colors._foreground), Color.green(colors._foreground), Color.blue(colors._foreground)) : colors._titleBackground;
        ColorDrawable divider = new ColorDrawable(dividerColor);
        binding.appSettingsList.setDivider(divider);
        binding.appSettingsList.setDividerHeight(resources.getDimensionPixelSize(R.dimen.feature_app_settings_divider_height));

        binding.appSettingsCreatedBy.setOnClickListener(view -> onCreditsClick());
        binding.appSettingsLogo.setOnClickListener(view -> onCreditsClick());

        return binding.getRoot();
    }

    /**
     * Opens a chooser for a mailto intent addressed to the configured email resource. The subject
     * contains the app name; the body contains the version (or "x.x" when unavailable), OS
     * release, device model and build ID. It is started with request code 7374.
     */
    public void onCreditsClick() {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feature_app_settings_email)));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feature_app_settings_email_subject_format, getString(R.string.app_name)));
        String versionString = getVersionString();
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.feature_app_settings_email_message_format,
                versionString == null ? "x.x" : versionString,
                Build.VERSION.RELEASE,
                Build.MODEL,
                Build.ID));
        startActivityForResult(Intent.createChooser(sendIntent, getString(R.string.feature_send_email_choose)), 7374);
    }

    /**
     * Dropping the binding releases the old view hierarchy. Anything using binding must run
     * between onCreateView and this call.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Only the playback quality row and the two push subscription rows react to clicks. Switch
     * rows change through their switches, and the weather unit row through its toggle group.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppSettingsCommon.SettingType type = _adapter.getItem(position);

        switch (type) {
            case PLAYBACK_QUALITY:
                // Setting the listener to this routes the chosen index back to onListItemSelected.
                ListDialogFragment dialog = ListDialogFragment.newInstance(R.string.playback_quality_prompt, _playbackQualityOptions);
                dialog._listener = this;
                dialog.show(getChildFragmentManager(), "list");
                break;
            case PUSH_SUBSCRIPTIONS:
            case PUSH_SUBSCRIPTIONS_WITH_STATUS:
                showPushSubscriptions();
                break;
            default:
                break;
        }
    }

    /**
     * Maps the dialog position to a quality: 1 is HIGH, 2 is LOW, and 0 or any other index is
     * DEFAULT. It then stores the choice, updates the row label, redraws and broadcasts the
     * quality name.
     */
    @Override
    public void onListItemSelected(ListDialogFragment fragment, int selected) {
        AudioPlayer.StreamQuality quality;
        switch (selected) {
            case 1:
                quality = AudioPlayer.StreamQuality.HIGH;
                break;
            case 2:
                quality = AudioPlayer.StreamQuality.LOW;
                break;
            case 0:
            default:
                quality = AudioPlayer.StreamQuality.DEFAULT;
                break;
        }
        // The enum name is stored so that StreamQuality.valueOf in onViewCreated and in the
        // receiver can parse it back.
        _sharedPreferences.edit().putString("com.quavaren.wallaby.STREAM_QUALITY", quality.name()).apply();
        _settingValues.put(AppSettingsCommon.SettingType.PLAYBACK_QUALITY, _playbackQualityValues.get(quality));
        _adapter.notifyDataSetChanged();
        _lastBroadcastType = AppSettingsCommon.SettingType.PLAYBACK_QUALITY;
        AppSettingsCommon.broadcastSettingChange(getContext(), AppSettingsCommon.SettingType.PLAYBACK_QUALITY, quality.name());
    }

    /**
     * The receiver is registered here and unregistered in onStop through LocalBroadcastManager.
     * Changes sent while the fragment is stopped never reach _settingValues.
     */
    @Override
    public void onStart() {
        super.onStart();
        AppSettingsCommon.registerSettingChangeReceiverForSetting(getContext(), null, _settingChangedReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(_settingChangedReceiver);
    }

    /**
     * The order matters. initializePush runs first, then the row list is assembled, then
     * _settingValues is filled from preferences. The push subscription row is hidden before the
     * adapter is attached, and finally the notification permission is requested if needed.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        initializePush();
        _adapter = new SettingsAdapter();
        AppSettingsCommon settings = _feature;
        ArrayList<AppSettingsCommon.SettingType> allSettings = settings._allSettings;
        // The push and analytics settings are only added to the feature's list once
        if (!settings._addedStaticSettings) {
            if (_featureSupport.hasPushMessaging()) {
                allSettings.add(0, AppSettingsCommon.SettingType.PUSH_NOTIFICATIONS);
                if (_featureSupport.getApiOfType(ApiType.JACAPUSH) != null) {
                    allSettings.add(1, AppSettingsCommon.SettingType.PUSH_SUBSCRIPTIONS_WITH_STATUS);
                }
            }
            if (_featureSupport.getApiOfType(ApiType.GOOGLE_ANALYTICS) != null) {
                allSettings.add(AppSettingsCommon.SettingType.GOOGLE_PRIVACY);
            }
            settings._addedStaticSettings = true;
        }
        _adapter.clear();
        if (allSettings != null) {
            _adapter.addAll(allSettings);
        }
        // Each row type present in the adapter gets its initial state. Switch types are added only
        // when on, and value types always get their label.
        _settingValues = new HashMap<>(_adapter.getCount());
        for (int i = 0; i < _adapter.getCount(); i++) {
            AppSettingsCommon.SettingType type = _adapter.getItem(i);
            switch (type) {
                case PUSH_NOTIFICATIONS:
                    if (_featureSupport.isPushMessagingEnabled()) {
                        _settingValues.put(AppSettingsCommon.SettingType.PUSH_NOTIFICATIONS, "on");
                    }
                    break;
                case PUSH_SUBSCRIPTIONS:
                    // The value is stored under PUSH_SUBSCRIPTIONS_WITH_STATUS when this is an
                    // AppSettingsFragment, and under PUSH_SUBSCRIPTIONS otherwise.
                    _settingValues.put(this instanceof AppSettingsFragment ? AppSettingsCommon.SettingType.PUSH_SUBSCRIPTIONS_WITH_STATUS : AppSettingsCommon.SettingType.PUSH_SUBSCRIPTIONS,
                            getString(R.string.feature_app_settings_push_subscriptions_value));
                    break;
                case WEATHER:
                    // Weather, autostart and remember-last-stream default to on when never saved.
                    // The two autoplay settings default to off.
                    if (_sharedPreferences.getBoolean("com.quavaren.wallaby.WEATHER_ENABLED", true)) {
                        _settingValues.put(AppSettingsCommon.SettingType.WEATHER, "on");
                    }
                    break;
                case WEATHER_UNIT:
                    _settingValues.put(AppSettingsCommon.SettingType.WEATHER_UNIT,
                            _weatherUnits[_sharedPreferences.getBoolean("com.quavaren.wallaby.WEATHER_CELSIUS", _featureSupport.isDefaultWeatherUnitCelcius()) ? 0 : 1]);
                    break;
                case AUTOSTART:
                    if (_sharedPreferences.getBoolean("com.quavaren.wallaby.ALLOW_AUTOSTART", true)) {
                        _settingValues.put(AppSettingsCommon.SettingType.AUTOSTART, "on");
                    }
                    break;
                case REMEMBER_LAST_STREAM:
                    if (_sharedPreferences.getBoolean("com.quavaren.wallaby.SAVE_LAST_STREAM", true)) {
                        _settingValues.put(AppSettingsCommon.SettingType.REMEMBER_LAST_STREAM, "on");
                    }
                    break;
                case AUTOPLAY_AUDIO:
                    if (_sharedPreferences.getBoolean("com.quavaren.wallaby.AUDIO_AUTO_PLAY", false)) {
                        _settingValues.put(AppSettingsCommon.SettingType.AUTOPLAY_AUDIO, "on");
                    }
                    break;
                case AUTOPLAY_VIDEO:
                    if (_sharedPreferences.getBoolean("com.quavaren.wallaby.VideoActivity.AUTO_PLAY", false)) {
                        _settingValues.put(AppSettingsCommon.SettingType.AUTOPLAY_VIDEO, "on");
                    }
                    break;
                case PLAYBACK_QUALITY:
                    _settingValues.put(AppSettingsCommon.SettingType.PLAYBACK_QUALITY,
                            _playbackQualityValues.get(AudioPlayer.StreamQuality.valueOf(_sharedPreferences.getString("com.quavaren.wallaby.STREAM_QUALITY", "DEFAULT"))));
                    break;
                case GOOGLE_PRIVACY:
                    // With no opt-out stored, the analytics privacy switch starts on.
                    if (!_sharedPreferences.getBoolean("com.quavaren.wallaby.GOOGLE_ANALYTICS_OPT_OUT", false)) {
                        _settingValues.put(AppSettingsCommon.SettingType.GOOGLE_PRIVACY, "on");
                    }
                    break;
                default:
                    break;
            }
        }
        // This removes the subscription row if present and remembers its index, so
        // showPushSubscriptions can put it back in the same place. It runs before the list sees
        // the adapter.
        _adapter.hidePushSubscriptions();
        binding.appSettingsList.setAdapter(_adapter);
        // If push is already enabled on API 33 or newer but notifications are not granted, the
        // permission is requested as soon as the list appears.
        if (_featureSupport.hasPushMessaging() && _featureSupport.isPushMessagingEnabled()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            requestNotificationPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    /**
     * The setting type comes from the intent's MIME type, and the new value from the
     * scheme-specific part of its data URI. Intents with another action, no type or an unknown
     * type are ignored.
     */
    public final BroadcastReceiver _settingChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppSettingsCommon.SettingType type = null;
            String action = intent.getAction();
            if ("com.quavaren.wallaby.SETTING_CHANGE".equals(action)) {
                final String mimeType = intent.getType();
                if (mimeType != null) {
                    try {
                        // Setting-change intents carry the setting type in their MIME type; the
                        // fixed prefix is skipped and the rest, upper-cased with
                        // Locale.US so the result does not depend on the device locale, must match
                        // a SettingType constant name. A suffix with no matching constant throws
                        // IllegalArgumentException, which is logged and the intent ignored.
                        type = AppSettingsCommon.SettingType.valueOf(mimeType.substring(AppSettingsCommon.MIME_PREFIX.length()).toUpperCase(Locale.US));
                    } catch (IllegalArgumentException e) {
                        Log.e("AppSettings", "Got bad MIME type: " + mimeType, e);
                    }
                }
            }
            if (type == null) {
                return;
            }

            // For example, after onCheckedChanged sends AUTOSTART, the marker is AUTOSTART; when
            // that broadcast arrives it matches, the marker clears and nothing is applied. An
            // intent of a different type clears the marker and is applied, so only the next typed
            // intent can count as the echo.
            if (type == _lastBroadcastType) {
                _lastBroadcastType = null;
                return;
            } else {
                _lastBroadcastType = null;
            }

            String data;
            Boolean boolValue;
            switch (type) {
                case WEATHER:
                case AUTOSTART:
                case REMEMBER_LAST_STREAM:
                case AUTOPLAY_AUDIO:
                case AUTOPLAY_VIDEO:
                case GOOGLE_PRIVACY:
                    boolValue = null;
                    // Exactly "on" turns the setting on, and any other non-null value turns it
                    // off. A missing data URI leaves the setting untouched.
                    data = ("com.quavaren.wallaby.SETTING_CHANGE".equals(intent.getAction()) && intent.getData() != null) ? intent.getData().getSchemeSpecificPart() : null;
                    if (data != null) {
                        boolValue = "on".equals(data);
                    }
                    // If the map or adapter does not exist yet, the update is skipped; the map
                    // check also skips the redraw.
                    if (_settingValues != null && boolValue != null) {
                        if (boolValue) {
                            _settingValues.put(type, "on");
                        } else {
                            _settingValues.remove(type);
                        }
                        if (_adapter != null) {
                            _adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Works like the switch types, but also reinserts or removes the push subscription
                // row so the list stays consistent with the push state.
                case PUSH_NOTIFICATIONS:
                    boolValue = null;
                    data = ("com.quavaren.wallaby.SETTING_CHANGE".equals(intent.getAction()) && intent.getData() != null) ? intent.getData().getSchemeSpecificPart() : null;
                    if (data != null) {
                        boolValue = "on".equals(data);
                    }
                    if (_settingValues != null && boolValue != null) {
                        if (boolValue) {
                            _settingValues.put(type, "on");
                            if (_adapter != null && canShowPushSubscriptions()) {
                                _adapter.showPushSubscriptions();
                            }
                        } else {
                            _settingValues.remove(type);
                            if (_adapter != null) {
                                _adapter.hidePushSubscriptions();
                            }
                        }
                        if (_adapter != null) {
                            _adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Weather unit broadcasts from elsewhere leave the row unchanged.
                case WEATHER_UNIT:
                    break;
                case PLAYBACK_QUALITY:
                    // The value is the StreamQuality name, as written by onListItemSelected. A
                    // name with no matching constant is logged and the row keeps its label.
                    data = ("com.quavaren.wallaby.SETTING_CHANGE".equals(intent.getAction()) && intent.getData() != null) ? intent.getData().getSchemeSpecificPart() : null;
                    if (data == null) {
                        break;
                    }
                    if (_settingValues != null && _playbackQualityValues != null && data != null) {
                        try {
                            AudioPlayer.StreamQuality streamQualityPref = AudioPlayer.StreamQuality.valueOf(data);
                            _settingValues.put(type, _playbackQualityValues.get(streamQualityPref));
                            if (_adapter != null) {
                                _adapter.notifyDataSetChanged();
                            }
                        } catch (IllegalArgumentException e) {
                            Log.e("AppSettingsFragment", "Bad Playback Quality Type: " + data, e);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Serves SettingType rows with two view types: the weather unit row and all others. It can
     * take the push subscription row out of the list and later put it back at the same position.
     */
    public class SettingsAdapter extends ArrayAdapter<AppSettingsCommon.SettingType> {

        /**
         * A value of 0 or more means the subscription row is currently removed and will be
         * reinserted at that position. -1 means nothing is pending.
         */
        public int _pushSubscriptionIndex = -1;
        public final LayoutInflater _inflater;
        /**
         * Decides which push subscription constant this adapter hides and shows: the WITH_STATUS
         * one inside AppSettingsFragment, and the plain one otherwise.
         */
        public final boolean pushSubscriptionsWithStatus;

        public SettingsAdapter() {
            // Resource 0 is passed because getView inflates its own layouts and never falls back
            // to ArrayAdapter's default view.
            super(requireContext(), 0);
            _inflater = LayoutInflater.from(getContext());
            this.pushSubscriptionsWithStatus = AppSettingsCommonFragment.this instanceof AppSettingsFragment;
        }

        /**
         * The early return keeps a pending index from being overwritten by repeated calls. For
         * example, with the row at position 1, the first call stores 1 and removes it, and a
         * second call does nothing. If the row is absent, getPosition gives -1 and nothing is
         * removed.
         */
        public final void hidePushSubscriptions() {
            if (_pushSubscriptionIndex != -1) {
                return;
            }
            _pushSubscriptionIndex = this.getPosition(pushSubscriptionsWithStatus ? AppSettingsCommon.SettingType.PUSH_SUBSCRIPTIONS_WITH_STATUS : AppSettingsCommon.SettingType.PUSH_SUBSCRIPTIONS);
            if (_pushSubscriptionIndex >= 0) {
                this.remove(pushSubscriptionsWithStatus ? AppSettingsCommon.SettingType.PUSH_SUBSCRIPTIONS_WITH_STATUS : AppSettingsCommon.SettingType.PUSH_SUBSCRIPTIONS);
            }
        }

        /**
         * Reinserts the row at its remembered position and resets the marker, so a second call
         * does nothing.
         */
        public final void showPushSubscriptions() {
            if (_pushSubscriptionIndex >= 0) {
                this.insert(pushSubscriptionsWithStatus ? AppSettingsCommon.SettingType.PUSH_SUBSCRIPTIONS_WITH_STATUS : AppSettingsCommon.SettingType.PUSH_SUBSCRIPTIONS, _pushSubscriptionIndex);
                _pushSubscriptionIndex = -1;
            }
        }

        /**
         * Weather unit rows are type 1 and everything else is type 0, so ListView only recycles a
         * view into a row of the same layout. This must stay consistent with getViewTypeCount
         * returning 2.
         */
        @Override
        public final int getItemViewType(int position) {
            return (getItem(position) == AppSettingsCommon.SettingType.WEATHER_UNIT) ? 1 : 0;

        }

        @Override
        public final int getViewTypeCount() {
            return 2;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            Holder holder;

            AppSettingsCommon.SettingType type = getItem(position);

            if (AppSettingsCommon.SettingType.WEATHER_UNIT == type) {
                MaterialButtonToggleGroup toggleGroup;
                // Colours and the listener are applied only when a view is first inflated. A
                // recycled weather view already carries them, so it only needs its checked button
                // updated.
                if (convertView == null) {
                    v = _inflater.inflate(R.layout.settings_weather_unit_item, parent, false);

                    int textColor = _feature._colors._foreground;
                    int highlightColor = _feature._colors._highlight;

                    ((TextView) v.findViewById(R.id.settingsItemName)).setTextColor(textColor);
                    ((TextView) v.findViewById(R.id.settingsItemDescription)).setTextColor(textColor);

                    // A ColorStateList picks the first matching state set, so the empty set must
                    // come last as the fallback for unchecked buttons.
                    int[][] states = new int[][]{
                            new int[]{android.R.attr.state_checked}, // checked
                            new int[]{}  // unchecked
                    };
                    // The outline uses the highlight colour when checked and the text colour at
                    // 12% alpha otherwise. The fill is the highlight at 8% alpha when checked and
                    // transparent otherwise.
                    int[] colors = new int[]{
                            highlightColor,
                            FeatureColors.applyAlphaToColor(textColor, 0.12f)

                    };
                    ColorStateList outlineColors = new ColorStateList(states, colors);
                    colors = new int[]{
                            FeatureColors.applyAlphaToColor(highlightColor, 0.08f),
                            Color.TRANSPARENT
                    };
                    ColorStateList fillColors = new ColorStateList(states, colors);
                    MaterialButton toggleCelsius = v.findViewById(R.id.settingsItemToggleCelsius);
                    MaterialButton toggleFarenheit = v.findViewById(R.id.settingsItemToggleFarenheit);
                    toggleCelsius.setStrokeColor(outlineColors);
                    toggleCelsius.setBackgroundTintList(fillColors);
                    toggleCelsius.setTextColor(highlightColor);
                    toggleFarenheit.setStrokeColor(outlineColors);
                    toggleFarenheit.setBackgroundTintList(fillColors);
                    toggleFarenheit.setTextColor(highlightColor);
                    toggleGroup = v.findViewById(R.id.settingsItemToggleGroup);
                    toggleGroup.addOnButtonCheckedListener(AppSettingsCommonFragment.this);
                } else {
                    toggleGroup = v.findViewById(R.id.settingsItemToggleGroup);
                }
                // Celsius is checked only when the stored label equals _weatherUnits[0]. A missing
                // value or the Fahrenheit label checks Fahrenheit.
                toggleGroup.check(_weatherUnits[0].equals(_settingValues.get(type)) ? R.id.settingsItemToggleCelsius : R.id.settingsItemToggleFarenheit);
            } else {
                if (convertView == null) {
                    v = _inflater.inflate(R.layout.settings_list_item, parent, false);
                }

                // The Holder cached in the view's tag avoids repeated view lookups and restyling.
                // Only plain rows reach here, because of the separate view types.
                if (v.getTag() instanceof Holder) {
                    holder = (Holder) v.getTag();
                } else {
                    holder = new Holder();
                    holder.name = v.findViewById(R.id.settingsItemName);
                    holder.description = v.findViewById(R.id.settingsItemDescription);
                    holder.status = v.findViewById(R.id.settingsItemStatus);
                    holder.toggle = v.findViewById(R.id.settingsItemToggleLayout);
                    holder.value = v.findViewById(R.id.settingsItemValue);
                    holder.arrow = v.findViewById(R.id.settingsItemNextArrow);

                    int textColor = _feature._colors._foreground;
                    int highlightColor = _feature._colors._highlight;
                    holder.name.setTextColor(textColor);
                    holder.description.setTextColor(textColor);
                    holder.status.setTextColor(textColor);
                    holder.value.setTextColor(highlightColor);
                    holder.arrow.setImageTintList(ColorStateList.valueOf(textColor));

                    int normalColor = _feature._colors._buttonNormal;
                    // The shared TypedValue is filled in place by resolveAttribute, and its float
                    // is read immediately afterwards.
                    TypedValue disabledAlpha = FeatureColors.TYPED_VALUE;
                    v.getContext().getTheme().resolveAttribute(android.R.attr.disabledAlpha, disabledAlpha, true);
                    // Thumb colours are: disabled gives the normal colour at the theme's disabled
                    // alpha; checked gives the highlight; anything else gives the normal colour.
                    // Disabled is listed first so a disabled checked switch shows as disabled.
                    int colors[] = new int[]{
                            FeatureColors.applyAlphaToColor(normalColor, disabledAlpha.getFloat()),
                            highlightColor,
                            normalColor
                    };
                    int states[][] = new int[][]{
                            new int[]{-android.R.attr.state_enabled},
                            new int[]{android.R.attr.state_checked},
                            new int[]{}
                    };
                    holder.toggle.setThumbTintList(new ColorStateList(states, colors));
                    states = new int[][]{
                            new int[]{-android.R.attr.state_enabled},
                            new int[]{android.R.attr.state_checked},
                            new int[]{}
                    };
                    // Track colours are: text colour at 10% alpha when disabled, highlight at 30%
                    // when checked, and text colour at 30% otherwise, in the same state order as
                    // the thumb.
                    colors = new int[]{
                            FeatureColors.applyAlphaToColor(textColor, 0.1f),
                            FeatureColors.applyAlphaToColor(highlightColor, 0.3f),
                            FeatureColors.applyAlphaToColor(textColor, 0.3f)
                    };
                    holder.toggle.setTrackTintList(new ColorStateList(states, colors));

                    holder.toggle.setOnCheckedChangeListener(AppSettingsCommonFragment.this);
                    // A focusable child would keep ListView from delivering row clicks, so the
                    // switch is made non-focusable.
                    holder.toggle.setFocusable(false);
                    holder.toggle.setFocusableInTouchMode(false);

                    v.setTag(holder);
                }

                // A row with no type is returned without binding its text or controls.
                if (type == null) {
                    return v;
                }

                holder.name.setText(type.getNameId());
                holder.description.setText(type.getDescriptionId());

                // On/off types show the switch and hide the value and arrow. Other types show
                // their label from _settingValues with an arrow.
                if (type.isOnOff()) {
                    holder.arrow.setVisibility(View.GONE);
                    holder.value.setVisibility(View.GONE);
                    holder.toggle.setVisibility(View.VISIBLE);
                    // The tag is set before setChecked, so any listener call triggered by
                    // rebinding a recycled switch carries this row's type.
                    holder.toggle.setTag(type);
                    holder.toggle.setChecked((_settingValues.get(type) != null));
                } else {
                    holder.arrow.setVisibility(View.VISIBLE);
                    holder.value.setVisibility(View.VISIBLE);
                    holder.toggle.setVisibility(View.GONE);
                    holder.value.setText(_settingValues.get(type));
                }

                // Rows without a status still call the hook, with null, because the recycled
                // status view may have been connected to another type before.
                if (type.hasStatus()) {
                    holder.status.setVisibility(View.VISIBLE);
                    connectStatusViewForSettingType(holder.status, type);
                } else {
                    holder.status.setVisibility(View.GONE);
                    connectStatusViewForSettingType(holder.status, null);
                }
            }
            return v;
        }
    }

    /**
     * Caches the views of one settings_list_item row. It is stored in the row's tag by getView and
     * reused when the row is recycled.
     */
    public static class Holder {
        public TextView name;
        public TextView description;
        public TextView status;
        public SwitchMaterial toggle;
        public TextView value;
        public ImageView arrow;
    }
}
