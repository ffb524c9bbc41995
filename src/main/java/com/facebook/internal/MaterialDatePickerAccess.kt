package com.facebook.internal

import android.widget.Button
import com.google.android.material.datepicker.DateSelector
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.internal.CheckableImageButton

// DialogClickListener's calls to members that the served Material (1.6.0) keeps private. Kotlin
// takes these visible extensions over the invisible members; they reach the members by reflection.
private fun field(name: String) = MaterialDatePicker::class.java.getDeclaredField(name).apply { isAccessible = true }

private fun MaterialDatePicker<*>.call(name: String, vararg args: Any) = MaterialDatePicker::class.java.declaredMethods
    .first { it.name == name }.apply { isAccessible = true }.invoke(this, *args)

internal val MaterialDatePicker<*>.confirmButton get() = field("confirmButton").get(this) as Button

internal val MaterialDatePicker<*>.headerToggleButton get() = field("headerToggleButton").get(this) as CheckableImageButton

internal var MaterialDatePicker<*>.inputMode: Int
    get() = field("inputMode").getInt(this)
    set(value) = field("inputMode").setInt(this, value)

internal fun MaterialDatePicker<*>.getDateSelector() = call("getDateSelector") as DateSelector<*>

internal fun MaterialDatePicker<*>.updateToggleContentDescription(button: CheckableImageButton) {
    call("updateToggleContentDescription", button)
}

internal fun MaterialDatePicker<*>.startPickerFragment() {
    call("startPickerFragment")
}
