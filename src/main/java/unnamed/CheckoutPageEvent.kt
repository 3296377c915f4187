/*
 * Checkout page event that adds a products context value built from the order's line items. Each
 * item that OrderUtils does not class as ship-to-store becomes one comma-terminated entry holding
 * the first six sku characters, the quantity, the original price, the full sku and a delivery
 * code.
 */
package unnamed

import com.valrivio.mobile.model.checkout.CheckoutShipMethod
import com.valrivio.mobile.model.checkout.Order
import com.lanvenix.rei.util.OrderUtils

class CheckoutPageEvent(private val order: Order) : AbstractPageEvent("checkout:checkout items to ship", "checkout", "checkout", false) {

    private fun buildProductsParam(order: Order): String {
        val items = order.checkoutLineItems.filter { item -> !OrderUtils.isShipToStoreItem(item) }


        val productsBuilder = StringBuilder()

        for (item in items) {
            // Marks where this item's entry begins, so a failure partway through can be cut back
            // to it.
            val start = productsBuilder.length
            try {
                // The delivery code is bopus when the item's ship method is SHIP_TO_STORE and rspu
                // otherwise.
                val delivery = if (item.shipMethod.shipMethod == CheckoutShipMethod.ShipMethodType.SHIP_TO_STORE) "bopus" else "rspu"

                productsBuilder.append(";")
                productsBuilder.append(item.sku.subSequence(0, 6)) // Product Identifier
                productsBuilder.append(";")
                productsBuilder.append(item.quantity.toLong()) // Quantity
                productsBuilder.append(";")
                productsBuilder.append(item.price.original.toDouble()) // Product-Level Price
                productsBuilder.append(";")
                productsBuilder.append("0=").append(item.sku)
                productsBuilder.append("|0=").append(delivery)
                // For example, sku 1234567 with quantity 2 at 19.99, shipped normally, gives
                // ;123456;2;19.99;0=1234567|0=rspu, and the trailing comma is kept after the last
                // entry.
                productsBuilder.append(",") // Start the next product set
            } catch (e: Exception) {
                // Any exception, such as a sku shorter than six characters failing subSequence,
                // truncates the builder back to start, so no half-written entry stays and the item
                // is skipped.
                productsBuilder.setLength(start)
            }
        }

        // Empty when no item is left after filtering or every item failed.
        return productsBuilder.toString()
    }

    override fun addContextData(map: MutableMap<String, String>) {
        super.addContextData(map)
        if (map != null) {
            map.put("products", buildProductsParam(order))
        }
    }

    override val pageType: String? get() {
        return "checkout"
    }
}
