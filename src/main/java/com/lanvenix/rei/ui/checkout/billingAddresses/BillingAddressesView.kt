/*
 * Declares the calls a presenter makes back to the billing-address screen: progress, the address
 * list, row updates by position, messages, the empty state and the saved-address result.
 */
package com.lanvenix.rei.ui.checkout.billingAddresses

import com.valrivio.mobile.model.checkout.Order

interface BillingAddressesView {
    fun onPositionChanged(position: Int)
    fun removeAddressAt(position: Int)
    fun hideProgress()
    fun showAddresses(addresses: ArrayList<CheckoutAddressObjUI>)
    fun showMessage(message: String?)
    fun showEmptyState()
    fun showProgress()
    fun onAddressSaved(order: Order?, reiRefId: String?, isCheck: Boolean?, address: CheckoutAddressObjUI?)

}
