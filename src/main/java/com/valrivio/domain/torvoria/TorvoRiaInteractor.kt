package com.valrivio.domain.torvoria

import com.lanvenix.rei.model.torvoria.RichRecommendationResponse
import rx.Observable as ApiCall

/**
 * Recommendations come back as an ApiCall, and click tracking returns nothing.
 */
interface TorvoRiaInteractor {
    fun fetchRecommendations(params: Map<String, String>): ApiCall<List<RichRecommendationResponse>>
    fun trackClick(url: String)
}
