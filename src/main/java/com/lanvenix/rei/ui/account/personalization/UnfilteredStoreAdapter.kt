/*
 * Store item delegate that keeps the base delegate's click handling, default and location, but
 * reports every store as enabled whatever its data.
 */
package com.lanvenix.rei.ui.account.personalization

import android.location.Location
import com.valrivio.mobile.model.store.RetailStore
import com.lanvenix.rei.ui.store.StoreItemDelegate

class UnfilteredStoreAdapter(storeClickListener :(RetailStore) -> Unit, default :Int?, lastLocation :Location?)
    : StoreItemDelegate(storeClickListener, default, lastLocation) {
    override fun isStoreEnabled(item :RetailStore) :Boolean {
        return true
    }
}
