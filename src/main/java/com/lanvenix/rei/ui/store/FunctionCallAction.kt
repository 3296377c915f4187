package com.lanvenix.rei.ui.store

import unnamed.Action

internal class FunctionCallAction<T>(private val function: (T) -> Unit) : Action<Any?> {
    override fun call(item: Any?) {
        @Suppress("UNCHECKED_CAST")
        function.invoke(item as T)
    }
}
