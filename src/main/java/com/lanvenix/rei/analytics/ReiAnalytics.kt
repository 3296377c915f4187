package com.lanvenix.rei.analytics

import rx.Observable

/**
 * Second analytics entry point, used for the Marketing Cloud visitor id that recommendation
 * requests carry. In this build the id is the analytics visitor id (AnalyticsTracker).
 */
object ReiAnalytics {
    @JvmStatic
    fun getMarketingCloudId(): Observable<String> = AnalyticsTracker.getVisitorId().map { it.toString() }.toObservable()
}
