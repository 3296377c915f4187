/*
 * Holds the bundle for a product page and hands it to the view callback, loading it through
 * BundlesManager when none is passed in. showProductBundle either delivers a given bundle at once
 * or starts a load; a loaded bundle is checked and then stored in currentBundle, where getBundle
 * and setLoading read it. While a load runs, the isLoading flag blocks a second one, and each
 * success and error path clears it.
 */
package com.lanvenix.rei.ui.product.components.bundles

import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.api.BundlesManager
import com.lanvenix.rei.model.bundle.BUNDLE_TYPE
import com.lanvenix.rei.model.bundle.BundleUIObject
import com.lanvenix.rei.model.product.ProductDetails
import rx.schedulers.Schedulers
import rx.android.schedulers.AndroidSchedulers

class BundleContainerViewPresenterImpl(val view: BundleResultCallback?) : BundleActionListener {
    private var isLoading: Boolean = false

    private var currentBundle: BundleUIObject? = null

    override fun getBundle(): BundleUIObject? {
        return currentBundle
    }

    /**
     * Sends analytics only and leaves the isLoading field alone: true reports an expand with every
     * item's SKU, false a collapse. Items with SKUs A1 and B2 give the products value ";A1,;B2".
     */
    override fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            currentBundle?.items?.let { items ->
                val productsParameter = items
                        .asSequence()
                        .map { ";${it.sku}" }
                        .joinToString(separator = ",")
                val params = mutableMapOf(
                        "&&products" to productsParameter
                )
                AnalyticsTracker.trackWithParams("rei:pdp_curated products_expand", params)
            }
        } else {
            AnalyticsTracker.trackFormatted("rei:pdp_curated products_collapse")
        }
    }

    override fun showProductBundle(productDetails: ProductDetails, bundleUIObject: BundleUIObject?) {
        // Stored even when null, so getBundle returns null until a later load succeeds.
        currentBundle = bundleUIObject
        if (bundleUIObject != null) {
            view?.onBundleSelected(bundleUIObject)
        } else {
            if (isLoading) {
                return
            }
            isLoading = true
            // The bundle request runs on the io scheduler and its result is handled on the main
            // thread, so the view callbacks run there.
            BundlesManager.loadBundles({
                BundlesManager.getBundleUiObject(productDetails)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ bundle ->
                            // Only PEDAL bundles that have items are shown
                            if (bundle.items == null || bundle.items!!.isEmpty() || bundle.type != BUNDLE_TYPE.PEDAL) {
                                view?.error("No results found")
                            } else {
                                currentBundle = bundle
                                view?.onBundleSelected(bundle)
                            }
                            isLoading = false
                        }, {
                            view?.error(it.message ?: "Unknown")
                            isLoading = false
                        })
            }, {
                view?.error(it)
                isLoading = false
            })
        }
    }
}
