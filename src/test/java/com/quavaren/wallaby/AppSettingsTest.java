/*
 * Robolectric tests for the app settings screen, built from a config whose only feature is app
 * settings, so that screen is the first one shown. start builds the activity and grabs the
 * settings fragment and its list. idle runs the looper and then lays the list out, so row() can
 * map a setting type to a child view through the adapter's position. listen registers receivers
 * for setting change broadcasts and collects what they get in sent. The tests cover saving and
 * broadcasting on toggles, following outside broadcasts, the quality and topic dialogs, the
 * notification permission being refused, and the version and credits rows.
 */
package com.quavaren.wallaby;

import static com.quavaren.wallaby.feature.AppSettingsCommon.SettingType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jacobsmedia.view.ListDialogFragment;
import com.quavaren.wallaby.data.AppConfig;
import com.quavaren.wallaby.feature.AppSettingsCommon;
import com.quavaren.wallaby.feature.AppSettingsCommon.SettingType;
import com.sagacom.star1025.R;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    /**
     * Single-quoted JSON is accepted by org.json's parser. The push provider and its topic list
     * put push rows in front of the listed settings, as the first test's expected order shows.
     */
    static final String CONFIG = "{'name':'Star','pushProvider':'JACAPUSH','apis':{'JACAPUSH':{'topics':['News','Contests']},"
            + "'GOOGLE_ANALYTICS':{}},'features':[{'type':'app_settings','name':'Settings','settings':['WEATHER',"
            + "'WEATHER_UNIT','AUTOSTART','AUTOPLAY_AUDIO','PLAYBACK_QUALITY']}]}";
    MainCommonActivity activity;
    AppSettingsFragment fragment;
    ListView list;
    /**
     * Filled by every receiver that listen registers; it is a per-test field, so counts start at
     * zero in each test.
     */
    final List<Intent> sent = new ArrayList<>();

    void start() throws Exception {
        ((WallabyCommonApplication) RuntimeEnvironment.getApplication()).appConfig = new AppConfig(new JSONObject(CONFIG));
        activity = Robolectric.buildActivity(MainCommonActivity.class).setup().get();
        // The cast holds because the config's only feature, app settings, is the one shown at
        // start.
        fragment = (AppSettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainContent);
        list = fragment.binding.appSettingsList;
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        // A ListView only creates child rows during layout. Measuring and laying it out exactly at
        // 400 by 1600 makes the rows children so getChildAt can reach them.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 1600);
    }

    void listen(SettingType type) {
        AppSettingsCommon.registerSettingChangeReceiverForSetting(activity, type, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        });
    }

    View row(SettingType type) {
        // Uses the adapter position as the child index, which holds only while the list is not
        // scrolled. A type not in the adapter gives position -1.
        return list.getChildAt(fragment._adapter.getPosition(type));
    }

    CompoundButton toggle(SettingType type) {
        return row(type).findViewById(R.id.settingsItemToggleLayout);
    }

    String text(SettingType type, int id) {
        return ((TextView) row(type).findViewById(id)).getText().toString();
    }

    AlertDialog dialog() {
        idle();
        // idle first so the pending show transaction commits; the dialog lives in a
        // ListDialogFragment tagged "list" in the fragment's child manager.
        return (AlertDialog) ((ListDialogFragment) fragment.getChildFragmentManager().findFragmentByTag("list")).getDialog();
    }

    @After
    public void tearDown() {
        // The permission delegate is static, so it is cleared after each test to keep one test's
        // stub from reaching the others.
        ActivityCompat.setPermissionCompatDelegate(null);
    }

    @Test
    public void rowsSaveBroadcastAndFollowBroadcasts() throws Exception {
        start();
        List<SettingType> rows = new ArrayList<>();
        for (int i = 0; i < fragment._adapter.getCount(); i++) {
            rows.add(fragment._adapter.getItem(i));
        }
        // The push rows come before the configured settings and the privacy row comes last, so
        // PLAYBACK_QUALITY sits at position 6.
        assertEquals(Arrays.asList(PUSH_NOTIFICATIONS, PUSH_SUBSCRIPTIONS_WITH_STATUS, WEATHER, WEATHER_UNIT, AUTOSTART,
                AUTOPLAY_AUDIO, PLAYBACK_QUALITY, GOOGLE_PRIVACY), rows);
        listen(AUTOPLAY_AUDIO);
        toggle(AUTOPLAY_AUDIO).performClick();
        idle();
        // One click saves true under the autoplay key and sends exactly one broadcast whose data
        // reads setting:on.
        assertTrue(activity._sharedPreferences.getBoolean("com.quavaren.wallaby.AUDIO_AUTO_PLAY", false));
        assertEquals("setting:on", sent.get(0).getDataString());
        assertEquals(1, sent.size());

        // Weather starts checked; a broadcast that turns it off unchecks the toggle, so rows
        // follow changes made elsewhere.
        assertTrue(toggle(WEATHER).isChecked());
        AppSettingsCommon.broadcastSettingChange(activity, WEATHER, false);
        idle();
        assertFalse(toggle(WEATHER).isChecked());

        // A hand-made change broadcast whose type ends in volume, which no row on this screen
        // holds, is expected to produce an error log under the AppSettings tag.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.quavaren.wallaby.SETTING_CHANGE")
                .setDataAndType(Uri.fromParts("setting", "on", null), "vnd.quavaren.settings/volume"));
        idle();
        assertTrue(ShadowLog.getLogsForTag("AppSettings").stream().anyMatch(l -> l.type == Log.ERROR && l.msg.endsWith("volume")));
    }

    @Test
    public void qualityDialogSavesTheChoiceAndShowsItsLabel() throws Exception {
        start();
        // Position 6 is PLAYBACK_QUALITY's place in the order checked in the first test.
        list.performItemClick(row(PLAYBACK_QUALITY), 6, 6);
        // Choice 2 in the quality dialog saves LOW and the row then shows the label Low.
        dialog().getListView().performItemClick(null, 2, 2);
        idle();
        assertEquals("LOW", activity._sharedPreferences.getString("com.quavaren.wallaby.STREAM_QUALITY", null));
        assertEquals("Low", text(PLAYBACK_QUALITY, R.id.settingsItemValue));
    }

    @Test
    public void weatherUnitToggleSavesAndBroadcastsOnce() throws Exception {
        start();
        assertEquals(activity.getString(R.string.setting_weather_unit), text(WEATHER_UNIT, R.id.settingsItemName));
        assertEquals(activity.getString(R.string.setting_weather_unit_description), text(WEATHER_UNIT, R.id.settingsItemDescription));
        listen(WEATHER_UNIT);
        // The Celsius button saves true under the weather unit key and sends one broadcast, not
        // one per view touched.
        row(WEATHER_UNIT).findViewById(R.id.settingsItemToggleCelsius).performClick();
        idle();
        assertTrue(activity._sharedPreferences.getBoolean("com.quavaren.wallaby.WEATHER_CELSIUS", false));
        assertEquals(1, sent.size());
    }

    @Test
    public void pushToggleTopicsAndRefusedPermission() throws Exception {
        List<Integer> requests = new ArrayList<>();
        // The stub records request codes instead of showing the system dialog. ArrayList.add
        // returns true, which tells ActivityCompat the request was handled.
        ActivityCompat.setPermissionCompatDelegate(new ActivityCompat.PermissionCompatDelegate() {
            @Override
            public boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
                return requests.add(requestCode);
            }

            @Override
            public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                return false;
            }
        });
        start();
        // Push starts on, so the first click turns it off and the topics row leaves the adapter,
        // giving position -1. The requests list is cleared so that only the requests from turning
        // push back on remain.
        toggle(PUSH_NOTIFICATIONS).performClick();
        idle();
        assertEquals(-1, fragment._adapter.getPosition(PUSH_SUBSCRIPTIONS_WITH_STATUS));
        requests.clear();
        toggle(PUSH_NOTIFICATIONS).performClick();
        idle();
        // The two topics come from the config and none is subscribed yet.
        assertEquals("0 of 2 on", text(PUSH_SUBSCRIPTIONS_WITH_STATUS, R.id.settingsItemStatus));
        list.performItemClick(row(PUSH_SUBSCRIPTIONS_WITH_STATUS), 1, 1);
        AlertDialog topics = dialog();
        // Item 1 is Contests. The positive button saves a set holding only it, and the status
        // becomes 1 of 2.
        topics.getListView().performItemClick(null, 1, 1);
        topics.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Collections.singleton("Contests"), activity._sharedPreferences.getStringSet("com.quavaren.wallaby.PUSH_TOPICS", null));
        assertEquals("1 of 2 on", text(PUSH_SUBSCRIPTIONS_WITH_STATUS, R.id.settingsItemStatus));

        for (int code : requests) {
            // -1 is PERMISSION_DENIED. Each recorded request is answered as refused, and push then
            // ends up disabled with its toggle unchecked.
            activity.onRequestPermissionsResult(code, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{-1});
        }
        idle();
        assertFalse(activity.isPushMessagingEnabled());
        assertFalse(toggle(PUSH_NOTIFICATIONS).isChecked());
    }

    @Test
    public void versionRowAndCreditsEmail() throws Exception {
        start();
        assertEquals(fragment.getVersionString(), fragment.binding.appSettingsVersion.getText().toString());
        fragment.binding.appSettingsCreatedBy.performClick();
        // The credits click starts an intent that wraps the email intent in EXTRA_INTENT; the
        // wrapped intent's data is a mailto: URI for the configured address.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + activity.getString(R.string.feature_app_settings_email), email.getDataString());
    }
}
