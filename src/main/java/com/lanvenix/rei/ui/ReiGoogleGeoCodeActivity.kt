package com.lanvenix.rei.ui

import android.Manifest
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.libraries.places.compat.GeoDataClient
import com.google.android.libraries.places.compat.Places
import androidx.core.content.ContextCompat
import com.lanvenix.rei.ui.util.LocationCallback
import unnamed.NetworkUtil
import io.nlopez.smartlocation.SmartLocation
import com.lanvenix.rei.util.ToastUtils

abstract class ReiGoogleGeoCodeActivity : BaseActivity(), DrawerHost {

    open var geoDataClient: GeoDataClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initGeoDataClient()
    }

    /**
     * A client that is already assigned is kept. If creation throws, a toast is shown and the
     * field stays null.
     */
    private fun initGeoDataClient() {
        try {
            if (geoDataClient == null) {
                geoDataClient = Places.getGeoDataClient(applicationContext)
            }
        } catch (tex: Exception) {
            ToastUtils.showShortToast("There's something wrong. Please refresh this screen!")
        }
    }

    // DrawerHost: the host of the store screens. This activity has no drawer.

    /**
     * Asks for the device's location for the listener now registered: the store screens call it
     * when shown (false) and from their locate button (true). Gives the state asked with.
     */
    override fun setBackEnabled(enabledState: Boolean): Boolean {
        setInteractionListener(locationCallback)
        return enabledState
    }

    /** Asked when the device's location may not be read (the class filter's locate button): asks the user for it. */
    override fun onDrawerReset() {
        NetworkUtil.requestPermission(this)
    }

    /** Whether the device's location may be read: the class filter's locate button reads it only then. */
    override fun isDrawerOpen(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /** Whether a location source of the device is on (the class filter's locate button reads the location only then). */
    override fun canNavigateBack(): Boolean = (getSystemService(LOCATION_SERVICE) as LocationManager).let {
        it.isProviderEnabled(LocationManager.GPS_PROVIDER) || it.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /** The listener now registered for the device's location; null when none is. */
    private var locationCallback: LocationCallback? = null

    /**
     * A listener gets the device's newest last known location, or an error when none is known or
     * location is not permitted; null stops the delivery. Like a location fix, it arrives after
     * the registering step, and only while that listener is still the registered one.
     */
    override fun setInteractionListener(locationCallback: LocationCallback?) {
        this.locationCallback = locationCallback
        if (locationCallback == null) {
            return
        }
        Handler(Looper.getMainLooper()).post {
            if (this.locationCallback === locationCallback) {
                val location = SmartLocation.with(this).location().lastLocation
                if (location != null) {
                    locationCallback.onLocationReceived(location)
                } else {
                    locationCallback.onLocationError()
                }
            }
        }
    }
}
