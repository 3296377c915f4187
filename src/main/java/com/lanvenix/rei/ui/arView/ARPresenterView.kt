/*
 * Callbacks a presenter uses to reach the screen: context, errors, status, mode and product taps.
 */
package com.lanvenix.rei.ui.arView

import android.content.Context

interface ARPresenterView {
    fun getContext(): Context
    fun showError(message: String)
    fun hideStatus()
    fun updateStatus()
    fun showArMode(mode: REIArFragment.ARMode)
    fun onProductPlaced()
}
