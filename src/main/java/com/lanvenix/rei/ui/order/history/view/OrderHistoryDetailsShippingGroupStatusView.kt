/*
 * Renders the status block for one shipping group on an order-history details screen. setGroup
 * first restores the defaults the constructor captured from the inflated layout, then picks one
 * layout branch by status or, failing that, by shipping method. Every show branch toggles the
 * visibility and text of the same shared child views, so values from an earlier bind stay unless
 * the new branch sets them. Taps on tracking, help and curbside are passed out as URLs through
 * three nullable callbacks the host sets, while the call button opens the dialer itself. Dates use
 * one shared pattern of weekday, month name and day.
 */
package com.lanvenix.rei.ui.order.history.view

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.valrivio.mobile.model.order.MessageType
import com.valrivio.mobile.model.order.OrderFulfillmentGroup
import com.valrivio.mobile.model.order.OrderHistoryData
import com.valrivio.mobile.model.order.status.ShippingGroup
import com.valrivio.mobile.model.order.status.ShippingGroupMethod
import com.valrivio.mobile.model.order.status.ShippingGroupStatus
import com.valrivio.mobile.model.order.status.TrackingGroup
import com.lanvenix.rei.R
import com.lanvenix.rei.util.RetailStoreUtilsKt
import androidx.core.view.isVisible
import com.lanvenix.rei.util.visible as setVisible

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.view_order_history_details_shipping_group_status.view.*

import unnamed.UrlBuilder

@SuppressLint("ViewConstructor")
class OrderHistoryDetailsShippingGroupStatusView : ConstraintLayout {

    companion object {
        /**
         * Shared by every instance of the view, and always formats in US English whatever the
         * device locale, e.g. "Tue, March 5".
         */
        private val dateFormat = SimpleDateFormat("EEE, MMMM d", Locale.US)
    }

    /**
     * Host-supplied callbacks, each receiving a URL; while null the matching tap does nothing.
     * They are read at tap time, not at bind time, so a listener set after setGroup is still used.
     */
    var trackShipmentClickListener: ((String) -> Unit)? = null
    var helpLinkClickListener: ((String) -> Unit)? = null
    var imHereClickListener: ((String) -> Unit)? = null

