/*
 * Rentals variant of the store locator presenter: analytics use the prefix "rentals", and
 * selecting a store records "rentals_store selected".
 */
package com.lanvenix.rei.ui.store.rental

import com.valrivio.mobile.model.store.RetailStore
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.ui.store.StoreLocatorPresenter

class RentalStoreTracker : StoreLocatorPresenter() {

    override fun getAnalyticsPrefix(): String {
        return "rentals"
    }

    override fun onStoreSelected2(store: RetailStore) {
        AnalyticsTracker.trackFormatted(getAnalyticsPrefix() + "_store selected")
    }
}
