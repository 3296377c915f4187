/*
 * Thin facade that forwards placement fetches and click events to the recommendation service from
 * ApiServices, passing the query parameters unchanged.
 */
package unnamed

import rx.Observable as ApiCall

import com.lanvenix.rei.api.ApiServices

class RecsApiFacade {

    fun fetchPlacementRecs(params: Map<String, String>): ApiCall<Any> {
        return ApiServices.getRecommendationService().fetchPlacementRecs(params)
    }

    fun sendClickEvent(params: Map<String, String>): ApiCall<Any> {
        return ApiServices.getRecommendationService().postClickEvent(params)
    }
}
