/*
 * Provides a collapsible product-page section that lists bundles for the current product.
 * `initializeData` asks `BundlesManager` whether the SKU supports bundles, then shows or hides the
 * section and hands the product to the presenter. The presenter reports back through
 * `BundleResultCallback`: `onBundleSelected` binds the list, and `error` hides the section. Item
 * picks and "see all" taps are sent to analytics before being forwarded to the public callbacks.
 * The header toggles the list open or closed, but only once the presenter holds a bundle.
 */
package com.lanvenix.rei.ui.product.components.bundles

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.lanvenix.rei.R
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.api.BundlesManager
import com.lanvenix.rei.model.bundle.BundleItemUIObject
import com.lanvenix.rei.model.bundle.BundleUIObject
import com.lanvenix.rei.model.product.ProductDetails
import com.lanvenix.rei.util.visible as setVisible
import kotlinx.android.synthetic.main.bundles_container_view.view.*

class BundleContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), BundleResultCallback {

    var bundleSelectedCallback: ((BundleItemUIObject) -> Unit)? = null
    var seeAllBundleCallback: ((BundleUIObject) -> Unit)? = null
    var bundleDownloadedCallback: ((BundleUIObject) -> Unit)? = null
    var expandBundleCallback: (() -> Unit)? = null

    private val presenter: BundleActionListener =
        BundleContainerViewPresenterImpl(this)

    init {
        orientation = VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        LayoutInflater.from(context).inflate(R.layout.bundles_container_view, this, true)
        RelativeLayout_bundleHeader.setOnClickListener { toggleBundleList() }
        // The whole section starts hidden and appears only after bundle support is confirmed or a
        // bundle arrives.
        setVisible(false)

        bundleListContainerView.visibility = View.GONE
    }

    private fun toggleBundleList() {
        // Taps on the header do nothing until the presenter has a bundle to show.
        presenter.getBundle() ?: return

        if (bundleListContainerView.visibility == View.VISIBLE) {
            collapseBundleList()
        } else {
            expandBundleList()
        }

        // This passes the state after the toggle, so it is true when the list has just been
        // expanded.
        presenter.setLoading(bundleListContainerView.visibility == View.VISIBLE)
    }

    private fun collapseBundleList() {
        this.RelativeLayout_bundleHeader.setBackgroundColor(
            ContextCompat.getColor(context, R.color.bundles_collapsed_color))
        this.ImageView_carretIcon.setImageResource(R.drawable.caret_down)
        bundleListContainerView.setVisible(false)
    }

    private fun expandBundleList() {
        this.RelativeLayout_bundleHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        this.ImageView_carretIcon.setImageResource(R.drawable.caret_up)

        // The expand callback fires before the list becomes visible.
        expandBundleCallback?.invoke()

        bundleListContainerView.setVisible(true)
    }

    private fun trackBundleSelected(bundleItem: BundleItemUIObject) {
        val params = mutableMapOf<String, String>()
        // The SKU is sent with a leading semicolon as the `&&products` value, and it is also
        // appended to the event name.
        params["&&products"] = ";" + bundleItem.sku
        AnalyticsTracker.trackWithParams(
            "rei:pdp_curated products_" + bundleItem.sku,
            params
        )
    }

    private fun trackSeeAllBundle(bundle: BundleUIObject) {
        AnalyticsTracker.trackFormatted("rei:pdp_curated products_" + bundle.seeAllBundleText)
    }

    override fun onBundleSelected(bundles: BundleUIObject) {
        setVisible(true)

        BundleListView_bundleList.bindBundle(
            bundleObject = bundles,
            bundleSelectedCallback = {
                trackBundleSelected(it)
                bundleSelectedCallback?.invoke(it)
            },
            seeAllCallback = {
                trackSeeAllBundle(it)
                seeAllBundleCallback?.invoke(it)
            }
        )

        // Listeners are told about the downloaded bundle only after the list has been bound to it.
        bundleDownloadedCallback?.invoke(bundles)
    }

    override fun error(error: String) {
        setVisible(false)
    }

    fun initializeData(productDetail: ProductDetails, bundleUIObject: BundleUIObject?) {
        val sku = productDetail.sku
        // Visibility is decided inside this callback, so the section stays hidden until the
        // support check answers.
        BundlesManager.supportBundles(sku) { hasBundles ->
            if (hasBundles) {
                // The list is collapsed only when no bundle object is passed in. When one is
                // passed, the current expanded or collapsed state is kept.
                if (bundleUIObject == null) {
                    collapseBundleList()
                }
                setVisible(true)
                presenter.showProductBundle(productDetail, bundleUIObject)
            } else {
                setVisible(false)
            }
        }
    }
}
