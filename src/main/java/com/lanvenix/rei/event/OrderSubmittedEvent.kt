/*
 * Data class wrapping one submitted order, compared by value.
 */
package com.lanvenix.rei.event

import com.valrivio.mobile.model.checkout.Order

data class OrderSubmittedEvent(val order: Order) {
}
