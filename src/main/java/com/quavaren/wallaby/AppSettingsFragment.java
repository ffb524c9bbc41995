package com.quavaren.wallaby;

import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.jacobsmedia.view.ListDialogFragment;
import com.quavaren.wallaby.api.ApiType;
import com.quavaren.wallaby.feature.AppSettingsCommon.SettingType;
import com.sagacom.star1025.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The settings screen of the AppSettings feature. Its push subscription row lists the topics of the
 * config's push API; the topics the user keeps on are saved.
 */
public class AppSettingsFragment extends AppSettingsCommonFragment {
    public final ActivityResultLauncher<String> _pushPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), new MainCommonCallbacks(1, this)::onActivityResult);

    private String[] topics() {
        JSONObject api = _featureSupport.getApiOfType(ApiType.JACAPUSH);
        JSONArray list = api == null ? null : api.optJSONArray("topics");
        String[] topics = new String[list == null ? 0 : list.length()];
        for (int i = 0; i < topics.length; i++) {
            topics[i] = list.optString(i);
        }
        return topics;
    }

    /** Which of the topics are saved as subscribed. */
    private boolean[] subscribed(String[] topics) {
        Set<String> saved = _sharedPreferences.getStringSet("com.quavaren.wallaby.PUSH_TOPICS", Collections.emptySet());
        boolean[] checked = new boolean[topics.length];
        for (int i = 0; i < topics.length; i++) {
            checked[i] = saved.contains(topics[i]);
        }
        return checked;
    }

    /**
     * Asks for the notification permission, answered through MainCommonCallbacks 1. Android serves
     * one request at a time and cancels later ones, so this is asked before the base's own request,
     * whose answer nothing reads.
     */
    private void askPushPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(requireContext(),
                android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            _pushPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    @Override
    public void initializePush() {
        if (_featureSupport.hasPushMessaging() && _featureSupport.isPushMessagingEnabled()) {
            askPushPermission();
        }
        // onViewCreated fills the list after this and hides the subscription row; it comes back
        // once the view is up when push can show it.
        requireView().post(() -> {
            if (_adapter != null && canShowPushSubscriptions()) {
                _adapter.showPushSubscriptions();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Binding re-checks a switch already on, which initializePush covered: only a switch the
        // user turns on asks.
        if (isChecked && buttonView.getTag() == SettingType.PUSH_NOTIFICATIONS
                && !_settingValues.containsKey(SettingType.PUSH_NOTIFICATIONS)) {
            askPushPermission();
        }
        super.onCheckedChanged(buttonView, isChecked);
    }

    @Override
    public boolean canShowPushSubscriptions() {
        return _featureSupport.isPushMessagingEnabled() && topics().length > 0;
    }

    @Override
    public void showPushSubscriptions() {
        String[] topics = topics();
        ListDialogFragment dialog = ListDialogFragment.newInstance(R.string.setting_push_subscriptions, topics, subscribed(topics));
        dialog._multiChoiceListener = this;
        dialog.show(getChildFragmentManager(), "list");
    }

    @Override
    public void onListItemsSelected(ListDialogFragment fragment, boolean[] checked) {
        String[] topics = topics();
        Set<String> subscribed = new HashSet<>();
        for (int i = 0; i < topics.length; i++) {
            if (checked[i]) {
                subscribed.add(topics[i]);
            }
        }
        _sharedPreferences.edit().putStringSet("com.quavaren.wallaby.PUSH_TOPICS", subscribed).apply();
        _adapter.notifyDataSetChanged();
    }

    @Override
    public void connectStatusViewForSettingType(TextView view, SettingType type) {
        if (type != null) {
            String[] topics = topics();
            int on = 0;
            for (boolean checked : subscribed(topics)) {
                on += checked ? 1 : 0;
            }
            view.setText(getString(R.string.feature_app_settings_push_subscriptions_status, on, topics.length));
        }
    }
}
