/*
 * Lists every fulfillment item of a group as a vertical stack of item rows. Assigning group
 * rebuilds the children, and each row forwards its clicks to this container's own listeners. The
 * forwarders read those listeners at click time, so they may be set before or after the group.
 */
package com.lanvenix.rei.ui.order.history.group.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import com.valrivio.mobile.model.order.OrderFulfillmentGroup
import com.valrivio.mobile.model.order.OrderFulfillmentItem
import com.lanvenix.rei.R
import unnamed.UnaryFunction

class OrderHistoryGroupDetailsItemsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var itemClickListener: UnaryFunction<OrderFulfillmentItem, Unit>? = null
    var itemReviewClickListener: UnaryFunction<OrderFulfillmentItem, Unit>? = null

    /**
     * Assigning null stores null but leaves the current rows in place, and only a non-null group
     * rebuilds them.
     */
    var group: OrderFulfillmentGroup? = null
        set(value) {
            field = value
            value?.let { addItemViews(it) }
        }

    init {
        orientation = VERTICAL
    }

    private fun addItemViews(group: OrderFulfillmentGroup) {
        // The old rows are removed first, so assigning a group again replaces the rows rather than
        // appending duplicates.
        removeAllViews()

        val items = group.fulfillmentItems.map {
            OrderHistoryGroupDetailsItemView(context, it)
        }

        items.forEach {
            it.itemClickListener = object : UnaryFunction<OrderFulfillmentItem, Unit> {
                override fun invoke(item: OrderFulfillmentItem) {
                    this@OrderHistoryGroupDetailsItemsView.itemClickListener?.invoke(item)
                }
            }
            it.itemReviewClickListener = object : UnaryFunction<OrderFulfillmentItem, Unit> {
                override fun invoke(item: OrderFulfillmentItem) {
                    this@OrderHistoryGroupDetailsItemsView.itemReviewClickListener?.invoke(item)
                }
            }

            // Each row fills the width and wraps its height. The first row also gets the large top
            // margin.
            addView(it, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = resources.getDimensionPixelSize(R.dimen.spacing_large)
            })
        }
    }
}
