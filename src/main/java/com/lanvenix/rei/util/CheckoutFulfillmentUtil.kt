/*
 * Turns checkout line items and their fulfillment data into arrival-date text, ship-method labels,
 * stock shortfall lists and cart-update requests. Arrival dates come from each line item's first
 * non-backordered fulfillment detail. They are filtered by shipping category and ship method, then
 * collapsed into a single date or a first-to-last range. A stock check walks the line items,
 * builds one UI entry per short item and hands the list to an RxJava observable; that list can
 * then be passed to updateCartItems, which turns each entry into an order item for the cart
 * service. Destination groups are ordered with a chain of stable sorts whose call order decides
 * which key wins.
 */
package com.lanvenix.rei.util

import android.content.Context
import com.valrivio.mobile.model.cart.Cart
import com.valrivio.mobile.model.cart.FulfillmentDetails
import com.valrivio.mobile.model.checkout.CheckoutLineItem
import com.valrivio.mobile.model.checkout.CheckoutRestriction
import com.valrivio.mobile.model.checkout.CheckoutShipMethod.ShipMethodType
import com.valrivio.mobile.model.checkout.Order
import com.valrivio.mobile.model.checkout.ShippingChargeGroup
import com.valrivio.mobile.model.checkout.ShippingChargeGroup.ShippingCategory
import com.valrivio.mobile.service.CartService.OrderItem
import com.valrivio.mobile.service.CartService.OrderItemList
import com.lanvenix.rei.R
import com.lanvenix.rei.api.ApiServices
import com.lanvenix.rei.model.MessageObject
import com.lanvenix.rei.model.checkout.CartItemUi
import com.lanvenix.rei.model.checkout.CheckoutDestinationGroup
import com.lanvenix.rei.model.checkout.CheckoutEadGroup
import com.lanvenix.rei.model.checkout.UnfulfillmentCheckoutItemUI
import rx.Observable
import rx.Subscriber
import rx.functions.Func1
import org.apache.commons.lang3.StringUtils
import java.util.ArrayList
import java.util.Collections

/**
 * Helper functions for fulfillment/backorder related actions
 */
