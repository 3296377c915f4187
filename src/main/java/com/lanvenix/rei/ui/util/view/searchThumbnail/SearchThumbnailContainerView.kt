/*
 * Shows a swipeable set of product images for one featured color, with a fallback image when there
 * are none. showColorDetails finds the color that matches the featured vendor color and builds its
 * image URLs on an io scheduler. It then hands the URLs to displayImages on the main thread, which
 * fills the ThumbnailAdapter or shows the not-available image. The selected page is written back
 * into the ColorDetailResponse's currentPosition, so a later call with the same response can
 * restore that page. A tap on any thumbnail reports the chosen color's sample SKU through
 * colorSelectedCallback.
 */
package com.lanvenix.rei.ui.util.view.searchThumbnail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewpager2.widget.ViewPager2
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.model.colordetails.ColorDetailResponse
import com.lanvenix.rei.util.visible as setVisible
import com.lanvenix.rei.util.generateUUIDImageUrl
import rx.Observable
import rx.functions.Action1
import rx.android.schedulers.AndroidSchedulers
import rx.Subscriber
import unnamed.NoArgFunction
import unnamed.SchedulerProvider
import rx.Subscription
import unnamed.UnaryFunction
import unnamed.UrlBuilder

class SearchThumbnailContainerView : RelativeLayout {

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null) : super(context, attributeSet) {
        // Inflating with attachToRoot true makes this view the parent of the pager and image views
        // looked up below.
        LayoutInflater.from(context).inflate(R.layout.search_thumbnail_container_view, this, true)
        val viewPager = findViewById<ViewPager2>(ViewIds.viewPager)
        // adapter is already set here, because property initializers run before a secondary
        // constructor's body.
        viewPager.adapter = adapter
        findViewById<ViewPager2>(ViewIds.viewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Nothing is stored when no details have been shown yet.
                colorDetails?.currentPosition = position
            }
        })
    }

    var colorSelectedCallback: UnaryFunction<in String, Unit>? = null

    /**
     * sampleSku is read at tap time, so a tap reports the SKU of the most recently loaded color,
     * and nothing when that color had none.
     */
    private val adapter = ThumbnailAdapter(object : NoArgFunction<Unit> {
        override fun invoke() {
            sampleSku?.let {
                colorSelectedCallback?.invoke(it)
            }
        }
    })

    private var colorDetails: ColorDetailResponse? = null
    private var subscription: Subscription? = null
    private var sampleSku: String? = null

    /**
     * An empty list falls back to a single image built from the sample SKU. Without a usable SKU,
     * the pager is hidden and the not-available image is shown.
     */
    private fun displayImages(uuidList: MutableList<String>, viewAll: Boolean = false) {
        findViewById<ImageView>(ViewIds.imgNotAvailable).setVisible(false)
        val viewPager = findViewById<ViewPager2>(ViewIds.viewPager).also { it.setVisible(true) }
        if (uuidList.isEmpty()) {
            sampleSku?.let { sampleSku ->
                if (sampleSku.isNotEmpty()) {
                    uuidList.add(UrlBuilder.buildImageUri("productFeaturedMedia", "sku", sampleSku, "size", "500"))
                }
            }
        }
        if (uuidList.isNotEmpty()) {
            adapter.setItems(uuidList)
            // With viewAll, the pager animates to the first page; otherwise it jumps without
            // animation to the page saved in the current details.
            if (viewAll) {
                viewPager.setCurrentItem(0, true)
            } else {
                colorDetails?.let {
                    viewPager.setCurrentItem(it.currentPosition, false)
                }
            }
        } else {
            findViewById<ImageView>(ViewIds.imgNotAvailable).setVisible(true)
            viewPager.setVisible(false)
        }
    }

    fun showColorDetails(colorDetails: ColorDetailResponse, viewAll: Boolean) {
        this.colorDetails = colorDetails
        // Cancels any earlier load, so a slower earlier result cannot replace the images for these
        // details.
        subscription?.unsubscribe()

        subscription = Observable.create(object : Observable.OnSubscribe<List<String>> {
            override fun call(callback: Subscriber<in List<String>>) {
                // No matching color gives an empty list and a null sampleSku.
                val color = colorDetails.colors.firstOrNull {
                    it.vendorColorName == colorDetails.featuredVendorColor
                }
                sampleSku = color?.sampleSku
                // Each URI is cut before its first "/media", or kept whole if that is absent, and
                // rebuilt for size 500. A null imageURIs list also gives an empty list.
                val uuidList: List<String> = color?.let { colorItem ->
                    colorItem.imageURIs?.map { colorUrl ->
                        colorUrl.substringBefore("/media").generateUUIDImageUrl("500")
                    }
                } ?: emptyList<String>()
                callback.onNext(uuidList)
                callback.onCompleted()
            }
        })
            .subscribeOn(SchedulerProvider.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Action1<List<String>> {
                override fun call(urls: List<String>) {
                    displayImages(urls.toMutableList(), viewAll)
                }
            }, object : Action1<Throwable> {
                override fun call(t: Throwable?) {
                    // An error is treated as an empty list, so the sample-SKU image or the
                    // not-available image appears.
                    displayImages(mutableListOf<String>(), false)
                }
            })
    }
}
