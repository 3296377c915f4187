/*
 * Single-method callback that reports one changed integer value to a listener.
 */
package com.lanvenix.rei.ui.util.view

interface IntCallback {
    fun onValueChanged(value: Int)

}
