/*
 * Renders one row of an hours table: a day label with its date, and the hours text for that day,
 * colored to mark closed days.
 */
package com.lanvenix.rei.ui.store.view

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valrivio.mobile.model.store.Hours
import com.lanvenix.rei.R
import com.lanvenix.rei.util.DateUtils

@SuppressLint("ViewConstructor")
class StoreDetailsHoursRowView(context: Context, hours: Hours) : LinearLayout(context) {

    init {

        orientation = HORIZONTAL

        inflate(context, R.layout.view_store_details_hours_row, this)

        val isClosed = hours.isStoreClosed
        val hoursTextColor: Int

        // Only the hours text is recolored; the day label keeps the color from its layout, and
        // closed days get store_closed.
        if (isClosed) {

            hoursTextColor = R.color.store_closed

        } else {

            hoursTextColor = R.color.cdr_color_text_primary
        }

        findViewById<TextView>(R.id.hoursDayView).text = DateUtils.dayWithDate(hours, false)
        findViewById<TextView>(R.id.hoursTimeView).text = DateUtils.hoursText(context, hours)
        findViewById<TextView>(R.id.hoursTimeView).setTextColor(ContextCompat.getColor(context, hoursTextColor))
    }
}
