/*
 * Runs a participant form made of sections (primary, adult and youth participant, bike and kayak
 * gear, emergency contact, legal) that all start hidden and are each shown and bound when the
 * matching ParticipantViewModel LiveData emits. The fragment implements ParticipantHubActions and
 * hands itself to the section views, so they can call back to open the age, adult or height
 * pickers or to recompute the continue button. Setup runs in this order: newInstance fills the
 * fields, onCreate reads the selected person from the arguments and initializes the ViewModel, and
 * onViewCreated hides every section before restoreStep. The continue button calls continueFlow.
 * When notifyParticipantSelectedLiveData emits, the response goes to the listener and the fragment
 * pops itself.
 */
package com.lanvenix.rei.ui.classevent.participant

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.model.classevent.ClassEvent
import com.lanvenix.rei.model.classevent.participant.ParticipantResponse
import com.lanvenix.rei.model.classevent.participant.PeopleUIObject
import com.lanvenix.rei.model.classevent.participant.getParticipantOrderNumber
import com.lanvenix.rei.ui.base.BaseLiveDataFragment
import com.lanvenix.rei.ui.classevent.participant.gearview.GearBikeView
import com.lanvenix.rei.ui.classevent.participant.gearview.GearKayakView
import com.lanvenix.rei.ui.classevent.participant.legal.LegalView
import com.lanvenix.rei.ui.classevent.participant.participantView.AdultParticipantView
import com.lanvenix.rei.ui.classevent.participant.participantView.PrimaryParticipantView
import com.lanvenix.rei.ui.classevent.participant.participantView.YouthParticipantView
import com.lanvenix.rei.ui.util.view.IntCallback
import com.lanvenix.rei.ui.util.view.IntPairCallback
import com.lanvenix.rei.ui.util.view.TextChangeListener
import com.lanvenix.rei.ui.util.view.TwoSelectorDialog
import com.lanvenix.rei.ui.util.view.WheelViewDialog
import com.lanvenix.rei.util.getAdultPeople
import unnamed.ParticipantViewTracking

class ParticipantHubFragment : BaseLiveDataFragment(), ParticipantHubActions {

    companion object {
        /**
         * Builds the fragment. A null event list or a null people list becomes an empty list, and
         * the event list is copied into a new ArrayList.
         */
        fun newInstance(
            classEventList: ArrayList<ClassEvent>?,
            peopleUIObjectSelected: PeopleUIObject,
            isEditEnabled: Boolean,
            peopleUIObjectList: ArrayList<PeopleUIObject>?,
            participantResponseListener: ParticipantResponseListener?
        ) = ParticipantHubFragment().apply {
            val safeClassEventList = classEventList ?: ArrayList()

            this.classEvents = ArrayList(safeClassEventList)
            this.peopleUIObjectSelected = peopleUIObjectSelected
            // Only the selected person goes into the arguments Bundle; the events, edit flag,
            // listener and people list are kept only in fields.
            this.arguments = Bundle().apply { putSerializable("peopleUIObjectSelected", peopleUIObjectSelected) }
            this.editMode = isEditEnabled
            this.responseListener = participantResponseListener
            this.peopleList = peopleUIObjectList ?: ArrayList()
        }
    }

    /**
     * Called from responseObserver just before the fragment pops itself off the back stack.
     */
    private var responseListener: ParticipantResponseListener? = null

    lateinit private var participantViewModel: ParticipantViewModel

    /**
     * Set from the arguments in onCreate, which replaces the value that newInstance assigned.
     */
    lateinit private var peopleUIObjectSelected: PeopleUIObject

    private var classEvents: ArrayList<ClassEvent>? = null
    private var editMode = false
    /**
     * Passed to participantViewModel.initialize in onCreate, together with the selected person and
     * editMode.
     */
    private var peopleList: ArrayList<PeopleUIObject> = ArrayList()

    /**
     * Each section observer makes its section visible even for a null value, but binds it only
     * when a person is present. Every observer calls requireView, so it must only run while the
     * view exists.
     */
    private val primaryObserver = object : Observer<PeopleUIObject?> {
        override fun onChanged(peopleUIObject: PeopleUIObject?) {
            requireView().findViewById<PrimaryParticipantView>(ViewIds.primaryParticipantView).visibility = View.VISIBLE

            if (peopleUIObject != null) {
                // The position shown for this person comes from where they stand in the
                // ViewModel's current people list.
                val orderNumber: Int = peopleUIObject.getParticipantOrderNumber(participantViewModel.getPeopleList())
                requireView().findViewById<PrimaryParticipantView>(ViewIds.primaryParticipantView).bind(
                    peopleUIObject,
                    orderNumber
                )
                // The fragment itself is the listener, so the section can reach
                // ParticipantHubActions methods such as refreshParticipants.
                requireView().findViewById<PrimaryParticipantView>(ViewIds.primaryParticipantView)
                    .setDateChangedLisener(this@ParticipantHubFragment)
            }
        }
    }

