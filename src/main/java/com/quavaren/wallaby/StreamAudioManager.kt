package com.quavaren.wallaby

import android.Manifest
import android.content.pm.PackageManager
import android.location.LocationManager
import android.media.MediaPlayer
import android.net.Uri
import androidx.core.content.ContextCompat

/** Plays the config's stream with a MediaPlayer; "playing" lasts from play() until stop(). */
class StreamAudioManager(private val activity: MainCommonActivity) {
    private var player: MediaPlayer? = null

    /** The now-playing screen while it is shown: it asks for location before a targeted preroll. */
    var nowPlaying: AudioPlayerFragment? = null

    fun isPlaying() = player != null

    fun play() {
        nowPlaying?.takeIf { it.locationCheckPreroll }?.playStream(true) ?: start()
    }

    /** Starts the stream, with the last known location when its preroll is location-targeted. */
    fun start() {
        val config = activity.config ?: return
        var url = config._streamUrl ?: return
        if (config._streamLocationPreroll &&
            ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            val locationManager = activity.getSystemService(LocationManager::class.java)
            (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                ?: locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER))?.let {
                url = Uri.parse(url).buildUpon().appendQueryParameter("lat", it.latitude.toString())
                    .appendQueryParameter("lon", it.longitude.toString()).build().toString()
            }
        }
        player?.release()
        player = MediaPlayer().apply {
            setDataSource(url)
            setOnPreparedListener(MediaPlayer::start)
            prepareAsync()
        }
        activity.onPlaybackChanged()
    }

    fun stop() {
        player?.release()
        player = null
        activity.onPlaybackChanged()
    }
}
