/*
 * Shows and edits one youth participant, writing each change straight into the PeopleUIObject
 * passed to bind and then asking the ParticipantHubActions listener to refresh. The constructors
 * inflate the layout and make the age and accompanying-adult fields open dialogs through the
 * listener. The hosting code answers those dialogs with selectAge or selectAccompanyAdult, which
 * set both the field and the model. bind must run before either selection call, or the call
 * returns without effect. The listener must be set with setDateChangedLisener, or dialog requests
 * and refreshes are dropped.
 */
package com.lanvenix.rei.ui.classevent.participant.participantView

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.model.classevent.participant.PeopleUIObject
import com.lanvenix.rei.ui.classevent.participant.ParticipantHubActions
import com.lanvenix.rei.ui.classevent.participant.getAgeOptions
import com.lanvenix.rei.ui.util.view.TextChangeListener
import com.lanvenix.rei.util.getPerson
import com.lanvenix.rei.util.getAdultPeople

class YouthParticipantView : LinearLayout {

    /**
     * The object from the last bind; dialog selections write into it directly.
     */
    private var youthParticipant: PeopleUIObject? = null
    /**
     * The list that adult names are chosen from and resolved back to people; set by bind.
     */
    private var currentParticipants: ArrayList<PeopleUIObject>? = null

    /**
     * Maps layout ids to views; created on first use by findCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Null until setDateChangedLisener is called, and every call on it is null-safe.
     */
    private var participantListener: ParticipantHubActions? = null

    /**
     * The text watchers that the last bind attached, by field; the next bind detaches them.
     */
    private val fieldWatchers = HashMap<EditText, TextWatcher>()

    constructor(context: Context) : super(context) {
        // Both constructors inflate and wire the view the same way, so it works when built from
        // code and from XML.
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context)
            .inflate(
                R.layout.youth_participant,
                this,
                true
        )


