/*
 * Store list adapter with a header delegate and an item delegate that enables every store; its
 * items are built from the given stores, default and location.
 */
package com.lanvenix.rei.ui.account.personalization

import android.location.Location
import com.valrivio.mobile.model.store.RetailStore
import com.lanvenix.rei.ui.store.HeaderItemDelegate
import com.lanvenix.rei.ui.store.StoreListAdapter

open class PreferredStoreSettingsStoreAdapter(stores :List<RetailStore>, default :Int?, lastLocation :Location?) : StoreListAdapter() {
    init {
        setHasStableIds(true)
        delegatesManager.addDelegate(HeaderItemDelegate())
        // The lambda reads listener at click time, so a listener set after construction still gets
        // the click.
        delegatesManager.addDelegate(UnfilteredStoreAdapter({ store :RetailStore -> listener?.onStoreSelected(store) }, default, lastLocation))
        items = buildItems(stores, default, lastLocation)
    }
}
