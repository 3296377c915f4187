package com.valrivio.domain.torvoria

import rx.functions.Action1 as Action

internal object IgnoreResult : Action<Any> {
    /**
     * No-op that accepts null, used to discard click-tracking results.
     */
    override fun call(t: Any?) {}
}
