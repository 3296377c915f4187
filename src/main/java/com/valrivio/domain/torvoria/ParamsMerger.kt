package com.valrivio.domain.torvoria

import rx.functions.Action1 as Action

internal class ParamsMerger(private val params: Map<String, String>) : Action<MutableMap<String, String>> {
    override fun call(t: MutableMap<String, String>) {
        // Mutates the map it receives, and on a key clash these params win.
        t.putAll(params)
    }
}
