/*
 * Handles alert dialog buttons: neutral dismisses only the dialog, with both dismissInternal flags
 * false, while positive and negative both finish the activity.
 */
package com.quavaren.wallaby

import com.jacobsmedia.view.AlertDialogFragment

class MainCommonAlertListener(private val activity: MainCommonActivity) :
    AlertDialogFragment.AlertDialogFragmentListener {
    override fun onAlertDialogNeutralButton(dialogFragment: AlertDialogFragment) {
        dialogFragment.dismissInternal(false, false)
    }

    override fun onAlertDialogPositiveButton() {
        activity.finish()
    }

    override fun onAlertDialogNegativeButton() {
        activity.finish()
    }
}
