/*
 * Builds one block of opening hours: a name line followed by one StoreDetailsHoursRowView per
 * hours entry, stacked vertically. Both the title and the list of hours used depend on the kind of
 * event.
 */
package com.lanvenix.rei.ui.store.view

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.valrivio.mobile.model.store.Hours
import com.valrivio.mobile.model.store.HoursEvent
import com.lanvenix.rei.R

@SuppressLint("ViewConstructor")
class StoreDetailsHoursEventView(context: Context, hoursEvent: HoursEvent) : LinearLayout(context) {

    init {

        orientation = VERTICAL

        inflate(context, R.layout.view_store_details_hours_event, this)

        val spacingSmall = resources.getDimensionPixelOffset(R.dimen.spacing_small)

        setPaddingRelative(paddingStart, paddingTop, paddingEnd, spacingSmall)

        // In-store events are checked first, then curbside, and each gets a fixed label; any other
        // event shows its own eventName.
        findViewById<TextView>(R.id.hoursEventNameView).text = when {
            hoursEvent.isNormalHoursEvent -> resources.getString(R.string.store_details_hours_event_in_store)

            hoursEvent.isCurbsideHoursEvent -> resources.getString(R.string.store_details_hours_event_curbside)

            else -> hoursEvent.eventName
        }

        // Special events list their upcomingHours in place of hours.
        val hours: List<Hours> = when {
            hoursEvent.isSpecialHoursEvent -> hoursEvent.upcomingHours

            else -> hoursEvent.hours
        }

        // Null entries are dropped, so an empty or all-null list leaves only the title.
        val eventViews = hours.filterNotNull().map { StoreDetailsHoursRowView(context, it) }

        for (view in eventViews) {
            addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }
}
