package com.valrivio.domain.torvoria

import com.lanvenix.rei.api.TorvoRiaManager
import com.lanvenix.rei.model.torvoria.RichRecommendationResponse
import com.lanvenix.rei.util.HttpUtils
import rx.Observable
import unnamed.RecsApiFacade
import unnamed.SchedulerProvider

class TorvoRiaInteractorImpl : TorvoRiaInteractor {
    private val service = RecsApiFacade()

    /**
     * Each emission is a new map whose sessionId is the marketing cloud ID.
     */
    private fun getDefaultParams(): Observable<MutableMap<String, String>> {
        return TorvoRiaManager.getMarketingCloudId().map(DefaultParamsBuilder)
    }

    /**
     * Caller params are written into the default map in place, so a caller key replaces a default
     * with the same name.
     */
    override fun fetchRecommendations(params: Map<String, String>): Observable<List<RichRecommendationResponse>> {
        // Pass in default params
        return getDefaultParams()
                // Pass in user params (These can override defaults)
                .doOnNext(ParamsMerger(params))
                // Load Placements
                .flatMap { service.fetchPlacementRecs(it) }
                // Parse Placement Response
                .map(PlacementResponseParser)
                // Map PlacementResponseInfo to List<RichRecommendationResponse>
                .map(RecommendationMapper)
    }

    /**
     * The url's query parameters become the request, which runs on the io scheduler; its result
     * and errors are discarded.
     */
    override fun trackClick(url: String) {
        Observable.just(
                // Convert url params onto a map
                HttpUtils.parseQueryParameters(url)
        )
            .flatMap(service::sendClickEvent)
            .subscribeOn(SchedulerProvider.io())
            .subscribe(IgnoreResult, IgnoreError)
    }
}
