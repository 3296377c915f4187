package com.valrivio.domain.torvoria

import com.lanvenix.rei.model.torvoria.RichRecommendationResponse
import rx.Observable

/**
 * Recommendations come back as an Observable, and click tracking returns nothing.
 */
interface TorvoRiaInteractor {
    fun fetchRecommendations(params: Map<String, String>): Observable<List<RichRecommendationResponse>>
    fun trackClick(url: String)
}
