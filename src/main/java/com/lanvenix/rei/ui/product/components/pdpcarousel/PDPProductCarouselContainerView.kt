/*
 * Hosts the product media pager, its progress indicator, an unavailable image and an AR button. It
 * creates its own PdpCarouselPresenter and implements ProductCarouselView, so it can receive
 * showMedia and showError. The load calls go straight to the presenter. showMedia fills the
 * adapter, sets up the indicator and jumps to the start page. Later swipes go through the page
 * change callback to selectMedia, which moves the indicator and reports the position to
 * onMediaChangedCallback, while taps on a media item go to mediaSelectedCallback.
 */
package com.lanvenix.rei.ui.product.components.pdpcarousel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.Toast
import androidx.viewpager2.widget.ViewPager2
import com.lanvenix.rei.R
import com.lanvenix.rei.model.product.ProductDetails
import com.lanvenix.rei.util.visible as setVisible
import kotlinx.android.synthetic.main.pdp_product_carousel_container_view.view.*
import unnamed.NoArgFunction
import unnamed.UnaryFunction

class PDPProductCarouselContainerView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), ProductCarouselView {

    // Read at tap time rather than when the adapter is built, so it can be set or replaced any
    // time after construction.
    var mediaSelectedCallback: UnaryFunction<Pair<Int, List<MediaItem>>, Unit>? = null
    var onMediaChangedCallback: UnaryFunction<Int, Unit>? = null

    private val presenter: CarouselPresenter = PdpCarouselPresenter(this)

    private val pageChangeListener: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(i: Int) {
            super.onPageSelected(i)
            selectMedia(i)
        }
    }

    private val adapter = MediaAdapter { mediaSelectedCallback?.invoke(it) }

    init {
        LayoutInflater.from(context).inflate(R.layout.pdp_product_carousel_container_view, this, true)

        viewPager.adapter = adapter
        viewPager.registerOnPageChangeCallback(pageChangeListener)

        // Keeps three pages on each side of the current one laid out, so nearby media are ready
        // before they are swiped to.
        viewPager.offscreenPageLimit = 3
    }

    private fun selectMedia(position: Int, animated: Boolean = true) {
        pdp_carousel_indicator_container.updateProgress(position, animated)
        onMediaChangedCallback?.invoke(position)
    }

    override fun showError(error: String) {
        Toast.makeText(context.applicationContext, error, Toast.LENGTH_SHORT).show()
    }

    override fun showMedia(data: List<MediaItem>, position: Int) {
        adapter.updateMedias(data)

        // An empty list shows the unavailable image and skips the block below, so the indicator
        // and current page are left untouched.
        imgUnavailable.setVisible(data.isEmpty())

        if (data.isNotEmpty()) {
            pdp_carousel_indicator_container.setItems(data)
            // setItems comes first so the progress uses the new item count; the initial position
            // is applied without animation because it is not a swipe.
            selectMedia(position, false)

            viewPager.setCurrentItem(position, false)
        }
    }

    fun loadProduct(productDetails: ProductDetails, startingPosition: Int) {
        presenter.loadProduct(productDetails, startingPosition)
    }

    fun loadProductWithSelection(productDetails: ProductDetails, selectedSize: String?, selectedColor: String?, startingPosition: Int) {
        presenter.loadProductWithSelection(productDetails, selectedSize, selectedColor, startingPosition)
    }

    fun setArButton(arVisible: Boolean, arButtonClicked: NoArgFunction<Unit>) {
        arContainerView.setVisible(arVisible)
        // The click listener is set even when the button is hidden.
        arContainerView.setOnClickListener {
            arButtonClicked.invoke()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // remove the page change listener
        viewPager.unregisterOnPageChangeCallback(pageChangeListener)
    }
}
