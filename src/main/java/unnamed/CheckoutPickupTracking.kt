package unnamed

import com.valrivio.mobile.model.checkout.CheckoutLineItem
import com.valrivio.mobile.model.checkout.CheckoutShipMethod
import com.valrivio.mobile.model.checkout.Order
import com.lanvenix.rei.util.OrderUtils

/**
 * Triggers analytics tracking for the checkout items to pickup page
 */
internal class CheckoutPickupTracking
/**
 * Constructor to build tracking
 * @param order order whose pickup items are tracked
 */
(private val order: Order) :

        AbstractPageEvent(PAGE_NAME, OPTIMIZELY_PAGE_TOKEN, OPTIMIZELY_ACTIVE_PAGE_TOKEN, false) {

    /**
     * Appends the expected tokens into a string, one entry per pickup item:
     * ;{first 6 chars of SKU};{quantity};{original price};0={SKU}|0={ship method};store={store id},
     *
     * Items that fail to build are skipped.
     */
    private fun buildCheckoutProducts(order: Order): String {
        // Only items OrderUtil counts as ship-to-store are tracked.
        val items = order.checkoutLineItems.filter(OrderUtils::isShipToStoreItem)

        val sb = StringBuilder()

        for (item: CheckoutLineItem in items) {
            val start = sb.length
            try {
                // SHIP_TO_STORE maps to "bopus", and any other method maps to "rspu".
                val shipMethod =
                        (if (item.shipMethod.shipMethod == CheckoutShipMethod.ShipMethodType.SHIP_TO_STORE) "bopus" else "rspu")
                sb.append(";")
                // A SKU shorter than 6 chars throws here, and the catch drops that whole
                // entry.
                sb.append(item.sku.subSequence(0, 6))

                // quantity
                sb.append(";")
                sb.append(item.quantity)

                // price
                sb.append(";")
                sb.append(item.price.original)

                // sku and ship method tokens
                sb.append(";")
                // With SKU "1234567890", quantity 2 and price 49.95, the entry is
                // ";123456;2;49.95;0=1234567890|0=bopus;store=<id>,".
                sb.append("0=").append(item.sku)
                sb.append("|0=").append(shipMethod)
                sb.append(";")

                sb.append("store=")
                sb.append(OrderUtils.getStoreId2(item))

                sb.append(",")
            } catch (t: Exception) {
                // just skip it
                sb.setLength(start)
            }
        }
        // The result is "" when no items qualify.
        return sb.toString()
    }

    override val pageType: String? get() {
        return "checkout"
    }

    override fun addContextData(parameters: MutableMap<String, String>) {
        super.addContextData(parameters)
        parameters.put("products", buildCheckoutProducts(order))
    }

    private companion object {

        private val PAGE_NAME = "checkout:checkout items to pickup"
        private val OPTIMIZELY_PAGE_TOKEN = "checkout"
        private val OPTIMIZELY_ACTIVE_PAGE_TOKEN = "checkout"
    }
}
