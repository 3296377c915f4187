/*
 * Pairs a store with its rentals into one details object, sorting the rental categories by their
 * order field into a copy so the incoming categories list is not reordered.
 */
package com.valrivio.domain.rei.stores

import com.valrivio.mobile.model.store.RetailStore
import com.valrivio.mobile.model.store.RetailStoreDetails
import com.valrivio.mobile.model.store.rentals.StoreRentals
import rx.functions.Func2

object StoreDetailsCombiner : Func2<RetailStore, StoreRentals, RetailStoreDetails> {
    override fun call(store: RetailStore, rentals: StoreRentals): RetailStoreDetails {
        val sortedRentals = rentals.copy(categories = rentals.categories.sortedBy { it.order })
        return RetailStoreDetails(store, sortedRentals)
    }
}
