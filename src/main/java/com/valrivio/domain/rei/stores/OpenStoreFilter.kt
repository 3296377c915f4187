/*
 * Keeps stores that are open or opening soon, in a new list in input order; empty input yields an
 * empty list.
 */
package com.valrivio.domain.rei.stores

import com.valrivio.mobile.model.store.RetailStore
import rx.functions.Func1

object OpenStoreFilter : Func1<List<RetailStore>, List<RetailStore>> {
    override fun call(stores: List<RetailStore>): List<RetailStore> {
        val output = mutableListOf<RetailStore>()
        for (store in stores) {
            if (store.isOpen || store.isOpeningSoon) {
                output.add(store)
            }
        }
        return output
    }
}
