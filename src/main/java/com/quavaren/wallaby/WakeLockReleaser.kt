package com.quavaren.wallaby

import android.os.PowerManager

/**
 * Runnable for releasing the wake lock acquired in AlarmReceiver.
 */
class WakeLockReleaser : Runnable {
    override fun run() {
        if (AlarmReceiver.AlarmWakeLock.__wakeLock != null) {
            AlarmReceiver.AlarmWakeLock.__wakeLock!!.release()
            // Cleared after release so a second run cannot release the same lock again.
            AlarmReceiver.AlarmWakeLock.__wakeLock = null
        }
    }
}
