/*
 * Lifecycle states of a shipping group, from processing through delivery or pickup, returns,
 * backorder and cancellation.
 */
package com.valrivio.mobile.model.order.status

/**
 * status of a shipping group.
 */
enum class ShippingGroupStatus {
    UNKNOWN,
    PROCESSING,
    IN_TRANSIT,
    READY_FOR_PICKUP,
    DELIVERED,
    PICKED_UP,
    RETURN_STARTED,
    RETURN_RECEIVED,
    RETURNED,
    BACKORDERED,
    CANCELED
}
