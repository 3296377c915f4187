/*
 * Retrofit interface for the recommendation server; both calls are GET requests whose parameters
 * all go in the query string, the click event included.
 */
package unnamed

import rx.Observable as ApiCall

import retrofit.http.GET
import retrofit.http.QueryMap

interface RecsService {

    @GET("/rrserver/apiclick")
    fun postClickEvent(@QueryMap params: Map<String, String>): ApiCall<Any>

    @GET("/rrserver/api/rrPlatform/recsForPlacements")
    fun fetchPlacementRecs(@QueryMap params: Map<String, String>): ApiCall<Any>

}
