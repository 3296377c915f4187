/*
 * Renders one fulfillment group of an order-history order as a titled card with an items section,
 * an address section and a status section. Construction inflates the layout and then runs
 * bindItems, bindAddressSection and bindShippingGroup in that order. Later binds overwrite titles,
 * captions and visibility that earlier ones set on the same child views. bindShippingGroup works
 * out a ShippingGroupMethod for the group and searches order.status for a shipping group whose
 * method is the same and whose tracking-group SKUs are all in this group. A match drives the
 * status view and a method-specific bind; without one, online orders fall back to the old
 * fulfillment view. Click listeners are plain properties read at click time, so they may be
 * assigned after construction.
 */
package com.lanvenix.rei.ui.order.history.view

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.valrivio.mobile.model.order.DeliveryType
import com.valrivio.mobile.model.order.OrderFulfillmentGroup
import com.valrivio.mobile.model.order.OrderFulfillmentGroupExtensions.emailed
import com.valrivio.mobile.model.order.OrderFulfillmentGroupExtensions.pickedUp
import com.valrivio.mobile.model.order.OrderFulfillmentGroupExtensions.pickupDate
import com.valrivio.mobile.model.order.OrderFulfillmentItem
import com.valrivio.mobile.model.order.OrderHistoryData
import com.valrivio.mobile.model.order.StoreAddress
import com.valrivio.mobile.model.order.status.ShippingGroup
import com.valrivio.mobile.model.order.status.ShippingGroupMethod
import com.valrivio.mobile.model.order.status.ShippingGroupStatus
import com.valrivio.mobile.model.order.status.TrackingGroup
import com.valrivio.mobile.model.user.Address
import com.lanvenix.rei.R
import com.lanvenix.rei.util.DateUtils
import com.lanvenix.rei.util.visible as setVisible

import kotlinx.android.synthetic.main.view_order_history_details_shipping_group.view.*

import unnamed.OrderHistoryAddress
import unnamed.UnaryFunction
import unnamed.UrlBuilder

import java.util.Date

