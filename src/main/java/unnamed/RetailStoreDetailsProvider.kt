/*
 * Contract for loading one retail store's details by store number as an rx Observable.
 */
package unnamed

import rx.Observable as ApiCall

import com.valrivio.mobile.model.store.RetailStoreDetails

interface RetailStoreDetailsProvider {
    fun getStoreDetails(storeNumber: Int): ApiCall<RetailStoreDetails>
}
