/*
 * Data class holding a SKU, retail store, navigation source and a nullable ead value.
 */
package com.lanvenix.rei.event

import com.valrivio.mobile.model.store.RetailStore
import com.lanvenix.rei.ui.store.StorePickupFragment

data class StorePickupSelectedEvent(val sku:String, val retailStore: RetailStore, val ead: Long?, val navigationSource: StorePickupFragment.NavigationSource){
}
