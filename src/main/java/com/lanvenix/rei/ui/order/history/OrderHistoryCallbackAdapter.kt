package com.lanvenix.rei.ui.order.history

import rx.functions.Action1

// Wraps a Kotlin callback so it can be passed where an Rx action is expected
internal class OrderHistoryCallbackAdapter<T>(private val callback: (T) -> Unit) : Action1<T> {

    override fun call(t: T) {
        // The cast is unchecked, so a mismatched value fails inside the callback.
        callback(t as T)
    }

}
