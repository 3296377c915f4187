/*
 * Declares store operations as Rx observables: loading the store list, optionally from cache,
 * loading one store's details by URL path or number, and searching stores by filters and location.
 */
package com.valrivio.domain.rei.stores

import com.valrivio.mobile.model.geo.GeoLocation
import com.valrivio.mobile.model.store.RetailStore
import com.valrivio.mobile.model.store.RetailStoreDetails
import com.lanvenix.rei.model.store.RetailStoreUiObject
import rx.Observable

interface StoreInteractor {

    fun getStores2(useCache: Boolean): Observable<List<RetailStore>>

    fun getStoreDetails(storeId: Int?, storeUrlPath: String?): Observable<RetailStoreDetails>

    fun findInStores(filters: HashMap<String, String>?, geoLocation: GeoLocation?, preferredStoreId: Int?): Observable<MutableList<RetailStoreUiObject>>
}
