/*
 * Shows a store's summary: name, opening-soon notice, address, directions link, phone number and
 * thumbnail. Assigning `store` fills every child view in one pass through showStore, and assigning
 * null leaves the last store's content on screen. Taps on the address, directions and phone views
 * call the three listener properties, which are read at tap time, so they can be set before or
 * after the store. The layout is inflated in init, so the child views exist before any store can
 * be assigned.
 */
package com.lanvenix.rei.ui.store.view

import android.content.Context
import android.telephony.PhoneNumberUtils
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.valrivio.mobile.model.store.RetailStore
import com.lanvenix.rei.CacheKeys
import com.lanvenix.rei.R
import com.lanvenix.rei.util.ViewUtils as ViewUtil
import com.lanvenix.rei.util.getDefaultTransitionOptions
import androidx.core.view.isVisible
import kotlinx.android.synthetic.main.view_store_details_overview.view.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class StoreDetailsOverviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_store_details_overview, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.cdr_color_background_primary))
    }

    var phoneClickListener: (() -> Unit)? = null
    var addressClickListener: (() -> Unit)? = null
    var directionsClickListener: (() -> Unit)? = null

    /**
     * Only a non-null value reaches showStore; null is stored, but the views are not cleared.
     */
    var store: RetailStore? = null
        set(value) {
            field = value
            value?.let(::showStore)
        }

    private fun showStore(store: RetailStore) {
        storeNameView.text = store.displayName

        storeComingSoonView.isVisible = store.isOpeningSoon

        // openingDate is parsed as year-month-day and shown as the full English month name, a
        // comma and the unpadded day inside the coming-soon string; text the parser rejects falls
        // back to the plain coming-soon message.
        if (store.isOpeningSoon) {
            val openingText = try {
                val date = isoDateFormat.parse(store.openingDate)
                resources.getString(R.string.store_details_coming_soon_date, monthDayFormat.format(date))
            } catch (e: ParseException) {
                resources.getString(R.string.store_details_coming_soon)
            }
            storeComingSoonView.text = openingText
        }

        storeAddressView.text = store.getFormattedAddress(true)
        storeAddressView.setOnClickListener { addressClickListener?.invoke() }

        // Directions need both coordinates; a store missing either one hides the icon and the link
        // together.
        storeDirectionsIconView.isVisible = (store.latitude != null && store.longitude != null)
        storeDirectionsView.isVisible = (store.latitude != null && store.longitude != null)
        storeDirectionsView.setOnClickListener { directionsClickListener?.invoke() }

        val phoneNumber = store.phoneNumber
        val hasPhoneNumber = !phoneNumber.isNullOrEmpty()
        storePhoneIconView.isVisible = hasPhoneNumber
        storePhoneView.isVisible = hasPhoneNumber
        // A null or empty number hides both phone views; otherwise the number is formatted with US
        // conventions.
        if (hasPhoneNumber) {
            // Display a formatted phone number
            storePhoneView.text = PhoneNumberUtils.formatNumber(store.phoneNumber, "US")
            storePhoneView.setOnClickListener { phoneClickListener?.invoke() }
        }

        // Glide is skipped in the layout editor preview, where no image loading runs.
        if (!isInEditMode) {
            // The placeholder and the error image are the same pin, so a failed load looks like a
            // load still in progress. The signature is part of Glide's cache key, so a new
            // weeklyCacheKey value makes Glide reload instead of reusing the cached image.
            Glide.with(context)
                .load(store.thumbnailUrl)
                .placeholder(R.drawable.ic_location_pin_light_gray_40dp)
                .error(R.drawable.ic_location_pin_light_gray_40dp)
                .transition(getDefaultTransitionOptions())
                .transform(
                    CenterCrop(),
                    RoundedCorners(ViewUtil.dpToPx(8f, context))
                )
                .signature(CacheKeys.weeklyCacheKey())
                .into(storeImageView)
        }
    }

    companion object {
        /**
         * Both formats are shared by every instance; Locale.US keeps the month names in English
         * whatever the device locale.
         */
        private val isoDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        private val monthDayFormat = SimpleDateFormat("MMMM, d", Locale.US)
    }
}
