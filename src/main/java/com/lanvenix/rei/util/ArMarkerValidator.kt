/*
 * Checks, in a fixed order, whether an activity can start AR: OpenGL ES 3 support, ARCore support,
 * network connectivity, then the shared MarkerBitmaps download state. Each check that decides the
 * outcome calls the callback once and returns, so one callback method fires per call. Marker
 * states map as follows: not loaded or loading go to onSuccess with a downloading-error message,
 * and loaded goes to onCancel.
 */
package com.lanvenix.rei.util

import android.app.Activity
import com.valrivio.mobile.model.MarkerBitmaps
import com.lanvenix.rei.R
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.ui.BaseActivity
import unnamed.NetworkUtil

class ArMarkerValidator {
    companion object {
        @JvmStatic
        fun checkArAvailability(context: Activity, markerListener: ResultCallback) {
            if (!AndroidUtil.supportsOpenGlEs3(context)) {
                markerListener.onError(context.getString(R.string.ar_device_not_supported))
                return
            }

            if (!AndroidUtil.isArCoreSupported(context)) {
                markerListener.onError(context.getString(R.string.ar_device_not_compatible_with_ar_core))
                return
            }

            if(NetworkUtil.isConnected().not()){
                markerListener.onError(context.getString(R.string.no_network_error_msg))
                return
            }

            // When the state is not loaded and the context is a BaseActivity, its markerLoader is
            // cancelled before reporting; the loading branch below leaves the loader running.
            if (MarkerBitmaps.markerState == MarkerBitmaps.MarkerState.notloaded) {
                if (context is BaseActivity) {
                    context.markerLoader.cancel()
                }
                AnalyticsTracker.trackFormatted("error_ar marker not loaded")
                markerListener.onSuccess(context.getString(R.string.ar_marker_downloading_error))
                return
            }

            if (MarkerBitmaps.markerState == MarkerBitmaps.MarkerState.loading) {
                AnalyticsTracker.trackFormatted("error_ar marker not loaded")
                markerListener.onSuccess(context.getString(R.string.ar_marker_downloading_error))
                return
            }

            if (MarkerBitmaps.markerState == MarkerBitmaps.MarkerState.loaded) {
                markerListener.onCancel()
                return
            }
            markerListener.onError(context.getString(R.string.something_technical_went_wrong))
        }
    }
}
