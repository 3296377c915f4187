/*
 * Holds a process-wide map of marker bitmaps keyed by string, alongside a separate load-state
 * flag.
 */
package com.valrivio.mobile.model

import android.graphics.Bitmap

object MarkerBitmaps {
    var markerState:MarkerState= MarkerState.notloaded
    val bitmaps = HashMap<String, Bitmap>()

    /**
     * Existing keys are overwritten, and other entries stay.
     */
    fun addBitmap(newBitmaps: Map<String, Bitmap>) {
        for ((key, value) in newBitmaps) {
            this.bitmaps[key] = value
        }
    }
    fun clearBitmaps()
    {
        bitmaps.clear()
    }
    enum class MarkerState
    {
        loaded,
        loading,
        notloaded
    }
}
