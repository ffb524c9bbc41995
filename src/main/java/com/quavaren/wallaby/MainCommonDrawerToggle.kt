/*
 * Extends the action bar drawer toggle so that opening or closing the drawer refreshes the options
 * menu and notifies the weather fragment, if there is one. On open it also relabels the sleep
 * timer text from the stored setting, but only while that view is visible.
 */
package com.quavaren.wallaby

import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout
import com.sagacom.star1025.R

class MainCommonDrawerToggle(
    private val mainActivity: MainCommonActivity,
    activity: MainCommonActivity,
    drawerLayout: DrawerLayout
) :
    ActionBarDrawerToggle(activity, drawerLayout, R.string.drawer_open, R.string.drawer_close) {

    /** Called when a drawer has settled in a completely closed state.  */
    override fun onDrawerClosed(drawerView: View) {
        mainActivity.supportInvalidateOptionsMenu()
        mainActivity._weatherFragment?.onClosed()
    }

    /** Called when a drawer has settled in a completely open state.  */
    override fun onDrawerOpened(drawerView: View) {
        mainActivity.supportInvalidateOptionsMenu()
        mainActivity._weatherFragment?.onOpened()
        if(mainActivity.binding.nowPlayingSleepTimer.visibility == View.VISIBLE) {
            mainActivity.binding.nowPlayingSleepTimer.setText(
                when (mainActivity._sharedPreferences.getInt("com.quavaren.wallaby.SLEEP_TIMER_SETTING", 0)) {
                    0 -> R.string.feature_sleep_timer_off
                    else -> R.string.feature_sleep_timer_on
                }
            )
        }
    }
}
