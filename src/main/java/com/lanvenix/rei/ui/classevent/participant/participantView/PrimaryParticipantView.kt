/*
 * Shows the editable form for a participant with first name, last name, email, phone, a member
 * field and an email opt-in checkbox, bound to a PeopleUIObject. bind fills every field from the
 * model. It then attaches listeners that write each change into the same object and ask the
 * ParticipantHubActions listener to refresh participants. Only the checkbox change also records an
 * analytics event.
 */
package com.lanvenix.rei.ui.classevent.participant.participantView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lanvenix.rei.R
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.model.classevent.participant.PeopleUIObject
import com.lanvenix.rei.ui.classevent.participant.ParticipantHubActions
import com.lanvenix.rei.ui.util.view.TextChangeListener
import kotlinx.android.synthetic.main.primary_participant.view.*

class PrimaryParticipantView : LinearLayout {
    // While null, changes still update the model but no refresh is requested.
    private var listener: ParticipantHubActions? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    private fun initViews() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.primary_participant, this, true) as ViewGroup
    }

    fun bind(people: PeopleUIObject, index: Int) {
        // Title is the participant string resource, a space and the index, for example that text
        // followed by " 1" for index 1.
        lblParticipantTitle.text = context.getString(R.string.participant) + " " + index

        // All values are loaded before any listener is attached, so the initial values are not
        // echoed back as edits or refreshes.
        editText_primaryFirstName.setText(people.firstName)
        editText_primaryLastName.setText(people.lastName)
        editText_primaryEmail.setText(people.email)
        editText_primaryPhone.setText(people.phone)
        editText_primaryMember.setText(people.member)
        // A null emailMe shows as unchecked, and the model keeps null until the box actually
        // changes.
        cbEmailMeAboutREI.isChecked = people.emailMe ?: false

        editText_primaryFirstName.addTextChangedListener(object : TextChangeListener {
            override fun onTextValueChanged(str: String) {
                people.firstName = str
                listener?.refreshParticipants()
            }
        })
        editText_primaryLastName.addTextChangedListener(object : TextChangeListener {
            override fun onTextValueChanged(str: String) {
                people.lastName = str
                listener?.refreshParticipants()
            }
        })
        editText_primaryEmail.addTextChangedListener(object : TextChangeListener {
            override fun onTextValueChanged(str: String) {
                people.email = str
                listener?.refreshParticipants()
            }
        })
        editText_primaryPhone.addTextChangedListener(object : TextChangeListener {
            override fun onTextValueChanged(str: String) {
                people.phone = str
                listener?.refreshParticipants()
            }
        })
        editText_primaryMember.addTextChangedListener(object : TextChangeListener {
            override fun onTextValueChanged(str: String) {
                people.member = str
                listener?.refreshParticipants()
            }
        })
        // Unlike the click handlers elsewhere, this fires on any checked-state change, including
        // ones made from code after bind, and always stores a non-null Boolean.
        cbEmailMeAboutREI.setOnCheckedChangeListener { _, isChecked ->
            people.emailMe = isChecked
            listener?.refreshParticipants()

            AnalyticsTracker.trackFormatted("opo_email me")
        }
    }

    // The listener is read when a change happens, so it can be set before or after bind.
    fun setDateChangedLisener(dataChangedListener: ParticipantHubActions) {
        listener = dataChangedListener
    }
}
