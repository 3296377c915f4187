/*
 * Declares the calls a view makes on the unfulfillment presenter: load the line items, submit the
 * result, and release when the view goes away.
 */
package com.lanvenix.rei.ui.checkout.unfulfillment

import com.valrivio.mobile.model.checkout.CheckoutLineItem

interface UnfulfillmentPresenter {
    fun release()
    fun loadUnfulfillments(checkoutItems: List<CheckoutLineItem>)
    fun submitUnfulfillments()
}
