/*
 * Routes several unrelated callbacks through one class, and each one casts target to the type it
 * needs. Permission results update either a settings list's push-notification entry or an audio
 * fragment's location flow. The task listener starts location updates or a settings resolution,
 * list picks post a handle, and closing the sleep timer relabels the activity's timer text. The
 * action code matters only in onActivityResult and onListItemSelected, so the caller must pair it
 * with the matching target.
 */
package com.quavaren.wallaby

import android.annotation.SuppressLint
import android.content.IntentSender
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.slider.LabelFormatter
import com.quavaren.wallaby.feature.AppSettingsCommon
import com.jacobsmedia.view.ListDialogFragment
import com.sagacom.star1025.R

/**
 * One callback class for several screens: action picks the branch, and target is cast to the type
 * that branch expects, so a mismatched target throws ClassCastException.
 */
class MainCommonCallbacks(private val action: Int, private val target: Any) :
    ActivityResultCallback<Any>, LabelFormatter, OnCompleteListener<Any>,
    ListDialogFragment.ListDialogFragmentListener, SleepTimerDialogFragment.SleepTimerDialogCloseListener {
    override fun onActivityResult(result: Any) {
        when (action) {
            1 -> {
                // action 1 expects a Boolean permission result for an AppSettingsCommonFragment.
                result as Boolean
                target as AppSettingsCommonFragment
                // When granted, the push-notification setting is stored as "on"; when denied, push
                // messaging is turned off in feature support and the entry is removed from the
                // map.
                if (result) {
                    target._settingValues[AppSettingsCommon.SettingType.PUSH_NOTIFICATIONS] = "on"
                } else {
                    target._featureSupport.setPushMessagingEnabled(false)
                    target._settingValues.remove(AppSettingsCommon.SettingType.PUSH_NOTIFICATIONS)
                }
                // The list is refreshed in both cases, so the row shows the new value.
                target._adapter.notifyDataSetChanged()
            }
            else -> {
                // Other actions expect a permission-to-granted map; one granted entry is enough
                // to continue.
                val map = result as Map<*, *>
                map.containsValue(true).let {
                    target as AudioPlayerFragment
                    if (it) {
                        target.continueLocationUpdate()
                    } else {
                        target.locationRequestActive = false
                        target.wasPermissionDenied = true
                        target.playStream(target.locationCheckPreroll)
                    }
                }
            }
        }
    }

    /**
     * Slider labels show the value truncated toward zero, e.g. 4.9f shows "4" and -1.5f shows
     * "-1".
     */
    override fun getFormattedValue(value: Float): String = value.toInt().toString()

    /**
     * Listener for a location settings check; getResult with ApiException rethrows a failed check
     * as that exception, so the catch block can branch on its status code.
     */
    @SuppressLint("MissingPermission")
    override fun onComplete(task: Task<Any>) {
        target as LocationDirectoryFragment
        try {
            task.getResult(ApiException::class.java)

            // All location settings are satisfied. The client can initialize
            // location requests here.
            target._wasLocationServicesDisabled = false
            // Updates go to the fragment's own callback on the main looper.
            target.fusedLocationClient.requestLocationUpdates(
                target._locationRequest,
                target.locationCallback, android.os.Looper.getMainLooper()
            )
            // If the map is still null, the my-location layer is skipped.
            target._googleMap?.isMyLocationEnabled = true
            if (target._updateOnMyLocationChange) {
                target._progress.visibility = View.VISIBLE
            }
        } catch (exception: ApiException) {
            Log.d("LocationDirectoryFragment", "checkLocationSettings Failed", exception)
            when (exception.statusCode) {
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                    if (!target._wasLocationServicesDisabled) {
                        target._wasLocationServicesDisabled = true
                        try {
                            target._isResolvingError = true
                            // The cast to ResolvableApiException lets the provider launch the
                            // resolution, with 20148 as its request code.
                            target._playServicesSupportProvider.startResolutionForResult(
                                target,
                                exception as ResolvableApiException,
                                20148
                            )
                        } catch (e: IntentSender.SendIntentException) {
                            Log.e(
                                "LocationDirectoryFragment",
                                "Unable to start location services resolution: " + e.message,
                                e
                            )
                        }
                    }
                else -> {
                    Log.e("LocationDirectoryFragment", "Unable to resolve location settings issue")

                    // Location settings are not satisfied. However, we have no way to fix the
                    // settings so we won't show the dialog.
                    target._wasLocationServicesDisabled = true
                }
            }
            // Runs after every failure status, including an ignored or failed resolution, so the
            // near-me view is shown without location updates being requested here.
            target.showNearMe()
        }
    }

    override fun onListItemSelected(fragment: ListDialogFragment, position: Int) {
        when (action) {
            // Action 4 posts the tapped handle through the FacebookPostListFragment, and any other
            // action treats target as the TwitterPostListFragment; both index _handles by list
            // position.
            4 -> {
                target as FacebookPostListFragment
                target.doPost(target._feature._handles[position])
            }
            else -> {
                target as TwitterPostListFragment
                target.doPostTwitter(target._feature._handles[position])
            }
        }
    }

    /**
     * A stored setting of 0 shows the off label and any other value shows the on label;
     * MainCommonClickListener attaches this callback with action 0.
     */
    override fun onSleepTimerDialogClose() {
        target as MainCommonActivity
        target.binding.nowPlayingSleepTimer.setText(
            when (target._sharedPreferences.getInt("com.quavaren.wallaby.SLEEP_TIMER_SETTING", 0)) {
                0 -> R.string.feature_sleep_timer_off
                else -> R.string.feature_sleep_timer_on
            }
        )
    }
}
