/*
 * Shows an editable form for one additional participant's first name, last name, email and phone,
 * bound to a PeopleUIObject. bind fills the fields and the numbered title from the model. It then
 * registers text listeners that copy each edit into the same object and ask the
 * ParticipantHubActions listener to refresh participants.
 */
package com.lanvenix.rei.ui.classevent.participant.participantView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lanvenix.rei.R
import com.lanvenix.rei.model.classevent.participant.PeopleUIObject
import com.lanvenix.rei.ui.classevent.participant.ParticipantHubActions
import com.lanvenix.rei.ui.util.view.TextChangeListener
import kotlinx.android.synthetic.main.adult_participant.view.*

class AdultParticipantView : LinearLayout {
    // Null until setDateChangedLisener runs; edits made before then still update the model but
    // trigger no refresh.
    private var listener: ParticipantHubActions? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    private fun initViews() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.adult_participant, this, true) as ViewGroup
    }

    fun bind(it: PeopleUIObject, index: Int) {
        // Joins the participant string resource, a space and the index, so index 2 gives that text
        // followed by " 2".
        lblAdultParticipantNumberTitle.text = context.getString(R.string.participant) + " " + index

        // Fields are filled before the listeners below are added, so loading the model does not
        // trigger this bind's listeners.
        editText_adultFirstName.setText(it.firstName)
        editText_adultLastName.setText(it.lastName)
        editText_adultEmail.setText(it.email)
        editText_adultPhone.setText(it.phone)

        // The listener writes straight into the object passed to bind, so that object holds the
        // edits.
        editText_adultFirstName.addTextChangedListener(object : TextChangeListener {
            override fun onTextValueChanged(str: String) {
                it.firstName = str
                listener?.refreshParticipants()
            }
        })
        editText_adultLastName.addTextChangedListener(object : TextChangeListener {
            override fun onTextValueChanged(str: String) {
                it.lastName = str
                listener?.refreshParticipants()
            }
        })
        editText_adultEmail.addTextChangedListener(object : TextChangeListener {
            override fun onTextValueChanged(str: String) {
                it.email = str
                listener?.refreshParticipants()
            }
        })
        editText_adultPhone.addTextChangedListener(object : TextChangeListener {
            override fun onTextValueChanged(str: String) {
                it.phone = str
                listener?.refreshParticipants()
            }
        })
    }

    fun setDateChangedLisener(dataChangedListener: ParticipantHubActions) {
        listener = dataChangedListener
    }
}
