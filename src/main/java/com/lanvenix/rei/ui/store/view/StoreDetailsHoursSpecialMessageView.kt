/*
 * Shows one special message: its name as the title, its customer message, and, when it has a start
 * date, a short date range below.
 */
package com.lanvenix.rei.ui.store.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateFormat
import android.widget.LinearLayout
import android.widget.TextView
import com.valrivio.mobile.model.store.SpecialMessage
import com.lanvenix.rei.R
import androidx.core.view.isVisible

@SuppressLint("ViewConstructor")
class StoreDetailsHoursSpecialMessageView(context: Context, message: SpecialMessage) : LinearLayout(context) {

    init {

        orientation = VERTICAL

        inflate(context, R.layout.view_store_details_hours_message, this)

        // A startDate of zero or less counts as undated and hides the date line entirely.
        val hasDates = message.startDate > 0

        findViewById<TextView>(R.id.hoursMessageTitleView).text = message.name
        findViewById<TextView>(R.id.hoursMessageView).text = message.customerMessage
        findViewById<TextView>(R.id.hoursMessageDateView).isVisible = hasDates

        if (hasDates) {
            val startDate = DateFormat.format("MMM, d", message.startDate)
            // An endDate of 0 prints as TBD, so a message starting Mar 3 with no end reads "Mar, 3
            // - TBD".
            val endDate = if (message.endDate != 0L) {
                DateFormat.format("MMM, d", message.endDate)
            } else {
                "TBD"
            }

            // When start and end compare equal, only the start is shown; otherwise both are joined
            // with a dash.
            findViewById<TextView>(R.id.hoursMessageDateView).text = when (startDate) {
                endDate -> startDate.toString()

                else -> "$startDate - $endDate"
            }
        }
    }
}
