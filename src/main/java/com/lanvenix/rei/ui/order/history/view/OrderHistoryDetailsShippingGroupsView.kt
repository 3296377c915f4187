package com.lanvenix.rei.ui.order.history.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.valrivio.mobile.model.order.OrderFulfillmentGroup
import com.valrivio.mobile.model.order.OrderFulfillmentItem
import com.valrivio.mobile.model.order.OrderHistoryData
import unnamed.UnaryFunction
import unnamed.UrlBuilder

class OrderHistoryDetailsShippingGroupsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The order to render.
     */
    var order: OrderHistoryData? = null
        set(value) {
            // Stores the order before rendering so the property already holds it while the rows
            // are built.
            field = value
            // Null is stored but renders nothing, so the rows from the previous order stay on
            // screen.
            if (value != null) renderGroups(value)
        }

    /**
     * Listener for when the user clicks on the "help" button in one of the groups.
     */
    var helpClickListener: UnaryFunction<in String, Unit>? = null

    /**
     * The help URL.
     */
    val helpUrl = UrlBuilder.getUrl("webHelp")

    /**
     * Listener for when the user clicks on the view order details button.
     */
    var groupDetailsClickListener : UnaryFunction<in OrderFulfillmentGroup, Unit>? = null

    /**
     * Listener for tracking clicks.
     */
    var trackClickListener: UnaryFunction<in String, Unit>? = null

    /**
     * The listener for store clicks.
     */
    var storeClickListener: UnaryFunction<in Int, Unit>? = null

    /**
     * "I'm here" click listener, given the curbside URL.
     */
    var imHereClickListener: UnaryFunction<in String, Unit>? = null

    /**
     * Listener for Old Fulfillments
     */
    var oldFulfillmentItemClickListener: UnaryFunction<in OrderFulfillmentItem, Unit>? = null

    init {
        orientation = VERTICAL
    }

    private fun renderGroups(it: OrderHistoryData) {
        // Clears earlier rows so setting a new order replaces the groups instead of appending to
        // them.
        removeAllViews()

        val views = it.details.fulfillmentGroups
                .map { group -> OrderHistoryDetailsShippingGroupView(context, it, group) }

        for (view in views) {
            // Listener properties are read at click time, so listeners assigned after the order
            // still take effect, and a null listener makes the click do nothing.
            view.helpButtonClickListener = { helpClickListener?.invoke(helpUrl) }
            // Inside each UnaryFunction lambda, it is the lambda's own argument passed by the
            // child view, not the order given to renderGroups.
            view.groupDetailsClickListener = { groupDetailsClickListener?.invoke(it) }
            view.trackShipmentClickListener = { trackClickListener?.invoke(it) }
            view.storeClickListener = UnaryFunction { storeClickListener?.invoke(it) }
            view.imHereClickListener = { imHereClickListener?.invoke(it) }
            view.oldFulfillmentItemClickListener = {
                oldFulfillmentItemClickListener?.invoke(it)
            }

            addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }
}
