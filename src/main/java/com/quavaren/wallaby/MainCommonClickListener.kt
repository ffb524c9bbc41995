/*
 * Dispatches clicks on main-screen views by the action code given at construction, driving the
 * drawer, the sleep timer dialog and playback.
 */
package com.quavaren.wallaby

import android.view.View

class MainCommonClickListener(private val activity: MainCommonActivity, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                activity.binding.drawerLayout.closeMainDrawer()
                // The dialog's close listener relabels the sleep timer text once the dialog
                // closes.
                SleepTimerDialogFragment().apply {
                        _closeListener =
                            MainCommonCallbacks(
                                0,
                                this@MainCommonClickListener.activity
                            )
                    }.show(activity.supportFragmentManager, "sleep timer dialog")
            }
            // Toggles the drawer but opens it only while registration or login is inactive;
            // otherwise the click does nothing.
            1 -> when {
                activity.binding.drawerLayout.isDrawerOpen() -> activity.binding.drawerLayout.closeMainDrawer()
                !activity._isRegistrationLoginActive -> activity.binding.drawerLayout.openMainDrawer()
            }
            2 -> activity.binding.drawerLayout.closeMainDrawer()
            // actions 3 and 4 both toggle playback from the current playing state.
            3 -> if (activity.audioManager.isPlaying()) {
                activity.audioManager.stop()
            } else {
                activity.audioManager.play()
            }
            4 -> if (activity.audioManager.isPlaying()) {
                activity.audioManager.stop()
            } else {
                activity.audioManager.play()
            }
            // Action 5 and every unlisted code show the now-playing screen.
            5 -> activity.showNowPlaying()
            else -> activity.showNowPlaying()
        }
    }
}
