package com.lanvenix.rei.api

import rx.functions.Func1
import unnamed.UnaryFunction

/**
 * Lets a UnaryFunction be used wherever a Func1 is expected, passing the argument straight
 * through.
 */
internal class FunctionAdapter(private val function: UnaryFunction<Any?, Any?>) : Func1<Any?, Any?> {
    override fun call(t: Any?): Any? {
        return  function(t)
    }
}
