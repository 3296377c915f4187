/*
 * Shows rental categories as a horizontally scrolling row of item views inside the inflated
 * container lnCategoryContainer. Assigning categories rebuilds the row. Clicks on an item go
 * through onCategoryClick to categoryClickListener. Assigning selectedCategory marks the item with
 * the matching key. onMeasure narrows the items when the row overflows, storing the new width in
 * itemWidth for later rebuilds.
 */
package com.lanvenix.rei.ui.store.rental.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.valrivio.mobile.model.store.rentals.StoreRentalCategory
import com.lanvenix.rei.R
import com.lanvenix.rei.ui.util.view.EqualHeightLinearLayout
import com.lanvenix.rei.ui.util.view.RentalCategoryCarouselItemView

class RentalCarouselView @JvmOverloads constructor(context: Context, attrs: AttributeSet)
    : HorizontalScrollView(context, attrs) {

    /*
        PRIVATE STATE
     */
    private val itemSpacing = resources.getDimensionPixelSize(R.dimen.spacing_very_small)
    private val itemSize = resources.getDimensionPixelSize(R.dimen.rental_category_item_size)
    /**
     * Starts at itemSize and is replaced by onMeasure once the row overflows the carousel.
     */
    private var itemWidth = itemSize


    /*
        PROPERTIES
     */

    /**
     * The categories to display in this carousel
     */
    var categories: List<StoreRentalCategory> = emptyList()
        set(value) {
            field = value
            // Every assignment, even of an equal list, discards and recreates all item views.
            inflateCategoryViews(value)
        }


    /*
            INITIALIZATION
         */
    init {
        LayoutInflater.from(context).inflate(R.layout.rental_carousel_view, this, true)
    }


    /*
            INTERNAL
         */
    private fun inflateCategoryViews(categories: List<StoreRentalCategory>) {
        val container = findViewById<EqualHeightLinearLayout>(R.id.lnCategoryContainer)
        container.removeAllViews()
        val categoryViews = categories.map {
            RentalCategoryCarouselItemView(context, it, ::onCategoryClick)
        }
        categoryViews.forEachIndexed { index, view ->
            container.addView(
                view, LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    // Outer edges get no margin and neighbours share two spacings; a single item
                    // has no margins at all.
                    leftMargin = if (index == 0) 0 else itemSpacing
                    rightMargin = if (index < categories.size - 1) itemSpacing else 0
                }
            )
        }
        invalidate()
    }

    private fun updateSelection(old: StoreRentalCategory?, new: StoreRentalCategory?) {
        val container = findViewById<ViewGroup>(R.id.lnCategoryContainer)
        for (index in 0 until container.childCount) {
            val child = container.getChildAt(index) as RentalCategoryCarouselItemView
            // Matching is by key, so a null selection deselects every item.
            val selected = child.category.key == new?.key
            child.isSelected = selected
            // Only the first selection after none scrolls the carousel; moving between categories
            // just updates the selected state.
            if (old == null && selected) {
                // Posted so the child has been laid out and its width is known when the rectangle
                // is built.
                post {
                    // scroll so the selected view and the space around it are visible
                    val rect = Rect(0, 0, child.width, child.height)
                    // A negative inset widens the rectangle on each side; e.g. width 80 and
                    // spacing 4 give a rectangle from -44 to 124.
                    rect.inset(-(child.width / 2) - itemSpacing, 0)
                    child.requestRectangleOnScreen(rect, true)
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val container = findViewById<LinearLayout>(R.id.lnCategoryContainer)
        if (container.measuredWidth > measuredWidth) {
            val width = measuredWidth - paddingLeft
            val itemWithMargin = itemSize + (itemSpacing * 2)
            // Whole items that fit, plus a half; e.g. width 360, itemSize 80 and spacing 4 give
            // 360/88 → 4 → 4.5, then (360 - 36) / 4.5 = 72, so 4.5 items of 72 plus 8 spacing fill
            // 360.
            val targetItemCount = Math.floor((width / itemWithMargin.toFloat()).toDouble()) + 0.5
            val adjustedItemSpacing = (width - (itemSpacing * 2 * targetItemCount)) / targetItemCount
            val targetWidth = adjustedItemSpacing.toInt()
            // Setting layout params requests another layout, and the next pass computes the same
            // width, so this check ends the cycle.
            if (itemWidth != targetWidth) {
                itemWidth = targetWidth

                val localContainer = this.findViewById<ViewGroup>(R.id.lnCategoryContainer)
                for (index in 0 until localContainer.childCount) {
                    val child = localContainer.getChildAt(index)
                    val layoutParams = child.layoutParams
                    layoutParams.width = itemWidth
                    child.layoutParams = layoutParams
                }
            }
        }
    }

    private fun onCategoryClick(category: StoreRentalCategory) {
        categoryClickListener?.invoke(category)
    }


    var selectedCategory: StoreRentalCategory? = null
        set(value) {
            val old = field
            field = value
            // Compared by key, so an equal category, or null over null, leaves the views
            // untouched.
            if (old?.key != value?.key) {
                updateSelection(old, value)
            }
        }

    var categoryClickListener: ((StoreRentalCategory) -> Unit)? = null


}