class CheckoutFulfillmentUtil {
    companion object {

        /**
         * Returns -1 when the line item has no fulfillment; otherwise returns whatever getFirstEad
         * finds in its details, which is also -1 when no detail qualifies.
         */
        fun getEadFromLineItem(checkoutLineItem: CheckoutLineItem): Long {
            if (checkoutLineItem.fulfillment != null) {
                return getFirstEad(checkoutLineItem.fulfillment.fulfillmentDetails)
            }

            return -1
        }

        @JvmStatic
        fun getFirstEad(details: List<FulfillmentDetails>?): Long {
            // -1 is the no-date marker that getEadsForCategory tests for; it is returned for a
            // null list, an empty list, or a list where every detail is backordered.
            var ead: Long = -1
            if (details != null) {
                // Details are scanned in list order and the loop stops at the first one whose
                // backordered flag equals false, so for [backordered, not backordered with ead
                // 500] the result is 500 and any later detail is ignored.
                for (detail in details) {
                    if (detail.backordered == false) { //dont count the ead until we see its not back ordered
                        ead = detail.ead as Long
                        break
                    }
                }
            }
            return ead
        }

        /**
         * Builds the arrival line for one shipping category from the sorted, duplicate-free dates
         * of getEadsForCategory. One date gives its own text, and several give the first and last
         * joined as "first - last". With no dates, the text for -1 is used. The chosen text is
         * then placed into the ead_arrival_colon string resource.
         */
        @JvmStatic
        fun getEadArrivalText(context: Context, order: Order, shippingCategory: ShippingCategory): String {
            var dateText: String
            val dates = getEadsForCategory(order, shippingCategory)
            if (!dates.isEmpty()) {
                if (dates.size == 1) {
                    dateText = FulfillmentUtil.getEadText(dates[0])
                } else {
                    dateText = FulfillmentUtil.getEadText(dates[0])
                    val lastText: String = FulfillmentUtil.getEadText(dates[dates.size - 1])
                    // contentEquals compares the formatted texts, not the raw values, so distinct
                    // eads that format alike still yield a single date instead of a range.
                    if (!dateText.contentEquals(lastText)) {
                        dateText = "$dateText - $lastText"
                    }
                }
            } else {
                dateText = FulfillmentUtil.getEadText(-1L)
            }
            return context.getString(R.string.ead_arrival_colon, dateText)
        }

        @JvmStatic
        fun getSkuPrefix(sku: String): String {
            // Returns at most the first 6 characters: "ABCDEFGH" gives "ABCDEF", and "ABC" stays
            // "ABC". It returns empty when StringUtils.isEmpty(sku) holds.
            return if (StringUtils.isEmpty(sku)) "" else if (sku.length < 6) sku else sku.substring(
                0,
                6
            )
        }

        /**
         * Adds up quantity over every item of every ead group in the destination; a destination
         * with no ead groups gives 0.
         */
        @JvmStatic
        fun getTotalQuantity(group: CheckoutDestinationGroup): Long {
            var totalQuantity: Long = 0
            for (eadGroup in group.groups) {
                for (item in eadGroup.items) {
                    totalQuantity += item.quantity
                }
            }
            return totalQuantity
        }

        /**
         * Copies each restriction's code in order, keeping duplicates; a null list gives an empty
         * list rather than null, so the caller can call contains directly.
         */
        private fun collectRestrictionCodes(restrictions: List<CheckoutRestriction>?): ArrayList<Long> {
            val restrictionIds = ArrayList<Long>()
            if (restrictions != null) {
                for (r in restrictions) {
                    restrictionIds.add(r.code)
                }
            }
            return restrictionIds
        }

        /**
         * Observable.create runs StockCheckSubscriber.call on each subscribe, so every subscriber
         * triggers its own fresh scan of the same items list.
         */
        fun createUnfulfillmentObservable(items: List<CheckoutLineItem>?): Observable<ArrayList<UnfulfillmentCheckoutItemUI>> {
            return Observable.create<ArrayList<UnfulfillmentCheckoutItemUI>>(
                StockCheckSubscriber(items)
            )
        }

        /**
         * Checks line items to see if any have unfulfilled or partially unfulfilled restrictions
         */
        @JvmStatic
        fun hasUnfulfilledRestrictions(items: List<CheckoutLineItem>?): Boolean {
            // Returns true at the first restriction whose code equals any of four error codes, two
            // for fully and two for partly unfulfilled items; null items, null fulfillment and
            // null restriction lists count as having none.
            if (items != null) {
                for (line in items) { //check for unfulfillment restrictions
                    if (line.fulfillment != null && line.fulfillment.restrictions != null) {
                        for (restriction in line.fulfillment.restrictions) {
                            val isUnfulfilled = restriction.code == CartItemUi.ErrorType.UNFULFILLED_ONLINE.getErrorCode() || restriction.code == CartItemUi.ErrorType.UNFULFILLED_STERLING.getErrorCode()
                            val isPartiallyUnfulfilled = restriction.code == CartItemUi.ErrorType.PARITALY_UNFULFILLED_ONLINE.getErrorCode() || restriction.code == CartItemUi.ErrorType.PARITALLY_UNFULLLED_STERLING.getErrorCode()
                            if (isUnfulfilled || isPartiallyUnfulfilled) {
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }

        /**
         * Retrieves a human readable shipping method label from a CheckoutShipMethod.ShipMethodType
         */
        @JvmStatic
        fun getShipMethodLabel(context: Context, shipMethodType: ShipMethodType): String {
            // The unkown string is the default kept by the else branch, while NOT_APPLICABLE
            // yields an empty label instead.
            var label = context.getString(R.string.unkown)
            when (shipMethodType) {
                ShipMethodType.STANDARD -> label = context.getString(R.string.standard)
                ShipMethodType.TWO_DAY -> label = context.getString(R.string.two_day)
                ShipMethodType.ONE_DAY_EXPRESS -> label = context.getString(R.string.one_day_express)
                ShipMethodType.CANADIAN_AIR -> label = context.getString(R.string.canadian_air)
                ShipMethodType.INTERNATIONAL_AIR -> label = context.getString(R.string.international_air)
                ShipMethodType.EMPLOYEE_ORDER -> label = context.getString(R.string.employee_order)
                ShipMethodType.NOT_APPLICABLE -> label = ""
                ShipMethodType.GIFT_CARD_AND_MEMBERSHIP -> label = context.getString(R.string.gift_card)
                ShipMethodType.SHIP_TO_STORE -> label = context.getString(R.string.ship_to_store)
                ShipMethodType.GIFT_CARD_EXPRESS -> label = context.getString(R.string.gift_card_express)
                ShipMethodType.GIFT_CARD_TWO_DAY -> label = context.getString(R.string.gift_card_two_day)
                ShipMethodType.FREIGHT -> label = context.getString(R.string.frieight)
                else -> {}
            }
            return label
        }

        /**
         * Collects the eads of line items that can be shown for this category. An item is used
         * only if its ship category matches and hasNoValidFulfillment does not reject its details.
         * Its ead must also not be skipped, and its ship method must appear among the order's
         * shipping charge groups.
         */
        private fun getEadsForCategory(order: Order, category: ShippingCategory): List<Long> {
            val eads: MutableList<Long> = ArrayList()
            if (order.checkoutLineItems != null) {
                for (item in order.checkoutLineItems) {
                    // Categories are compared by their toString text, and only MERCHANDISE and
                    // GIFT_CARD can match, so any other category leaves the result empty.
                    var matchesCategory =
                        category.toString() == ShippingCategory.MERCHANDISE.toString() && item.shipCategory === CheckoutLineItem.ShipCategory.MERCHANDISE
                    matchesCategory =
                        matchesCategory or (category.toString() == ShippingCategory.GIFT_CARD.toString() && item.shipCategory === CheckoutLineItem.ShipCategory.GIFT_CARD)
                    // A null fulfillment or null details list leaves this false, so such items are
                    // not skipped here; they later get -1 from getEadFromLineItem or getFirstEad
                    // and are dropped.
                    val noValidFulfillments = item.fulfillment != null && item.fulfillment.fulfillmentDetails != null && FulfillmentUtil.hasNoValidFulfillment(
                        item.fulfillment.fulfillmentDetails
                    )
                    if (!noValidFulfillments && matchesCategory) {
                        // The ead is forced to -1 when the item has no ship method or
                        // shouldSkipEad rejects it against the order's first ship method, which
                        // drops the item at the -1 check below.
                        val ead = if (item.shipMethod == null || FulfillmentUtil.shouldSkipEad(
                                item.shipMethod.shipMethod,
                                OrderUtils.getFirstShipMethod(order)?.shipMethod
                            )
                        ) -1L else getEadFromLineItem(item)
                        // Ship methods are matched to charge groups by string form, so an item
                        // whose method has no charge group adds no date even when its ead is
                        // valid.
                        val shipMethodMatches = matchesShipMethod(
                            if (item.shipMethod != null) item.shipMethod.shipMethod else null,
                            order.shippingChargeGroups
                        )
                        if (ead != -1L && shipMethodMatches) {
                            eads.add(ead)
                        }
                    }
                }
            }
            // sorted so that the first and last entries give the arrival range
            return eads.asSequence().sorted().distinct().toList()
        }

        /**
         * Returns true when any charge group's shipMethodId has the same toString text as the line
         * item's method; a null method or a null group list gives false.
         */
        private fun matchesShipMethod(
            lineItemShipMethod: ShipMethodType?,
            chargeGroups: List<ShippingChargeGroup>?
        ): Boolean {
            if (lineItemShipMethod != null && chargeGroups != null) {
                for (group in chargeGroups) {
                    if (lineItemShipMethod.toString() == group.shipMethodId.toString()) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Sorts destination groups and their ead groups by arrival date and backorder status
         */
        @JvmStatic
        fun sortDestinationGroups(destinationGroups: List<CheckoutDestinationGroup>) {
            // Inner ead groups are sorted before the destination list because the destination
            // comparators read each destination's first ead group. Within each list the arrival
            // sort runs before the backorder sort. Collections.sort is stable, so the later sort
            // becomes the main key and arrival order is kept among groups with the same backorder
            // status. Swapping the two calls would make arrival date the main key.
            for (destGroup in destinationGroups) {
                Collections.sort<CheckoutEadGroup>(destGroup.groups, ArrivalDateComparator)
                Collections.sort<CheckoutEadGroup>(destGroup.groups, BackOrderComparator)
            }
            Collections.sort<CheckoutDestinationGroup>(destinationGroups, DestinationArrivalComparator)
            Collections.sort<CheckoutDestinationGroup>(
                destinationGroups,
                DestinationBackOrderComparator
            )
        }

        /**
         * Only each group's first ead group is read. Groups that are not backorders come before
         * backorders, and groups with the same status compare equal.
         */
        private object DestinationBackOrderComparator : Comparator<CheckoutDestinationGroup> {
            override fun compare(
                g1: CheckoutDestinationGroup,
                g2: CheckoutDestinationGroup
            ): Int {
                // Every destination group must have at least one ead group, since get(0) throws on
                // an empty list.
                return g1.getGroups().get(0).isBackOrder()
                    .compareTo(g2.getGroups().get(0).isBackOrder())
            }
        }

        /**
         * Orders destination groups by the arrival time of their first ead group, earliest first;
         * like the backorder comparator, it needs a non-empty groups list.
         */
        private object DestinationArrivalComparator : Comparator<CheckoutDestinationGroup> {
            override fun compare(
                g1: CheckoutDestinationGroup,
                g2: CheckoutDestinationGroup
            ): Int {
                return if (g1.getGroups().get(0).getArrivalDate()
                        .getTime() < g2.getGroups().get(0).getArrivalDate().getTime()
                ) {
                    -1
                } else 1
            }
        }

        /**
         * Groups that are not backorders come before backorders, and groups with the same
         * status compare equal.
         */
        private object BackOrderComparator : Comparator<CheckoutEadGroup> {
            override fun compare(date1: CheckoutEadGroup, date2: CheckoutEadGroup): Int {
                return date1.isBackOrder().compareTo(date2.isBackOrder())
            }
        }

        /**
         * Compares ead groups by getArrivalDate().getTime(), so a group arriving at 1000 ms sorts
         * before one at 2000 ms.
         */
        private object ArrivalDateComparator : Comparator<CheckoutEadGroup> {
            override fun compare(date1: CheckoutEadGroup, date2: CheckoutEadGroup): Int {
                return if (date1.getArrivalDate().getTime() < date2.getArrivalDate().getTime()) {
                    -1
                } else 1
            }
        }

        /**
         * Scans the line items once per subscription and reports the ones that cannot be supplied
         * in full. An item is judged by its first fulfillment detail's quantity when a details
         * list exists, and by its restriction codes otherwise.
         */
        private class StockCheckSubscriber(private val item: List<CheckoutLineItem>?) :
            Observable.OnSubscribe<ArrayList<UnfulfillmentCheckoutItemUI>> {
            override fun call(subscriber: Subscriber<in ArrayList<UnfulfillmentCheckoutItemUI>>) {
                // message, error and actualQty are reused across items; error and actualQty are
                // reset at the end of each pass, and message is always set together with any
                // non-NONE error, so a stale message is never attached.
                var message = ""
                var error: UnfulfillmentCheckoutItemUI.ErrorType =
                    UnfulfillmentCheckoutItemUI.ErrorType.NONE
                val unfulfillmentSet: ArrayList<UnfulfillmentCheckoutItemUI> =
                    ArrayList<UnfulfillmentCheckoutItemUI>()
                var actualQty: Long? = null
                if (item != null) {
                    for (i in item) {
                        val ui = UnfulfillmentCheckoutItemUI(i)
                        if (i.getFulfillment() != null && i.getFulfillment()
                                .getFulfillmentDetails() != null
                        ) {
                            // Only the first fulfillment detail's quantity counts. If the details
                            // list is empty, no quantity is read.
                            actualQty = i.getFulfillment()?.getFulfillmentDetails()?.firstOrNull()
                                ?.getFulfillmentQty()
                            if (actualQty != null) {
                                // outStock is the ordered quantity minus the fulfilled one.
                                // Ordering 5 with 3 available gives 2 and a partial message naming
                                // 2. With 0 available the out-of-stock case applies, and with 5 or
                                // more available error stays NONE and the item is not listed.
                                val outStock: Long = i.getQuantity() - actualQty
                                if (actualQty == 0L) { //out of stock
                                    message = "Out of stock and will be removed from your order."
                                    error = UnfulfillmentCheckoutItemUI.ErrorType.OUT_OF_STOCK
                                } else if (outStock > 0) { //partially out of stock
                                    message =
                                        "Partial out of stock: " + outStock + " will be removed from your order."
                                    error = UnfulfillmentCheckoutItemUI.ErrorType.PARTIAL_OUT_OF_STOCK
                                }
                            }
                        } else if ((i.getFulfillment()?.getRestrictions()?.size ?: 0) > 0) {
                            // Reached only when the item has no details list but at least one
                            // restriction. Only the two fully-unfulfilled codes are checked here,
                            // so an item whose restrictions hold only partly-unfulfilled codes is
                            // not listed.
                            val restrictions: List<CheckoutRestriction> =
                                i.getFulfillment().getRestrictions()
                            val restrictionIds: ArrayList<Long> = collectRestrictionCodes(
                                restrictions
                            )
                            if (restrictionIds.contains(CartItemUi.ErrorType.UNFULFILLED_ONLINE.getErrorCode()) || restrictionIds.contains(
                                    CartItemUi.ErrorType.UNFULFILLED_STERLING.getErrorCode()
                                )
                            ) { //out of stock
                                message = "Out of stock and will be removed from your order."
                                error = UnfulfillmentCheckoutItemUI.ErrorType.OUT_OF_STOCK
                                // Setting 0 lets the item pass the non-null check below with an
                                // available quantity of zero.
                                actualQty = 0L
                            }
                        }
                        // An item is listed only when both an error and a quantity were found;
                        // realQty keeps the available quantity, which buildUpdateRequest later
                        // sends.
                        if (error !== UnfulfillmentCheckoutItemUI.ErrorType.NONE && actualQty != null) {
                            ui.realQty = actualQty
                            ui.errorType = error
                            ui.message = MessageObject(1, message)
                            unfulfillmentSet.add(ui)
                        }
                        actualQty = null
                        error = UnfulfillmentCheckoutItemUI.ErrorType.NONE
                    }
                }
                // Exactly one signal is sent. Null items, an empty list, or items that are all
                // fully available reach the subscriber as onError rather than as an empty list.
                if (unfulfillmentSet.size > 0) {
                    subscriber.onNext(
                        unfulfillmentSet
                    )
                } else {
                    subscriber.onError(
                        Throwable(
                            "There is something wrong"
                        )
                    )
                }
            }
        }

        /**
         * The request is built when updateCartItems is called, not on subscribe, because
         * Observable.just takes an already computed value. An empty request is dropped by the
         * filter, so the stream completes without a Cart and the cart service is not called.
         */
        fun updateCartItems(unfulfillmentItems: List<UnfulfillmentCheckoutItemUI>): Observable<Cart> {
            return Observable.just<OrderItemList>(buildUpdateRequest(unfulfillmentItems))
                .filter(NonEmptyCartFilter)
                .flatMap(UpdateCartFunction)
        }

        private object NonEmptyCartFilter : Func1<OrderItemList, Boolean> {
            override fun call(request: OrderItemList): Boolean {
                return request.orderItems.size > 0
            }
        }

        /**
         * Runs only for requests that passed NonEmptyCartFilter and switches the stream to the
         * cart service's update call, whose Cart becomes the result.
         */
        private object UpdateCartFunction : Func1<OrderItemList, Observable<Cart>> {
            override fun call(updateItemsRequest: OrderItemList): Observable<Cart> {
                return ApiServices.getCartService().updateCartItems(
                    updateItemsRequest
                )
            }
        }

        /**
         * Maps each UI entry to one OrderItem in list order, taking the reference id and sku from
         * its line item and realQty narrowed to Int; an empty input yields an OrderItemList with
         * no items, which NonEmptyCartFilter then drops.
         */
        private fun buildUpdateRequest(items: List<UnfulfillmentCheckoutItemUI>): OrderItemList {
            val orderItems: ArrayList<OrderItem> = ArrayList<OrderItem>()
            for (i in items) {
                orderItems.add(
                    OrderItem(
                        i.checkoutLineItem.getReiRefId().toLong(),
                        i.checkoutLineItem.getSku(),
                        i.realQty.toInt()
                    )
                )
            }
            return OrderItemList(orderItems)
        }
    }
}
