/*
 * Store list adapter for rentals. It registers a header delegate and a RentalStoreItemBinder,
 * whose row clicks go to whichever listener the adapter holds at click time. It then builds its
 * items from the given stores, number and location.
 */
package com.lanvenix.rei.ui.store.rental

import android.location.Location
import com.valrivio.mobile.model.store.RetailStore
import com.lanvenix.rei.ui.store.HeaderItemDelegate
import com.lanvenix.rei.ui.store.StoreListAdapter

open class RentalsStoreAdapter(stores: List<RetailStore>, integer: Int?, location: Location?) : StoreListAdapter() {

    init {
        setHasStableIds(true)
        delegatesManager.addDelegate(HeaderItemDelegate())
        delegatesManager.addDelegate(RentalStoreItemBinder({
            listener?.onStoreSelected(it)
        }, integer, location))

        items = buildItems(stores, integer, location)
    }
}
