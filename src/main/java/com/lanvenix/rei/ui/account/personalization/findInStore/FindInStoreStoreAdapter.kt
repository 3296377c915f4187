/*
 * Store list adapter for find-in-store with a header delegate and a MatchCountStoreAdapter, which
 * enables only stores that have matches and shows their count. Clicks go to the listener, read at
 * click time.
 */
package com.lanvenix.rei.ui.account.personalization.findInStore

import android.location.Location
import com.valrivio.mobile.model.store.RetailStore
import com.lanvenix.rei.ui.store.HeaderItemDelegate
import com.lanvenix.rei.ui.store.StoreListAdapter

open class FindInStoreStoreAdapter(stores :List<RetailStore>, default :Int?, lastLocation :Location?) : StoreListAdapter() {
    init {
        setHasStableIds(true)
        delegatesManager.addDelegate(HeaderItemDelegate())
        delegatesManager.addDelegate(MatchCountStoreAdapter({ store :RetailStore -> listener?.onStoreSelected(store) }, default, lastLocation))
        items = buildItems(stores, default, lastLocation)
    }
}
