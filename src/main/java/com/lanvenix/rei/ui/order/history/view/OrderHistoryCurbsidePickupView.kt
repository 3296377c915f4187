/*
 * Inflates the ready-for-pickup layout and wires its curbside button so that each tap builds a
 * curbside-pickup URL from the order, store and shipment data given to setup. The URL goes to the
 * optional onUrl callback, and an analytics event is logged. The button does nothing until setup
 * is called, and calling setup again replaces the earlier listener.
 */
package com.lanvenix.rei.ui.order.history.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.valrivio.mobile.model.order.OrderFulfillmentGroup
import com.valrivio.mobile.model.order.OrderHistoryData
import com.valrivio.mobile.model.order.status.ShippingGroup
import com.valrivio.mobile.model.order.status.TrackingGroup
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.api.ApiServices
import unnamed.UnaryFunction

class OrderHistoryCurbsidePickupView @JvmOverloads constructor(
        context: Context
        , attrs: AttributeSet? = null
): LinearLayout(context, attrs){

    init {
        View.inflate(context, R.layout.ready_for_pickup_view, this)
    }

    private fun buildCurbsideUrl(
            data: OrderHistoryData
            , fulfillmentGroup: OrderFulfillmentGroup
            , shippingGroup: ShippingGroup
            , trackingGroup: TrackingGroup
    ): String {
        val status = data.status
        val storeAddress = fulfillmentGroup.storeAddress
        // The first element carries the leading "?", so joining with "&" gives, for example,
        // ?orderid=42&firstname=Ann&storeid=11&shipmentid=7. Only the first name is URI-encoded,
        // and a null status gives an empty firstname value.
        val params = arrayOf(
                "?orderid=${data.details.id}"
                , "firstname=${Uri.encode(status?.firstName.orEmpty())}"
                , "storeid=${storeAddress.storeNumber}"
                , "shipmentid=${shippingGroup.shipmentNumber}"
        ).asList().joinToString("&")
        return "https://${ApiServices.getApiHost()}/curbside-pickup/$params"
    }

    fun setup(
            orderHistoryData: OrderHistoryData
            , fulfillmentGroup: OrderFulfillmentGroup
            , shippingGroup: ShippingGroup
            , trackingGroup: TrackingGroup
            , onUrl: UnaryFunction<String, Unit>? = null
    ){
        val btn = findViewById<Button>(ViewIds.curbsidePickupButton)
        btn.setOnClickListener {
            // The URL is rebuilt on each tap from the objects passed to setup, so it reflects
            // their state at that moment. The analytics event is logged even when no callback was
            // given.
            val url = buildCurbsideUrl(orderHistoryData, fulfillmentGroup, shippingGroup, trackingGroup)
            onUrl?.invoke(url)
            AnalyticsTracker.trackFormatted("rei:order history detail_curbside im here")
        }
    }

}
