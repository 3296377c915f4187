/*
 * Single-method callback that reports two changed integer values, left and right, together.
 */
package com.lanvenix.rei.ui.util.view

interface IntPairCallback {

    fun onValuesChanged(left: Int, right: Int)


}
