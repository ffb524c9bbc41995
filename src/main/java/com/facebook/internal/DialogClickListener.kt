package com.facebook.internal

import android.view.View
import com.google.android.material.datepicker.MaterialDatePicker

/**
 * action 0 cancels the target as a WebDialog, any other value switches it as a MaterialDatePicker,
 * so a mismatched pair throws ClassCastException on click.
 */
class DialogClickListener(private val target: View.OnCreateContextMenuListener, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when(action) {
            0 -> {
                val target = target as WebDialog
                target.cancel()
            }
            else -> {
                // Switch the date picker between calendar and text input
                val target = target as MaterialDatePicker<*>
                // Confirm is enabled only when the selector already holds a complete selection, so
                // toggling modes keeps the button state in step.
                target.confirmButton.setEnabled(
                    target.getDateSelector().isSelectionComplete)
                target.headerToggleButton.toggle()
                // Only text and calendar alternate; any other mode becomes text.
                target.inputMode = if(target.inputMode == MaterialDatePicker.INPUT_MODE_TEXT)
                    MaterialDatePicker.INPUT_MODE_CALENDAR else MaterialDatePicker.INPUT_MODE_TEXT
                target.updateToggleContentDescription(target.headerToggleButton)
                target.startPickerFragment()
            }
        }
    }

}
