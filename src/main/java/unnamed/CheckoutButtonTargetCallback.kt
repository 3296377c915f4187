/*
 * Bridges the Target SDK callback to an Rx subscriber: the returned content is turned into a
 * CartCheckoutButtonType, emitted once and completed, and the checkout-button location is then
 * reported to Target as displayed.
 */
package unnamed

import rx.Subscriber as ApiCallSubscriber

import com.adobe.marketing.mobile.AdobeCallback
import com.adobe.marketing.mobile.Target
import com.adobe.marketing.mobile.TargetParameters
import com.valrivio.domain.rei.cart.model.CartCheckoutButtonType

class CheckoutButtonTargetCallback(private val subscriber: ApiCallSubscriber<in CartCheckoutButtonType>) : AdobeCallback<String> {
    override fun call(content: String) {
        subscriber.onNext(CartCheckoutButtonType.fromContent(content))
        subscriber.onCompleted()
        Target.locationsDisplayed(listOf("mobile.android.cart.checkoutButton"),
            TargetParameters.Builder().build())
    }
}
