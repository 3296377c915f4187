/*
 * Shows a prompt that lists a bundle's items under a title and description and offers a dismiss
 * button. bindBundle fills the texts and gives bundleListView its own handlers. Each handler sends
 * an analytics event and then calls the matching public callback property, and the dismiss button
 * does the same.
 */
package com.lanvenix.rei.ui.product.components.bundles

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.lanvenix.rei.R
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.model.bundle.BundleItemUIObject
import com.lanvenix.rei.model.bundle.BundleUIObject
import kotlinx.android.synthetic.main.bundle_reminder_view.view.*

class BundleReminderView @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null) : LinearLayout(context, attrs) {
    // These are read when a tap happens, not when bindBundle runs, so they may be set before or
    // after binding. A null one skips only the forward; the analytics event is still sent.
    var bundleSelectedCallback : ((BundleItemUIObject) -> Unit)? = null
    var seeAllBundleCallback : ((BundleUIObject) -> Unit)? = null
    var dismissCallback  : (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.bundle_reminder_view, this, true)
    }

    private fun trackItemSelected(bundleItem: BundleItemUIObject) {
        // A semicolon comes before the SKU, the same format setLoading uses for expand events.
        val productsParameter = ";${bundleItem.sku}"
        val params = mutableMapOf(
                "&&products" to productsParameter
        )
        AnalyticsTracker.trackWithParams("rei:pdp_curated products:post atc prompt_${bundleItem.sku}", params)
    }

    private fun trackSeeAllSelected(bundleUIObject: BundleUIObject) {
        AnalyticsTracker.trackFormatted("rei:pdp_curated products:post atc prompt_${bundleUIObject.seeAllBundleText}")
    }

    fun bindBundle(bundleUIObject: BundleUIObject) {
        lblTitle.text = bundleUIObject.title
        lblDescription.text = bundleUIObject.description
        bundleListView.bindBundle(
                bundleUIObject,
                { bundleItem ->
                    trackItemSelected(bundleItem)
                    bundleSelectedCallback?.invoke(bundleItem)
                },
                { bundles ->
                    trackSeeAllSelected(bundles)
                    seeAllBundleCallback?.invoke(bundles)
                })
        dismissButton.setOnClickListener {
            AnalyticsTracker.trackFormatted("rei:pdp_curated products:post atc prompt_no thanks")
            dismissCallback?.invoke()
        }
    }
}
