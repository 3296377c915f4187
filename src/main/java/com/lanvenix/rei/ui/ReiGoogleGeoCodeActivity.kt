package com.lanvenix.rei.ui

import android.os.Bundle
import com.google.android.libraries.places.compat.GeoDataClient
import com.google.android.libraries.places.compat.Places
import com.lanvenix.rei.util.ToastUtils as ToastUtil

abstract class ReiGoogleGeoCodeActivity : BaseActivity() {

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

}
