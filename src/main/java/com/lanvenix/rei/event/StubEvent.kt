/*
 * Class whose only method, getText, throws NullPointerException on every call and never returns.
 */
package com.lanvenix.rei.event

class StubEvent {
    fun getText():String{
        throw NullPointerException()
    }
}
