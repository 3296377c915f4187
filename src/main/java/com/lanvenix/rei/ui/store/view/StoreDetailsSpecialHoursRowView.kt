/*
 * Shows one special-hours entry: the day with its date, and the hours text, colored as closed when
 * the store is closed that day.
 */
package com.lanvenix.rei.ui.store.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.valrivio.mobile.model.store.Hours
import com.lanvenix.rei.R
import com.lanvenix.rei.util.DateUtils
import kotlinx.android.synthetic.main.view_store_details_special_hours_row.view.*

@SuppressLint("ViewConstructor")
class StoreDetailsSpecialHoursRowView(context: Context, hours: Hours) : LinearLayout(context) {

    init {
        orientation = VERTICAL

        View.inflate(context, R.layout.view_store_details_special_hours_row, this)

        @ColorRes
        val color = when (hours.isStoreClosed) {
            true -> R.color.store_closed
            false -> R.color.cdr_color_text_primary
        }

        // The true flag passed to DateUtils.dayWithDate is what adds the date to the day label.
        specialHoursDayView.text = DateUtils.dayWithDate(hours, true)
        specialHoursTimeView.text = DateUtils.hoursText(context, hours)
        specialHoursTimeView.setTextColor(ContextCompat.getColor(context, color))
    }
}
