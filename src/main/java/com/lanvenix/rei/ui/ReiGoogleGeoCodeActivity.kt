package com.lanvenix.rei.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.libraries.places.compat.GeoDataClient
import com.google.android.libraries.places.compat.Places
import com.lanvenix.rei.ui.util.LocationCallback
import io.nlopez.smartlocation.SmartLocation
import com.lanvenix.rei.util.ToastUtils as ToastUtil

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
            ToastUtil.showShortToast("There's something wrong. Please refresh this screen!")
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

    override fun onDrawerReset() {
    }

    override fun isDrawerOpen(): Boolean = false

    override fun canNavigateBack(): Boolean = supportFragmentManager.backStackEntryCount > 0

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
