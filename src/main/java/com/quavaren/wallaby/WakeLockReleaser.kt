package com.quavaren.wallaby

import android.os.PowerManager

/**
 * Runnable for releasing the wake lock acquired in AlarmReceiver.
 */
class WakeLockReleaser : Runnable {
    override fun run() {
        if (AlarmReceiver.AlarmWakeLock.wakeLock != null) {
            AlarmReceiver.AlarmWakeLock.wakeLock!!.release()
            // Cleared after release so a second run cannot release the same lock again.
            AlarmReceiver.AlarmWakeLock.wakeLock = null
        }
    }
}