        // The first tap on an unfocused field gives it focus rather than a click, so the focus
        // listener below handles that tap and this listener handles taps once the field has focus.
        findCachedView(ViewIds.etAge)!!.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                participantListener?.showAgeDialog()
            }
        })

        findCachedView(ViewIds.etAge)!!.onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if(hasFocus) {
                    participantListener?.showAgeDialog()
                }
            }
        }

        // Same click-plus-focus pairing as the age field, opening the adult picker instead.
        findCachedView(ViewIds.etAdultFullName)!!.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                participantListener?.showAccompanyAdultDialog()
            }
        })

        findCachedView(ViewIds.etAdultFullName)!!.onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if(hasFocus) {
                    participantListener?.showAccompanyAdultDialog()
                }
            }
        }

    }

    /**
     * position indexes the list from currentParticipants.getAdultPeople(). An out-of-range position,
     * or a name with no matching person, leaves the field and the model unchanged. Nothing happens
     * until bind has run.
     */
    fun selectAccompanyAdult(position: Int) {
        if (youthParticipant == null || currentParticipants == null) {
            return
        }

        // let binds the mutable properties to local vals, since the null check above cannot
        // smart-cast them.
        youthParticipant?.let { youthParticipant ->
            currentParticipants?.let { currentParticipants ->
                val adultNames = currentParticipants.getAdultPeople()
                if (adultNames != null && position < adultNames.size) {
                    val accompanyingAdultName = adultNames[position]
                    // getPerson maps the chosen name back to a participant, whose email, phone and
                    // id are copied below.
                    val person = currentParticipants.getPerson(accompanyingAdultName)
                    if (person != null) {
                        (findCachedView(ViewIds.etAdultFullName) as EditText).setText(accompanyingAdultName)

                        // All four fields are set from the same person, so the name and contact
                        // details stay consistent.
                        youthParticipant.accompanyingAdultName = accompanyingAdultName
                        youthParticipant.accompanyingAdultEmail = person.email
                        youthParticipant.accompanyingAdultPhone = person.phone
                        youthParticipant.accompanyingAdultId = person.id

                        // The refresh runs only after the model holds the new adult.
                        participantListener?.refreshParticipants()
                    }
                } // End if (adultNames != null && position < adultNames.size)
            }
        }
    }

    /**
     * position indexes getAgeOptions(); for example, position 0 shows the first option's text and
     * stores that text as an Int age, so each option's text must parse as an Int.
     */
    fun selectAge(position: Int) {
        if (youthParticipant == null) {
            return
        }

        youthParticipant?.let { youthParticipant ->
            (findCachedView(ViewIds.etAge) as EditText).setText(getAgeOptions()[position])
            youthParticipant.age = getAgeOptions()[position].toInt()
            participantListener?.refreshParticipants()
        }
    }

    /**
     * count only labels the title; for count 2 the title is the participant string, then " 2 ",
     * then the youth_parentheses string.
     */
    fun bind(personUIObject: PeopleUIObject, count: Int, currentParticipants: ArrayList<PeopleUIObject>) {
        // The watchers of an earlier bind are detached first, so they neither take this
        // participant's values nor write later edits into the participant bound before.
        fieldWatchers.forEach { (field, watcher) -> field.removeTextChangedListener(watcher) }
        youthParticipant = personUIObject
        this.currentParticipants = currentParticipants

        findCachedView(ViewIds.lblYouthParticipantNumberTitle)!!.let { lblYouthParticipantNumberTitle ->
            val message = context.getString(R.string.participant) + " " + count + " " +
                    context.getString(R.string.youth_parentheses)
            (lblYouthParticipantNumberTitle as TextView).text = message
        }

        // The fields are filled before the watchers below are attached, so filling them calls none
        // of this bind's watchers and writes nothing back.
        findCachedView(ViewIds.etAdultFullName)!!.let { etAdultFullName ->
            (etAdultFullName as EditText).setText(personUIObject.accompanyingAdultName)
        }
        // An age of 18 or more leaves the age field's current text as it is.
        if (personUIObject.age < 18) {
            findCachedView(ViewIds.etAge)!!.let { etAge ->
                (etAge as EditText).setText(personUIObject.age.toString())
            } // End let
        } // End if

        findCachedView(ViewIds.etChildrenFirstName)!!.let { etChildrenFirstName ->
            (etChildrenFirstName as EditText).setText(personUIObject.firstName)
        }

        findCachedView(ViewIds.etChildrenLastName)!!.let { etChildrenLastName ->

            (etChildrenLastName as EditText).setText(personUIObject.lastName)
        }


        // Each watcher captures personUIObject from this call and is stored in fieldWatchers by
        // field, so the map holds at most these four entries and the next bind removes exactly
        // them.
        findCachedView(ViewIds.etAdultFullName)!!.let { etAdultFullName ->
            (etAdultFullName as EditText).addTextChangedListener(object : TextChangeListener {
                override fun onTextValueChanged(value: String) {
                    personUIObject.accompanyingAdultName = value
                    participantListener?.refreshParticipants()
                }
            }.also { fieldWatchers[etAdultFullName as EditText] = it })
        }

        // Edits to the age field are parsed with toInt and stored as the model's age.
        findCachedView(ViewIds.etAge)!!.let { etAge ->
            (etAge as EditText).addTextChangedListener(object : TextChangeListener {

                override fun onTextValueChanged(value: String) {
                    personUIObject.age = value.toInt()

                    participantListener?.refreshParticipants()
                }
            }.also { fieldWatchers[etAge as EditText] = it })
        }

        findCachedView(ViewIds.etChildrenFirstName)!!.let { etChildrenFirstName ->

            (etChildrenFirstName as EditText).addTextChangedListener(object : TextChangeListener {
                override fun onTextValueChanged(value: String) {
                    personUIObject.firstName = value

                    participantListener?.refreshParticipants()
                }
            }.also { fieldWatchers[etChildrenFirstName as EditText] = it })
        }

        findCachedView(ViewIds.etChildrenLastName)!!.let { etChildrenLastName ->
            (etChildrenLastName as EditText).addTextChangedListener(object : TextChangeListener {
                override fun onTextValueChanged(value: String) {
                    personUIObject.lastName = value

                    participantListener?.refreshParticipants()
                }
            }.also { fieldWatchers[etChildrenLastName as EditText] = it })
        }
    }

    /**
     * Stores the listener that receives dialog requests and refresh calls from this view.
     */
    fun setDateChangedLisener(dataChangedListener: ParticipantHubActions) {
        participantListener = dataChangedListener
    }

    // Caches findViewById lookups; a missing view is looked up again next time.
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
