/*
 * Shows an order's shipping group as a step progress bar with a row of text labels beneath it.
 * Assigning `group` picks a label list and a status-to-step mapping based on the shipping method.
 * The chosen bind method then rebuilds the labels in `statusBarLabelsView` and sets the step count
 * and current index on `barView`. On each measure pass, `onMeasure` works out how far the track is
 * inset relative to one step's width and reweights the outer labels to match. The layout is
 * inflated in `init`, so the synthetic views exist before any group is bound.
 */
package com.lanvenix.rei.ui.order.history.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.valrivio.mobile.model.order.status.ShippingGroup
import com.valrivio.mobile.model.order.status.ShippingGroupMethod
import com.valrivio.mobile.model.order.status.ShippingGroupStatus
import com.lanvenix.rei.R
import kotlinx.android.synthetic.main.view_order_history_details_shipping_group_status_bar.view.*

class OrderHistoryDetailsStatusBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var group: ShippingGroup? = null
        set(value) {
            field = value
            // Assigning null stores null but rebinds nothing, so the previous labels and bar state
            // stay on screen.
            value?.let { dispatchStepsByMethod(it) }
        }

    init {
        orientation = VERTICAL
        // Every bind method and `onMeasure` reach `barView` and `statusBarLabelsView` through this
        // inflated layout, so it must be attached before `group` is set or the view is measured.
        View.inflate(context, R.layout.view_order_history_details_shipping_group_status_bar, this)
    }

    private fun setBarInsetStepWidthRatio(value: Float) {
        // Comparing first means an unchanged ratio costs no reweighting, and `onMeasure` then
        // skips its second measure pass.
        if (stepWidthRatio != value) {
            stepWidthRatio = value
            updateStepWeights()
        }
    }

    // Stays 0 until the first measure, and `populateLabels` treats 0 as "no ratio yet", leaving
    // every label at weight 1.
    private var stepWidthRatio: Float = 0f

    private fun bindTransitSteps(group: ShippingGroup) {
        val stepLabels = transitStepLabels

        populateLabels(stepLabels)

        barView.steps = stepLabels.size

        // Any status not listed here, such as DELIVERED, falls to step 0.
        barView.currentStepIndex = when (group.status) {
            ShippingGroupStatus.PROCESSING -> 1
            ShippingGroupStatus.IN_TRANSIT -> 2
            ShippingGroupStatus.READY_FOR_PICKUP -> 3
            else -> 0
        }

        barView.startShimmer()
    }

    private fun bindSimpleSteps(group: ShippingGroup) {
        val stepLabels = emailStepLabels

        populateLabels(stepLabels)

        barView.steps = stepLabels.size

        // With three email labels, index 2 is the last step. Statuses other than PROCESSING and
        // DELIVERED show step 0.
        barView.currentStepIndex = when (group.status) {
            ShippingGroupStatus.PROCESSING -> 1
            ShippingGroupStatus.DELIVERED -> 2
            else -> 0
        }

        barView.startShimmer()
    }

    private fun bindDeliverySteps(group: ShippingGroup) {
        val stepLabels = deliveryStepLabels

        populateLabels(stepLabels)

        // Of the bind methods here, only the delivery path assigns `warning`.
        barView.warning = false
        barView.steps = stepLabels.size

        barView.currentStepIndex = when (group.status) {
            ShippingGroupStatus.PROCESSING -> 1
            ShippingGroupStatus.IN_TRANSIT -> 2
            ShippingGroupStatus.DELIVERED -> 3
            else -> 0
        }

        barView.startShimmer()
    }

    private fun bindPickupSteps(group: ShippingGroup) {
        val stepLabels = pickupStepLabels

        populateLabels(stepLabels)

        barView.steps = stepLabels.size

        barView.currentStepIndex = when (group.status) {
            ShippingGroupStatus.PROCESSING -> 1
            ShippingGroupStatus.IN_TRANSIT -> 2
            ShippingGroupStatus.READY_FOR_PICKUP -> 3
            else -> 0
        }

        barView.startShimmer()
    }

    private fun bindEmailSteps(group: ShippingGroup) {
        val stepLabels = emailStepLabels

        populateLabels(stepLabels)

        barView.steps = stepLabels.size

        barView.currentStepIndex = when (group.status) {
            ShippingGroupStatus.PROCESSING -> 1
            ShippingGroupStatus.DELIVERED -> 2
            else -> 0
        }

        barView.startShimmer()
    }

    private fun dispatchStepsByMethod(group: ShippingGroup) {
        // This `when` is a statement with no else branch, so a method not matched here leaves the
        // view as it was.
        when (group.method) {
            ShippingGroupMethod.DTC -> bindDeliverySteps(group)
            ShippingGroupMethod.RSPU -> bindTransitSteps(group)
            ShippingGroupMethod.BOPUS -> bindPickupSteps(group)
            ShippingGroupMethod.EMAIL -> bindEmailSteps(group)
            ShippingGroupMethod.MEMBERSHIP -> bindSimpleSteps(group)
        }
    }

    private fun populateLabels(labels: List<Int>) {
        val stepPadding = resources.getDimensionPixelSize(R.dimen.spacing_very_small)

        // Clearing first stops a rebind from appending a second set of labels.
        statusBarLabelsView.removeAllViews()

        labels.forEachIndexed { index, label ->
            val textView = TextView(context)
            // Zero width with weight 1 makes each label take an equal share of the row until
            // `updateStepWeights` adjusts the ends.
            val layoutParams = LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                weight = 1F
            }

            val isFirstItem = index == 0
            val isLastItem = index == labels.size - 1

            textView.setTextAppearance(R.style.co_op_caption2_primary_light)
            textView.text = resources.getString(label)

            // The first label gets no start padding and the last gets no end padding, so the outer
            // text sits flush with the row edges.
            textView.setPaddingRelative(
                if (isFirstItem) {
                    0
                } else {
                    stepPadding
                },
                textView.paddingTop,
                if (isLastItem) {
                    0
                } else {
                    stepPadding
                },
                textView.paddingBottom
            )

            textView.gravity = when {
                isFirstItem -> Gravity.START
                isLastItem -> Gravity.END
                else -> Gravity.CENTER_HORIZONTAL
            }
            statusBarLabelsView.addView(textView, layoutParams)

            // Each call reweights the children added so far. After the final label is added, the
            // true first and last labels carry the outer weight.
            if (stepWidthRatio > 0) {
                updateStepWeights()
            }
        }
    }

    // The outer labels shrink by the inset ratio so they line up with the ends of the track
    private fun updateStepWeights() {
        statusBarLabelsView.children.forEachIndexed { i, view ->
            val lp = view.layoutParams as LayoutParams
            val first = i == 0
            val last = i == statusBarLabelsView.childCount - 1
            // For example, a ratio of 0.4375 gives the outer labels weight 0.5625 and the inner
            // ones weight 1.
            lp.weight = if (first || last) 1 - stepWidthRatio else 1F
        }
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val inset =
            resources.getDimension(R.dimen.order_history_status_bar_step_inset)
        // For a width of 1000, an inset of 20 and 4 steps, stepWidth = 960 / 3 = 320. The ratio is
        // then (160 - 20) / 320 = 0.4375.
        val stepWidth = (measuredWidth - inset * 2) / (barView.steps - 1)
        val previousRatio = stepWidthRatio
        setBarInsetStepWidthRatio((stepWidth / 2 - inset) / stepWidth)
        // The weights changed after the first measure, so the labels row is measured again to
        // apply them in this pass.
        if (stepWidthRatio != previousRatio) {
            statusBarLabelsView.requestLayout()
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    companion object {
        private val deliveryStepLabels = listOf(
            R.string.order_history_status_order_received,
            R.string.order_history_status_processing,
            R.string.order_history_status_in_transit,
            R.string.order_history_status_delivered
        )

        private val transitStepLabels = listOf(
            R.string.order_history_status_order_received,
            R.string.order_history_status_in_transit,
            R.string.order_history_status_ready_for_pickup,
            R.string.order_history_status_picked_up
        )

        private val pickupStepLabels = listOf(
            R.string.order_history_status_order_received,
            R.string.order_history_status_processing,
            R.string.order_history_status_ready_for_pickup,
            R.string.order_history_status_picked_up
        )

        private val emailStepLabels = listOf(
            R.string.order_history_status_order_received,
            R.string.order_history_status_processing,
            R.string.order_history_status_emailed
        )
    }
}
