package com.valrivio.domain.rei.stores

import com.valrivio.mobile.model.geo.GeoLocation
import com.valrivio.mobile.model.store.RetailStore
import com.valrivio.mobile.model.store.RetailStoreDetails
import com.lanvenix.rei.model.store.RetailStoreUiObject
import rx.Observable as o20

interface StoreInteractor {

    fun getStores2(useCache: Boolean): o20<List<RetailStore>>

    /**
     * Either argument may be null; a non-blank path takes precedence over the id.
     */
    fun getStoreDetails(storeId: Int?, storeUrlPath: String?): o20<RetailStoreDetails>

    fun findInStores(filters: HashMap<String, String>?, geoLocation: GeoLocation?, preferredStoreId: Int?): o20<MutableList<RetailStoreUiObject>>
}
