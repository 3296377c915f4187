package unnamed

import com.lanvenix.rei.model.checkout.Order

/**
 * A tap on a checkout choice (e.g. "checkout_billing_Paypal"), with the order it was made for.
 */
class CheckoutClickEvent(action: String, private val order: Order?) : AbstractNamedEvent(action) {

    override fun addContextData(data: MutableMap<String, String>) {
        super.addContextData(data)
        order?.orderId?.let { data["rei.orderId"] = it }
    }
}
