/*
 * Shows and edits one participant's kayak gear choices: whether a kayak is loaned, the weight and
 * the height. Each edit is stored in the bound PeopleUIObject, and then the ParticipantHubActions
 * listener is asked to refresh the participants. Either constructor inflates the layout and routes
 * taps and focus on the height field to the listener's height dialog. bind fills the widgets and
 * attaches the handlers, and updateHeight stores a height chosen elsewhere. After bind, the fit
 * container follows the loan Yes box. Until setDateChangedListener is called, edits change only
 * the object.
 */
package com.lanvenix.rei.ui.classevent.participant.gearview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.model.classevent.ClassEvent
import com.lanvenix.rei.model.classevent.participant.PeopleUIObject
import com.lanvenix.rei.model.classevent.participant.getHeightDisplay
import com.lanvenix.rei.ui.classevent.participant.ParticipantHubActions
import com.lanvenix.rei.ui.classevent.participant.feetOptions
import com.lanvenix.rei.ui.classevent.participant.inchOptions
import com.lanvenix.rei.ui.util.view.TextChangeListener
import com.lanvenix.rei.util.getGearKayakInstruction

class GearKayakView: LinearLayout {


    /**
     * Stays null until setDateChangedListener; every call on it is null-safe, so edits before then
     * trigger no refresh.
     */
    private var dataChangedListener: ParticipantHubActions? = null
    private var peopleUIObject: PeopleUIObject? = null

    constructor(context: Context) : super(context) {
        initViews()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }


    /**
     * Run by both constructors so the child views exist before bind and updateHeight look them up.
     */
    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.participant_gear_kayak, this, true)
        findViewById<EditText>(ViewIds.edtHeight).setOnClickListener { dataChangedListener?.showHeightDialog() }
        findViewById<EditText>(ViewIds.edtHeight).onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    dataChangedListener?.showHeightDialog()
                }
            }
    }



    fun bind(peopleUIObject: PeopleUIObject, bikeTypes: ArrayList<ClassEvent>?) {
        this.peopleUIObject = peopleUIObject
        // A null list gives an empty hint text.
        val eventLocationName = bikeTypes?.let { bikeTypes.getGearKayakInstruction()}?:""
        findViewById<TextView>(ViewIds.lblGearTitle).text = "Kayak gear"
        findViewById<TextView>(ViewIds.lblGearHint).text = eventLocationName
        findViewById<TextView>(ViewIds.lblREIGrearLoan).text = "Would you like REI to loan you a ${"Kayak".lowercase()} (No additional charge) *"
        findViewById<CheckBox>(ViewIds.cbGearLoanYes).text = "Yes, REI will provide a ${"Kayak".lowercase()}"
        findViewById<CheckBox>(ViewIds.cbGearLoanNo).text = "No, I will bring my own ${"Kayak".lowercase()}"
        // The stored weight is placed in the field before the text listener is attached, so this
        // initial setText does not write back or refresh.
        findViewById<EditText>(ViewIds.edtWeight).setText(peopleUIObject.weight)
        findViewById<EditText>(ViewIds.edtWeight).addTextChangedListener(object: TextChangeListener {
            // Fires on every text change, not only when the field is left, storing the string as
            // typed and refreshing each time.
            override fun onTextValueChanged(str: String) {
                peopleUIObject.weight = str
                dataChangedListener?.refreshParticipants()
            }
        })
        // Only "yes" or "no" check a box; other values leave both boxes as they are.
        when (peopleUIObject.needsKayakLoan) {
            "yes" -> findViewById<CheckBox>(ViewIds.cbGearLoanYes).isChecked = true
            "no" -> findViewById<CheckBox>(ViewIds.cbGearLoanNo).isChecked = true
        }
        // Restores the fit container's visibility from the loan state just applied.
        setGearFitVisible(findViewById<CheckBox>(ViewIds.cbGearLoanYes).isChecked)
        // The loan boxes act as a pair: each click sets the other box to the opposite state. For
        // example, unchecking Yes checks No, stores "no" and hides the fit container.
        findViewById<CheckBox>(ViewIds.cbGearLoanYes).setOnClickListener{
            findViewById<CheckBox>(ViewIds.cbGearLoanNo).isChecked = !findViewById<CheckBox>(ViewIds.cbGearLoanYes).isChecked
            peopleUIObject.needsKayakLoan = if(findViewById<CheckBox>(ViewIds.cbGearLoanYes).isChecked)"yes" else "no"
            setGearFitVisible(findViewById<CheckBox>(ViewIds.cbGearLoanYes).isChecked)
            dataChangedListener?.refreshParticipants()
        }
        // Mirror of the Yes handler. Visibility is read from the Yes box, which this click has
        // already updated.
        findViewById<CheckBox>(ViewIds.cbGearLoanNo).setOnClickListener{
            findViewById<CheckBox>(ViewIds.cbGearLoanYes).isChecked = !findViewById<CheckBox>(ViewIds.cbGearLoanNo).isChecked
            peopleUIObject.needsKayakLoan = if(findViewById<CheckBox>(ViewIds.cbGearLoanNo).isChecked)"no" else "yes"
            setGearFitVisible(findViewById<CheckBox>(ViewIds.cbGearLoanYes).isChecked)
            dataChangedListener?.refreshParticipants()
        }
    }

    /**
     * Combines the feet and inch options at the given indexes into an Int height, shows it with
     * getHeightDisplay and refreshes. Nothing happens before bind.
     */
    fun updateHeight(indexOfFeet: Int, indexOfInches: Int) {
        if(peopleUIObject!=null) {
            peopleUIObject?.height =
                (feetOptions()[indexOfFeet] + inchOptions()[indexOfInches]).toInt()
            findViewById<EditText>(ViewIds.edtHeight).setText(peopleUIObject?.getHeightDisplay())
            dataChangedListener?.refreshParticipants()
        }
    }

    fun setDateChangedListener(dataChangedListener: ParticipantHubActions) {
        this.dataChangedListener = dataChangedListener
    }

    /**
     * GONE removes the container from the layout, so the space closes up while no kayak is loaned.
     */
    private fun setGearFitVisible(bikeLoanChecked: Boolean) {
        if (bikeLoanChecked) {
            findViewById<LinearLayout>(ViewIds.lnGearFitContainer).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(ViewIds.lnGearFitContainer).visibility = View.GONE
        }
    }
}
