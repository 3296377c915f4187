/*
 * Carries nullable billing and card fields for a cart payment; all start null, so a fresh object
 * fails validation.
 */
package com.lanvenix.rei.model.classevent

class CartEventPaymentObject {
    var address1: String? = null
    /**
     * Optional field: isValidPaymentInfo requires every other text field but not this one.
     */
    var address2: String? = null
    var cardNumber: String? = null
    var cardType: String? = null
    var city: String? = null
    var country: String? = null
    var expirationMonth: String? = null
    var expirationYear: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var securityCode: String? = null
    var state: String? = null
    var zip: String? = null
    var isShow: Boolean = true
}
