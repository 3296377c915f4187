/*
 * Declares the calls the billing-address screen makes into its presenter: order arrival, address
 * clicks, save and release.
 */
package com.lanvenix.rei.ui.checkout.billingAddresses

import com.valrivio.mobile.model.checkout.Order

interface BillingAddressesPresenter {
    fun onOrderReceived(order: Order?)
    fun release()
    fun onAddressClicked(address: CheckoutAddressObjUI?)
    fun onSaveClicked()
}
