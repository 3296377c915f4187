package com.lanvenix.rei.api

import rx.functions.Func1 as ResultMapper
import unnamed.UnaryFunction

/**
 * Lets a UnaryFunction be used wherever a ResultMapper is expected, passing the argument straight
 * through.
 */
internal class FunctionAdapter(private val function: UnaryFunction<Any?, Any?>) : ResultMapper<Any?, Any?> {
    override fun call(t: Any?): Any? {
        return  function(t)
    }
}
