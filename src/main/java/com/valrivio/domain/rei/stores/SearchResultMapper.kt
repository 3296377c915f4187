/*
 * Adapts MappingUtil.toRetailStoreUiObjects to an Rx map step, turning a possibly null store
 * search result into a mutable list of store UI objects.
 */
package com.valrivio.domain.rei.stores

import com.valrivio.domain.util.MappingUtil
import com.valrivio.mobile.model.store.findinstore.StoreSearchResult
import com.lanvenix.rei.model.store.RetailStoreUiObject
import rx.functions.Func1

object SearchResultMapper : Func1<StoreSearchResult?, MutableList<RetailStoreUiObject>> {
    override fun call(searchResult: StoreSearchResult?): MutableList<RetailStoreUiObject> {
        return MappingUtil.toRetailStoreUiObjects(searchResult)
    }
}
