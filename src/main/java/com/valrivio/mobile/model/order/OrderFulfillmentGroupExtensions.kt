/*
 * Derives email and pickup state for an OrderFulfillmentGroup from its fulfillment messages. A
 * null message list counts as empty, so the properties return false or null.
 */
package com.valrivio.mobile.model.order

import java.util.regex.Pattern

object OrderFulfillmentGroupExtensions {

    /**
     * The lazy .+? ends the location at the first " on ". The greedy group 1 then captures
     * everything up to the last period.
     */
    private val pickupMessagePattern = Pattern.compile("Your package was picked up at .+? on (.+)\\.", Pattern.CASE_INSENSITIVE)

    val OrderFulfillmentGroup.emailed: Boolean
        get() = with(fulfillmentMessages.orEmpty()) {
            any { it.type == MessageType.SUMMARY && it.value.contains("Sent by email", true) }
        }

    val OrderFulfillmentGroup.pickedUp: Boolean
        get() = with(fulfillmentMessages.orEmpty()) {
            any { it.type == MessageType.SUMMARY && it.value.equals("Picked Up", true) }
        }

    val OrderFulfillmentGroup.pickupDate: String?
        get() = fulfillmentMessages.orEmpty().firstOrNull { it.type == MessageType.DETAIL }?.value?.let {
            val matcher = pickupMessagePattern.matcher(it)
            if (matcher.find()) matcher.group(1) else null
        }
}
