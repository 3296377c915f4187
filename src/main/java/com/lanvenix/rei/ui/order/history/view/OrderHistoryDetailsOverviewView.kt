/*
 * Shows an order's date, number and total on a light background, switching the three labels
 * between retail and online wording from the order's detail. Setting order binds its details
 * straight away; setting null leaves whatever text was shown before.
 */
package com.lanvenix.rei.ui.order.history.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.valrivio.mobile.model.order.OrderHistoryData
import com.valrivio.mobile.model.order.OrderHistoryDetail
import com.lanvenix.rei.R
import com.lanvenix.rei.util.StringUtils
import kotlinx.android.synthetic.main.view_order_history_details_overview.view.*
import java.text.SimpleDateFormat
import java.util.Locale

class OrderHistoryDetailsOverviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_order_history_details_overview, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.cdr_color_background_lightest))
    }

    /**
     * Chooses all three label strings from isRetailPurchase, so the labels always match the kind
     * of purchase being bound.
     */
    private fun updateLabels(detail: OrderHistoryDetail) {
        if (detail.isRetailPurchase) {
            orderDateLabelView.setText(R.string.order_history_details_retail_date_label)
            orderNumberLabelView.setText(R.string.order_history_details_retail_number_label)
            orderTotalLabelView.setText(R.string.order_history_details_retail_total_label)
        } else if (!detail.isRetailPurchase) {
            orderDateLabelView.setText(R.string.order_history_details_online_date_label)
            orderNumberLabelView.setText(R.string.order_history_details_online_number_label)
            orderTotalLabelView.setText(R.string.order_history_details_online_total_label)
        }
    }

    private fun bindDetail(detail: OrderHistoryDetail) {
        updateLabels(detail)

        // The date string is shown exactly as the detail supplies it. The id goes through a format
        // string resource and the total through StringUtils.DOLLAR_FORMAT.
        orderDateView.text = detail.placeTime
        orderNumberView.text = resources.getString(R.string.order_history_details_order_number, detail.id)
        orderTotalView.text = StringUtils.DOLLAR_FORMAT.format(detail.total)
    }

    var order: OrderHistoryData? = null
        set(value) {
            field = value
            value?.let { bindDetail(it.details) }
        }

    companion object {
        /**
         * Pattern for abbreviated weekday, abbreviated month, day and four-digit year in US
         * English. SimpleDateFormat keeps mutable state, so this single shared instance is not
         * suited to concurrent use.
         */
        val DATE_FORMAT = SimpleDateFormat("EEE, MMM d, yyyy", Locale.US)
    }
}
