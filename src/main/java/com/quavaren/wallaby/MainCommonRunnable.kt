/*
 * Runs deferred activity work by action code: 0 hands any pending registration intent to the
 * client and clears it, 1 syncs the drawer toggle, and other codes show the stored link.
 */
package com.quavaren.wallaby

class MainCommonRunnable(private val activity: MainCommonActivity, private val action: Int) :
    Runnable {
    override fun run() {
        when (action) {
            0 -> {
                activity._registrationClient?.apply {
                    activity.intentForRegistration?.let {
                        handleIntent(it)
                    }
                }
                activity.intentForRegistration = null
            }
            1 -> activity._drawerToggle?.syncState()
            else -> activity.showFeatureFromLink(activity._linkToShow)
        }
    }
}