/**
 * The constructor needs an order and a group, so there is no (Context, AttributeSet) constructor
 * and the view can only be built in code, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
class OrderHistoryDetailsShippingGroupView(
    context: Context,
    private val order: OrderHistoryData,
    private val group: OrderFulfillmentGroup
) : LinearLayout(context) {

    /**
     * Receives a carrier tracking URL from the address or status section; while null, those clicks
     * do nothing.
     */
    var trackShipmentClickListener: ((String) -> Unit)? = null
    /**
     * Receives helpUrl from the status help button, or whatever URL the status view's help link
     * passes on.
     */
    var helpButtonClickListener: ((String) -> Unit)? = null
    /**
     * Wired to the status view only when a matching shipping group is found, so it never fires for
     * groups shown in the old fulfillment view.
     */
    var imHereClickListener: ((String) -> Unit)? = null
    /**
     * Has no backing field of its own; the value is stored on the address child view, so reading
     * it returns whatever that view currently holds.
     */
    var storeClickListener: UnaryFunction<Int, Unit>?
        get() = shippingGroupAddressView.storeClickListener
        set(value) {
            shippingGroupAddressView.storeClickListener = value
        }
    /**
     * Delegates to the items child view in the same way as storeClickListener.
     */
    var groupDetailsClickListener: ((OrderFulfillmentGroup) -> Unit)?
        get() = shippingGroupItemsView.groupDetailsClickListener
        set(value) {
            shippingGroupItemsView.groupDetailsClickListener = value
        }
    /**
     * Used only by the old fulfillment view, and never for promo gift certificates or membership
     * items.
     */
    var oldFulfillmentItemClickListener: ((OrderFulfillmentItem) -> Unit)? = null
    /**
     * Resolved once per view instance; the !! makes construction throw if UrlBuilder returns null
     * for this key.
     */
    val helpUrl: String = UrlBuilder.getUrl("webHelp")!!

    init {
        // Must run first because the synthetic accessors used below look up children of this view,
        // and they exist only after the layout is inflated into it.
        inflate(context, R.layout.view_order_history_details_shipping_group, this)

        // Online orders get a title built from the group id and the total number of fulfillment
        // groups in the order; retail purchases get one fixed title.
        shippingGroupTitleView.text = when {
            order.details.isRetailPurchase -> resources.getString(R.string.order_history_details_retail_shipping_group_title)
            else -> resources.getString(
                R.string.order_history_details_online_shipping_group_title,
                group.id,
                order.details.fulfillmentGroups.count()
            )
        }

        // The button always passes helpUrl, whatever the group or its status.
        shippingGroupStatusView.findViewById<Button>(R.id.statusHelpButton).setOnClickListener {
            helpButtonClickListener?.invoke(helpUrl)
        }
        // The status view's "Get help online" line opens the same help page.
        shippingGroupStatusView.helpLinkClickListener = { helpButtonClickListener?.invoke(it) }

        // bindShippingGroup must stay last, because it replaces the delivered title and caption
        // and may hide the address view after bindAddressSection has filled it.
        bindItems()
        bindAddressSection()
        bindShippingGroup()
    }

    /**
     * This appends the ordinal suffix for the trailing number to the end of the whole string and
     * then removes every "." anywhere in it, for example "Sat, Jun. 4" becomes "Sat, Jun 4th".
     */
    private fun String.formatOrdinal(): String {
        // Only trailing digits count, so a string ending in a non-digit gives an empty run,
        // toIntOrNull returns null and the suffix falls back to "th"; "Sat, Jun. 21" gives 21 and
        // "st".
        val day = takeLastWhile { it.isDigit() }.toIntOrNull()
        return "$this${if (day == null) "th" else ordinalSuffix(day)}"
            .replace(".", "")
    }

    /**
     * Tracking is hidden for pickups; with 3 items the items title is the pickup plural resource
     * chosen and formatted with 3.
     */
    private fun bindBopusGroup(shippingGroup: ShippingGroup) {
        val itemCount = group.fulfillmentItems.count()
        shippingGroupAddressView.setTrackShipmentVisible(false)
        shippingGroupStatusView.findViewById<FrameLayout>(R.id.statusTrackingView).setVisible(false)
        shippingGroupItemsView.title = context.resources.getQuantityString(
            R.plurals.order_history_items_for_pickup,
            itemCount,
            itemCount
        )
        // findViewById searches this view's whole hierarchy, so it reaches the title inside the
        // status child view.
        if (shippingGroup.status == ShippingGroupStatus.READY_FOR_PICKUP) {
            findViewById<TextView>(R.id.statusTitleView).text =
                resources.getString(R.string.order_history_rspu_available_at_store)
        }
        // A picked-up group hides the whole status view, and the items title changes to the
        // picked-up plural.
        if (shippingGroup.status == ShippingGroupStatus.PICKED_UP) {
            shippingGroupStatusView.setVisible(false)
            shippingGroupItemsView.title = context.resources.getQuantityString(
                R.plurals.order_history_items_picked_up,
                itemCount,
                itemCount
            )
        }
    }

    /**
     * Uses the first item that has a carrier; items without one are skipped.
     */
    private fun bindDtcGroup(shippingGroup: ShippingGroup) {
        val carrier = group.fulfillmentItems
            .mapNotNull { it.carrier }
            .firstOrNull()
        val carrierName = carrier?.name
        // Prefixes the number with "#", so 1Z99 becomes "#1Z99" before it is passed as a format
        // argument.
        val trackingNumber = carrier?.trackingNumber?.let { "#$it" }
        val trackingUrl = carrier?.trackingUrl
        with(shippingGroupStatusView.findViewById<FrameLayout>(R.id.statusTrackingView)) {
            // The tracking row becomes clickable only when name, number and URL are all present;
            // otherwise the listener is also cleared so no earlier handler survives.
            if (carrierName != null && trackingNumber != null && trackingUrl != null) {
                setVisible(true)
                setOnClickListener {
                    trackShipmentClickListener?.invoke(trackingUrl)
                }
            } else {
                setVisible(false)
                setOnClickListener(null)
            }
        }

        // When delivered, the carrier caption belongs in the address section. Otherwise the status
        // caption is shown (when there is a carrier to name) and the address caption is hidden.
        if (shippingGroup.status == ShippingGroupStatus.DELIVERED) {
            shippingGroupAddressView.setTrackShipmentVisible(true)
            findViewById<TextView>(R.id.addressTitleCaptionView).setVisible(true)
            if (carrierName != null && trackingNumber != null) {
                shippingGroupAddressView.titleCaption = (
                    resources.getString(
                        R.string.order_history_details_address_caption_carrier_tracking,
                        carrierName,
                        trackingNumber
                    )
                )
            } else {
                shippingGroupAddressView.titleCaption = (null)
            }
        } else {
            shippingGroupAddressView.setTrackShipmentVisible(false)
            // Visible whenever any carrier exists, even one with a null name or number;
            // bindShippingGroup's final tracking block can still override this.
            findViewById<TextView>(R.id.statusTitleCaptionView).setVisible(carrier != null)
            if (carrierName != null && trackingNumber != null) {
                shippingGroupAddressView.titleCaption = (
                    resources.getString(
                        R.string.order_history_details_address_caption_carrier_tracking,
                        carrierName,
                        trackingNumber
                    )
                )
            } else {
                shippingGroupAddressView.titleCaption = (null)
            }
            findViewById<TextView>(R.id.addressTitleCaptionView).setVisible(false)
        }
    }

    private fun bindEmailGroup(shippingGroup: ShippingGroup) {
        shippingGroupAddressView.setTrackShipmentVisible(false)
        shippingGroupStatusView.findViewById<FrameLayout>(R.id.statusTrackingView).setVisible(false)
        if (shippingGroup.status == ShippingGroupStatus.IN_TRANSIT) {
            findViewById<TextView>(R.id.statusTypeView).text =
                resources.getString(R.string.order_history_status_emailed)
            // Forces the status bar track to step index 2 for in-transit emailed groups.
            findViewById<OrderHistoryDetailsStatusBarTrackView>(R.id.statusBarTrackView).currentStepIndex = 2
        }
    }

    /**
     * Takes the same steps as bindEmailGroup, including the emailed status text.
     */
    private fun bindMembershipGroup(shippingGroup: ShippingGroup) {
        shippingGroupAddressView.setTrackShipmentVisible(false)
        shippingGroupStatusView.findViewById<FrameLayout>(R.id.statusTrackingView).setVisible(false)
        if (shippingGroup.status == ShippingGroupStatus.IN_TRANSIT) {
            findViewById<TextView>(R.id.statusTypeView).text =
                resources.getString(R.string.order_history_status_emailed)
            findViewById<OrderHistoryDetailsStatusBarTrackView>(R.id.statusBarTrackView).currentStepIndex = 2
        }
    }

    /**
     * Sets defaults for every status first, then lets the status-specific branch below override
     * them.
     */
    private fun bindRspuGroup(shippingGroup: ShippingGroup) {
        val itemCount = group.fulfillmentItems.count()
        shippingGroupAddressView.setTrackShipmentVisible(false)
        shippingGroupStatusView.findViewById<FrameLayout>(R.id.statusTrackingView).setVisible(false)
        val statusContentView = findViewById<TextView>(R.id.statusContentView)
        val statusTitleCaptionView = findViewById<TextView>(R.id.statusTitleCaptionView)
        // Body text is hidden only for ready-for-pickup and picked-up groups; a canceled group
        // shows it again below with the cancellation text.
        statusContentView.setVisible(
            shippingGroup.status != ShippingGroupStatus.READY_FOR_PICKUP &&
                shippingGroup.status != ShippingGroupStatus.PICKED_UP
        )
        findViewById<android.view.View>(R.id.statusSupportSpaceView).setVisible(true)
        statusContentView.text =
            resources.getString(R.string.order_history_rspu_delivery_message)
        statusTitleCaptionView.setVisible(true)
        // The caption is the picking-up-at resource text, a single space, then the store name.
        statusTitleCaptionView.text =
            resources.getString(R.string.order_history_rspu_picking_up_at) + " " +
                group.storeAddress.storeName
        shippingGroupItemsView.title = context.resources.getQuantityString(
            R.plurals.order_history_items_for_pickup,
            itemCount,
            itemCount
        )
        // Only these three statuses change the defaults; any other status keeps the delivery
        // message and the store caption.
        when (shippingGroup.status) {
            ShippingGroupStatus.CANCELED -> {
                statusTitleCaptionView.setVisible(false)
                statusContentView.setVisible(true)
                statusContentView.text =
                    resources.getString(R.string.order_history_status_cancelled_content)
            }
            ShippingGroupStatus.READY_FOR_PICKUP -> {
                findViewById<TextView>(R.id.statusTitleView).text =
                    resources.getString(R.string.order_history_rspu_available_at_store)
            }
            ShippingGroupStatus.PICKED_UP -> {
                shippingGroupStatusView.setVisible(false)
                shippingGroupItemsView.title = context.resources.getQuantityString(
                    R.plurals.order_history_items_picked_up,
                    itemCount,
                    itemCount
                )
            }
            else -> {}
        }
    }

    /**
     * A store address takes precedence over a customer address, and the whole section is hidden
     * when the group has neither.
     */
    private fun bindAddressSection() {
        val storeAddress = group.storeAddress
        val dtcAddress = group.customerAddress
        val showSection = storeAddress != null || dtcAddress != null
        shippingGroupAddressGroup.setVisible(showSection)
        when {
            storeAddress != null -> {
                bindStoreAddress(storeAddress)
            }
            dtcAddress != null -> {
                val isEmailed = group.emailed
                // Emailed groups show the gift certificate recipient instead of a postal address.
                if (isEmailed) {
                    bindGiftCertificateAddress()
                } else {
                    bindCustomerAddress(dtcAddress)
                }
            }
        }
    }

    /**
     * Uses the first carrier found on any item, the same carrier rule bindDtcGroup uses.
     */
    private fun bindCustomerAddress(address: Address) {
        val carrier = group.fulfillmentItems
            .mapNotNull { it.carrier }
            .firstOrNull()
        val carrierName = carrier?.name
        val trackingNumber = carrier?.trackingNumber?.let { "#$it" }
        val trackingUrl = carrier?.trackingUrl

        // All three carrier fields must be non-null for the shipped title, the carrier caption and
        // the track-shipment action.
        val showTrackShipmentCaption = carrierName != null && trackingNumber != null && trackingUrl != null
        if (showTrackShipmentCaption) {
            shippingGroupAddressView.title = (resources.getString(R.string.order_history_details_shipping_address_shipped_title))
            shippingGroupAddressView.titleCaption = (
                if (carrierName != null && trackingNumber != null) {
                    resources.getString(
                        R.string.order_history_details_address_caption_carrier_tracking,
                        carrierName,
                        trackingNumber
                    )
                } else null
            )
            shippingGroupAddressView.setTrackShipmentClicked {
                trackingUrl?.let { trackShipmentClickListener?.invoke(it) }
            }
        } else {
            shippingGroupAddressView.title = (resources.getString(R.string.order_history_details_shipping_address_title))
            shippingGroupAddressView.titleCaption = (null)
            // Sets an empty handler, so a track-shipment click does nothing for groups without
            // full tracking data.
            shippingGroupAddressView.setTrackShipmentClicked { }
        }

        val skuIds = group.fulfillmentItems.mapNotNull { it.sku.skuNumber }
        val isEmailed = group.emailed
        // The checks run in order, so an emailed group with a membership item counts as EMAIL;
        // store pickup is BOPUS without a shipping method and RSPU with one.
        val groupShippingMethod = when {
            isEmailed -> ShippingGroupMethod.EMAIL
            group.fulfillmentItems.any { it.isMembership } -> ShippingGroupMethod.MEMBERSHIP
            group.deliveryType == DeliveryType.STORE_PICKUP -> {
                if (group.shippingMethod == null) {
                    ShippingGroupMethod.BOPUS
                } else {
                    ShippingGroupMethod.RSPU
                }
            }
            else -> ShippingGroupMethod.DTC
        }
        // The last shipping group with a matching tracking group wins
        var shipGroup: ShippingGroup? = null
        val shippingGroups = order.status?.shippingGroups
        if (shippingGroups != null) {
            for (shippingGroup in shippingGroups) {
                for (currentTrackingGroup in shippingGroup.trackingGroups) {
                    val trackingGroupSkuIds = currentTrackingGroup.items.map { i -> i.sku }
                    // Every SKU of the tracking group must appear in this group; with skuIds [A,
                    // B], a tracking group [A] matches and [A, C] does not, and an empty tracking
                    // group matches any group with the same method.
                    if (groupShippingMethod == shippingGroup.method && skuIds.containsAll(trackingGroupSkuIds)) {
                        shipGroup = shippingGroup
                    }
                }
            }
        }
        val isDelivered = shipGroup?.status == ShippingGroupStatus.DELIVERED
        // Delivered groups drop the caption and hide the status view; bindShippingGroup later sets
        // the delivered title and caption.
        if (isDelivered) {
            shippingGroupAddressView.titleCaption = (null)
            shippingGroupAddressView.setVisible(true)
            shippingGroupStatusView.setVisible(false)
        }

        shippingGroupAddressView.address = OrderHistoryAddress(address)
        // Uses the same three-field rule as the shipped title above.
        shippingGroupTrackGroup.setVisible(showTrackShipmentCaption)
    }

    /**
     * Shows one display value in the email slot, chosen in order: recipient email, then recipient
     * name, then the customer's first and last name joined by a space.
     */
    private fun bindGiftCertificateAddress() {
        // Takes the first non-null email; if that one is blank, the fallback is used even when a
        // later item has a non-blank email.
        val recipientEmail = group.fulfillmentItems
            .mapNotNull { it.giftCertificateDetails?.emailAddress }
            .firstOrNull()
        val recipientAlt = group.fulfillmentItems
            .mapNotNull { it.giftCertificateDetails?.recipientName }
            .firstOrNull()
        val address = group.customerAddress
        val name = "${address.firstName} ${group.customerAddress.lastName}"
        shippingGroupAddressView.title = (
            resources.getString(R.string.order_history_details_shipping_address_emailed_title)
        )
        shippingGroupAddressView.titleCaption = (null)
        shippingGroupAddressView.email = (
            when {
                recipientEmail.isNullOrBlank() -> {
                    if (!recipientAlt.isNullOrBlank()) {
                        recipientAlt
                    } else {
                        name
                    }
                }
                else -> recipientEmail
            }
        )
        shippingGroupTrackGroup.setVisible(false)
    }

    /**
     * Sets the group before the title; the bopus and rspu binds later replace this title with a
     * pluralized one.
     */
    private fun bindItems() {
        shippingGroupItemsView.group = group
        shippingGroupItemsView.title = when {
            order.details.isRetailPurchase -> resources.getString(R.string.order_history_details_shipping_items_retail_title)
            else -> resources.getString(R.string.order_history_details_shipping_items_online_title)
        }
        // The items section is hidden when the group has no fulfillment items.
        shippingGroupItemsGroup.setVisible(!group.fulfillmentItems.isNullOrEmpty())
    }

    private fun bindShippingGroup() {
        val skuIds = group.fulfillmentItems.mapNotNull { it.sku.skuNumber }
        val isEmailed = group.emailed
        val groupShippingMethod = when {
            isEmailed -> ShippingGroupMethod.EMAIL
            group.fulfillmentItems.any { it.isMembership } -> ShippingGroupMethod.MEMBERSHIP
            group.deliveryType == DeliveryType.STORE_PICKUP -> {
                if (group.shippingMethod == null) {
                    ShippingGroupMethod.BOPUS
                } else {
                    ShippingGroupMethod.RSPU
                }
            }
            else -> ShippingGroupMethod.DTC
        }

        // The last matching tracking group wins
        var receiptDate: Date? = null
        // shipGroup and trackingGroup are assigned together, so they are both null or both set;
        // receiptDate comes from the same last match and may itself be null.
        var shipGroup: ShippingGroup? = null
        var trackingGroup: TrackingGroup? = null
        val shippingGroups = order.status?.shippingGroups
        if (shippingGroups != null) {
            for (shippingGroup in shippingGroups) {
                for (currentTrackingGroup in shippingGroup.trackingGroups) {
                    val trackingGroupSkuIds = currentTrackingGroup.items.map { i -> i.sku }
                    if (groupShippingMethod == shippingGroup.method && skuIds.containsAll(trackingGroupSkuIds)) {
                        receiptDate = currentTrackingGroup.receiptDate
                        shipGroup = shippingGroup
                        trackingGroup = currentTrackingGroup
                    }
                }
            }
        }

        if (shipGroup != null && trackingGroup != null) {
            shippingGroupStatusView.setGroup(order, group, shipGroup, trackingGroup)
            shippingGroupStatusView.imHereClickListener = {
                imHereClickListener?.invoke(it)
            }
            shippingGroupStatusGroup.setVisible(true)
        } else {
            // With no match, retail purchases hide the status section, while online orders switch
            // to the old fulfillment view and hide the new one.
            if (order.details.isRetailPurchase) {
                shippingGroupStatusView.setVisible(false)
                shippingGroupStatusGroup.setVisible(false)
                shippingGroupAddressView.setTrackShipmentVisible(false)
            } else {
                oldUiView.setVisible(true)
                newUiView.setVisible(false)
                oldFulfillmentGroupView.setFulfillmentGroup(
                    group,
                    order.details.fulfillmentGroups.count(),
                    order.details.isRetailPurchase
                )
                oldFulfillmentGroupView.setFulfillmentItemClickListener {
                    // The clicked view's tag must hold an OrderFulfillmentItem; other tags, promo
                    // gift certificates and membership items are ignored.
                    val item = it.tag as? OrderFulfillmentItem
                    when {
                        item == null || item.isPromoGiftCertificate || item.isMembership -> {}
                        else -> oldFulfillmentItemClickListener?.invoke(item)
                    }
                }
            }
        }
        // Only a canceled match hides the address view; when there is no match the address view
        // stays visible.
        shippingGroupAddressView.setVisible(
            shipGroup?.status != ShippingGroupStatus.CANCELED
        )
        if (shipGroup?.status == ShippingGroupStatus.CANCELED) {
            // Changes the item objects of the group passed in, so every holder of the same group
            // sees them as cancelled.
            group.fulfillmentItems.forEach { it.isCancelled = true }
        }
        if (shipGroup?.status == ShippingGroupStatus.DELIVERED) {
            val carrier = group.fulfillmentItems
                .mapNotNull { it.carrier }
                .firstOrNull()
            val carrierName = carrier?.name
            val trackingNumber = carrier?.trackingNumber?.let { "#$it" }
            group.pickupDate
                ?.let { it.substring(it.indexOf(" ") + 1) }
                ?.trim { it <= ' ' }
            // The delivered title shows the receipt date of the last matching tracking group,
            // formatted by DateUtils.formatLongDate.
            shippingGroupAddressView.title = (
                resources.getString(
                    R.string.order_history_details_shipping_address_delivered_date_title,
                    DateUtils.formatLongDate(receiptDate)
                )
            )
            shippingGroupAddressView.subTitle = (
                resources.getString(R.string.order_history_details_shipping_address_shipped_title)
            )
            shippingGroupAddressView.titleCaption = (
                if (carrierName != null && trackingNumber != null) {
                    resources.getString(
                        R.string.order_history_details_address_caption_carrier_tracking,
                        carrierName,
                        trackingNumber
                    )
                } else null
            )
        } else {
            // The subtitle view is only used for delivered groups.
            findViewById<TextView>(R.id.subAddressTitleView).setVisible(false)
        }
        // A match needs an equal method, so this dispatches on the same method that was derived
        // above; methods not listed get no extra binding.
        if (shipGroup != null) {
            when (shipGroup.method) {
                ShippingGroupMethod.DTC -> bindDtcGroup(shipGroup)
                ShippingGroupMethod.RSPU -> bindRspuGroup(shipGroup)
                ShippingGroupMethod.BOPUS -> bindBopusGroup(shipGroup)
                ShippingGroupMethod.EMAIL -> bindEmailGroup(shipGroup)
                ShippingGroupMethod.MEMBERSHIP -> bindMembershipGroup(shipGroup)
                else -> {}
            }
        }
        // Runs after the method-specific bind, so it sets the final visibility of the status
        // caption and tracking row.
        val firstCarrier = group.fulfillmentItems.mapNotNull { it.carrier }.firstOrNull()
        if (firstCarrier == null) {
            shippingGroupAddressView.setTrackShipmentVisible(false)
            findViewById<FrameLayout>(R.id.statusTrackingView).setVisible(false)
        } else {
            val trackingUrl = firstCarrier.trackingUrl
            val carrierName = firstCarrier.name
            val trackingNumber = firstCarrier.trackingNumber
            // The check here is stricter than the null checks elsewhere: a carrier with an empty
            // tracking number passes bindDtcGroup's check but is hidden here.
            val hasTracking = !trackingUrl.isNullOrEmpty() &&
                !carrierName.isNullOrEmpty() &&
                !trackingNumber.isNullOrEmpty()
            val statusTitleCaptionView = findViewById<TextView>(R.id.statusTitleCaptionView)
            val statusTrackingView = findViewById<FrameLayout>(R.id.statusTrackingView)
            if (hasTracking) {
                statusTitleCaptionView.setVisible(true)
                // The caption gets the raw tracking number, without the "#" prefix used in address
                // captions, and a different string resource.
                statusTitleCaptionView.text = resources.getString(
                    R.string.order_history_status_tracking_caption, firstCarrier.name, firstCarrier.trackingNumber
                )
                statusTrackingView.setVisible(true)
                statusTrackingView.setOnClickListener {
                    trackShipmentClickListener?.invoke(firstCarrier.trackingUrl!!)
                }
            } else {
                statusTitleCaptionView.setVisible(false)
                statusTrackingView.setVisible(false)
            }
        }
    }

    private fun bindStoreAddress(address: StoreAddress) {
        val pickupDate = group.pickupDate
        // Keeps the text after the first space; with no space, indexOf gives -1, so the substring
        // starts at 0 and the whole string is kept.
        val pickupDay = group.pickupDate
            ?.let { it.substring(it.indexOf(" ") + 1) }
        pickupDay?.trim { it <= ' ' }
        shippingGroupAddressView.title = (
            when {
                order.details.isRetailPurchase -> {
                    resources.getString(R.string.order_history_details_store_address_purchased_at_title)
                }
                group.pickedUp -> {
                    // The picked-up date is reformatted from MM/dd/yyyy to EEE, MMM d, and
                    // formatOrdinal then acts on the whole formatted title string, not on the date
                    // alone.
                    pickupDate?.let {
                        resources.getString(
                            R.string.order_history_details_store_address_picked_up_date_title,
                            DateUtils.reformatDate(pickupDay, "MM/dd/yyyy", "EEE, MMM d")
                        )
                            .formatOrdinal()
                    } ?: resources.getString(R.string.order_history_details_store_address_picked_up_title)
                }
                else -> {
                    resources.getString(R.string.order_history_details_store_address_title)
                }
            }
        )
        // Store addresses have no carrier caption or track-shipment row.
        shippingGroupAddressView.titleCaption = (null)
        shippingGroupAddressView.address = OrderHistoryAddress(address)
        shippingGroupTrackGroup.setVisible(false)
    }
}

/** The English ordinal suffix of a day of the month: 1st, 2nd, 3rd, 4th, 11th to 13th, 21st. */
internal fun ordinalSuffix(day: Int): String = when {
    // The teens check must come before the last-digit checks; otherwise 11 would end in "st" and
    // 12 in "nd".
    day % 100 in 11..13 -> "th"
    day % 10 == 1 -> "st"
    day % 10 == 2 -> "nd"
    day % 10 == 3 -> "rd"
    else -> "th"
}
