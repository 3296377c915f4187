/*
 * Shows one product color as a selectable cell in one of three ways: a remote thumbnail image, a
 * row of solid color stripes, or a fixed "photo unavailable" image. bindData picks the path. A
 * swatchURI always leads to loadThumbnail. Without one, the "thumbnails" display type with a
 * non-empty sampleSku loads a thumbnail, then non-empty swatchColors show stripes, and anything
 * else shows the placeholder. loadThumbnail builds the URL on a background scheduler and hands it
 * to Glide on the main thread. The shared subscription field lets each new load or placeholder
 * cancel the previous one. Selection styling reads the bound color's isSelected flag.
 */
package com.lanvenix.rei.ui.util.view.searchcolorswatches

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.lanvenix.rei.CacheKeys
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.model.colordetails.ColorResponse
import com.lanvenix.rei.ui.product.components.colorsize.colorpicker.PDPColorCell
import com.lanvenix.rei.ui.util.SplashImageView
import com.lanvenix.rei.util.AndroidUtil
import com.lanvenix.rei.util.visible as setVisible
import com.lanvenix.rei.util.generateUUIDImageUrl
import com.lanvenix.rei.util.ViewUtils
import rx.Observable
import rx.Subscriber
import com.bumptech.glide.request.target.ViewTarget as ImageTarget
import rx.functions.Action1
import rx.android.schedulers.AndroidSchedulers
import unnamed.SchedulerProvider
import rx.Subscription
import unnamed.UrlBuilder

