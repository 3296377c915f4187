/*
 * Turns a one-argument callback into a view click handler, passing the bundle fixed at
 * construction on every click.
 */
package com.lanvenix.rei.ui.product.components.bundles

import android.view.View
import com.lanvenix.rei.model.bundle.BundleUIObject
import unnamed.UnaryFunction

internal class BundleClickListener (private val callback: UnaryFunction<in BundleUIObject, Unit>,
                                    private val bundle: BundleUIObject) : View.OnClickListener {
    override fun onClick(v: View) {
        // The clicked view is ignored.
        callback.invoke(bundle)
    }
}
