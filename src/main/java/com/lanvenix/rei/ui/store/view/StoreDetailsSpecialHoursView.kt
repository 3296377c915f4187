/*
 * Builds a vertical list of special-hours rows. The layout is inflated into this view first, and
 * then one event view is appended below it for each hours event. The comparator orders the events
 * so that earlier ones come first.
 */
package com.lanvenix.rei.ui.store.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.valrivio.mobile.model.store.HoursEvent
import com.lanvenix.rei.R

@SuppressLint("ViewConstructor")
class StoreDetailsSpecialHoursView(context: Context, hoursEvents: List<HoursEvent>) : LinearLayout(context) {

    init {
        orientation = VERTICAL

        View.inflate(context, R.layout.view_store_details_special_hours, this)

        val hoursViews =
            hoursEvents
                .sortedWith(SpecialHoursComparator()) // sort in order of increasing date
                .map { StoreDetailsSpecialHoursEventView(context, it) }
        hoursViews.forEach { view ->
            addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    class SpecialHoursComparator : Comparator<HoursEvent> {

        /**
         * Compares events by the effective date of the last entry in each event's upcomingHours. A
         * missing date counts as 0, so it sorts first. Each list must be non-empty, because last()
         * throws on an empty list.
         */
        override fun compare(lhs: HoursEvent, rhs: HoursEvent): Int {
            val leftDate =
                lhs.upcomingHours
                    .map {
                        it.effectiveDate ?: 0L
                    }
                    .last()
            val rightDate =
                rhs.upcomingHours
                    .map {
                        it.effectiveDate ?: 0L
                    }
                    .last()

            return compareValues(leftDate, rightDate)
        }
    }
}
