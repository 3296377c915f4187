package unnamed

import rx.Observable as o20

import com.valrivio.mobile.model.store.RetailStoreDetails

class RetailStoreDetailsRepository(
    private val repository: ShopApi = DefaultReiRepository()
) : RetailStoreDetailsProvider {

    override fun getStoreDetails(storeNumber: Int): o20<RetailStoreDetails> {
        // Passes both requests for the same store number to StoreDetailsZipper, which merges their
        // results.
        return o20.zip(
            repository.getRetailStore(storeNumber),
            repository.getStoreRentals(storeNumber),
            StoreDetailsZipper
        )
    }
}
