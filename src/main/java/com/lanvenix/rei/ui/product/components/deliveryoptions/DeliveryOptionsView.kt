/*
 * A product-page delivery chooser that offers two radio options, ship to address and in-store
 * pickup, and reports taps to the host through callbacks. bindProductDetails stores the product,
 * hides the whole view for null, garage, sold-out or unavailable products, and otherwise fills the
 * shipping row and wires the click handlers. bindPickupStore fills the pickup row with the store
 * name, distance and estimated date, and checks one radio. The checked-change listeners set in
 * init restyle the labels on every change. This includes changes made by selectPickup and
 * selectShipToAddress, so label colours always follow the selection.
 */
package com.lanvenix.rei.ui.product.components.deliveryoptions

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.Location
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.valrivio.mobile.model.store.RetailStore
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.event.QueryEvent
import com.lanvenix.rei.model.product.ProductDetails
import com.lanvenix.rei.util.AndroidUtil
import com.lanvenix.rei.util.ShippingDateUtils
import com.lanvenix.rei.util.visible as setVisible
import unnamed.TextStyles
import java.util.Date
import java.util.Locale

class DeliveryOptionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    var shippingMessageCallback: ((String) -> Unit)? = null
    /**
     * Receives true when the pickup row or its radio is tapped and false for the ship row. A
     * pickup tap does not check the pickup radio here; the host must call selectPickup or
     * bindPickupStore.
     */
    var inStorePickupSelectedCallBack: ((Boolean) -> Unit)? = null
    /**
     * Invoked when the find-store / change-store label is tapped.
     */
    var changeStoreCallback: (() -> Unit)? = null
    /**
     * Kept so that setShipToAddressDisabled can rebind the shipping row without the caller passing
     * the details again.
     */
    private var productDetails: ProductDetails? = null
    /**
     * Read only by bindShipping; it decides between the disabled branch and the normal branch.
     */
    private var shipToAddressDisabled = false

    init {
        // Attaching to this view is what lets every later findViewById call resolve the layout's
        // children.
        LayoutInflater.from(context).inflate(R.layout.delivery_options, this, true)

        findViewById<RadioButton>(R.id.rdShipToAddress).setOnCheckedChangeListener { _, isChecked ->
            TextStyles.styler.applyTextColor(
                findViewById(R.id.lblShipToAddress),
                if (isChecked) R.attr.text_button_light_primary else R.attr.text_body_1_light_primary,
                AndroidUtil.getCurrentSemanticStyle(context)
            )
        }

        // Unchecked pickup uses secondary colours for the store name and estimate, so they read as
        // inactive until pickup is chosen.
        findViewById<RadioButton>(R.id.rdPickup).setOnCheckedChangeListener { _, isChecked ->
            TextStyles.styler.applyTextColor(
                findViewById(R.id.lblPickup),
                if (isChecked) R.attr.text_button_light_primary else R.attr.text_body_1_light_primary,
                AndroidUtil.getCurrentSemanticStyle(context)
            )
            TextStyles.styler.applyTextColor(
                findViewById(R.id.lblStoreName),
                if (isChecked) R.attr.text_button_light_primary else R.attr.text_button_light_secondary,
                AndroidUtil.getCurrentSemanticStyle(context)
            )
            TextStyles.styler.applyTextColor(
                findViewById(R.id.lblEstimatePickup),
                if (isChecked) R.attr.text_body_1_light_primary else R.attr.text_body_1_light_secondary,
                AndroidUtil.getCurrentSemanticStyle(context)
            )
        }
    }

    private fun bindShipping(productDetails: ProductDetails) {
        // The disabled branch unchecks and disables the radio, hides the shipping messages and
        // dims the label to 20% opacity. It leaves the pickup radio alone, so the host decides
        // what gets checked instead.
        if (shipToAddressDisabled) {
            findViewById<RadioButton>(R.id.rdShipToAddress).apply {
                isChecked = false
                isEnabled = false
            }
            findViewById<TextView>(R.id.lblShipToAddress).text = context.getString(R.string.ship_to_address)
            findViewById<LinearLayout>(R.id.shipContainer).isEnabled = false
            findViewById<LinearLayout>(R.id.shipMessageContainer).setVisible(false)
            findViewById<TextView>(R.id.lblShipToAddress).alpha = 0.2f
            TextStyles.styler.applyTextColor(
                findViewById(R.id.lblShipToAddress),
                R.attr.text_button_light_primary,
                AndroidUtil.getCurrentSemanticStyle(context)
            )
        } else {
            // Undoes each setting of the disabled branch, so toggling the flag back restores the
            // row. The label text is set again below.
            findViewById<RadioButton>(R.id.rdShipToAddress).isEnabled = true
            findViewById<LinearLayout>(R.id.shipContainer).isEnabled = true
            findViewById<LinearLayout>(R.id.shipMessageContainer).setVisible(true)
            findViewById<TextView>(R.id.lblShipToAddress).alpha = 1f

            val isOversize = productDetails.isOversize
            // Restriction messages are matched on their type ignoring case, so "Restriction" and
            // "RESTRICTION" both count.
            val restrictions = productDetails.messages.filter {
                it.type.equals("restriction", ignoreCase = true)
            }
            val hasRestrictions = restrictions.isNotEmpty()

            val showOversizeMessage = isOversize

            findViewById<RelativeLayout>(R.id.oversizeRestrictions).setVisible(showOversizeMessage)
            // Oversize items show the plain label. Otherwise the launch-setting text is appended,
            // e.g. "Ship to address - <message>", and a blank setting leaves the plain label.
            if (isOversize) {
                findViewById<TextView>(R.id.lblShipToAddress).text = context.getString(R.string.ship_to_address)
            } else {
                val text = context.getString(R.string.ship_to_address)
                val additionalMessage = ReiApplication.getLaunchSettings().pdpShipToAddressMessage
                val shipToAddressNewMessage =
                    if (additionalMessage.isNotEmpty()) "$text - $additionalMessage" else text
                findViewById<TextView>(R.id.lblShipToAddress).text = shipToAddressNewMessage
            }

            // The oversize row takes precedence. When an item is oversize, this row stays hidden
            // and its restrictions are folded into the oversize dialog below.
            findViewById<RelativeLayout>(R.id.shippingRestrictions).setVisible(!isOversize && hasRestrictions)

            if (hasRestrictions) {
                val restrictionsMessage = restrictions.joinToString("\n\n") { it.message }
                // A tap logs analytics and posts the restriction messages, separated by blank
                // lines, as a QueryEvent on the app state.
                findViewById<RelativeLayout>(R.id.shippingRestrictions).setOnClickListener {
                    AnalyticsTracker.trackFormatted("pdp_info_Shipping restrictions apply")
                    ReiApplication.getAppState().post(QueryEvent(restrictionsMessage))
                }
            }

            if (showOversizeMessage) {
                findViewById<RelativeLayout>(R.id.oversizeRestrictions).setOnClickListener {
                    // The message is built at tap time from the captured details. Any restrictions
                    // follow it after a blank line, and the analytics label names both kinds only
                    // when restrictions exist.
                    val oversizeMsg = buildOversizeMessage(productDetails)
                    val restrictionsText = restrictions.joinToString("\n\n") { it.message }
                    val restrictionsMsg = if (restrictionsText.isNotEmpty()) {
                        "\n\n" + restrictionsText
                    } else ""
                    val message = "$oversizeMsg$restrictionsMsg"
                    AnalyticsTracker.trackFormatted(
                        "pdp_info_" + if (restrictionsText.isEmpty()) "Oversize restrictions apply" else "Shipping and oversize restrictions apply")
                    ReiApplication.getAppState().post(QueryEvent(message))
                }
            }
        }
    }

    /**
     * With an empty charge map, one flat charge is shown. Otherwise one bullet is added per size
     * that has a price. Example: sizes [S, M] and map {M: 30} give "Oversized shipping may apply",
     * a blank line, "• $30 oversize shipping charge on size M", then the checkout note.
     */
    private fun buildOversizeMessage(data: ProductDetails): String =
        if (data.oversizeChargeMap.isEmpty()) {
            "$${data.oversizeCharge} oversize shipping charge\n\nSee checkout for final shipping options and prices"
        } else {
            var message = "Oversized shipping may apply\n"
            // Iterates data.sizes, so bullets follow the size order, and sizes missing from the
            // map are skipped. A size named "none" (any case) gets a bullet without the size
            // suffix.
            for (size in data.sizes) {
                val price = data.oversizeChargeMap[size]
                if (price != null) {
                    message += if (size.lowercase(Locale.US) == "none")
                        "\n\u2022 $" + price.toInt() + " oversize shipping charge"
                    else
                        "\n\u2022 $" + price.toInt() + " oversize shipping charge on size $size"
                }
            }
            message + "\n\nSee checkout for final shipping options and prices"
        }

    fun bindProductDetails(productDetails: ProductDetails?) {
        this.productDetails = productDetails

        // For a hidden product the method returns before any listeners are set. Listeners from an
        // earlier binding stay attached.
        val visible = productDetails != null && !productDetails.isGarage
        setVisible(visible)
        if (!visible) {
            return
        }

        productDetails?.let {
            val soldOutOrUnavailable = it.isSoldOutOrUnavailable
            // Sold-out or unavailable products hide the whole view and skip shipping binding and
            // click wiring.
            setVisible(!soldOutOrUnavailable)
            if (!soldOutOrUnavailable) {
                bindShipping(it)

                // Ship taps notify the host with false and then check the ship radio locally. The
                // row and the radio share this behaviour so either tap target works.
                findViewById<LinearLayout>(R.id.shipContainer).setOnClickListener {
                    inStorePickupSelectedCallBack?.invoke(false)
                    selectShipToAddress()
                }
                findViewById<RadioButton>(R.id.rdShipToAddress).setOnClickListener {
                    inStorePickupSelectedCallBack?.invoke(false)
                    selectShipToAddress()
                }

                findViewById<LinearLayout>(R.id.pickupContainer).setOnClickListener {
                    inStorePickupSelectedCallBack?.invoke(true)
                }
                findViewById<RadioButton>(R.id.rdPickup).setOnClickListener {
                    inStorePickupSelectedCallBack?.invoke(true)
                }

                findViewById<TextView>(R.id.lblFindStoreNearYou).setOnClickListener {
                    changeStoreCallback?.invoke()
                }
            }
        }
    }

    /**
     * Rebinds only if details were already bound. Otherwise the flag waits for the next
     * bindProductDetails.
     */
    fun setShipToAddressDisabled(shipToAddressDisabled: Boolean) {
        this.shipToAddressDisabled = shipToAddressDisabled
        this.productDetails?.let { bindShipping(it) }
    }

    /**
     * Sets both radios so that exactly one is checked. Each change fires the init listeners, which
     * restyle the labels.
     */
    fun selectPickup() {
        findViewById<RadioButton>(R.id.rdShipToAddress).isChecked = false
        findViewById<RadioButton>(R.id.rdPickup).isChecked = true
    }

    fun selectShipToAddress() {
        findViewById<RadioButton>(R.id.rdShipToAddress).isChecked = true
        findViewById<RadioButton>(R.id.rdPickup).isChecked = false
    }

    /**
     * The label is hidden when no drawable is given, but its text is still set, as the resource
     * string followed by the store name.
     */
    fun showInStock(inStockText: Int, drawable: Drawable?, preferredStoreName: String) {
        findViewById<TextView>(R.id.lblInStock).setVisible(drawable != null)
        findViewById<TextView>(R.id.lblInStock).text =
            "${context.getString(inStockText)} $preferredStoreName"
        findViewById<TextView>(R.id.lblInStock).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    /**
     * Only adds the 12dp top padding. Passing false leaves whatever padding is already there.
     */
    fun setInStockPaddingTop(paddingTop: Boolean) {
        if (paddingTop) {
            findViewById<TextView>(R.id.lblInStock).setPadding(
                findViewById<TextView>(R.id.lblInStock).paddingLeft,
                AndroidUtil.dipToPx(context, 12),
                findViewById<TextView>(R.id.lblInStock).paddingRight,
                findViewById<TextView>(R.id.lblInStock).paddingBottom
            )
        }
    }

    fun bindPickupStore(
        store: RetailStore?,
        selected: Boolean,
        location: Location?,
        isUserLocationInternational: Boolean,
        estimatedPickupDate: Long?
    ) {
        val hasStore = store != null
        val hasEstimatedPickupDate = estimatedPickupDate != null

        // The link reads "change store" once a store is known, and "find a store near you"
        // otherwise.
        findViewById<TextView>(R.id.lblFindStoreNearYou).text = context.getString(
            if (hasStore) R.string.change_store else R.string.find_a_store_near_you
        )

        findViewById<TextView>(R.id.lblStoreName).setVisible(hasStore)

        // The estimate shows only when there is both a store and a pickup date.
        findViewById<TextView>(R.id.lblEstimatePickup).setVisible(hasStore && hasEstimatedPickupDate)

        // The selection is applied before the no-store return, so the radio state updates even
        // without a store.
        if (selected) {
            selectPickup()
        } else {
            selectShipToAddress()
        }

        if (!hasStore) {
            return
        }

        // Wraps the store coordinates in a Location so that Location.distanceTo can measure from
        // the user.
        val storeLocation = store?.run {
            Location("").apply {
                latitude = this@run.latitude
                longitude = this@run.longitude
            }
        }

        // Distance in meters converted to miles
        val distanceMiles = location?.let { userLocation ->
            storeLocation?.let { userLocation.distanceTo(it) }?.div(1609.34f)
        }

        val storeName = store?.displayName

        // With a user location, the distance goes into the miles format string. For example,
        // 3218.68 m / 1609.34 gives 2.0 miles. Without a location, only the store name is shown.
        val tvStoreItem1Message = if (distanceMiles != null) {
            String.format(
                context.getString(R.string.product_bopus_location_miles),
                storeName,
                distanceMiles
            )
        } else {
            String.format(
                context.getString(R.string.product_bopus_location),
                storeName
            )
        }

        findViewById<TextView>(R.id.lblStoreName).text = tvStoreItem1Message

        if (estimatedPickupDate != null) {
            // The value is taken as epoch milliseconds. It is formatted with the "EEEE, MMMM d"
            // pattern, or as relative text via ShippingDateUtils.
            val date = Date(estimatedPickupDate)
            val datePattern = "EEEE, MMMM d"
            val formattedDate = ShippingDateUtils.formatDateOrRelative(date, datePattern, isUserLocationInternational)

            val message = String.format(context.getString(R.string.estimate_pickup), formattedDate)
            // The bold span starts where the formatted date appears and runs to the end of the
            // message, so any text after the date is bold too.
            val start = message.indexOf(formattedDate)
            val end = message.length
            val spannableString = SpannableStringBuilder(message).apply {
                setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
            findViewById<TextView>(R.id.lblEstimatePickup).text = spannableString
        }
    }
}
