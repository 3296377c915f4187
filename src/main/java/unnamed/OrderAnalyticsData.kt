package unnamed

import com.valrivio.mobile.model.checkout.Order

/**
 * The purchase of a placed order as analytics reports it: its id, total and the products bought
 * (";style;quantity;price," per line item).
 */
class OrderAnalyticsData(val order: Order) :
    AbstractPageEvent("checkout:order confirmation", "checkout", "checkout", true) {

    override fun addContextData(data: MutableMap<String, String>) {
        super.addContextData(data)
        data["&&events"] = "purchase"
        order.orderId?.let { data["&&purchaseID"] = it }
        data["rei.orderTotal"] = order.total.toString()
        data["&&products"] = CheckoutTrackingEvent.buildProductsString(order)
    }
}
