/*
 * Declares what a host gives bundle views: an optional current bundle, a way to show it for a
 * product, and a loading toggle.
 */
package com.lanvenix.rei.ui.product.components.bundles

import com.lanvenix.rei.model.bundle.BundleUIObject
import com.lanvenix.rei.model.product.ProductDetails

interface BundleActionListener {
    /**
     * May return null when no bundle is available.
     */
    fun getBundle(): BundleUIObject?

    fun showProductBundle(sourceProduct: ProductDetails, bundle: BundleUIObject?)

    fun setLoading(loading: Boolean)
}
