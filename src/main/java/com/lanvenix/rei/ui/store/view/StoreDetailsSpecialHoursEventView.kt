/*
 * Shows one special-hours event: its name, then one row per distinct upcoming hours entry, stacked
 * vertically under the inflated header.
 */
package com.lanvenix.rei.ui.store.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.valrivio.mobile.model.store.HoursEvent
import com.lanvenix.rei.R
import kotlinx.android.synthetic.main.view_store_details_special_hours_event.view.*

@SuppressLint("ViewConstructor")
class StoreDetailsSpecialHoursEventView(context: Context, hoursEvent: HoursEvent) : LinearLayout(context) {

    init {
        orientation = VERTICAL

        View.inflate(context, R.layout.view_store_details_special_hours_event, this)

        // Keeps the start, top and end padding and replaces only the bottom with spacing_small,
        // leaving a gap after the event's last row.
        val paddingBottom = resources.getDimensionPixelOffset(R.dimen.spacing_small)
        setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom)

        specialHoursEventNameView.text = hoursEvent.eventName

        // distinct() relies on Hours equality, so repeated equal entries are drawn once. Rows are
        // added after the inflated content, so they appear below the event name.
        hoursEvent.getUpcomingHours()
            .distinct()
            .map { StoreDetailsSpecialHoursRowView(context, it) }
            .forEach {
                addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
    }

}
