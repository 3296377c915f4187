/*
 * Shows and edits one participant's bike gear choices: whether a bike is loaned, which gear fit is
 * wanted, and the participant's height. Each edit is written back into the bound PeopleUIObject,
 * and then refreshParticipants is called on the ParticipantHubActions listener. Either constructor
 * inflates the layout. bind then fills the widgets from the object and attaches the click
 * handlers, and updateHeight stores a height chosen elsewhere. After bind, the fit section is
 * visible only while the loan Yes box is checked. Until setDateChangedListener is called, edits
 * change only the object, and no refresh or height dialog happens.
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
import com.lanvenix.rei.util.getGearBikeInstruction

class GearBikeView: LinearLayout {

    constructor(context: Context) : super(context) {
        initViews()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }


    /**
     * Both constructors run this, so the child views exist before bind or updateHeight look them
     * up. Tapping the height field, or the field gaining focus, asks the listener for the height
     * dialog. Neither does anything while no listener is set.
     */
    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.participant_gear_bike, this, true)
        findViewById<EditText>(ViewIds.edtHeight).setOnClickListener{dataChangedListener?.showHeightDialog() }
        findViewById<EditText>(ViewIds.edtHeight).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus -> if(hasFocus){dataChangedListener?.showHeightDialog()} }
    }

    /**
     * Set by bind; updateHeight does nothing while this is still null.
     */
    private var peopleUIObject: PeopleUIObject? = null
    private var dataChangedListener: ParticipantHubActions? = null

    fun bind(peopleUIObject: PeopleUIObject, bikeTypes: ArrayList<ClassEvent>?) {
        this.peopleUIObject = peopleUIObject
        // A null bikeTypes list gives an empty hint text.
        val eventLocationName = bikeTypes?.let { bikeTypes.getGearBikeInstruction()}?:""
        findViewById<TextView>(ViewIds.lblGearTitle).text = "Bike gear"
        findViewById<TextView>(ViewIds.lblGearHint).text = eventLocationName
        findViewById<TextView>(ViewIds.lblREIGrearLoan).text = "Would you like REI to loan you a ${"Bike".lowercase()} (No additional charge) *"
        findViewById<CheckBox>(ViewIds.cbGearLoanYes).text = "Yes, REI will provide a ${"Bike".lowercase()}"
        findViewById<CheckBox>(ViewIds.cbGearLoanNo).text = "No, I will bring my own ${"Bike".lowercase()}"
        // Only the exact strings "yes" and "no" check a box. Any other value leaves both boxes in
        // their current state.
        when (peopleUIObject.needsBikeLoan) {
            "yes" -> findViewById<CheckBox>(ViewIds.cbGearLoanYes).isChecked = true
            "no" -> findViewById<CheckBox>(ViewIds.cbGearLoanNo).isChecked = true
        }


        // Fit is kept as "M" or "F"; any other value leaves both fit boxes unchanged.
        when (peopleUIObject.bikeGearFit) {
            "M" -> findViewById<CheckBox>(ViewIds.cbGearFitMale).isChecked = true
            "F" -> findViewById<CheckBox>(ViewIds.cbGearFitFemale).isChecked = true
        }
        // Visibility is taken from the box state just restored, so a stored "yes" shows the fit
        // section at once.
        setGearFitVisible(findViewById<CheckBox>(ViewIds.cbGearLoanYes).isChecked)
        // The height text is filled only when a height is stored; with no height the field keeps
        // whatever text it had.
        val height_sub = peopleUIObject.height?.toInt()
        if (height_sub != null) {
            findViewById<EditText>(ViewIds.edtHeight).setText(peopleUIObject.getHeightDisplay())
        }
        // Each loan box forces the other to the opposite state, so after any click exactly one is
        // checked. For example, unchecking Yes checks No, stores "no" and hides the fit section.
        findViewById<CheckBox>(ViewIds.cbGearLoanYes).setOnClickListener{
            findViewById<CheckBox>(ViewIds.cbGearLoanNo).isChecked = !findViewById<CheckBox>(ViewIds.cbGearLoanYes).isChecked
            peopleUIObject.needsBikeLoan = if(findViewById<CheckBox>(ViewIds.cbGearLoanYes).isChecked)"yes" else "no"
            setGearFitVisible(findViewById<CheckBox>(ViewIds.cbGearLoanYes).isChecked)
            dataChangedListener?.refreshParticipants()
        }
        // Mirror of the Yes handler. Visibility still reads the Yes box, which this click has just
        // set.
        findViewById<CheckBox>(ViewIds.cbGearLoanNo).setOnClickListener{
            findViewById<CheckBox>(ViewIds.cbGearLoanYes).isChecked = !findViewById<CheckBox>(ViewIds.cbGearLoanNo).isChecked
            peopleUIObject.needsBikeLoan = if(findViewById<CheckBox>(ViewIds.cbGearLoanNo).isChecked)"no" else "yes"
            setGearFitVisible(findViewById<CheckBox>(ViewIds.cbGearLoanYes).isChecked)
            dataChangedListener?.refreshParticipants()
        }
        // The fit boxes are paired the same way: unchecking Male checks Female and stores "F".
        findViewById<CheckBox>(ViewIds.cbGearFitMale).setOnClickListener{
            findViewById<CheckBox>(ViewIds.cbGearFitFemale).isChecked = !findViewById<CheckBox>(ViewIds.cbGearFitMale).isChecked
            peopleUIObject.bikeGearFit = if(findViewById<CheckBox>(ViewIds.cbGearFitMale).isChecked)"M" else "F"
            dataChangedListener?.refreshParticipants()
        }
        findViewById<CheckBox>(ViewIds.cbGearFitFemale).setOnClickListener{
            findViewById<CheckBox>(ViewIds.cbGearFitMale).isChecked = !findViewById<CheckBox>(ViewIds.cbGearFitFemale).isChecked
            peopleUIObject.bikeGearFit = if(findViewById<CheckBox>(ViewIds.cbGearFitFemale).isChecked)"F" else "M"
            dataChangedListener?.refreshParticipants()
        }
    }

    /**
     * Combines the feet and inch options at the given indexes into the stored Int height, shows it
     * through getHeightDisplay and refreshes. Both indexes must lie within their option lists.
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
     * GONE rather than INVISIBLE, so the hidden fit section takes no space in the layout.
     */
    private fun setGearFitVisible(bikeLoanChecked: Boolean) {
        if (bikeLoanChecked) {
            findViewById<LinearLayout>(ViewIds.lnGearFitContainer).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(ViewIds.lnGearFitContainer).visibility = View.GONE
        }
    }
}
