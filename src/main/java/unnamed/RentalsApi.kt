/*
 * Retrofit endpoint that loads a store's rentals info by store number, asking for version 1 JSON.
 */
package unnamed

import rx.Observable

import com.valrivio.mobile.model.store.rentals.StoreRentals
import retrofit.http.GET
import retrofit.http.Headers
import retrofit.http.Path

interface RentalsApi {
  @GET("/stores/{storeNumber}/rentals-info-flat")
  @Headers("Accept: application/json;v=1")
  fun getRentalsInfo(@Path("storeNumber") storeNumber: Int): Observable<StoreRentals>
}
