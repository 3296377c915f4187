/*
 * Shows a store's curbside pickup hours, or hides itself. `bindFulfillmentGroup` matches the order
 * group's store number against the cached stores and passes the first match to `bindStore`.
 * `bindStore` decides visibility from the store's curbside flag and its curbside hours event, then
 * hands the hours to a nested `StandardStoreHoursView` found through the id cache.
 */
package com.lanvenix.rei.ui.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.valrivio.mobile.model.order.OrderFulfillmentGroup
import com.valrivio.mobile.model.store.RetailStore
import com.lanvenix.rei.R
import com.lanvenix.rei.util.RetailStoreUtils
import com.lanvenix.rei.util.setVisible
import java.util.HashMap

class CurbsidePickupHourView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private var viewCache: HashMap<Int, View?>? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.curbside_pickup_hours_view, this, true)
    }

    fun bindFulfillmentGroup(orderFulfillmentGroup: OrderFulfillmentGroup) {
        // A null store number on the group matches no store, and null entries in the cache never
        // match a non-null number.
        val retailStores = RetailStoreUtils.getCachedStores().filter {
            val storeNumber = it?.storeNumber
            val orderGroupStoreNumber = orderFulfillmentGroup.getStoreAddress()?.storeNumber
            orderGroupStoreNumber != null && storeNumber == orderGroupStoreNumber
        }

        // Only the first matching store is used; when nothing matches, the view hides and nothing
        // is bound.
        val retailStore = retailStores.firstOrNull()
        if (retailStore != null) {
            bindStore(retailStore)
        } else {
            setVisible(this, false)
        }
    }

    fun bindStore(retailStore: RetailStore) {
        val isEnabledForCurbside = retailStore.isEnabledForCurbsidePickup()

        val hoursEvent = retailStore.getHoursEvents().firstOrNull { it.isCurbsideHoursEvent }

        val hours = hoursEvent?.getHours()

        // Visible only when curbside is enabled and the first curbside hours event has at least
        // one entry; a missing event or null hours counts as 0.
        val isVisible = isEnabledForCurbside && (hours?.size ?: 0) > 0
        setVisible(this, isVisible)

        // The hours are passed on whenever they are non-null, even when the view has just been
        // hidden because curbside is disabled.
        hours?.let {
            // The cast throws if the layout lacks this id or holds a different view type there.
            val view = findViewCached(R.id.curbsideStoreHoursView) as StandardStoreHoursView
            view.showHours(it, false)
        }
    }

    fun findViewCached(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!!.get(viewId)
        if (view == null) {
            view = findViewById(viewId)
            viewCache!!.put(viewId, view)
        }
        return view
    }
}