    private val adultObserver = object : Observer<PeopleUIObject?> {
        override fun onChanged(peopleUIObject: PeopleUIObject?) {
            requireView().findViewById<AdultParticipantView>(ViewIds.adultParticipantView).visibility = View.VISIBLE

            if (peopleUIObject != null) {
                val orderNumber: Int = peopleUIObject.getParticipantOrderNumber(participantViewModel.getPeopleList())
                requireView().findViewById<AdultParticipantView>(ViewIds.adultParticipantView).bind(
                    peopleUIObject,
                    orderNumber
                )
                requireView().findViewById<AdultParticipantView>(ViewIds.adultParticipantView)
                    .setDateChangedLisener(this@ParticipantHubFragment)
            }
        }
    }

    /**
     * Unlike the primary and adult sections, the youth section also receives the whole people
     * list, which it needs for the accompanying-adult choice.
     */
    private val youthObserver = object : Observer<PeopleUIObject?> {
        override fun onChanged(peopleUIObject: PeopleUIObject?) {
            requireView().findViewById<YouthParticipantView>(ViewIds.youthParticipantView).visibility = View.VISIBLE

            if (peopleUIObject != null) {
                val orderNumber = peopleUIObject.getParticipantOrderNumber(participantViewModel.getPeopleList())
                requireView().findViewById<YouthParticipantView>(ViewIds.youthParticipantView).bind(
                    peopleUIObject,
                    orderNumber,
                    participantViewModel.getPeopleList()
                )
                requireView().findViewById<YouthParticipantView>(ViewIds.youthParticipantView)
                    .setDateChangedLisener(this@ParticipantHubFragment)
            }
        }
    }

    /**
     * The listener is attached and the scroll happens even when the emitted value is null; only
     * the bind step needs a person.
     */
    private val bikeObserver = object : Observer<PeopleUIObject?> {
        override fun onChanged(peopleUIObject: PeopleUIObject?) {
            requireView().findViewById<GearBikeView>(ViewIds.gearBikeView).visibility = View.VISIBLE

            if (peopleUIObject != null) {
                requireView().findViewById<GearBikeView>(ViewIds.gearBikeView)
                    .bind(peopleUIObject, classEvents)
            }

            requireView().findViewById<GearBikeView>(ViewIds.gearBikeView)
                .setDateChangedListener(this@ParticipantHubFragment)

            scrollToView(requireView().findViewById(ViewIds.gearBikeView))
        }
    }

    private val kayakObserver = object : Observer<PeopleUIObject?> {
        override fun onChanged(peopleUIObject: PeopleUIObject?) {
            requireView().findViewById<GearKayakView>(ViewIds.gearKayakView).visibility = View.VISIBLE

            if (peopleUIObject != null) {
                requireView().findViewById<GearKayakView>(ViewIds.gearKayakView)
                    .bind(peopleUIObject, classEvents)
            }

            requireView().findViewById<GearKayakView>(ViewIds.gearKayakView)
                .setDateChangedListener(this@ParticipantHubFragment)
            scrollToView(requireView().findViewById(ViewIds.gearKayakView))
        }
    }


    // Scrolls the newly shown section into view, except while editing an existing participant
    private fun scrollToView(view: View?) {
        if (!editMode && view != null) {
            view.post(object : Runnable {
                override fun run() {
                    requireView().findViewById<NestedScrollView>(ViewIds.scrollView)
                        .smoothScrollTo(0, view.top)
                }
            })
        }
    }

    /**
     * Shows the emergency contact block, scrolls to it and fills both fields from the emitted
     * person.
     */
    private val emergencyObserver = object : Observer<PeopleUIObject?> {
        override fun onChanged(peopleUIObject: PeopleUIObject?) {

            requireView().findViewById<LinearLayout>(ViewIds.lnEmergencyContactContainer).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(ViewIds.lnEmergencyContactContainer)
                .let(::scrollToView)

            if (peopleUIObject != null) {
                // The text is set before this emission's listeners are added, so the prefill does
                // not call back into refreshParticipants through them.
                requireView().findViewById<EditText>(ViewIds.etEmergencyContactName).setText(peopleUIObject.emergencyContactName)

                requireView().findViewById<EditText>(ViewIds.etEmergencyContactPhone).setText(peopleUIObject.emergencyContactPhone)

                requireView().findViewById<EditText>(ViewIds.etEmergencyContactName)
                    .addTextChangedListener(object : TextChangeListener {
                        override fun onTextValueChanged(value: String) {
                            // Edits are written straight into the emitted PeopleUIObject, and then
                            // the continue button state is recomputed.
                            peopleUIObject.emergencyContactName = value
                            refreshParticipants()
                        }
                    })
                requireView().findViewById<EditText>(ViewIds.etEmergencyContactPhone)
                    .addTextChangedListener(object :
                        TextChangeListener {
                        override fun onTextValueChanged(value: String) {
                            peopleUIObject.emergencyContactPhone = value
                            refreshParticipants()
                        }
                    })
            }
        }
    }

