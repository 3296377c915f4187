/*
 * Wraps a Kotlin function as an RxJava Action1, casting each item unchecked to T.
 */
package com.lanvenix.rei.ui.store

import rx.functions.Action1

internal class FunctionCallAction<T>(private val function: (T) -> Unit) : Action1<Any?> {
    override fun call(item: Any?) {
        @Suppress("UNCHECKED_CAST")
        function.invoke(item as T)
    }
}
