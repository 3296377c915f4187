/*
 * Renders one participant row and reports its two clicks back with the bound participant. The
 * layout is inflated at construction time, bind fills in the name and wires the clicks, and the
 * container calls hideSeparator on the final row.
 */
package com.lanvenix.rei.ui.classevent.summary

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.model.classevent.participant.PeopleUIObject
import com.lanvenix.rei.model.classevent.participant.isAdult

class ParticipantSummaryItemView : RelativeLayout {
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.participant_summary_item, this, true) as ViewGroup
    }

    interface ItemListener {
        fun onPrimaryClick(people: PeopleUIObject)
        fun onRemoveClick(people: PeopleUIObject)
    }

    fun bind(people: PeopleUIObject, itemListener: ItemListener?) {
        // A participant who is not an adult gets the age added to the name, so age 12 gives "First
        // Last (Minor - 12)". Adults show only the two names.
        if (people.isAdult()) {
            findViewById<TextView>(ViewIds.lblParticipantName).text = "${people.firstName} ${people.lastName}"
        } else {
            findViewById<TextView>(ViewIds.lblParticipantName).text = "${people.firstName} ${people.lastName} (Minor - ${people.age})"
        }
        // Both handlers capture the participant from this call, so binding again replaces them
        // with handlers for the new participant.
        findViewById<TextView>(ViewIds.lblPrimaryAction).setOnClickListener { itemListener?.onPrimaryClick(people) }
        findViewById<Button>(ViewIds.btnRemove).setOnClickListener { itemListener?.onRemoveClick(people) }
    }

    fun hideSeparator() {
        findViewById<View>(ViewIds.separateView).visibility = View.GONE
    }
}
