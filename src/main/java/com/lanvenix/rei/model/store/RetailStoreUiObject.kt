/*
 * A store model that adds a match count and distance to RetailStore.
 */
package com.lanvenix.rei.model.store

import com.valrivio.mobile.model.store.RetailStore

data class RetailStoreUiObject(
    var numberOfMatches: Long = 0
) : RetailStore() {

    var distance = 0.0
}
