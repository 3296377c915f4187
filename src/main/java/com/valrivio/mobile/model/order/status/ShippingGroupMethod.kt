package com.valrivio.mobile.model.order.status

/**
 * how a shipping group is fulfilled.
 */
enum class ShippingGroupMethod {
    /**
     * direct to consumer (DTC) shipping group method
     */
    DTC,
    /**
     * store pick up (RSPU)
     */
    RSPU,

    /**
     * in-store pick up via bopus
     */
    BOPUS,
    /**
     * email delivery
     */
    EMAIL,
    /**
     * membership items
     */
    MEMBERSHIP
}
