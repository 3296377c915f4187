/*
 * Implements the store operations as Rx chains over a local store cache, the gateway service and a
 * store repository. Lookups by URL path reuse the store list from getStores2, then load store and
 * rentals by number; searches build query parameters, then sort, map, reorder and patch the
 * result.
 */
package com.valrivio.domain.rei.stores

import com.valrivio.domain.GenericError
import com.valrivio.domain.util.StoreParamsUtil
import com.valrivio.mobile.model.geo.GeoLocation
import com.valrivio.mobile.model.store.RetailStore
import com.valrivio.mobile.model.store.RetailStoreDetails
import com.lanvenix.rei.api.ApiServices
import com.lanvenix.rei.model.store.RetailStoreUiObject
import com.lanvenix.rei.util.RetailStoreUtilsKt
import rx.exceptions.Exceptions
import unnamed.DefaultStoreRepository
import unnamed.ShopApi
import rx.Observable

class StoreInteractorImpl(
    private val repository: ShopApi = DefaultStoreRepository()
) : StoreInteractor {

    /**
     * Builds the searchStore query from the given location and the provided parameters,
     * leaving out the paging and sorting parameters.
     * <p/>
     * Throws when the resulting query is empty.
     */
    private fun buildQueryParams(queryParams: HashMap<String, String>?, geoLocation: GeoLocation?): HashMap<String, String> {
        val parameters = HashMap<String, String>()
        geoLocation?.let {
            parameters["latitude"] = it.latitude.toString()
            parameters["longitude"] = it.longitude.toString()
        }
        queryParams?.let {
            for ((key, value) in it) {
                if (key != "pagesize" && key != "page" && key != "sort") { //strip these three
                    parameters[key] = value
                }
            }
        }
        StoreParamsUtil.stripStores(parameters)

        if (parameters.isEmpty()) {
            val empty = GenericError("query is empty")
            throw Exceptions.propagate(empty)
        }

        return parameters
    }

    /**
     * Moves the first item whose storeNumber equals preferredStoreNumber to index 0, keeping the
     * rest in order; a null list or number, or no match, leaves it unchanged. E.g. store numbers
     * [5, 9, 3] with 3 give [3, 5, 9].
     */
    private fun moveStoreToFront(list: MutableList<RetailStoreUiObject>?, preferredStoreNumber: Int?) {
        list?.let {
            var retailStore: RetailStoreUiObject? = null
            for (i in it.indices) {
                val uiObject = it[i]
                if (preferredStoreNumber != null && uiObject.storeNumber == preferredStoreNumber) {
                    retailStore = uiObject
                    it.removeAt(i)
                    // Stopping right after removeAt keeps the fixed index range from running past
                    // the shortened list.
                    break
                }
            }

            retailStore?.let {
                list.add(0, it)
            }
        }
    }

    override fun getStores2(useCache: Boolean): Observable<List<RetailStore>> {
        val cachedStores = RetailStoreUtilsKt.cachedStoreList
        return if (useCache && cachedStores.isNotEmpty()) {
            Observable.just(cachedStores)
        } else {
            // Network errors resume with an empty list; as that comes after doOnNext, the empty
            // fallback is not persisted.
            ApiServices.getGatewayService().getStores(true)
                .map(OpenStoreFilter)
                .doOnNext(StoreCacheWriter)
                .onErrorResumeNext(Observable.just(emptyList()))
        }
    }

    override fun getStoreDetails(storeId: Int?, storeUrlPath: String?): Observable<RetailStoreDetails> {
        return when {
            // A non-blank path wins over storeId; with neither, the observable completes without
            // emitting.
            !storeUrlPath.isNullOrBlank() -> getStoreDetailsByPath(storeUrlPath)
            storeId != null -> getStoreDetailsByNumber(storeId)
            else -> Observable.empty()
        }
    }

    override fun findInStores(filters: HashMap<String, String>?, geoLocation: GeoLocation?, preferredStoreId: Int?): Observable<MutableList<RetailStoreUiObject>> {
        // buildQueryParams runs when findInStores is called, so an empty query throws from this
        // call rather than arriving through onError. The sort puts false before true, so (count 4,
        // distance 3), (0, 1), (2, 5) becomes (4, 3), (2, 5), (0, 1).
        return Observable.just(buildQueryParams(filters, geoLocation))
            .flatMap { repository.searchStores(it) }
            .doOnNext { result ->
                // stores with matching products first, then by distance
                result?.stores?.sortWith(
                    compareBy(
                        { it.productResultCount == 0L },
                        { it.distance }
                    )
                )
            }
            .map(SearchResultMapper)
            .doOnNext { moveStoreToFront(it, preferredStoreId) }
            .doOnNext(SpecialMessagesCopier)
    }

    /**
     * Subscribes to both repository calls and emits one details object per pair, then replaces the
     * store's rentals and sorts its messages before subscribers see it.
     */
    fun getStoreDetailsByNumber(storeId: Int): Observable<RetailStoreDetails> {
        return Observable.zip(
            repository.getRetailStore(storeId),
            repository.getStoreRentals(storeId),
            StoreDetailsCombiner
        )
            .doOnNext(RentalsApplier)
    }

    /**
     * Uses the cached list when present; if no store's URL path matches, including when the list
     * is empty after a failed fetch, it errors with RetailStoreNotFoundException.
     */
    fun getStoreDetailsByPath(storePath: String): Observable<RetailStoreDetails> {
        return getStores2(true).flatMap { storeList ->
            val store = storeList.find {
                RetailStoreUtilsKt.matchesSameProductUrl(it.getUrlPath(), storePath)
            }

            store?.let { getStoreDetailsByNumber(it.storeNumber) } ?: Observable.error(RetailStoreNotFoundException())
        }
    }
}
