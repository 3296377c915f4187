/*
 * Inflates one fixed layout into this frame once, at construction; it takes no data, exposes no
 * members and keeps no state of its own.
 */
package com.lanvenix.rei.ui.store.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.lanvenix.rei.R

class StoreDetailsClassEventsLoadingView @JvmOverloads constructor(context: Context,
                                         attrs: AttributeSet? = null,
                                         defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    init {
        View.inflate(context, R.layout.view_store_details_class_events_loading, this)
    }
}
