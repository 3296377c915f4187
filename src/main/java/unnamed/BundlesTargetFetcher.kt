/*
 * Runs on each subscription to the bundles observable and sends one Target request for the bundles
 * location, with OFF's content as the default, so the callback gets that content when Target has
 * no other. BundlesTargetCallback then emits the result and completes the subscriber.
 */
package unnamed

import rx.Subscriber as ApiCallSubscriber

import rx.Observable as ApiCall

import com.adobe.marketing.mobile.Target
import com.adobe.marketing.mobile.TargetParameters
import com.adobe.marketing.mobile.TargetRequest
import com.lanvenix.rei.model.abtest.BundlesType

object BundlesTargetFetcher : ApiCall.OnSubscribe<BundlesType> {
    override fun call(subscriber: ApiCallSubscriber<in BundlesType>) {
        val targetParamsBuilder = TargetParameters.Builder().build()
            Target.loadRequests(listOf(TargetRequest("mobile.android.pdp.bundles", targetParamsBuilder,
                BundlesType.OFF.content,
                BundlesTargetCallback(subscriber))), targetParamsBuilder)
    }
}
