package com.quavaren.wallaby

import androidx.fragment.app.Fragment
import com.google.android.gms.common.api.ResolvableApiException

/** The host that lets a screen start Play services' fix for a failed check (the activity). */
interface PlayServicesSupportProvider {
    /** Starts e's resolution; its result comes back to fragment's onActivityResult with requestCode. */
    fun startResolutionForResult(fragment: Fragment, e: ResolvableApiException, requestCode: Int)
}
