package com.quavaren.wallaby

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.sagacom.star1025.R

/** The now-playing screen: the station's name and its play/stop control. */
@Suppress("UNCHECKED_CAST")
class AudioPlayerFragment : Fragment() {
    var locationRequestActive = false
    var wasPermissionDenied = false
    var playButton: Button? = null
    private val activity get() = requireActivity() as MainCommonActivity

    /** The config's stream asks for a location-targeted preroll. */
    val locationCheckPreroll get() = activity.config?._streamLocationPreroll ?: false

    private val locationPermission = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        MainCommonCallbacks(2, this) as ActivityResultCallback<Map<String, Boolean>>
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        playButton = Button(context).apply {
            setText(if (activity.audioManager.isPlaying()) R.string.stop else R.string.play)
            setOnClickListener(MainCommonClickListener(activity, 4))
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(TextView(context).apply { text = activity.config?._name; textSize = 24f })
            addView(playButton)
        }
    }

    override fun onStart() {
        super.onStart()
        activity.audioManager.nowPlaying = this
    }

    override fun onStop() {
        super.onStop()
        activity.audioManager.nowPlaying = null
    }

    /** Plays the stream, first asking for location when checkLocation and it was neither granted nor refused. */
    fun playStream(checkLocation: Boolean) {
        when {
            !checkLocation || wasPermissionDenied -> activity.audioManager.start()
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED -> continueLocationUpdate()
            else -> {
                locationRequestActive = true
                locationPermission.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
            }
        }
    }

    /** Location is allowed: plays with the last known location. */
    fun continueLocationUpdate() {
        locationRequestActive = false
        activity.audioManager.start()
    }
}
