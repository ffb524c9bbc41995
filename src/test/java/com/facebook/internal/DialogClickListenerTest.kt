/*
 * Checks under Robolectric that DialogClickListener acts by the id it is given: id 0 on a web
 * dialog closes it and reports a cancellation to its completion listener, while id 1 on a date
 * picker switches the picker to text input. Each test drives the listener directly with
 * onClick(null).
 */
package com.facebook.internal

import androidx.appcompat.app.AppCompatActivity
import android.os.Bundle
import com.facebook.FacebookException
import com.facebook.FacebookOperationCanceledException
import com.facebook.FacebookSdk
import com.google.android.material.datepicker.MaterialDatePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DialogClickListenerTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun idZeroCancelsWebDialog() {
        FacebookSdk.setApplicationId("1")
        FacebookSdk.setClientToken("token")
        FacebookSdk.sdkInitialize(activity)
        val dialog = object : WebDialog(activity, "https://m.facebook.com/dialog/feed") {}
        var error: FacebookException? = null
        dialog.onCompleteListener = object : WebDialog.OnCompleteListener {
            // Captures the error passed on completion for the assertion below.
            override fun onComplete(values: Bundle?, e: FacebookException?) { error = e }
        }
        dialog.show()
        DialogClickListener(dialog, 0).onClick(null)
        assertFalse(dialog.isShowing)
        assertTrue(error is FacebookOperationCanceledException)
    }

    @Test
    fun otherIdTogglesDatePickerInput() {
        val picker = MaterialDatePicker.Builder.datePicker().build()
        picker.show(activity.supportFragmentManager, "date")
        // Runs the pending fragment transaction so the picker's child fragment exists before the
        // toggle.
        ShadowLooper.idleMainLooper()
        DialogClickListener(picker, 1).onClick(null)
        assertEquals(MaterialDatePicker.INPUT_MODE_TEXT, picker.inputMode)
        // The picker then holds a single child fragment, the text-input one.
        assertEquals("MaterialTextInputPicker", picker.childFragmentManager.fragments.single().javaClass.simpleName)
    }
}
