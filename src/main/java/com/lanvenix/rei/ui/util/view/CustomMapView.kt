package com.lanvenix.rei.ui.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.gms.maps.MapView

/*
Stops parent views from intercepting touch events while a touch is in progress so that
the MapView can respond to them.
 */
class CustomMapView(context: Context, attributeSet: AttributeSet) :
    MapView(context, attributeSet) {

    /**
     * A null event or other actions leave the parent's setting as it is. Only a down or up changes
     * it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN ->
                parent.requestDisallowInterceptTouchEvent(true)

            // Once the finger lifts, parents may intercept again, for example to scroll.
            MotionEvent.ACTION_UP ->
                parent.requestDisallowInterceptTouchEvent(false)
        }

        return super.dispatchTouchEvent(ev)
    }
}
