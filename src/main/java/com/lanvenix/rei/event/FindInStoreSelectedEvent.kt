/*
 * Data class holding the selected retail store, compared by value.
 */
package com.lanvenix.rei.event

import com.valrivio.mobile.model.store.RetailStore

data class FindInStoreSelectedEvent(val retailStore: RetailStore){
}
