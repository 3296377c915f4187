/*
 * Concrete store adapter with stable ids that shows every store enabled under headers, sends taps
 * to listener, and builds its rows once at construction.
 */
package com.lanvenix.rei.ui.store

import android.location.Location
import com.valrivio.mobile.model.store.RetailStore

open class StoreLocatorStoreAdapter(stores: List<RetailStore>,
                                    selectedStoreNumber: Int?,
                                    location: Location?) : StoreListAdapter() {

    init {
        setHasStableIds(true)
        delegatesManager.addDelegate(HeaderItemDelegate())
        // The listener is read at tap time, so it can be set after construction.
        delegatesManager.addDelegate(EnabledStoreDelegate({ listener?.onStoreSelected(it) }, selectedStoreNumber, location))
        items = buildItems(stores, selectedStoreNumber, location)
    }
}
