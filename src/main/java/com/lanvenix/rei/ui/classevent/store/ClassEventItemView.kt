/*
 * Builds a read-only card for one ClassEvent when it is constructed. It inflates the item layout,
 * fills in the title, date and time, price and free-spot text, and starts a Glide image load.
 * There is no rebind path, so a changed event needs a new view.
 */
package com.lanvenix.rei.ui.classevent.store

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lanvenix.rei.CacheKeys
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.model.classevent.ClassEvent
import com.lanvenix.rei.util.DateUtils
import com.lanvenix.rei.util.getDefaultTransitionOptions

class ClassEventItemView(classEvent: ClassEvent,
                         context: Context) : LinearLayout(context) {

    private var viewCache: HashMap<Int, View?>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.class_event_item_view, this, true)

        bindEvent(classEvent)
    }

    private fun bindEvent(event: ClassEvent) {
        findCachedView(ViewIds.lblTitle)!!.let { lblTitle ->
            (lblTitle as TextView).text = event.title
        }

        findCachedView(ViewIds.lblDate)!!.let { lblDate ->
            (lblDate as TextView).text = DateUtils.formatMillis(event.dateInMill, "EEEE, MMMM d") + "\n" +
                event.starTime + " - " + event.endTime
        }

        findCachedView(ViewIds.lblPrice)!!.let { lblPrice ->
            val price = if (event.memberPrice == 0.0) {
                context.getString(R.string.free)
            } else {
                String.format(context.getString(R.string.member_price), event.memberPrice.toInt())
            }

            (lblPrice as TextView).text = price
        }

        findCachedView(ViewIds.lblSpot)!!.let { lblSpot ->

            val spots = if (event.availableSpots == 0) {
                context.getString(R.string.full)
            } else {
                context.resources.getQuantityString(R.plurals.spot_format, event.availableSpots, event.availableSpots)
            }

            (lblSpot as TextView).text = spots
        }

        // The placeholder shows while the image loads, the error image if loading fails, and the
        // fallback if imageUrl is null.
        val requestBuilder = Glide.with(context)
            .load(event.imageUrl)
            .placeholder(R.drawable.empty)
            .error(R.drawable.ic_photo_coming_soon)
            .fallback(R.drawable.ic_photo_coming_soon)
            .centerCrop()

        requestBuilder.transition(getDefaultTransitionOptions())
        // Glide treats a different signature as a different cache entry, so the image is loaded
        // again once the weekly key changes.
        requestBuilder.signature(CacheKeys.weeklyCacheKey())
            .into((findCachedView(ViewIds.imgClassEvent) as ImageView))
    }

    // Caches findViewById lookups; a missing view is looked up again next time.
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
