/*
 * Shows a store's rental categories, or a message when there are none. Assigning `rentals`
 * rebuilds one RentalItemView per rental, and each one passes its own rental to
 * categoryClickListener when tapped. `comingSoon` only chooses the message text. After each
 * measure pass, onMeasure gives the items a common width derived from the scroll container's width
 * and the item count.
 */
package com.lanvenix.rei.ui.store.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import com.valrivio.mobile.model.store.Rental
import com.lanvenix.rei.R
import com.lanvenix.rei.ui.util.view.RentalItemView
import com.lanvenix.rei.util.ViewUtils as ViewUtil
import androidx.core.view.isVisible
import kotlinx.android.synthetic.main.view_store_details_rentals.view.*

class StoreDetailsRentalsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    var categoryClickListener: ((Rental) -> Unit)? = null

    // Changes only the message wording; whether the message is visible depends on `rentals` being
    // empty.
    var comingSoon: Boolean = false
        set(value) {
            field = value
            updateStatusText(value)
        }

    // Each assignment, including the preview one in init, runs populateRentals at once.
    var rentals = emptyList<Rental>()
        set(value) {
            field = value
            populateRentals(value)
        }

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_store_details_rentals, this)

        // Test rentals data for use with Designer
        if (isInEditMode) {
            // Editor preview only: a single sample rental lets the designer draw one item.
            val previewRentals = mutableListOf<Rental>()
            val item = Rental().apply {
                key = "snow-gear"
                name = "Snow Gear"
            }
            previewRentals += item
            rentals = previewRentals
        }
    }

    private fun updateStatusText(comingSoon: Boolean) {
        rentalsUnavailableView.setText(
            when (comingSoon) {
                true -> R.string.store_details_rentals_coming_soon
                false -> R.string.store_details_rentals_unavailable
            }
        )
    }

    private fun populateRentals(rentals: List<Rental>) {
        // An empty list shows the message and hides the scroll view; a non-empty list does the
        // reverse.
        rentalsScrollView.isVisible = rentals.isNotEmpty()
        rentalsUnavailableView.isVisible = rentals.isEmpty()

        // Old items are removed first, so assigning a list again replaces the items instead of
        // adding more.
        rentalsItemsView.removeAllViews()
        rentals.forEach {
            // The lambda captures this rental and reads the listener when tapped, so the listener
            // can be set later.
            val rentalItemView = RentalItemView(context, it) { categoryClickListener?.invoke(it) }

            rentalsItemsView.addView(rentalItemView)
        }

        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Read after super.onMeasure so it holds this pass's size; it is 0 before the first
        // layout, and then resizing is skipped.
        val containerWidth = rentalsScrollView.measuredWidth

        if (rentals.isNotEmpty() && containerWidth > 0) {
            val firstItem = rentalsItemsView.children.firstOrNull()
            // Every item gets the same width, so the first item stands for all of them.
            // Int.MIN_VALUE never equals a target width, so a missing first item counts as a
            // mismatch.
            val currentWidth = firstItem?.layoutParams?.width ?: Int.MIN_VALUE

            val targetWidth = ViewUtil.computeItemSpacing(
                resources.getDimensionPixelSize(R.dimen.default_rental_item_size),
                containerWidth,
                rentals.size
            )

            // Once the widths match, later measure passes leave the children alone. The cast holds
            // because populateRentals adds only RentalItemView children.
            if (currentWidth != targetWidth) {
                rentalsItemsView.children.forEach {
                    (it as RentalItemView).setWidth(targetWidth)
                }
            }
        }
    }
}
