/*
 * Lets the user pick a sleep timer from 0 to 120 minutes in steps of 5 and applies it through
 * setTimer, which saves the choice and then sets or cancels a single wake-up alarm. The slider
 * starts at the saved value, and MainCommonCallbacks formats its labels. Every way of closing the
 * dialog, whether OK, Cancel or a dismissal, tells _closeListener.
 */
package com.quavaren.wallaby

import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.slider.Slider
import com.sagacom.star1025.R

/** Sets the sleep timer in minutes (0 = off); when it runs out, AlarmReceiver stops playback. */
class SleepTimerDialogFragment : DialogFragment() {
    interface SleepTimerDialogCloseListener {
        fun onSleepTimerDialogClose()
    }

    /**
     * Null means no one is told when the dialog closes; as a plain field it is not kept across a
     * recreation.
     */
    var _closeListener: SleepTimerDialogCloseListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
        val slider = Slider(context).apply {
            valueTo = 120f
            stepSize = 5f
            // Starts at the saved minutes, or at 0 when none were saved.
            value = preferences.getInt(SETTING, 0).toFloat()
            setLabelFormatter(MainCommonCallbacks(0, this@SleepTimerDialogFragment))
        }
        return AlertDialog.Builder(context)
            .setTitle(R.string.feature_sleep_timer)
            .setView(slider)
            .setPositiveButton(android.R.string.ok) { _, _ -> setTimer(context, slider.value.toInt()) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        _closeListener?.onSleepTimerDialogClose()
    }

    companion object {
        const val SETTING = "com.quavaren.wallaby.SLEEP_TIMER_SETTING"

        /** Saves the minutes and schedules the alarm for them, or cancels it for 0. */
        fun setTimer(context: Context, minutes: Int) {
            context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt(SETTING, minutes).apply()
            val alarmManager = context.getSystemService(AlarmManager::class.java)
            // The same request code and the same receiver intent give the same PendingIntent each
            // time, so a new set replaces the earlier alarm and cancel finds it.
            val intent = PendingIntent.getBroadcast(context, 0, Intent(context, AlarmReceiver::class.java),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            if (minutes == 0) {
                alarmManager.cancel(intent)
            } else {
                // For example, 45 minutes fires after 45 × 60,000 = 2,700,000 ms of elapsed time,
                // which counts deep sleep and wakes the device; the Long literal makes the product
                // a Long.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + minutes * 60_000L, intent)
            }
        }
    }
}
