/*
 * Shows a labelled block of order text: a title, an optional sub title and caption, then either a
 * formatted address or an email in the same text view, plus a tracking row. Title, subTitle and
 * titleCaption keep no state of their own and read and write their text views directly. Setting
 * address also decides whether the whole view is tappable, which depends on whether the address
 * has a store number. Taps on a store address go to storeClickListener, and taps on the tracking
 * row go to the callback given to setTrackShipmentClicked. In the layout editor, init fills in
 * sample data.
 */
package com.lanvenix.rei.ui.order.history.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.util.visible as setVisible
import unnamed.NoArgFunction
import unnamed.OrderHistoryAddress
import unnamed.UnaryFunction

/**
 * Custom view that can have a title, sub title and a block of address
 * text below along with an optional tracking # with a click listener.
 */
class OrderHistoryDetailsAddressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(
    context, attrs, defStyleAttr
) {

    /**
     * This writes into the same text view as address, so whichever of email or address was set
     * last is what shows. Setting null only clears the field and leaves the shown text as it was.
     */
    var email: String? = null
        set(value) {
            field = value
            if (value != null) {
                showEmail(value)
            }
        }

    /**
     * A non-null value renders the formatted address and also sets or clears the view's click
     * handling based on the store number. A null value leaves both untouched.
     */
    var address: OrderHistoryAddress? = null
        set(value) {
            field = value
            if (value != null) {
                showAddress(value)
            }
        }

    /**
     * These accessors have no backing field, so they only work once init has inflated the layout,
     * and they always reflect the current text of the views.
     */
    var title: CharSequence?
        get() {
            val tvTitle = findViewById<TextView>(ViewIds.addressTitleView)
            return tvTitle.text
        }
        set(title) {
            val tvTitle = findViewById<TextView>(ViewIds.addressTitleView)
            tvTitle.text = title
        }

    var subTitle: CharSequence?
        get() {
            val tvTitle = findViewById<TextView>(ViewIds.subAddressTitleView)
            return tvTitle.text
        }
        set(title) {
            val tvTitle = findViewById<TextView>(ViewIds.subAddressTitleView)
            // Like the caption, the sub title row shows only with a sub title.
            tvTitle.setVisible(!title.isNullOrBlank())
            tvTitle.text = title
        }

    var titleCaption: CharSequence?
        get() {
            val tvTitle = findViewById<TextView>(ViewIds.addressTitleCaptionView)
            return tvTitle.text
        }
        set(caption) {
            val tvTitle = findViewById<TextView>(ViewIds.addressTitleCaptionView)
            // isNullOrBlank means a caption made only of whitespace hides the row as well.
            tvTitle.setVisible(!caption.isNullOrBlank())
            tvTitle.text = caption
        }

    /**
     * This is read at tap time, so it may be assigned before or after address. It receives the
     * store number of the address shown last.
     */
    var storeClickListener: UnaryFunction<Int, Unit>? = null

    init {
        orientation = VERTICAL

        // Only the bottom padding is replaced with the medium spacing. Start, top and end keep
        // whatever attributes or style supplied, and they are read and reapplied as relative
        // values so right-to-left layouts keep their sides.
        val paddingBottom = resources.getDimensionPixelOffset(R.dimen.spacing_medium)
        val paddingStart = paddingStart
        val paddingTop = paddingTop
        val paddingEnd = paddingEnd

        setPaddingRelative(
                paddingStart
                , paddingTop
                , paddingEnd
                , paddingBottom
        )

        // The theme's selectable background becomes the foreground, so press feedback draws over
        // the inflated children whenever the view is clickable.
        val typedValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
        foreground = resources.getDrawable(typedValue.resourceId, context.theme)

        View.inflate(context, R.layout.view_order_history_details_address, this)

        // Sample values for the layout editor preview only. At run time the fields stay empty
        // until callers set them.
        if (isInEditMode) {
            title = "Ship to"
            subTitle = "EDT"
            titleCaption = "FedEx tracking #8675309"
            address = OrderHistoryAddress(
                    store = true
                    , name = "Sample Store"
                    , storeNumber = 11
                    , streetOne = "15135 Fake St."
                    , streetTwo = "Unusual Second Line Whatever"
                    , streetThree = "Extremely Unusual Third Line"
                    , city = "Tacoma"
                    , state = "WA"
                    , postalCode = "98372"
                    , country = "United States"
            )
        }
    }

    /**
     * Each non-blank part gets its own line, separated by newlines, and only the name is styled.
     * For example, name Sample Store, city Tacoma, state WA and postalCode 98372 give "Sample
     * Store\nTacoma, WA 98372".
     */
    private fun buildAddressText(address: OrderHistoryAddress): CharSequence {
        val ssb = SpannableStringBuilder()

        val name = address.name
        if (!name.isNullOrBlank()) {
            // Store addresses use the accent style, and all others use the primary style.
            val nameStyle = if (address.store) {
                TextAppearanceSpan(context, R.style.co_op_subhead_accent_light)
            } else {
                TextAppearanceSpan(context, R.style.co_op_subhead_primary_light)
            }
            ssb.append(name, nameStyle, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val streetOne = address.streetOne
        if (!streetOne.isNullOrBlank()) {
            ssb.append("\n").append(streetOne)
        }

        val streetTwo = address.streetTwo
        if (!streetTwo.isNullOrBlank()) {
            ssb.append("\n").append(streetTwo)
        }

        val streetThree = address.streetThree
        if (!streetThree.isNullOrBlank()) {
            ssb.append("\n").append(streetThree)
        }

        val city = address.city
        val hasCity = !city.isNullOrBlank()
        val state = address.state
        val hasState = !state.isNullOrBlank()
        val postalCode = address.postalCode
        val hasPostalCode = !postalCode.isNullOrBlank()

        // A comma follows the city only when a state or postal code comes after it. City alone
        // gives "Tacoma", while state and code without a city give " WA 98372" with a leading
        // space.
        if (hasCity || hasState || hasPostalCode) {
            ssb.append("\n")
            if (hasCity) ssb.append(city)
            if (hasCity && (hasState || hasPostalCode)) ssb.append(",")
            if (hasState) ssb.append(" ").append(state)
            if (hasPostalCode) ssb.append(" ").append(postalCode)
        }

        val country = address.country
        if (!country.isNullOrBlank()) {
            ssb.append("\n").append(country)
        }

        return ssb
    }

    private fun showAddress(address: OrderHistoryAddress) {
        val tvAddress = findViewById<TextView>(ViewIds.addressView)
        tvAddress.text = buildAddressText(address)
        
        // An address with a store number makes the whole view tappable and passes that number on.
        // Without one, the listener is removed and clickable is reset explicitly, because
        // setOnClickListener(null) on its own leaves the view clickable.
        address.storeNumber?.let { storeNumber ->
            setOnClickListener {
                storeClickListener?.invoke(storeNumber)
            }
        } ?: run {
            setOnClickListener(null)
            isClickable = false
        }
    }

    private fun showEmail(email: String) {
        val tvAddress = findViewById<TextView>(ViewIds.addressView)
        tvAddress.text = email
    }

    /**
     * Each call installs a fresh listener on the tracking row. Passing a null callback still
     * installs one, so taps then do nothing but the row stays clickable.
     */
    fun setTrackShipmentClicked(clicked: NoArgFunction<Unit>? = null) {
        val trackShipmentView = findViewById<LinearLayout>(ViewIds.trackShipmentView)
        trackShipmentView.setOnClickListener(
                TrackShipmentClickListener(
                        clicked
                )
        )
    }

    /**
     * Visibility is independent of the listener, so callers set both.
     */
    fun setTrackShipmentVisible(visible: Boolean) {
        val trackShipmentView = findViewById<LinearLayout>(ViewIds.trackShipmentView)
        trackShipmentView.setVisible(visible)
    }

}
