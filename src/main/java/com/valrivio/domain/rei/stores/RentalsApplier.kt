/*
 * Copies the sorted rental categories of a combined details object onto its store as name/key
 * rentals, and orders the store's special messages by start date, mutating the store in place.
 */
package com.valrivio.domain.rei.stores

import com.valrivio.mobile.model.store.Rental
import com.valrivio.mobile.model.store.RetailStoreDetails
import rx.functions.Action1

object RentalsApplier : Action1<RetailStoreDetails> {
    override fun call(details: RetailStoreDetails) {
        details.store.rentals?.clear()
        val rentals = details.rentals.categories.map {
            Rental().apply {
                name = it.name
                key = it.key
            }
        }
        details.store.rentals = rentals

        details.store.specialMessages?.let {
            if (it.size > 1) {
                it.sortBy { it.startDate }
            }
        }
    }
}
