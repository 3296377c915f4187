/*
 * Abstract list delegate for store rows. It inflates the row layout, binds each RetailStore with
 * its selection state and its distance from the user, and forwards taps to the click listener.
 * Subclasses decide per store through isStoreEnabled whether a row is shown normally or is dimmed
 * and made non-clickable.
 */
package com.lanvenix.rei.ui.store

import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.valrivio.mobile.model.store.RetailStore
import com.lanvenix.rei.R
import com.lanvenix.rei.ui.store.view.StoreItemViewHolder
import unnamed.ListItemDelegate

abstract class StoreItemDelegate(val storeClickListener: (RetailStore) -> Unit,
                                 private val selectedStoreNumber: Int?,
                                 private val userLocation: Location?)
    : ListItemDelegate<RetailStore, Any, StoreItemViewHolder>() {

    abstract fun isStoreEnabled(store: RetailStore): Boolean

    protected override fun onCreateViewHolder(parent: ViewGroup): StoreItemViewHolder {
        val holderView = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_store_list_item, parent, false)
        return StoreItemViewHolder(holderView)
    }

    protected override fun isForItem(item: Any, items: MutableList<Any>, position: Int): Boolean {
        return item is RetailStore
    }

    protected override fun onBindItem(item: RetailStore, vh: StoreItemViewHolder, items: MutableList<Any>) {
        // Distance in miles (meters / 1609.34)
        val distance = userLocation?.let {
            it.distanceTo(Location("").apply {
                latitude = item.latitude
                longitude = item.longitude
            }) / 1609.34f
        }
        val selected = (selectedStoreNumber == item.storeNumber)
        vh.bind(item, selected, distance)

        vh.itemView.setOnClickListener {
            storeClickListener.invoke(item)
        }
        // Enabled rows reset the foreground to null because a recycled view may still carry a
        // disabled mask.
        if (isStoreEnabled(item)) {
            vh.itemView.foreground = null
        } else {
            val disabledMaskColor = ContextCompat.getColor(vh.itemView.context, R.color.store_disabled_mask)
            vh.itemView.foreground = ColorDrawable(disabledMaskColor)
            // This must come after setOnClickListener, which makes the view clickable again on
            // each bind.
            vh.itemView.isClickable = false
        }
    }
}
