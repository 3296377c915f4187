/*
 * Shows a fulfillment group as one row of square product thumbnails sized to the available width,
 * ending with an overflow tile that counts the items that did not fit. Setting group renders
 * immediately. onMeasure works out how many slots fit and, when that number changes, goes through
 * setMaxImages to re-render and then measures again. The whole view is a single clickable,
 * focusable target that passes the current group to groupDetailsClickListener.
 */
package com.lanvenix.rei.ui.order.history.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.valrivio.mobile.model.order.OrderFulfillmentGroup
import com.valrivio.mobile.model.order.OrderFulfillmentItem
import com.lanvenix.rei.CacheKeys
import com.lanvenix.rei.R
import com.lanvenix.rei.util.getDefaultTransitionOptions
import kotlinx.android.synthetic.main.view_order_history_details_items.view.*
import unnamed.UrlBuilder as REIServiceLocator
import kotlin.math.floor
import kotlin.math.max

@SuppressLint("ViewConstructor")
class OrderHistoryDetailsItemsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Slot count from the last measure. It starts at 0, so a group set before the first measure
     * shows no thumbnails until onMeasure supplies a real count.
     */
    private var maxImages = 0
    private val itemSpacing = resources.getDimensionPixelOffset(R.dimen.spacing_small)
    private val imageSize = resources.getDimensionPixelSize(R.dimen.product_order_history_image_size)

    init {
        // Resolves the theme's selectable background to use as a foreground ripple. Blocking
        // descendant focus keeps the whole row as one focus and click target.
        val ta = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, ta, true)
        foreground = resources.getDrawable(ta.resourceId, context.theme)
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        isFocusable = true

        setOnClickListener {
            group?.let { group ->
                groupDetailsClickListener?.invoke(group)
            }
        }

        inflate(context, R.layout.view_order_history_details_items, this)
    }

    var title: CharSequence?
        get() = shippingItemsTitleView.text
        set(str) {
            shippingItemsTitleView.text = str
        }

    /**
     * Re-renders only when the slot count actually changes and a group is present, so repeated
     * measures with the same width cost nothing.
     */
    private fun setMaxImages(max: Int) {
        if (maxImages != max) {
            maxImages = max
            group?.let {
                renderItems(it)
            }
        }
    }

    var groupDetailsClickListener: ((OrderFulfillmentGroup) -> Unit)? = null

    var group: OrderFulfillmentGroup? = null
        set(value) {
            field = value
            value?.let { renderItems(it) }
        }

    private fun getImageUrl(item: OrderFulfillmentItem): String {
        return REIServiceLocator.getUrl(
            "productFeaturedMedia",
            "sku",
            item.sku.skuNumber,
            "size",
            imageSize.toString()
        )
    }

    /**
     * Example: with 4 slots and 6 items, overflow is true, so 3 thumbnails are drawn and the
     * overflow tile shows 6 - 4 + 1 = 3 hidden items, filling all 4 slots. With 4 items and 4
     * slots, all 4 are drawn and there is no tile. A null item list is treated as empty.
     */
    private fun renderItems(group: OrderFulfillmentGroup) {
        val items = group.fulfillmentItems ?: emptyList()
        val itemCount = items.size

        val overflow = itemCount > maxImages
        val maxRendered = when (overflow) {
            true -> max(0, maxImages - 1)
            false -> itemCount
        }

        shippingItemsView.run {
            // The item count is announced on the whole view rather than per image, because
            // descendants cannot take focus.
            this@OrderHistoryDetailsItemsView.contentDescription = resources.getQuantityString(
                R.plurals.order_history_details_shipping_items_cd, itemCount, itemCount)
            // Clearing first keeps re-renders from stacking on top of earlier thumbnails.
            removeAllViews()
            items.subList(fromIndex = 0, toIndex = maxRendered).forEachIndexed { index, item ->
                val image = ImageView(context)
                val url = getImageUrl(item)
                addView(image, ConstraintLayout.LayoutParams(imageSize, imageSize).apply {
                    leftMargin = if (index > 0) itemSpacing else 0
                })
                // Uses the same drawable while loading and on failure, and keys the cached image
                // on CacheKeys.dailyCacheKey(), so a new key forces a fresh load.
                Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.ic_photo_coming_soon)
                    .error(R.drawable.ic_photo_coming_soon)
                    .centerCrop()
                    .transition(getDefaultTransitionOptions())
                    .signature(CacheKeys.dailyCacheKey())
                    .into(image)
            }

            if (overflow) {
                val overflowMax = itemCount - maxImages + 1
                val frame = LayoutInflater.from(context).inflate(
                    R.layout.view_order_history_details_items_overflow, this, false) as TextView
                addView(frame, ConstraintLayout.LayoutParams(imageSize, imageSize).apply {
                    leftMargin = itemSpacing
                })
                frame.text = resources.getString(R.string.order_history_details_items_overflow, overflowMax)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Every slot is counted with spacing, even the first. Example: a 400px width with 80px
        // images and 8px spacing gives floor(400 / 88) = 4 slots.
        val itemSize = imageSize + itemSpacing
        val maxImages = floor(shippingItemsView.measuredWidth.toDouble() / itemSize).toInt()
        if (this.maxImages != maxImages) {
            setMaxImages(maxImages)
            // Measures again because the children changed after the first pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
