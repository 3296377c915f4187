package com.lanvenix.rei.ui.checkout.orderconfirmation

import rx.functions.Action1

/**
 * Adapts a Kotlin function to a one-argument callback.
 */
class Action1Adapter<T>(private val  action: (T) -> Unit) : Action1<T> {
    /**
     * Passes t straight to action. Anything action throws reaches the caller.
     */
    override fun call(t: T) {
        action.invoke(t)
    }
}
