/*
 * A vertical list that showHours rebuilds from scratch on each call. For every Hours entry it
 * inflates view_store_hours into this view and fills the resulting date and time TextViews. An
 * empty list just leaves the view with no children.
 */
package com.lanvenix.rei.ui.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.valrivio.mobile.model.store.Hours
import com.lanvenix.rei.R
import com.lanvenix.rei.util.DateUtils.dayWithDate
import com.lanvenix.rei.util.DateUtils.hoursText

/**
 * Lists store hours as rows of a date and a time text
 */
class StandardStoreHoursView @JvmOverloads constructor(context: Context, set: AttributeSet? = null) : LinearLayout(context, set) {

    init {
        orientation = VERTICAL
    }

    fun showHours(eventHours: List<Hours>, isPharmacyHours: Boolean) {
        val layoutInflater = LayoutInflater.from(context)

        val hoursList = eventHours.toList()
        removeAllViews()

        repeat(hoursList.count()) { index ->

            layoutInflater.inflate(
                R.layout.view_store_hours,
                this,
                true
            )

            // Entry n uses children 2n and 2n+1; for example, the third entry (index 2) uses
            // children 4 and 5. This holds only because removeAllViews ran first and each inflate
            // adds exactly two TextView children.
            val dateTextView = getChildAt(index * 2) as TextView
            val timeTextView = getChildAt((index * 2) + 1) as TextView
            val hours = hoursList[index]

            dateTextView.text = dayWithDate(hours, isPharmacyHours)
            timeTextView.text = hoursText(timeTextView.context, hours)
        }
    }
}