    /**
     * Captured once in the constructor from the freshly inflated status type view, so setGroup can
     * undo the red colour and shifted margin that the canceled and backordered branches apply when
     * the view is rebound to another group.
     */
    private lateinit var defaultStatusTypeColors: ColorStateList
    private var defaultStatusTypeMarginStart = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflation must come first, because the synthetic view properties used below resolve
        // against the children it adds to this layout.
        inflate(context, R.layout.view_order_history_details_shipping_group_status, this)
        defaultStatusTypeColors = statusTypeView.textColors
        // Read before any branch changes it, so this records the margin declared in the layout.
        defaultStatusTypeMarginStart = (statusTypeView.layoutParams as LayoutParams).marginStart
        // Wired once for the view's lifetime; whether the button can be tapped depends on the
        // support group visibility each branch sets.
        statusSupportCallView.setOnClickListener { dialSupportPhone() }
        setupHelpLink()
    }

    /**
     * Canceled layout: warning icon, red status label moved beside it, fixed cancelled title and
     * message, and the support row shown. The progress bar, tracking link and curbside panel are
     * hidden.
     */
    private fun showCanceledStatus(shippingGroup: ShippingGroup, trackingGroup: TrackingGroup) {
        warningImageView.setVisible(true)
        (statusTypeView.layoutParams as LayoutParams).marginStart = 6
        statusTypeView.setTextColor(ContextCompat.getColor(context, R.color.alert_red))
        statusTypeView.text = getStatusText(shippingGroup.status)
        statusTitleView.text =
            resources.getString(R.string.order_history_status_cancelled_title)
        statusTitleCaptionView.setVisible(false)
        statusContentView.setVisible(true)
        statusContentView.text =
            resources.getString(R.string.order_history_status_cancelled_content)
        statusSupportGroup.setVisible(true)
        statusBarView.setVisible(false)
        statusTrackingView.setVisible(false)
        orderHistoryCurbsidePickupView.setVisible(false)
    }

    private fun showCurbsidePickup(
        orderHistoryData: OrderHistoryData,
        fulfillmentGroup: OrderFulfillmentGroup,
        shippingGroup: ShippingGroup,
        trackingGroup: TrackingGroup
    ) {
        // The curbside panel appears only when all three hold: the group is ready for pickup, it
        // has a non-empty shipment number, and the store looked up by the fulfillment group's
        // store number has curbside enabled. A PROCESSING group at a curbside store, for example,
        // still hides it.
        val isReady = shippingGroup.status == ShippingGroupStatus.READY_FOR_PICKUP
        val hasShipmentNumber = shippingGroup.shipmentNumber.isNullOrEmpty().not()
        val isCurbsideEnabledForStore =
            RetailStoreUtilsKt.isStoreCurbsideEnabled(fulfillmentGroup.storeAddress.storeNumber)

        if (isReady && hasShipmentNumber && isCurbsideEnabledForStore) {
            orderHistoryCurbsidePickupView.setVisible(true)
            // The URL the curbside view passes back is forwarded to imHereClickListener when the
            // lambda runs, so the current listener is used.
            orderHistoryCurbsidePickupView.setup(
                orderHistoryData,
                fulfillmentGroup,
                shippingGroup,
                trackingGroup
            ) { curbsideUrl -> imHereClickListener?.invoke(curbsideUrl) }
        } else {
            orderHistoryCurbsidePickupView.setVisible(false)
        }
    }

    private fun showDtcStatus(shippingGroup: ShippingGroup, trackingGroup: TrackingGroup) {
        statusTypeView.text = getStatusText(shippingGroup.status)
        // With no expected delivery date the title is hidden rather than cleared; setGroup makes
        // it visible again on the next bind.
        if (trackingGroup.expectedDeliveryDate != null) {
            statusTitleView.text = resources.getString(
                R.string.order_history_status_edd_title,
                dateFormat.format(trackingGroup.expectedDeliveryDate)
            )
        } else {
            statusTitleView.setVisible(false)
        }
        statusTitleCaptionView.setVisible(true)
        statusContentView.setVisible(false)
        statusSupportGroup.setVisible(false)
        statusBarView.setVisible(true)
        statusBarView.group = shippingGroup
        // Must run after the caption is made visible above, because bindTrackingInfo decides the
        // caption's final visibility and text from the tracking info.
        bindTrackingInfo(trackingGroup)
    }

    private fun showEmailStatus(shippingGroup: ShippingGroup, trackingGroup: TrackingGroup) {
        statusTypeView.text = getStatusText(shippingGroup.status)
        // Falls back to the generic email title only when the tracking group has none of the four
        // dates.
        statusTitleView.text = formatDeliveryTitle(trackingGroup)
            ?: resources.getString(R.string.order_history_status_email_title)
        statusTitleCaptionView.setVisible(false)
        statusContentView.setVisible(false)
        statusSupportGroup.setVisible(false)
        statusBarView.setVisible(true)
        statusBarView.group = shippingGroup
        statusTrackingView.setVisible(false)
    }

    private fun showMembershipStatus(
        fulfillmentGroup: OrderFulfillmentGroup,
        shippingGroup: ShippingGroup,
        trackingGroup: TrackingGroup
    ) {
        statusTypeView.text = getStatusText(shippingGroup.status)
        // Scans every message; messages with a null type are skipped, and when several share a
        // type the last one wins. If none match, title and caption keep whatever text they had
        // from an earlier bind.
        fulfillmentGroup.fulfillmentMessages.forEach {
            when (it.type ?: return@forEach) {
                MessageType.SUMMARY -> statusTitleView.text = it.value
                MessageType.DETAIL -> statusTitleCaptionView.text = it.value
                else -> {}
            }
        }
        statusTitleCaptionView.setVisible(true)
        statusContentView.setVisible(false)
        statusSupportGroup.setVisible(false)
        statusBarView.setVisible(true)
        statusBarView.group = shippingGroup
        statusTrackingView.setVisible(false)
    }

    private fun showRspuStatus(
        orderHistoryData: OrderHistoryData,
        fulfillmentGroup: OrderFulfillmentGroup,
        shippingGroup: ShippingGroup,
        trackingGroup: TrackingGroup
    ) {
        statusTypeView.text = getStatusText(shippingGroup.status)
        // With no tracking date this sets null, leaving the title empty with no fallback.
        statusTitleView.text = formatDeliveryTitle(trackingGroup)
        statusTitleCaptionView.setVisible(true)
        // A null store address or store name gives null caption text, though bindTrackingInfo
        // below may then replace or hide the caption.
        statusTitleCaptionView.text = fulfillmentGroup.storeAddress?.storeName?.let {
            resources.getString(R.string.order_history_status_rspu_caption, it)
        }
        statusSupportGroup.setVisible(false)
        statusBarView.setVisible(true)
        statusBarView.group = shippingGroup
        statusContentView.setVisible(true)
        statusSupportSpaceView.setVisible(true)
        statusContentView.setText(R.string.order_history_status_rspu_content)
        // Called after the store caption is set, so a group with tracking info shows the carrier
        // caption instead of the store name, and one without tracking info hides the caption.
        bindTrackingInfo(trackingGroup)
        showCurbsidePickup(orderHistoryData, fulfillmentGroup, shippingGroup, trackingGroup)
    }

    /**
     * Both branches set the caption, the tracking link and its listener, so a rebound view never
     * keeps an earlier group's tracking click. The listener captures this bind's trackingInfo, so
     * its URL is the one passed on tap.
     */
    private fun bindTrackingInfo(trackingGroup: TrackingGroup) {
        val trackingInfo = trackingGroup.trackingInfo
        if (trackingInfo != null) {
            statusTitleCaptionView.setVisible(true)
            statusTitleCaptionView.text = resources.getString(
                R.string.order_history_status_tracking_caption,
                trackingInfo.carrier,
                trackingInfo.number
            )
            statusTrackingView.setVisible(true)
            statusTrackingView.setOnClickListener {
                trackShipmentClickListener?.invoke(trackingInfo.url)
            }
        } else {
            statusTitleCaptionView.setVisible(false)
            statusTrackingView.setVisible(false)
            statusTrackingView.setOnClickListener(null)
        }
    }

    private fun dialSupportPhone() {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        val uri = Uri.fromParts("tel", "18005550100", null)
        val intent = Intent(Intent.ACTION_DIAL, uri)
        try {
            ContextCompat.startActivity(context, intent, null)
        } catch (e: ActivityNotFoundException) {
            // No app available to handle the dial intent
        }
    }

    /**
     * Picks the most advanced date present in fixed priority: receipt, expected delivery, ship,
     * expected ship. With both a ship date and an expected delivery date, for example, the
     * expected delivery title wins. Returns null when all four are null so callers supply their
     * own fallback.
     */
    private fun formatDeliveryTitle(trackingGroup: TrackingGroup): String? {
        return when {
            trackingGroup.receiptDate != null -> resources.getString(
                R.string.order_history_status_delivered_title,
                dateFormat.format(trackingGroup.receiptDate)
            )
            trackingGroup.expectedDeliveryDate != null -> resources.getString(
                R.string.order_history_status_edd_title,
                dateFormat.format(trackingGroup.expectedDeliveryDate)
            )
            trackingGroup.shipDate != null -> resources.getString(
                R.string.order_history_status_shipped_title,
                dateFormat.format(trackingGroup.shipDate)
            )
            trackingGroup.expectedShipDate != null -> resources.getString(
                R.string.order_history_status_esd_title,
                dateFormat.format(trackingGroup.expectedShipDate)
            )
            else -> null
        }
    }

    /**
     * An exhaustive when over the enum with no else, so a new ShippingGroupStatus value will not
     * compile until it gets a string here.
     */
    private fun getStatusText(status: ShippingGroupStatus): String {
        return when (status) {
            ShippingGroupStatus.UNKNOWN -> resources.getString(R.string.order_history_status_unknown)
            ShippingGroupStatus.PROCESSING -> resources.getString(R.string.order_history_status_processing)
            ShippingGroupStatus.IN_TRANSIT -> resources.getString(R.string.order_history_status_in_transit)
            ShippingGroupStatus.READY_FOR_PICKUP -> resources.getString(R.string.order_history_status_ready_for_pickup)
            ShippingGroupStatus.DELIVERED -> resources.getString(R.string.order_history_status_delivered)
            ShippingGroupStatus.PICKED_UP -> resources.getString(R.string.order_history_status_picked_up)
            ShippingGroupStatus.RETURN_STARTED -> resources.getString(R.string.order_history_status_return_started)
            ShippingGroupStatus.RETURN_RECEIVED -> resources.getString(R.string.order_history_status_return_received)
            ShippingGroupStatus.RETURNED -> resources.getString(R.string.order_history_status_returned)
            ShippingGroupStatus.BACKORDERED -> resources.getString(R.string.order_history_status_backordered)
            ShippingGroupStatus.CANCELED -> resources.getString(R.string.order_history_status_cancelled)
        }
    }

    /**
     * Uses the same date priority as formatDeliveryTitle, so the suffix belongs to the day shown
     * in that title. The day of month is parsed as an integer, e.g. 21 for June 21, and passed to
     * ordinalSuffix; with no date at all it returns an empty string.
     */
    private fun dayOrdinalSuffix(trackingGroup: TrackingGroup): String {
        val date = trackingGroup.receiptDate ?: trackingGroup.expectedDeliveryDate
            ?: trackingGroup.shipDate ?: trackingGroup.expectedShipDate ?: return ""
        return ordinalSuffix(SimpleDateFormat("d", Locale.US).format(date).toInt())
    }

    private fun setupHelpLink() {
        // The URL is resolved once when the view is built, not on each tap.
        val helpLinkUrl = UrlBuilder.getUrl("webHelp")
        statusSupportHelpView.setOnClickListener {
            helpLinkClickListener?.invoke(helpLinkUrl)
        }
    }

    /**
     * Shares the canceled layout's warning icon and red shifted label, but shows the store caption
     * when a store name exists and hides the help and call buttons one by one rather than the
     * whole support group.
     */
    private fun showBackorderedStatus(
        fulfillmentGroup: OrderFulfillmentGroup,
        shippingGroup: ShippingGroup,
        trackingGroup: TrackingGroup
    ) {
        warningImageView.setVisible(true)
        statusBarView.setVisible(false)
        (statusTypeView.layoutParams as LayoutParams).marginStart = 6
        statusTypeView.setTextColor(ContextCompat.getColor(context, R.color.alert_red))
        statusTypeView.text = getStatusText(shippingGroup.status)
        statusTitleView.text =
            resources.getString(R.string.order_history_status_backordered_title)

        if (fulfillmentGroup.storeAddress?.storeName != null) {
            statusTitleCaptionView.setVisible(true)
            statusTitleCaptionView.text = fulfillmentGroup.storeAddress?.storeName?.let {
                resources.getString(R.string.order_history_status_rspu_caption, it)
            }
        } else {
            statusTitleCaptionView.setVisible(false)
        }
        statusContentView.setVisible(true)
        statusContentView.text =
            resources.getString(R.string.order_history_status_backordered_content)
        statusSupportHelpView.setVisible(false)
        statusSupportCallView.setVisible(false)
        statusTrackingView.setVisible(false)
        orderHistoryCurbsidePickupView.setVisible(false)
    }

    private fun showBopusStatus(
        orderHistoryData: OrderHistoryData,
        fulfillmentGroup: OrderFulfillmentGroup,
        shippingGroup: ShippingGroup,
        trackingGroup: TrackingGroup
    ) {
        // For a PROCESSING group the title is composed here: the delivery title with the lowercase
        // word "delivery" replaced by "pick up", followed by the ordinal suffix of its day. With
        // no dated title it falls back to the generic pickup title and adds no suffix.
        val builder = StringBuilder()
        if (shippingGroup.status == ShippingGroupStatus.PROCESSING) {
            val deliveryTitle = formatDeliveryTitle(trackingGroup)
            val bopusTitle = deliveryTitle?.replace("delivery", "pick up")
                ?: resources.getString(R.string.order_history_status_bopus_title)

            builder.append(bopusTitle)
            if (deliveryTitle != null) builder.append(dayOrdinalSuffix(trackingGroup))
        }
        statusTypeView.text = getStatusText(shippingGroup.status)
        statusTitleView.text = formatDeliveryTitle(trackingGroup)
            ?: resources.getString(R.string.order_history_status_bopus_title)
        // Replaces the title set just above with the composed text for PROCESSING groups only;
        // other statuses keep the plain date title or its fallback.
        if (shippingGroup.status == ShippingGroupStatus.PROCESSING) statusTitleView.text = builder
        statusTitleCaptionView.setVisible(true)
        statusTitleCaptionView.text = fulfillmentGroup.storeAddress?.storeName?.let {
            resources.getString(R.string.order_history_status_rspu_caption, it)
        }
        statusSupportGroup.setVisible(false)
        statusBarView.setVisible(true)
        statusBarView.group = shippingGroup
        statusContentView.setVisible(true)
        statusSupportSpaceView.setVisible(true)
        // Ready and picked-up groups hide the content line; every other status shows the generic
        // pickup title text as content.
        if (shippingGroup.status == ShippingGroupStatus.READY_FOR_PICKUP || shippingGroup.status == ShippingGroupStatus.PICKED_UP) {
            statusContentView.setVisible(false)
        } else {
            statusContentView.setText(R.string.order_history_status_bopus_title)
        }
        showCurbsidePickup(orderHistoryData, fulfillmentGroup, shippingGroup, trackingGroup)
    }

    /**
     * Public entry point, called once per bind with the group to show. Listeners may be set before
     * or after it, since every click handler reads them at tap time.
     */
    fun setGroup(
        orderHistoryData: OrderHistoryData,
        fulfillmentGroup: OrderFulfillmentGroup,
        shippingGroup: ShippingGroup,
        trackingGroup: TrackingGroup
    ) {
        // Undoes the styling the canceled and backordered branches apply, so a view rebound to
        // another status starts from the layout defaults.
        warningImageView.setVisible(false)
        (statusTypeView.layoutParams as LayoutParams).marginStart = defaultStatusTypeMarginStart
        statusTypeView.setTextColor(defaultStatusTypeColors)
        // Re-shows the title that showDtcStatus may have hidden on a previous bind.
        statusTitleView.setVisible(true)
        // Status takes precedence over method, so a canceled or backordered group gets its own
        // layout whatever its method. If no branch matches, only the resets above are applied.
        when {
            shippingGroup.status == ShippingGroupStatus.CANCELED -> {
                showCanceledStatus(shippingGroup, trackingGroup)
            }
            shippingGroup.status == ShippingGroupStatus.BACKORDERED -> {
                showBackorderedStatus(
                    fulfillmentGroup,
                    shippingGroup,
                    trackingGroup
                )
            }
            shippingGroup.method == ShippingGroupMethod.DTC -> {
                showDtcStatus(shippingGroup, trackingGroup)
            }
            shippingGroup.method == ShippingGroupMethod.RSPU -> {
                showRspuStatus(
                    orderHistoryData,
                    fulfillmentGroup,
                    shippingGroup,
                    trackingGroup
                )
            }
            shippingGroup.method == ShippingGroupMethod.BOPUS -> {
                showBopusStatus(
                    orderHistoryData,
                    fulfillmentGroup,
                    shippingGroup,
                    trackingGroup
                )
            }
            shippingGroup.method == ShippingGroupMethod.MEMBERSHIP -> {
                showMembershipStatus(fulfillmentGroup, shippingGroup, trackingGroup)
            }
            shippingGroup.method == ShippingGroupMethod.EMAIL -> {
                showEmailStatus(shippingGroup, trackingGroup)
            }
        }
        // Runs after the branch and overrides the spacer visibility the RSPU and BOPUS branches
        // set: the spacer shows only when the support row is hidden and there is content text or a
        // curbside panel. An RSPU group, whose content is shown, gets the spacer; a canceled
        // group, whose support row is visible, does not.
        statusSupportSpaceView.setVisible(
            !statusSupportGroup.isVisible && (statusContentView.isVisible ||
                orderHistoryCurbsidePickupView.isVisible)
        )
    }
}
