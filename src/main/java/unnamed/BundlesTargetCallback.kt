/*
 * Bridges the Target SDK callback to an Rx subscriber: the returned content is mapped to a
 * BundlesType, emitted once and completed, and the bundles location is then reported to Target as
 * displayed.
 */
package unnamed

import rx.Subscriber as ApiCallSubscriber

import com.adobe.marketing.mobile.AdobeCallback
import com.adobe.marketing.mobile.Target
import com.adobe.marketing.mobile.TargetParameters
import com.lanvenix.rei.model.abtest.BundlesType

class BundlesTargetCallback(private val subscriber: ApiCallSubscriber<in BundlesType>) : AdobeCallback<String> {
    override fun call(content: String) {
        subscriber.onNext(BundlesType.valueOfContent(content))
        subscriber.onCompleted()
        Target.locationsDisplayed(listOf("mobile.android.pdp.bundles"),
            TargetParameters.Builder().build())
    }
}
