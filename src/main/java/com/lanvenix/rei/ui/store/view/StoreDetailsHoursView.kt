/*
 * Renders a store's hours panel: in-store, curbside and upcoming special hours sections, a
 * temporary-closure notice, an unavailable or coming-soon notice, and a list of current special
 * messages. Assigning store rebuilds both containers, while assigning null leaves the last content
 * in place. A temporary closure or any current replace-hours message hides all three hours
 * sections, and replace-hours messages in turn take the place of below-hours messages. The message
 * comparator is built once in init and reused on every bind.
 */
package com.lanvenix.rei.ui.store.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.valrivio.mobile.model.store.RetailStore
import com.valrivio.mobile.model.store.SpecialMessage
import com.lanvenix.rei.R
import androidx.core.view.isVisible

class StoreDetailsHoursView @JvmOverloads constructor(context: Context,
                            attrs: AttributeSet? = null,
                            defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    var store: RetailStore? = null
        set(value) {
            field = value
            field?.let { bindStore(it) }
        }

    private val specialMessageComparator: Comparator<SpecialMessage>

    init {

        orientation = VERTICAL

        // Messages with a known end date first, then latest start date, then latest end date
        val endDateTbdComparator = Comparator<SpecialMessage> { m1, m2 -> compareValues(m1.isEndDateTbd, m2.isEndDateTbd) }
        val startDateComparator = Comparator<SpecialMessage> { m1, m2 ->
            val result = endDateTbdComparator.compare(m1, m2)

            when (result) {
                // Arguments are swapped to sort newest first, so start dates 100 and 200 order as
                // 200 then 100.
                0 -> compareValues(m2.startDate, m1.startDate)

                else -> result
            }
        }
        specialMessageComparator = Comparator<SpecialMessage> { m1, m2 ->
            val result = startDateComparator.compare(m1, m2)

            when (result) {
                // Final tie-break, also newest first, so equal start dates put the later endDate
                // ahead.
                0 -> compareValues(m2.endDate, m1.endDate)

                else -> result
            }
        }

        inflate(context, R.layout.view_store_details_hours, this)
    }

    private fun bindStore(store: RetailStore) {
        // Only current messages count; one flagged as both replace and below lands in both lists,
        // but only the replace list is then shown.
        val replaceHoursSpecialMessages = store.specialMessages.filter { it.isReplaceHours && it.isCurrent }.sortedWith(specialMessageComparator)
        val belowHoursSpecialMessages = store.specialMessages.filter { it.isBelowHours && it.isCurrent }.sortedWith(specialMessageComparator)
        // A closed store that is opening soon is not treated as closed, so it can fall through to
        // the coming-soon text.
        val isTemporarilyClosed = store.isTemporarilyClosed && !store.isOpeningSoon
        val normalHoursEvent = store.normalHoursEvent
        val curbsideHoursEvent = store.curbsideHoursEvent
        val upcomingSpecialHoursEvents = store.upcomingSpecialHoursEvents
        // True only when the store is not treated as closed and no current replace-hours message
        // exists; below-hours messages never affect it.
        val hasNoSpecialMessages = !isTemporarilyClosed && replaceHoursSpecialMessages.isEmpty()
        // Each regular section also needs its service enabled and its event present.
        val showInStoreSection = store.isEnabledForInStore && null != normalHoursEvent && hasNoSpecialMessages
        val showCurbsideSection = store.isEnabledForCurbsidePickup && null != curbsideHoursEvent && hasNoSpecialMessages
        val showSpecialSection = upcomingSpecialHoursEvents.isNotEmpty() && hasNoSpecialMessages

        // Both containers are cleared before adding, so binding again does not stack duplicate
        // sections.
        findViewById<LinearLayout>(R.id.storeHourEventsView).removeAllViews()
        findViewById<LinearLayout>(R.id.storeHourEventsView).isVisible = showInStoreSection || showCurbsideSection || showSpecialSection
        findViewById<TextView>(R.id.storeHoursTemporarilyClosedView).isVisible = isTemporarilyClosed
        // This ignores the special section, so a store with only upcoming special hours shows
        // those hours and the unavailable text together.
        findViewById<TextView>(R.id.storeHoursUnavailableView).isVisible = !showInStoreSection && !showCurbsideSection && hasNoSpecialMessages
        findViewById<TextView>(R.id.storeHoursUnavailableView).setText(
                if (store.isOpeningSoon) R.string.store_details_hours_coming_soon
                else R.string.store_details_hours_unavailable)

        if (showInStoreSection) {
            // showInStoreSection already required this event to be non-null; let only unwraps it.
            store.normalHoursEvent?.let {
                findViewById<LinearLayout>(R.id.storeHourEventsView).addView(StoreDetailsHoursEventView(context, it), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
        }

        if (showCurbsideSection) {
            store.curbsideHoursEvent?.let {
                findViewById<LinearLayout>(R.id.storeHourEventsView).addView(StoreDetailsHoursEventView(context, it), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
        }

        if (showSpecialSection) {
            findViewById<LinearLayout>(R.id.storeHourEventsView).addView(StoreDetailsSpecialHoursView(context, upcomingSpecialHoursEvents), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }

        findViewById<LinearLayout>(R.id.storeHoursMessagesView).removeAllViews()
        // Matches the branch below, which adds at least one message view whenever either list is
        // non-empty.
        findViewById<LinearLayout>(R.id.storeHoursMessagesView).isVisible = replaceHoursSpecialMessages.isNotEmpty() || belowHoursSpecialMessages.isNotEmpty()

        // Replace-hours messages take precedence over below-hours messages
        when {
            replaceHoursSpecialMessages.isNotEmpty() -> {
                replaceHoursSpecialMessages.forEach {
                    findViewById<LinearLayout>(R.id.storeHoursMessagesView).addView(StoreDetailsHoursSpecialMessageView(context, it), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
                }
            }

            else -> {
                belowHoursSpecialMessages.forEach {
                    findViewById<LinearLayout>(R.id.storeHoursMessagesView).addView(StoreDetailsHoursSpecialMessageView(context, it), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
                }
            }
        }
    }
}
