/*
 * Fills a product page section with the SKU label and a review summary, and sends taps on the
 * review row, the write-review button and the two option rows to a MoreOptionsListener.
 * bindProductDetails picks one of three review states. If the service is down, all review widgets
 * are hidden, the row is not clickable and the count shows an unavailable string. With no reviews,
 * the prompt and write button show; with reviews, the rating bar shows with a spoken description.
 * Each branch sets every visibility and click flag, so the view can be bound again for new
 * details.
 */
package com.lanvenix.rei.ui.product.components.moreoptions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lanvenix.rei.R
import com.lanvenix.rei.model.product.ProductDetails
import kotlinx.android.synthetic.main.pdp_more_options_view.view.*
import unnamed.SemanticStyle

class PDPMoreOptionsView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.pdp_more_options_view, this, true)
    }

    // Each call replaces the click listeners, so binding again does not stack handlers.
    fun bindProductDetails(productDetails: ProductDetails, sematicStyle: SemanticStyle, listener: MoreOptionsListener) {
        rlReview.setOnClickListener {
            listener.onReviewClick()
        }

        btnWriteReview.setOnClickListener { listener.onReviewClick() }

        llOptionFirst.setOnClickListener { listener.onFirstOptionClick() }

        llOptionSecond.setOnClickListener { listener.onSecondOptionClick() }

        lblSku.text = "#" + productDetails.sku

        val reviewServiceIsUp = !productDetails.isReviewServiceDown

        val hasReviews = productDetails.numberOfReviews > 0

        val numberOfReviewText = if (reviewServiceIsUp) productDetails.numberOfReviews.toString() else context.getString(R.string.currentlyUnavailable)

        // Cleared first so a description left from an earlier bind with reviews does not remain
        // after binding into another state.
        rlReview.contentDescription = null
        if (!reviewServiceIsUp) {
            lblBeTheFirstReview.visibility = View.GONE
            reviewBar.visibility = View.GONE
            btnWriteReview.visibility = View.GONE
            rlReview.isClickable = false
        } else {
            if (!hasReviews) {
                lblBeTheFirstReview.visibility = View.VISIBLE
                reviewBar.visibility = View.GONE
                btnWriteReview.visibility = View.VISIBLE
                rlReview.isClickable = true
            } else {
                lblBeTheFirstReview.visibility = View.GONE
                reviewBar.visibility = View.VISIBLE
                btnWriteReview.visibility = View.GONE
                rlReview.isClickable = true
                // The plural form is picked by the review count, and the format arguments are the
                // rating, the fixed scale of 5, and the count again.
                rlReview.contentDescription = resources.getQuantityString(R.plurals.rating_content_description_full, productDetails.numberOfReviews, productDetails.rating, 5, productDetails.numberOfReviews)
            }
        }

        reviewBar.applyColorScheme(sematicStyle)
        reviewBar.rating = productDetails.rating.toFloat()

        // For example, 12 reviews gives "(12)"; when the service is down, the unavailable string
        // is wrapped in the parentheses instead.
        lblReviewCount.text = String.format("(%s)", numberOfReviewText)
    }


    interface MoreOptionsListener {
        fun onReviewClick()

        fun onSecondOptionClick()

        fun onFirstOptionClick()
    }
}
