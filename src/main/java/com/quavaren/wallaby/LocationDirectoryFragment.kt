package com.quavaren.wallaby

import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.tasks.Task
import com.quavaren.wallaby.feature.LocationDirectory
import com.sagacom.star1025.R

/**
 * The config's locations on a map and in a list, nearest first once a location is known. Each start
 * checks the location settings; MainCommonCallbacks.onComplete handles the answer.
 */
class LocationDirectoryFragment : Fragment() {
    private val feature by lazy {
        requireArguments().getParcelable<LocationDirectory>("com.quavaren.wallaby.FEATURE")!!
    }
    lateinit var _playServicesSupportProvider: PlayServicesSupportProvider
    val fusedLocationClient by lazy { LocationServices.getFusedLocationProviderClient(requireActivity()) }
    val _locationRequest = LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 60_000).build()
    var _googleMap: GoogleMap? = null
    var _wasLocationServicesDisabled = false
    var _isResolvingError = false
    /** True until the first location update has sorted the list (the progress view shows meanwhile). */
    var _updateOnMyLocationChange = true
    lateinit var _progress: View
    private lateinit var list: ListView

    val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            if (_updateOnMyLocationChange) {
                _updateOnMyLocationChange = false
                _progress.visibility = View.GONE
                showNearMe(result.lastLocation)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        _playServicesSupportProvider = context as PlayServicesSupportProvider
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_location_directory, container, false)
        _progress = view.findViewById(R.id.locationDirectoryProgress)
        list = view.findViewById(R.id.locationDirectoryList)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (childFragmentManager.findFragmentById(R.id.locationDirectoryMap) as SupportMapFragment)
            .getMapAsync { _googleMap = it }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onStart() {
        super.onStart()
        if (!_isResolvingError) {
            val request = LocationSettingsRequest.Builder().addLocationRequest(_locationRequest).build()
            (LocationServices.getSettingsClient(requireActivity()).checkLocationSettings(request) as Task<Any>)
                .addOnCompleteListener(requireActivity(), MainCommonCallbacks(3, this))
        }
    }

    override fun onStop() {
        super.onStop()
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    @Suppress("OVERRIDE_DEPRECATION") // the resolution started by _playServicesSupportProvider answers here
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The next start checks the settings again.
        _isResolvingError = false
    }

    /**
     * Lists the locations nearest first from here, or in the configured order when here is unknown.
     * The settings answer may come after the screen was replaced, so the list's own context is used.
     */
    fun showNearMe(here: Location? = lastKnownLocation()) {
        val places = if (here == null) feature._places else feature._places.sortedBy { it._location.distanceTo(here) }
        list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1, places)
    }

    private fun lastKnownLocation(): Location? = try {
        (list.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
    } catch (e: SecurityException) {
        null // no location permission
    }
}