    private val legalObserver = object : Observer<PeopleUIObject?> {
        override fun onChanged(peopleUIObject: PeopleUIObject?) {
            requireView().findViewById<LegalView>(ViewIds.legalView).visibility = View.VISIBLE

            if (peopleUIObject != null) {
                requireView().findViewById<LegalView>(ViewIds.legalView).bind(peopleUIObject)
                requireView().findViewById<LegalView>(ViewIds.legalView)
                    .setDateChangedLisener(this@ParticipantHubFragment)
            }

            scrollToView(requireView().findViewById(ViewIds.legalView))
        }
    }

    /**
     * A null value is ignored, so the button keeps whatever enabled state it had before.
     */
    private val continueEnabledObserver = object : Observer<Boolean?> {
        override fun onChanged(enabled: Boolean?) {
            if (enabled != null) {
                requireView().findViewById<Button>(ViewIds.btnContinue).setEnabled(enabled)
            }
        }
    }

    /**
     * Runs on every emission, including a null one. The listener is called only for a non-null
     * response, but the analytics event and the back press always happen.
     */
    private val responseObserver = object : Observer<ParticipantResponse> {
        override fun onChanged(response: ParticipantResponse?) {

            if (response != null && responseListener != null) {
                responseListener?.onParticipantResponse(response)
            }
            // The tracked person is read back from the ViewModel, not taken from the response.
            trackAddParticipant(participantViewModel.getPeopleUIObject())
            activity?.onBackPressed()
        }
    }

    /**
     * Assigns the lateinit participantViewModel, which must happen before onCreate reaches
     * initialize or getViewModel is called; otherwise the access throws.
     */
    override fun initViews() {
        participantViewModel = ViewModelProviders.of(this).get(ParticipantViewModel::class.java)
    }


    /**
     * Section views call this after edits so the ViewModel can re-evaluate whether the continue
     * button is enabled.
     */
    override fun refreshParticipants() {
        participantViewModel.updateContinueEnabled()
    }

    /**
     * Observers are registered against the fragment's lifecycle. Each LiveData drives one
     * section's visibility, plus the button state and the final response.
     */
    override fun initListeners() {

        participantViewModel.showPrimaryParticipantLiveData.observe(this, primaryObserver)
        participantViewModel.showAdultParticipantLiveData.observe(this, adultObserver)
        participantViewModel.showYouthParticipantLiveData.observe(this, youthObserver)
        participantViewModel.showBikeLiveData.observe(this, bikeObserver)
        participantViewModel.showKayakLiveData.observe(this, kayakObserver)
        participantViewModel.showEmergencyLiveData.observe(this, emergencyObserver)
        participantViewModel.showLegalQuestionLiveData.observe(this, legalObserver)
        participantViewModel.enableContinueButtonLiveData.observe(
            this,
            continueEnabledObserver
        )

        participantViewModel.notifyParticipantSelectedLiveData.observe(
            this,
            responseObserver
        )
    }

