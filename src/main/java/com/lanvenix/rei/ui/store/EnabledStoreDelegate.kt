/*
 * Store row delegate that never disables a row, so every store is drawn without the dim mask and
 * stays clickable.
 */
package com.lanvenix.rei.ui.store

import android.location.Location
import com.valrivio.mobile.model.store.RetailStore

class EnabledStoreDelegate(storeClickListener: (RetailStore) -> Unit,
                           selectedStoreNumber: Int?,
                           userLocation: Location?)
: StoreItemDelegate(storeClickListener, selectedStoreNumber, userLocation) {

    override fun isStoreEnabled(store: RetailStore) = true
}
