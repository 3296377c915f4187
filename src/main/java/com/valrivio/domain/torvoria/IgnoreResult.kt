/*
 * Accepts any value, including null, and discards it without action.
 */
package com.valrivio.domain.torvoria

import rx.functions.Action1

internal object IgnoreResult : Action1<Any> {
    override fun call(t: Any?) {}
}
