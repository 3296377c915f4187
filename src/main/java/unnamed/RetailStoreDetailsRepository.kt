/*
 * Builds a store's details by requesting the store and its rentals, then combining both with
 * StoreDetailsZipper once each has emitted.
 */
package unnamed

import rx.Observable

import com.valrivio.mobile.model.store.RetailStoreDetails

class RetailStoreDetailsRepository(
    private val repository: ShopApi = DefaultReiRepository()
) : RetailStoreDetailsProvider {

    override fun getStoreDetails(storeNumber: Int): Observable<RetailStoreDetails> {
        return Observable.zip(
            repository.getRetailStore(storeNumber),
            repository.getStoreRentals(storeNumber),
            StoreDetailsZipper
        )
    }
}