    private fun hideAllSections() {
        requireView().findViewById<PrimaryParticipantView>(ViewIds.primaryParticipantView).visibility = View.GONE
        requireView().findViewById<AdultParticipantView>(ViewIds.adultParticipantView).visibility = View.GONE
        requireView().findViewById<YouthParticipantView>(ViewIds.youthParticipantView).visibility = View.GONE
        requireView().findViewById<GearBikeView>(ViewIds.gearBikeView).visibility = View.GONE
        requireView().findViewById<GearKayakView>(ViewIds.gearKayakView).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ViewIds.lnEmergencyContactContainer).visibility = View.GONE
        requireView().findViewById<LegalView>(ViewIds.legalView).visibility = View.GONE
    }

    /**
     * Hiding comes first so that any sections the observers reveal after restoreStep are not
     * hidden again by this method.
     */
    private fun setupContinueButton() {
        hideAllSections()

        // Hands the ViewModel its chance to re-emit the sections that belong to its current step.
        participantViewModel.restoreStep()

        requireView().findViewById<Button>(ViewIds.btnContinue)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    participantViewModel.continueFlow()
                    AnalyticsTracker.trackFormatted("opo_continue checkout")
                }
            })

        // In edit mode the same button saves the existing participant, so its label reads Save
        // instead of Continue.
        if (editMode) {
            requireView().findViewById<Button>(ViewIds.btnContinue).text = getString(R.string.save)
        } else {
            requireView().findViewById<Button>(ViewIds.btnContinue).text = getString(R.string.btn_continue)
        }
    }

    /**
     * Offers the adult entries from the ViewModel's people list in a wheel dialog. The picked Int
     * goes unchanged to the youth section. fragmentManager!! throws if the fragment is not
     * attached.
     */
    override fun showAccompanyAdultDialog() {
        val adultNames = participantViewModel.getPeopleList().getAdultPeople()
        WheelViewDialog.FACTORY.create(
            adultNames,
            "",
            object : IntCallback {
                override fun onValueChanged(value: Int) {
                    // Uses the nullable view, so a pick that arrives after the view is gone is
                    // dropped instead of throwing.
                    val youthView = view?.findViewById<YouthParticipantView>(ViewIds.youthParticipantView)
                    youthView?.selectAccompanyAdult(value)
                }
            },
            getString(R.string.accompary_adult_selector_dialog)
        ).show(fragmentManager!!, WheelViewDialog::class.java.simpleName)
    }

    /**
     * Same flow as the adult picker, but the options come from getAgeOptions and the pick goes to
     * selectAge on the youth section.
     */
    override fun showAgeDialog() {
        WheelViewDialog.FACTORY.create(
            getAgeOptions(), "",
            object : IntCallback {
                override fun onValueChanged(value: Int) {

                    val youthView = view?.findViewById<YouthParticipantView>(ViewIds.youthParticipantView)
                    youthView?.selectAge(value)
                }
            },
            getString(R.string.age_selector_dialog)
        ).show(fragmentManager!!, WheelViewDialog::class.java.simpleName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment that the system recreates has only its arguments.
        peopleUIObjectSelected = requireArguments().getSerializable("peopleUIObjectSelected") as PeopleUIObject
        // Requires participantViewModel to be assigned already; the selected person, edit flag and
        // people list seed the ViewModel here.
        participantViewModel.initialize(peopleUIObjectSelected, editMode, peopleList)
    }

    /**
     * A fragment that is shown again after being hidden gets no new onResume, so the title is also
     * set here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setToolbarTitle(R.string.participant_info)
        }
    }

    override fun onResume() {
        super.onResume()
        setToolbarTitle(R.string.participant_info)
        AnalyticsTracker.trackEvent(ParticipantViewTracking())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupContinueButton()
    }

    override fun isToolbarVisible(): Boolean {
        return false
    }

    override fun isBottomNavVisible(): Boolean {
        return false
    }

    override fun getLayoutResId(): Int {
        return R.layout.participant_hub
    }

    /**
     * Returns the lateinit field, so this throws if initViews has not run.
     */
    override fun getViewModel(): ParticipantViewModel {
        return participantViewModel
    }

    override fun showHeightDialog() {
        showHeightSelector()
    }

    /**
     * Opens a two-wheel picker that pairs feet options with inch options.
     */
    private fun showHeightSelector() {
        val heightFeetList = feetOptions()
        val heightInchList = inchOptions()
        val heightCallback = object : IntPairCallback {
            override fun onValuesChanged(valueOne: Int, valueTwo: Int) {

                // Both gear sections get the same feet and inch pair, whether or not each one is
                // visible.
                requireView().findViewById<GearBikeView>(ViewIds.gearBikeView).updateHeight(valueOne, valueTwo)
                requireView().findViewById<GearKayakView>(ViewIds.gearKayakView).updateHeight(valueOne, valueTwo)
            }
        }
        TwoSelectorDialog.FACTORY.create(
            heightFeetList, heightInchList, heightCallback,
            getString(R.string.how_tall_are_you_selector)
        ).show(fragmentManager!!, WheelViewDialog::class.java.simpleName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Receives the participant response once the ViewModel reports a selection, just before the
     * fragment leaves.
     */
    interface ParticipantResponseListener {
        fun onParticipantResponse(participantResponse: ParticipantResponse)
    }

    /**
     * Logs an add-participant event by type. PRIMARY and ADULT are both logged as adult, YOUTH as
     * youth, and a null person or any other type logs nothing.
     */
    private fun trackAddParticipant(peopleUIObject: PeopleUIObject?) {
        if (peopleUIObject != null) {
            when (peopleUIObject.type) {
                PeopleUIObject.Type.PRIMARY,
                PeopleUIObject.Type.ADULT -> AnalyticsTracker.trackFormatted("opo_add adult participant")
                PeopleUIObject.Type.YOUTH -> AnalyticsTracker.trackFormatted("opo_add youth participant")
                else -> Unit
            }
        }
    }
}
