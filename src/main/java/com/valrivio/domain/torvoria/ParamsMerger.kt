/*
 * Copies the held params into the given map in place, overwriting any keys both share.
 */
package com.valrivio.domain.torvoria

import rx.functions.Action1

internal class ParamsMerger(private val params: Map<String, String>) : Action1<MutableMap<String, String>> {
    override fun call(t: MutableMap<String, String>) {
        t.putAll(params)
    }
}
