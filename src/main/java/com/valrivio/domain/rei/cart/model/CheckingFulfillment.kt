package com.valrivio.domain.rei.cart.model

import androidx.annotation.StringRes
import com.valrivio.mobile.model.saveforlater.SaveForLaterItem

/**
 * What checking a saved item's fulfillment found before it moves to the cart: whether it can ship,
 * only be picked up, is partly or wholly unavailable, with the saved item and the messages to show.
 */
class CheckingFulfillment(
    val fulfillmentType: FulfillmentType,
    val item: SaveForLaterItem?,
    val status: Status,
    val partialMessage: PartialMessage,
    @StringRes val unavailableMessageRes: Int
) {

    /**
     * How the item can be fulfilled. AVAILABLE moves it straight to the cart.
     */
    enum class FulfillmentType {
        AVAILABLE,
        STORE_PICKUP,
        PARTIALLY_UNFULFILLMENT,
        UNAVAILABLE_BOTH_SHIP_AND_PICKUP
    }

    /**
     * The message the cart shows the user about the item's fulfillment (e.g. before removing it).
     */
    class Status(@StringRes val messageResId: Int)

    /**
     * The message shown when only part of the quantity can be fulfilled: the server's text, or the
     * string resource when there is none.
     */
    class PartialMessage(val text: String?, @StringRes val textRes: Int)
}
