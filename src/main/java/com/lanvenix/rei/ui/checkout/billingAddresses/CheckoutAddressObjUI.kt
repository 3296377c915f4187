/*
 * Wraps a CheckoutAddress and a reference id for the billing list, with mutable selection, mode
 * and type values that start as unselected, VIEW and NONE. Two wrappers count as equal when their
 * ids match or when their addresses match field by field. A text field also matches when it is
 * blank on both sides.
 */
package com.lanvenix.rei.ui.checkout.billingAddresses

import com.valrivio.mobile.model.checkout.CheckoutAddress

import org.apache.commons.lang3.StringUtils

class CheckoutAddressObjUI (
    val checkoutAddress: CheckoutAddress?,
    val reiRefId: String?

    ) {

    var isSelected: Boolean = false
    var mode: BillingAddressesPresenterImpl.BillingAddressMode? = BillingAddressesPresenterImpl.BillingAddressMode.VIEW
    var addressType: BillingAddressType = BillingAddressType.NONE

    enum class BillingAddressType{
        SAVED,
        CURRENT_ADDRESS,
        NONE
    }

    /**
     * This method compare two address to see if they are the same or not. Two fields for which
     * StringUtils.isBlank is true on both sides count as the same.
     *
     * @param address1 first address to compare.
     * @param address2 second address to compare.
     *
     * @return true: the addresses are the same. false otherwise.
     */
    fun isSameAddress(address1: CheckoutAddress?, address2: CheckoutAddress?): Boolean {

        // Each text field matches when the values are equal or both are blank. For example, a null
        // line2 and a spaces-only line2 match, but a filled line2 against a null one fails. The
        // isDefault and isAcceptOffers values must be exactly equal, and a null address on either
        // side gives false.
        return (address1 != null && address2 != null &&
                ( address1.firstName == address2.firstName  || StringUtils.isBlank(address1.firstName) && StringUtils.isBlank(address2.firstName) ) &&
                ( address1.lastName == address2.lastName  || StringUtils.isBlank(address1.lastName) && StringUtils.isBlank(address2.lastName) ) &&
                ( address1.line1 == address2.line1  || StringUtils.isBlank(address1.line1) && StringUtils.isBlank(address2.line1) ) &&
                ( address1.line2 == address2.line2  || StringUtils.isBlank(address1.line2) && StringUtils.isBlank(address2.line2) ) &&
                ( address1.city == address2.city  || StringUtils.isBlank(address1.city) && StringUtils.isBlank(address2.city)) &&
                ( address1.stateCode == address2.stateCode   || StringUtils.isBlank(address1.stateCode) && StringUtils.isBlank(address2.stateCode) ) &&
                ( address1.postalCode == address2.postalCode  || StringUtils.isBlank(address1.postalCode) && StringUtils.isBlank(address2.postalCode)  ) &&
                ( address1.countryCode == address2.countryCode  || StringUtils.isBlank(address1.countryCode) && StringUtils.isBlank(address2.countryCode)) &&
                ( address1.phoneNumber == address2.phoneNumber  || StringUtils.isBlank(address1.phoneNumber) && StringUtils.isBlank(address2.phoneNumber) ) &&
                ( address1.email == address2.email || StringUtils.isBlank(address1.email) && StringUtils.isBlank(address2.email) ) &&
                (address1.isDefault == address2.isDefault && address1.isAcceptOffers == address2.isAcceptOffers ))
    }

    override fun equals(other: Any?): Boolean {
        // Matches when the reiRefId values are equal, which includes both being null, or when
        // isSameAddress holds. So two wrappers with null ids are equal even when their addresses
        // differ.
        return other is CheckoutAddressObjUI && (reiRefId == other.reiRefId || isSameAddress(checkoutAddress, other.checkoutAddress))
    }

    override fun hashCode(): Int {
        // A constant hash gives equal objects equal hashes. Equality here can rest on either the
        // id or the address, so no hash built from one of those fields would fit both cases.
        return 0
    }

    override fun toString(): String {
        return "CheckoutAddressObjUI(checkoutAddress=$checkoutAddress, reiRefId=$reiRefId)"
    }

}
