package com.valrivio.domain.torvoria

import rx.functions.Action1 as Action

internal object IgnoreError : Action<Throwable> {
    /**
     * Swallows every error, so a failed click track stays silent.
     */
    override fun call(t: Throwable?) {}
}