class SearchColorCell : PDPColorCell {
    /**
     * If a request is attached here, it is cleared before each new Glide load; the safe call does
     * nothing while this is null.
     */
    private var imageTarget: ImageTarget<ImageView, Drawable>? = null
    /**
     * The bound color. It stays null until bindData runs, so setSelectedColor before binding only
     * applies the unselected style.
     */
    private var color: ColorResponse? = null
    /**
     * The pending URL-building chain. It is unsubscribed before a new load or the placeholder so a
     * slower earlier result cannot replace the image of a rebound cell.
     */
    private var subscription: Subscription? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        findViewById<SplashImageView>(ViewIds.imgEnabled).let {
            it.setVisible(false)
        }
    }

    /**
     * Falls back to loadThumbnail when swatchColors is null or empty. Each color string becomes a
     * View with weight 1, so stripes share the container equally; three colors each get a third.
     */
    private fun showSwatches(color: ColorResponse) {
        findViewById<LinearLayout>(ViewIds.swatchColorsContainer).setVisible(true)
        findViewById<ImageView>(ViewIds.product_variant_thumbnail).setVisible(false)

        color.swatchColors?.let {
            if (it.isEmpty()) {
                loadThumbnail(color)
                return
            }

            findViewById<LinearLayout>(ViewIds.swatchColorsContainer).setVisible(it.isNotEmpty())
            val container = findViewById<LinearLayout>(ViewIds.swatchColorsContainer)
            // The cell can be bound again, so old stripes must be removed or they would pile up.
            container.removeAllViews()

            for (c in it) {
                val childParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        1f)

                val child = View(context)
                child.layoutParams = childParams
                // Color.parseColor expects forms like "#RRGGBB" or "#AARRGGBB".
                child.setBackgroundColor(Color.parseColor(c))
                container.addView(child)
            }
        } ?: loadThumbnail(color)
    }

    /**
     * Cancels any pending load and clears Glide on the view so a late result cannot overwrite the
     * placeholder.
     */
    private fun showPlaceholderImage() {
        findViewById<LinearLayout>(ViewIds.swatchColorsContainer).setVisible(false)
        findViewById<ImageView>(ViewIds.product_variant_thumbnail).setVisible(true)
        subscription?.unsubscribe()
        Glide.with(context).clear(findViewById<ImageView>(ViewIds.product_variant_thumbnail))
        findViewById<ImageView>(ViewIds.product_variant_thumbnail).setImageResource(R.drawable.photo_unavailable)
    }

    private fun loadThumbnail(color: ColorResponse) {
        findViewById<LinearLayout>(ViewIds.swatchColorsContainer).setVisible(false)
        findViewById<ImageView>(ViewIds.product_variant_thumbnail).setVisible(true)

        subscription?.unsubscribe()

        // Emits exactly one (url, dummy) pair and then completes.
        subscription = Observable.create(object : Observable.OnSubscribe<Pair<String, Boolean>> {
            override fun call(s: Subscriber<in Pair<String, Boolean>>) {
                // Keeps the part of the swatch URI before "/media"; "abc/media/x" gives "abc". If
                // "/media" is absent, substringBefore returns the whole URI.
                val uuid = color.swatchURI?.let { uri ->
                    uri.substringBefore("/media")
                }

                val uuidUrl = uuid?.let {
                    it.generateUUIDImageUrl("100")
                }
                // true when no URL could be built from the swatch URI
                val dummy = uuidUrl == null

                // Fallback order: the swatch-based URL, then a productFeaturedMedia URL built from
                // a non-empty sampleSku, then an empty string. Both built URLs ask for size "100".
                val target = uuidUrl ?: color.sampleSku?.let { sampleSku ->
                    if (sampleSku.isNotEmpty())
                        UrlBuilder.build("productFeaturedMedia", "sku", color.sampleSku, "size", "100")
                    else
                        null
                } ?: ""

                s.onNext(Pair(target, dummy))
                s.onCompleted()
            }
        }).subscribeOn(SchedulerProvider.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<Pair<String, Boolean>> {
                    override fun call(t: Pair<String, Boolean>) {
                        // Clears the earlier request tracked by imageTarget before starting a new
                        // one.
                        imageTarget?.request?.clear()

                        val request = Glide.with(context)
                                .load(t.first)
                                .placeholder(R.drawable.out_of_stock_icon)
                                .error(R.drawable.photo_unavailable)
                                .fallback(R.drawable.photo_unavailable)
                                .signature(CacheKeys.dailyCacheKey())

                        // A URL from sampleSku, or the empty string, is fitted whole with
                        // centerInside. A swatch-URI URL is cropped to fill with centerCrop.
                        if (t.second) {
                            request.centerInside()
                        } else {
                            request.centerCrop()
                        }

                        request.into(findViewById<ImageView>(ViewIds.product_variant_thumbnail))
                    }
                }, object : Action1<Throwable> {
                    // Any error while building the URL leaves the cell showing photo_unavailable.
                    override fun call(t: Throwable?) {
                        findViewById<ImageView>(ViewIds.product_variant_thumbnail).setImageResource(R.drawable.photo_unavailable)
                    }
                })
    }

    /**
     * Selected cells get mBackgroundColorEnabled and 8dp frame padding. Unselected cells get
     * mBackgroundDisabled and 6dp.
     */
    private fun updateSelectionStyle(isSelected: Boolean) {
        val style = if (isSelected) {
            mBackgroundColorEnabled
        } else {
            mBackgroundDisabled
        }

        findViewById<CardView>(ViewIds.cardView).setBackgroundResource(style)

        // Set padding on frameLayout
        val size = ViewUtils.dpToPx((if (isSelected) 8 else 6).toFloat(), context)

        findViewById<FrameLayout>(ViewIds.product_variant_frame).setPadding(size, size, size, size)
    }

    fun bindData(displayType: String, color: ColorResponse, onColorSelected: ((ColorResponse) -> Unit)?) {
        this.color = color

        if (color.swatchURI == null) {
            // A null sampleSku counts as empty through "?: false".
            if (displayType.equals("thumbnails", ignoreCase = true) && color.sampleSku?.isNotEmpty() ?: false) {
                loadThumbnail(color)
            } else if (color.swatchColors?.isNotEmpty() ?: false) {
                showSwatches(color)
            } else {
                showPlaceholderImage()
            }
        } else {
            loadThumbnail(color)
        }

        // The listener is replaced on each bind, so a click always reports the most recently bound
        // color.
        findViewById<FrameLayout>(ViewIds.colorCellContainer).setOnClickListener({
            onColorSelected?.invoke(color)
        })

        // Screen readers hear vendorColorName as the cell's text.
        findViewById<FrameLayout>(ViewIds.colorCellContainer).accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)

                info.text = color.vendorColorName
            }
        }

        updateSelectionStyle(color.isSelected)
    }

    /**
     * Compares with ColorResponse equality. When the colors in a row are distinct, only the
     * matching cell ends up selected.
     */
    fun setSelectedColor(selectedColor: ColorResponse) {
        color?.isSelected = selectedColor == color
        updateSelectionStyle(color?.isSelected ?: false)
    }
}
