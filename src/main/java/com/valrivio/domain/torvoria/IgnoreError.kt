/*
 * Accepts any Throwable, including null, and discards it without action.
 */
package com.valrivio.domain.torvoria

import rx.functions.Action1

internal object IgnoreError : Action1<Throwable> {
    override fun call(t: Throwable?) {}
}
