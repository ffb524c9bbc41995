package com.quavaren.wallaby.ext

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/** Applies [block] to this view's constraint-layout params and sets them back, so layout is requested. */
inline fun View.applyConstraintLayoutParams(block: ConstraintLayout.LayoutParams.() -> Unit) {
    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply(block)
}
