/*
 * Holds one in-memory map of bundle info fetched from the repository and answers bundle queries by
 * SKU prefix. loadBundles fills the cache, getBundleUiObject reads it without loading, and
 * supportBundles loads on demand and combines the result with an A/B flag.
 */
package com.lanvenix.rei.api

import com.valrivio.mobile.model.bundles.BundleInfoItemResponse
import com.lanvenix.rei.model.abtest.BundlesType
import com.lanvenix.rei.model.bundle.BundleUIObject
import com.lanvenix.rei.model.product.ProductDetails

import unnamed.AbTestManager
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import unnamed.BundleInfoSource
import unnamed.BundleUIRepository
import rx.schedulers.Schedulers

object BundlesManager {

    private val abTestSource = AbTestManager()
    private val bundleRepository: BundleInfoSource = BundleUIRepository()
    /**
     * Null means not loaded yet; a fetched empty map still counts as loaded and is never fetched
     * again.
     */
    private var cachedBundles: Map<String, BundleInfoItemResponse>? = null

    // Bundle info is keyed by the first six characters of a SKU
    private fun truncateSku(sku: String): String {
        // For example, "1234567890" becomes "123456", while a five-character SKU is used whole.
        return if (sku.length > 6) sku.substring(0, 6) else sku
    }

    private fun containsSkuKey(sku: String): Boolean {
        val truncSku = truncateSku(sku)
        return cachedBundles?.keys?.contains(truncSku) ?: false
    }

    fun loadBundles(
        onSuccess: ((Map<String, BundleInfoItemResponse>) -> Unit)?,
        onError: ((String) -> Unit)?
    ) {
        if (cachedBundles != null) {
            // A cached map is delivered at once on the caller's thread; a fetch delivers on the
            // main thread, and each call made before it completes starts its own fetch.
            onSuccess?.invoke(cachedBundles!!)
        } else {
            bundleRepository.getBundleInfoMap()
                .doOnNext { bundles ->
                    cachedBundles = bundles
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ fetchedBundles -> onSuccess?.invoke(fetchedBundles) },
                    { throwable -> onError?.invoke(throwable.message ?: "Unknown error") })
        }
    }

    fun getBundleUiObject(productDetails: ProductDetails): Observable<BundleUIObject> {
        val sku = productDetails.sku
        val truncSku = truncateSku(sku)
        // Emits an error with an empty message when the cache is not loaded or lacks the prefix;
        // this never starts a load.
        cachedBundles?.get(truncSku)?.let {
            return bundleRepository.getBundleUIObject(it)
        } ?: run {
            return Observable.error(Throwable(""))
        }
    }

    fun supportBundles(sku: String, callback: (Boolean) -> Unit) {
        val flag = abTestSource.bundlesType
        val abTestOn = flag == BundlesType.ON
        cachedBundles?.let {
            val isInBundles = abTestOn && containsSkuKey(sku)
            callback(isInBundles)
        } ?: run {
            loadBundles({
                // This works because doOnNext stored the map before onSuccess ran.
                val isInBundles = abTestOn && containsSkuKey(sku)
                callback(isInBundles)
            }, {
                callback(false)
            })
        }
    }
}
