/*
 * Shows a list of participant rows with a count, a total price, and add and done actions, and lets
 * the caller show or hide the who-is-going section. The layout is inflated into this view when it
 * is constructed, so child views can be looked up by id at any later time. Each call to
 * setParticipants rebuilds every row from the given list and wires each click to the supplied
 * Listener.
 */
package com.lanvenix.rei.ui.classevent.summary

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.model.classevent.participant.PeopleUIObject

class ParticipantSummaryContainerView : LinearLayout {
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.participant_summary_container, this, true) as ViewGroup
    }

    interface Listener {
        fun onParticipantClick(people: PeopleUIObject)
        fun onParticipantRemove(people: PeopleUIObject)
        fun onAddClick()
        fun onDoneClick()
    }

    /**
     * Empties the row container first, so a repeated call replaces the rows instead of adding to
     * them. An empty list leaves no rows and shows "0 participants", and a null listener turns
     * every click into a no-op.
     */
    fun setParticipants(people: ArrayList<PeopleUIObject>, totalPrice: String, listener: Listener?) {
        findViewById<LinearLayout>(ViewIds.lnParticipantContainer).removeAllViews()
        people.forEachIndexed { index, participant ->
            val participantSummaryItemView = ParticipantSummaryItemView(findViewById<LinearLayout>(ViewIds.lnParticipantContainer).context).also {
                it.bind(participant, object : ParticipantSummaryItemView.ItemListener {
                    override fun onPrimaryClick(people: PeopleUIObject) {
                        listener?.onParticipantClick(people)
                    }

                    override fun onRemoveClick(people: PeopleUIObject) {
                        listener?.onParticipantRemove(people)
                    }
                })
                // Only the last row drops its separator. With three participants, the row at index
                // 2 hides it.
                if (index == people.size - 1) it.hideSeparator()
            }
            findViewById<LinearLayout>(ViewIds.lnParticipantContainer).addView(participantSummaryItemView)
        }
        findViewById<TextView>(ViewIds.lblAddParticipant).setOnClickListener { listener?.onAddClick() }
        findViewById<TextView>(ViewIds.lblDone).setOnClickListener { listener?.onDoneClick() }
        // The singular form is used only for exactly one, so 1 gives "1 participant" while 0 or 2
        // give "0 participants" or "2 participants".
        findViewById<TextView>(ViewIds.lblParticipantNumbers).text = "${people.size} ${if (people.size == 1) "participant" else "participants"}"
        // totalPrice is shown exactly as passed in, with no formatting applied here.
        findViewById<TextView>(ViewIds.lblTotalPrice).text = "Total: $totalPrice"
    }

    fun setWhoIsGoingVisible(visible: Boolean) {
        findViewById<LinearLayout>(ViewIds.lnWhoIsGoingContainer).visibility = if (visible) View.VISIBLE else View.GONE
    }
}
