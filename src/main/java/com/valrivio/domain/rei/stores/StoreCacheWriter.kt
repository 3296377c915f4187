/*
 * Side-effect step that hands each freshly fetched store list to
 * RetailStoreUtilsKt.persistRetailStores, leaving the stream's items unchanged.
 */
package com.valrivio.domain.rei.stores

import com.valrivio.mobile.model.store.RetailStore
import com.lanvenix.rei.util.RetailStoreUtilsKt
import rx.functions.Action1

object StoreCacheWriter : Action1<List<RetailStore>> {
    override fun call(freshStores: List<RetailStore>) {
        RetailStoreUtilsKt.persistRetailStores(freshStores)
    }
}
