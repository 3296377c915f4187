package com.lanvenix.rei.util

import android.content.Context
import com.valrivio.mobile.model.cart.Cart
import com.valrivio.mobile.model.cart.FulfillmentDetails
import com.valrivio.mobile.model.checkout.CheckoutLineItem
import com.valrivio.mobile.model.checkout.CheckoutShipMethod.ShipMethodType
import com.valrivio.mobile.model.checkout.Order
import com.valrivio.mobile.model.checkout.ShippingChargeGroup.ShippingCategory
import com.lanvenix.rei.model.checkout.CheckoutDestinationGroup
import com.lanvenix.rei.model.checkout.UnfulfillmentCheckoutItemUI
import rx.Observable

/**
 * Fulfillment helpers of checkout (arrival dates, unfulfillable items) under the name their
 * callers use. The date and restriction work lives in [CheckoutFulfillmentUtil]; this adds the
 * per-date text and the checks that decide which line items give an arrival date.
 */
object FulfillmentUtil {

    /** Text for one estimated arrival date (epoch millis); -1 (no date) gives "Date not available". */
    @JvmStatic
    fun getEadText(ead: Long): String = ShippingDateUtils.formatEadDate(ead)

    /** True when no detail can be fulfilled: none has a positive fulfillment quantity. */
    @JvmStatic
    fun hasNoValidFulfillment(details: List<FulfillmentDetails>?): Boolean =
        details == null || details.none { (it.fulfillmentQty ?: 0L) > 0L }

    /**
     * A line item's arrival date does not apply when it has no ship method, or when the order has
     * picked a ship method and the line item's is another one.
     */
    @JvmStatic
    fun shouldSkipEad(lineItemShipMethod: ShipMethodType?, orderShipMethod: ShipMethodType?): Boolean =
        lineItemShipMethod == null || (orderShipMethod != null && lineItemShipMethod != orderShipMethod)

    @JvmStatic
    fun getFirstEad(details: List<FulfillmentDetails>?): Long = CheckoutFulfillmentUtil.getFirstEad(details)

    @JvmStatic
    fun getEadArrivalText(context: Context, order: Order, shippingCategory: ShippingCategory): String =
        CheckoutFulfillmentUtil.getEadArrivalText(context, order, shippingCategory)

    @JvmStatic
    fun getSkuPrefix(sku: String): String = CheckoutFulfillmentUtil.getSkuPrefix(sku)

    @JvmStatic
    fun getTotalQuantity(group: CheckoutDestinationGroup): Long = CheckoutFulfillmentUtil.getTotalQuantity(group)

    @JvmStatic
    fun getShipMethodLabel(context: Context, shipMethodType: ShipMethodType): String =
        CheckoutFulfillmentUtil.getShipMethodLabel(context, shipMethodType)

    @JvmStatic
    fun hasUnfulfilledRestrictions(items: List<CheckoutLineItem>?): Boolean =
        CheckoutFulfillmentUtil.hasUnfulfilledRestrictions(items)

    @JvmStatic
    fun sortDestinationGroups(destinationGroups: List<CheckoutDestinationGroup>) =
        CheckoutFulfillmentUtil.sortDestinationGroups(destinationGroups)

    /** The line items that can't be fulfilled as ordered (stock check), as UI rows. */
    @JvmStatic
    fun toUnfulfillmentItems(items: List<CheckoutLineItem>?): Observable<ArrayList<UnfulfillmentCheckoutItemUI>> =
        CheckoutFulfillmentUtil.createUnfulfillmentObservable(items)

    /** Sets each unfulfillable item to its available quantity in the cart. */
    @JvmStatic
    fun updateCart(items: List<UnfulfillmentCheckoutItemUI>): Observable<Cart> =
        CheckoutFulfillmentUtil.updateCartItems(items)
}
