/*
 * Shows two yes/no checkbox pairs for a participant's medical condition and disability answers,
 * and stores each answer in the bound PeopleUIObject as "yes" or "no". The layout is inflated in
 * construction. bind checks boxes from the model and attaches click handlers. Each click updates
 * the model, asks the ParticipantHubActions listener to refresh participants and records an
 * analytics event.
 */
package com.lanvenix.rei.ui.classevent.participant.legal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.lanvenix.rei.R
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.model.classevent.participant.PeopleUIObject
import com.lanvenix.rei.ui.classevent.participant.ParticipantHubActions
import kotlinx.android.synthetic.main.participant_health_info.view.*

class LegalView : LinearLayout {
    // Read at click time, so setDateChangedLisener may run before or after bind; while null,
    // clicks still update the model but skip the refresh.
    private var listener: ParticipantHubActions? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    private fun initViews() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.participant_health_info, this, true)
    }

    fun bind(people: PeopleUIObject) {
        // A null answer leaves both boxes unchecked; any non-null value other than "yes" checks
        // No.
        if (people.medicalCondition != null) {
            if (people.medicalCondition == "yes") {
                cbMedicalYes.isChecked = true
            } else {
                cbMedicalNo.isChecked = true
            }
        }

        // Each yes/no pair behaves like a radio group: checking one unchecks the other
        cbMedicalYes.setOnClickListener {
            // Setting isChecked from code does not fire the other box's click handler, so the pair
            // cannot loop. Tapping an already checked Yes unchecks it, checks No and stores "no",
            // so after any tap exactly one box is checked.
            cbMedicalNo.isChecked = !cbMedicalYes.isChecked
            people.medicalCondition =
                if (cbMedicalYes.isChecked) "yes" else "no"
            listener?.refreshParticipants()

            AnalyticsTracker.trackFormatted("opo_medical condition")
        }

        cbMedicalNo.setOnClickListener {
            cbMedicalYes.isChecked = !cbMedicalNo.isChecked
            people.medicalCondition =
                if (cbMedicalNo.isChecked) "no" else "yes"
            listener?.refreshParticipants()

            AnalyticsTracker.trackFormatted("opo_medical condition")
        }

        // Same rule as the medical pair: null checks neither box, "yes" checks Yes, anything else
        // checks No.
        if (people.disability != null) {
            if (people.disability == "yes") {
                cbDisabilityYes.isChecked = true
            } else {
                cbDisabilityNo.isChecked = true
            }
        }

        cbDisabilityYes.setOnClickListener {
            cbDisabilityNo.isChecked = !cbDisabilityYes.isChecked
            people.disability =
                if (cbDisabilityYes.isChecked) "yes" else "no"
            listener?.refreshParticipants()

            AnalyticsTracker.trackFormatted("opo_americans with disabilities")
        }

        cbDisabilityNo.setOnClickListener {
            cbDisabilityYes.isChecked = !cbDisabilityNo.isChecked
            people.disability =
                if (cbDisabilityNo.isChecked) "no" else "yes"
            listener?.refreshParticipants()

            AnalyticsTracker.trackFormatted("opo_americans with disabilities")
        }
    }

    fun setDateChangedLisener(dataChangedListener: ParticipantHubActions) {
        listener = dataChangedListener
    }
}
