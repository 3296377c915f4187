/*
 * Wraps any value as an RxJava Observable that emits it once.
 */
package com.lanvenix.rei.util

import rx.Observable

fun <T> T.toObservable(): Observable<T> { return Observable.just(this) }
