/*
 * Reports to the caller either the bundle that was chosen or an error message.
 */
package com.lanvenix.rei.ui.product.components.bundles

import com.lanvenix.rei.model.bundle.BundleUIObject

interface BundleResultCallback {
    fun onBundleSelected(bundle: BundleUIObject)
    fun error(errorMessage: String)
}
