/*
 * Callback that handles a target; the companion object is a do-nothing default.
 */
package com.lanvenix.rei.util

interface Listener {
    fun handleTarget(target: Any)

    companion object : Listener {
        override fun handleTarget(target: Any) {
            // no op
        }
    }
}
