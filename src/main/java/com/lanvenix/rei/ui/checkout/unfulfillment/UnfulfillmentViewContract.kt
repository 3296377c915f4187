/*
 * Lists the screen actions the unfulfillment presenter can trigger. Results reach the view on the
 * main thread through observeOn, while showLoading runs on the thread that called submit.
 */
package com.lanvenix.rei.ui.checkout.unfulfillment

import com.lanvenix.rei.model.checkout.UnfulfillmentCheckoutItemUI

interface UnfulfillmentViewContract {
    fun popBackStack()
    fun showLoading()
    fun showError(message: String)
    fun hideLoading()
    fun closeScreen()
    fun showUnfulfillments(unfulfillmentList: ArrayList<UnfulfillmentCheckoutItemUI>)
}
