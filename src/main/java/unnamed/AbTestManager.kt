/*
 * Reads A/B test variants from the Adobe Target SDK. prefetchTargets prefetches the
 * checkout-button and bundles locations, and when the prefetch callback runs, subscribeBundles
 * loads the bundles variant on a background scheduler and BundlesSaver stores it in shared
 * preferences on the main thread, where bundlesType reads it back. Errors on that path go to
 * ErrorIgnorer, which does nothing with them.
 */
package unnamed

import rx.android.schedulers.AndroidSchedulers

import rx.Observable as ApiCall

import com.adobe.marketing.mobile.AdobeCallback
import com.adobe.marketing.mobile.Target
import com.adobe.marketing.mobile.TargetParameters
import com.adobe.marketing.mobile.TargetPrefetch
import com.valrivio.domain.rei.cart.model.CartCheckoutButtonType
import com.lanvenix.rei.model.abtest.BundlesType
import com.lanvenix.rei.model.abtest.SearchFilterType
import com.lanvenix.rei.util.SharedPreferencesUtil

class AbTestManager {

    private fun subscribeBundles() {
        AbTestManager().createBundlesObservable()
                .subscribeOn(SchedulerProvider.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BundlesSaver, ErrorIgnorer)
    }

    
    
    private fun createBundlesObservable(): ApiCall<BundlesType> {
        return ApiCall.create(BundlesTargetFetcher)
    }

    /**
     * Reads the value BundlesSaver writes to shared preferences, not a live Target result.
     */
    val bundlesType: BundlesType
        get() = SharedPreferencesUtil.getBundles()

    fun createCheckoutButtonObservable(): ApiCall<CartCheckoutButtonType> {
        return ApiCall.create(CheckoutButtonTargetFetcher)
    }

    /**
     * Fixed at ON; no Target location backs this value.
     */
    val searchFilterType: SearchFilterType
        get() = SearchFilterType.ON

    fun prefetchTargets() {
        val mTargetParamsBuilder = TargetParameters.Builder().build()
        val targets = listOf(
                TargetPrefetch("mobile.android.cart.checkoutButton", mTargetParamsBuilder),
                TargetPrefetch("mobile.android.pdp.bundles", mTargetParamsBuilder))
        Target.prefetchContent(targets, null, AdobeCallback<String> { subscribeBundles() })
    }
}
