/*
 * Wraps a checkout line item with a stock error type, an optional message and a quantity. These
 * start as NONE, null and zero until set by callers.
 */
package com.lanvenix.rei.model.checkout

import com.valrivio.mobile.model.checkout.CheckoutLineItem
import com.lanvenix.rei.model.MessageObject

class UnfulfillmentCheckoutItemUI(var checkoutLineItem: CheckoutLineItem) {
    enum class ErrorType {
        OUT_OF_STOCK,
        PARTIAL_OUT_OF_STOCK,
        NONE
    }

    var message: MessageObject? = null
    var errorType = ErrorType.NONE
    var realQty : Long = 0
}
