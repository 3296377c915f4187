/*
 * Binds a retail store's data into a list item: name, distance, address, an open or opening-soon
 * label, and in-store and curbside status rows with check or cross icons. bind is the entry point.
 * It derives every visibility from the temporarily-closed, opening-soon, replacing-message and
 * expanded flags, and it fills the hours text only for an expanded card. Today's hours come from a
 * special-hours entry dated today when one exists, and otherwise from the weekly entry whose day
 * label covers the current weekday. The same lookup decides whether the store counts as open now.
 */
package com.lanvenix.rei.ui.store.view

import android.content.res.ColorStateList
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrivio.mobile.model.store.Hours
import com.valrivio.mobile.model.store.HoursEvent
import com.valrivio.mobile.model.store.RetailStore
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.util.DateUtils
import com.lanvenix.rei.util.StringUtils
import com.lanvenix.rei.util.visible as setVisible
import java.util.Calendar
import java.util.Locale

open class StoreItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val openColor: Int =
        itemView.resources.getColor(R.color.store_open, itemView.context.theme)
    private val closedColor: Int =
        itemView.resources.getColor(R.color.store_closed, itemView.context.theme)

    private fun bindHours(store: RetailStore) {
        // Special hours dated today take priority over the weekly schedule, while curbside never
        // checks special hours. When no hours are found, the text is set to null, which leaves the
        // view empty.
        val inStoreHours = findUpcomingSpecialHours(store)
            ?: store.normalHoursEvent?.let { findEffectiveHours(it) }
        val curbsideHours = store.curbsideHoursEvent?.let { findEffectiveHours(it) }

        itemView.findViewById<TextView>(ViewIds.storeInStoreStatusHoursView).text =
            inStoreHours?.let { DateUtils.hoursText(itemView.context, it) }
        itemView.findViewById<TextView>(ViewIds.storeCurbsideStatusHoursView).text =
            curbsideHours?.let { DateUtils.hoursText(itemView.context, it) }
    }

    /**
     * Sets only the start drawable, so any other compound drawables are cleared. The tint switches
     * with the flag.
     */
    private fun bindStatusIcon(isOpen: Boolean, view: TextView) {
        if (isOpen) {
            view.compoundDrawableTintList = ColorStateList.valueOf(openColor)
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.check_sm,
                0,
                0,
                0
            )
        } else {
            view.compoundDrawableTintList = ColorStateList.valueOf(closedColor)
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.x_sm,
                0,
                0,
                0
            )
        }
    }

    /**
     * bind passes the expanded flag as isOpen. On a collapsed card, where the separate address
     * view is hidden, the address is appended after a comma; the styled name is always shown.
     */
    private fun formatStoreName(name: String, address: String, isOpen: Boolean): CharSequence {
        val textAppearance = TextAppearanceSpan(itemView.context, R.style.co_op_headline_primary_light)
        return SpannableStringBuilder().append(name, textAppearance, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            .apply { if (!isOpen) append(", $address") }
    }

    /**
     * Returns the first entry whose lowercased effectiveDay label covers today's weekday, or null
     * when hours is null or nothing matches. Example: on a Wednesday, DAY_OF_WEEK is 4, and "Mon -
     * Fri" lowercases to "mon - fri", which maps to range 2..6, so it matches. Any other label
     * maps to an empty range and never matches.
     */
    private fun findEffectiveHours(normalHoursEvent: HoursEvent): Hours? {
        val day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        return normalHoursEvent
            .hours
            ?.firstOrNull {
                val range =
                    when (it.effectiveDay.toLowerCase(Locale.getDefault())) {
                        "sun" -> Calendar.SUNDAY..Calendar.SUNDAY
                        "sat" -> Calendar.SATURDAY..Calendar.SATURDAY
                        "mon - fri" -> Calendar.MONDAY..Calendar.FRIDAY
                        else -> IntRange.EMPTY
                    }

                day in range
            }
    }

    /**
     * Scans events in list order and returns the first entry dated on the same calendar day as
     * now. Entries without a date are skipped, and null means nothing is dated today. The single
     * specialDay instance is reset from each date before each comparison.
     */
    private fun findUpcomingSpecialHours(store: RetailStore): Hours? {
        val today = Calendar.getInstance()
        val specialDay = Calendar.getInstance()

        val upcomingSpecialHours = store.upcomingSpecialHoursEvents
        for (specialEvent in upcomingSpecialHours) {
            val specialEventHours = specialEvent.upcomingHours
            val match =
                specialEventHours.firstOrNull {
                    val effectiveDate = it.effectiveDate ?: return@firstOrNull false

                    specialDay.setTimeInMillis(effectiveDate)

                    return@firstOrNull DateUtils.isSameDay(today, specialDay)
                }
            if (match != null) {
                return match
            }
        }

        return null
    }

    /**
     * Requires the store-level open flag, no temporary closure, and at least one channel that is
     * enabled and has today's hours marked not closed.
     */
    private fun isStoreOpenNow(store: RetailStore): Boolean {
        val normalStoreHours = store.normalHoursEvent?.let { findEffectiveHours(it) }
        val specialHours = findUpcomingSpecialHours(store) ?: normalStoreHours
        val curbsideHours = store.curbsideHoursEvent?.let { findEffectiveHours(it) }

        // When there are no hours for today, the comparison with false fails, so that channel
        // counts as closed.
        val isInStoreOpen =
            (specialHours?.isStoreClosed == false) && store.isEnabledForInStore
        val isCurbsideOpen =
            (curbsideHours?.isStoreClosed == false) && store.isEnabledForCurbsidePickup
        return store.isOpen && !store.isTemporarilyClosed && (isInStoreOpen || isCurbsideOpen)
    }

    /**
     * The distance gets one decimal place and an " mi" suffix. A null distance hides its view.
     */
    fun bind(store: RetailStore, isCardExpanded: Boolean, distance: Float?) {
        val address = store.getFormattedAddress(false)
        val formattedDistance = distance?.let { "${StringUtils.ONE_DECIMAL_FORMAT.format(it)} mi" }
        val isStoreOpeningSoon = store.isOpeningSoon
        val isStoreTemporarilyClosed = store.isTemporarilyClosed
        // A current message that replaces hours hides both hours rows and suppresses the open
        // label.
        val hasSpecialHours = store.specialMessages.any { it.isReplaceHours && it.isCurrent }

        itemView.findViewById<TextView>(ViewIds.storeNameView).text = formatStoreName(store.displayName, address, isCardExpanded)

        itemView.findViewById<TextView>(ViewIds.storeDistanceView).apply {
            text = formattedDistance
            setVisible(formattedDistance != null)
        }

        itemView.findViewById<TextView>(ViewIds.storeAddressView).apply {
            text = address
            setVisible(isCardExpanded)
        }

        itemView.findViewById<TextView>(ViewIds.storeOpenView).apply {
            // Opening soon shows this label on its own, even on a collapsed card, and switches its
            // text. Otherwise the "open" text needs an expanded card and a positive
            // isStoreOpenNow.
            val showOpenStatus = !isStoreTemporarilyClosed && isCardExpanded && !hasSpecialHours && isStoreOpenNow(store)
            setVisible(showOpenStatus || isStoreOpeningSoon)
            setText(if (isStoreOpeningSoon) R.string.openingSoon else R.string.store_list_item_open)
        }

        itemView.findViewById<TextView>(ViewIds.storeTemporarilyClosedView).apply {
            setVisible(isStoreTemporarilyClosed && !isStoreOpeningSoon)
        }

        itemView.findViewById<TextView>(ViewIds.storeInStoreStatusView).apply {
            setVisible(!isStoreTemporarilyClosed && !isStoreOpeningSoon)
        }

        itemView.findViewById<TextView>(ViewIds.storeInStoreStatusHoursView).apply {
            setVisible(isCardExpanded && store.isEnabledForInStore && !isStoreTemporarilyClosed && !isStoreOpeningSoon && !hasSpecialHours)
        }
        // The icon reflects only whether the channel is enabled, not whether it is open now.
        bindStatusIcon(store.isEnabledForInStore, itemView.findViewById(ViewIds.storeInStoreStatusView))

        itemView.findViewById<TextView>(ViewIds.storeCurbsideStatusView).apply {
            setVisible(!isStoreTemporarilyClosed && !isStoreOpeningSoon)
        }

        itemView.findViewById<TextView>(ViewIds.storeCurbsideStatusHoursView).apply {
            setVisible(isCardExpanded && store.isEnabledForCurbsidePickup && !isStoreTemporarilyClosed && !isStoreOpeningSoon && !hasSpecialHours)
        }
        bindStatusIcon(store.isEnabledForCurbsidePickup, itemView.findViewById(ViewIds.storeCurbsideStatusView))

        // A collapsed card skips the hours lookup and keeps the text from its last binding, but
        // those hours views are hidden.
        if (isCardExpanded) {
            bindHours(store)
        }
    }
}
