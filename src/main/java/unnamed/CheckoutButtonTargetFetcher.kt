/*
 * Runs on each subscription to the checkout-button observable and sends one Target request for
 * that location, with BLUE's content as the default, so the callback gets that content when Target
 * has no other. CheckoutButtonTargetCallback then emits the mapped button type and completes the
 * subscriber.
 */
package unnamed

import rx.Subscriber as ApiCallSubscriber

import rx.Observable as ApiCall

import com.adobe.marketing.mobile.Target
import com.adobe.marketing.mobile.TargetParameters
import com.adobe.marketing.mobile.TargetRequest
import com.valrivio.domain.rei.cart.model.CartCheckoutButtonType

object CheckoutButtonTargetFetcher : ApiCall.OnSubscribe<CartCheckoutButtonType> {
    override fun call(subscriber: ApiCallSubscriber<in CartCheckoutButtonType>) {
        val targetParamsBuilder = TargetParameters.Builder().build()
            Target.loadRequests(listOf(TargetRequest("mobile.android.cart.checkoutButton", targetParamsBuilder,
                CartCheckoutButtonType.BLUE.content,
                CheckoutButtonTargetCallback(subscriber))), targetParamsBuilder)
    }
}
