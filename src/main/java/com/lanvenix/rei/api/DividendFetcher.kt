/*
 * Wraps one shared DividendBreakoutRepository so callers get a member's dividend breakout as an
 * Observable whose subscription work runs on the RxJava io scheduler and whose emissions arrive on
 * Android's main thread.
 */
package com.lanvenix.rei.api

import com.lanvenix.rei.model.dividend.DividendUIObject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import unnamed.DividendBreakoutRepository
import unnamed.DividendBreakoutService

object DividendFetcher {
    private val dividendInteractor: DividendBreakoutService = DividendBreakoutRepository()

    fun getDividends(memberId: String, firstName: String, lastName: String): Observable<DividendUIObject> {
        return dividendInteractor.getDividendBreakout(memberId, firstName, lastName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
