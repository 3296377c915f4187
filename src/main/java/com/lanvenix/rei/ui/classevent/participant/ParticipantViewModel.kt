/*
 * Drives a multi-step participant form for a class event booking: it decides which steps to show,
 * whether Continue is enabled, and when to submit seats. initialize must run first. It stores
 * detached Gson copies of the participant and the list, and reads the four bike, kayak, emergency
 * and legal flags that decide which steps apply. continueFlow then either submits at once in
 * add-seat mode or walks the fixed steps list through advanceStep, skipping steps whose flag is
 * false. Each show method pushes the participant to its LiveData and recomputes the Continue state
 * from currentStep. The ADD_SEAT step calls changeSeats and reports the result through
 * notifyParticipantSelectedLiveData.
 */
package com.lanvenix.rei.ui.classevent.participant

import androidx.lifecycle.MutableLiveData
import com.newrelic.com.google.gson.Gson
import com.valrivio.domain.rei.classevent.ClassEventApi
import com.valrivio.domain.rei.classevent.ClassesEventsImpl
import com.lanvenix.rei.model.classevent.participant.ParticipantResponse
import com.lanvenix.rei.model.classevent.participant.PeopleUIObject
import com.lanvenix.rei.model.classevent.participant.SeatResponse
import com.lanvenix.rei.model.classevent.participant.isYouth
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.ui.classevent.parseThrowable
import com.lanvenix.rei.util.StringUtils
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import unnamed.SchedulerProvider

class ParticipantViewModel(private val classesEventsInteractor: ClassEventApi = ClassesEventsImpl()) : BaseViewModel() {

    /**
     * The working participant, set only in initialize; every show and validation path reads it, so
     * calling them before initialize throws UninitializedPropertyAccessException.
     */
    private lateinit var peopleUIObject: PeopleUIObject
    /**
     * These four flags are captured once from the participant's mode flags in initialize, with
     * null treated as false; advanceStep uses them to skip steps and updateContinueEnabled uses
     * them to pick which checks apply.
     */
    private var bikeGearRequired: Boolean = false
    private var kayakGearRequired: Boolean = false
    private var legalQuestionRequired: Boolean = false
    private var emergencyRequired: Boolean = false
    /**
     * Index into steps, starting at 0 (PARTICIPANT); advanceStep moves it forward and pulls it
     * back so it stays within the list.
     */
    private var currentPosition: Int = 0
    private var addSeatMode: Boolean = false
    /**
     * Kept so a second seat request is ignored while one is running, and so onCleared can cancel
     * it.
     */
    private var seatSubscription: Subscription? = null

    val showPrimaryParticipantLiveData: MutableLiveData<PeopleUIObject> by lazy { MutableLiveData<PeopleUIObject>() }
    val showAdultParticipantLiveData: MutableLiveData<PeopleUIObject> by lazy { MutableLiveData<PeopleUIObject>() }
    val showYouthParticipantLiveData: MutableLiveData<PeopleUIObject> by lazy { MutableLiveData<PeopleUIObject>() }

    val showBikeLiveData: MutableLiveData<PeopleUIObject> by lazy { MutableLiveData<PeopleUIObject>() }
    val showKayakLiveData: MutableLiveData<PeopleUIObject> by lazy { MutableLiveData<PeopleUIObject>() }
    val showEmergencyLiveData: MutableLiveData<PeopleUIObject> by lazy { MutableLiveData<PeopleUIObject>() }
    val showLegalQuestionLiveData: MutableLiveData<PeopleUIObject> by lazy { MutableLiveData<PeopleUIObject>() }
    val enableContinueButtonLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val notifyParticipantSelectedLiveData: MutableLiveData<ParticipantResponse> by lazy { MutableLiveData<ParticipantResponse>() }

    private var peopleList: ArrayList<PeopleUIObject> = arrayListOf()

    /**
     * The form's order; advanceStep walks it by index, so reordering changes the flow, and
     * reaching or passing the last entry triggers the seat request.
     */
    private val steps = arrayListOf(
            STEPS.PARTICIPANT,
            STEPS.BIKE_REQUIRED,
            STEPS.KAYAK_REQUIRED,
            STEPS.EMERGENCY_REQUIRED,
            STEPS.LEGAL_QUESTION_REQUIRED,
            STEPS.ADD_SEAT
    )

    private var currentStep: STEPS = STEPS.PARTICIPANT

    private fun onError(e: Throwable) {
        hideProgress()
        showError(parseThrowable(e))
    }

    /**
     * Person is valid if . . .
     *
     * Person Type   : Adult
     * First name    : not empty
     * Last name     : not empty
     * Email         : valid
     * Phone         : valid
     */
    private fun isPersonValid(peopleUIObject: PeopleUIObject): Boolean = when (peopleUIObject.type) {
        PeopleUIObject.Type.ADULT,
        PeopleUIObject.Type.PRIMARY -> isAdultValid(peopleUIObject)
        PeopleUIObject.Type.YOUTH -> isYouthValid(peopleUIObject)
    }

    /**
     * Used when restoring in add-seat mode: shows the person form and every step whose mode flag
     * is true, all at once. It reads the flags live from peopleUIObject, and each show call
     * re-evaluates Continue under the current step.
     */
    private fun showRequiredSteps() {

        showPersonTypeStep()
        if (peopleUIObject.isGearBikeMode == true) {
            showBikeStep()
        }
        if (peopleUIObject.isGearKayakMode == true) {
            showKayakStep()
        }
        if (peopleUIObject.isEmergencyMode == true) {
            showEmergencyStep()
        }
        if (peopleUIObject.isLegalQuestionMode == true) {
            showLegalQuestionStep()
        }
    }

    /**
     * Bike Gear is valid if . . .
     *
     * Needs Loan : not empty
     *
     *  If (Needs Bike == 'yes')
     *   - Bike fit : must be M or F
     *   - Height   : must be at least 30
     */
    private fun showBikeStep(): STEPS {
        showBikeLiveData.value = peopleUIObject
        updateContinueEnabled()
        return STEPS.BIKE_REQUIRED
    }

    /**
     * Emergency Contact is valid if . . .
     *
     * Emergency name    : not empty
     * Emergency phone   : valid phone
     */
    private fun showEmergencyStep(): STEPS {
        showEmergencyLiveData.value = peopleUIObject
        updateContinueEnabled()
        return STEPS.EMERGENCY_REQUIRED
    }

    /**
     * Kayak Gear is valid if . . .
     *
     * needsLoan : not empty
     *
     * If (needsLoan = 'yes')
     *  - weight : not empty
     */
    private fun showKayakStep(): STEPS {
        showKayakLiveData.value = peopleUIObject
        updateContinueEnabled()
        return STEPS.KAYAK_REQUIRED
    }

    /**
     * Legal info is valid if . . .
     *
     * Medical condition : 'yes' or 'no'
     * Disability        : 'yes' or 'no'
     */
    private fun showLegalQuestionStep(): STEPS {
        showLegalQuestionLiveData.value = peopleUIObject
        updateContinueEnabled()
        return STEPS.LEGAL_QUESTION_REQUIRED
    }

    // Shows the form matching the participant's type.
    private fun showPersonTypeStep(): STEPS {
        when (peopleUIObject.type) {
            PeopleUIObject.Type.PRIMARY -> showPrimaryParticipantLiveData.value = peopleUIObject
            PeopleUIObject.Type.ADULT -> showAdultParticipantLiveData.value = peopleUIObject
            PeopleUIObject.Type.YOUTH -> showYouthParticipantLiveData.value = peopleUIObject
        }
        updateContinueEnabled()
        return STEPS.PARTICIPANT
    }

    private fun fetchSeats(peopleUIObject: PeopleUIObject, peopleUIObjects: ArrayList<PeopleUIObject>) {
        // A request still in flight (isUnsubscribed false) makes this a no-op; with no earlier
        // subscription the null-safe check yields null rather than false, so the request goes
        // ahead.
        if (seatSubscription?.isUnsubscribed == false) return
        showProgress()
        // changeSeats runs on the IO scheduler and results arrive on the main thread, where
        // LiveData.value may be set directly.
        seatSubscription = classesEventsInteractor
                .changeSeats(peopleUIObject, peopleUIObjects)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { handleSeatResponse(it) },
                        { onError(it) }
                )
    }

    /**
     * Clears the progress indicator and wraps the returned people and cart into a
     * ParticipantResponse for the screen.
     */
    private fun handleSeatResponse(response: SeatResponse) {
        hideProgress()
        notifyParticipantSelectedLiveData.value = ParticipantResponse(response.peopleUIObjects, response.eventCartResponse)
    }

    override fun onCleared() {
        // Stops delivery of a pending seat result once the view model is discarded.
        seatSubscription?.unsubscribe()
        super.onCleared()
    }

    private fun showAddSeatStep(): STEPS {
        fetchSeats(peopleUIObject, peopleList)
        return STEPS.ADD_SEAT
    }

    /**
     * Moves past the current step, recursing over steps whose flag is false. Example: with only
     * emergencyRequired true, from position 0 it visits 1 (bike, skipped), 2 (kayak, skipped),
     * then 3, shows the emergency form and returns EMERGENCY_REQUIRED.
     */
    internal fun advanceStep(): STEPS {

        currentPosition++
        return if (currentPosition < steps.size) {

            currentStep = steps[currentPosition]
            when (currentStep) {
                STEPS.PARTICIPANT -> showAddSeatStep()
                STEPS.BIKE_REQUIRED -> if (bikeGearRequired) showBikeStep() else advanceStep()
                STEPS.KAYAK_REQUIRED -> if (kayakGearRequired) showKayakStep() else advanceStep()
                STEPS.EMERGENCY_REQUIRED -> if (emergencyRequired) showEmergencyStep() else advanceStep()
                STEPS.LEGAL_QUESTION_REQUIRED -> if (legalQuestionRequired) showLegalQuestionStep() else advanceStep()
                else -> showAddSeatStep()
            }

        } else {
            // Past the end, step back to the last index (ADD_SEAT) so repeated calls stay in range
            // and submit seats again.
            currentPosition--
            showAddSeatStep()
        }
    }

    fun initialize(peopleUIObject: PeopleUIObject, addSeatMode: Boolean, people: ArrayList<PeopleUIObject>?) {

        // Round-tripping through JSON builds new objects, so edits made in this form act on these
        // copies rather than on the caller's instances.
        val personJson = Gson().toJson(peopleUIObject, PeopleUIObject::class.java)
        this.peopleUIObject = Gson().fromJson(personJson, PeopleUIObject::class.java)

        this.bikeGearRequired = this.peopleUIObject.isGearBikeMode ?: false
        this.kayakGearRequired = this.peopleUIObject.isGearKayakMode ?: false
        this.legalQuestionRequired = this.peopleUIObject.isLegalQuestionMode ?: false
        this.emergencyRequired = this.peopleUIObject.isEmergencyMode ?: false

        this.addSeatMode = addSeatMode
        // Add-seat mode starts at the final step, so Continue checks every required section
        // together.
        this.currentStep = if (addSeatMode) STEPS.ADD_SEAT else STEPS.PARTICIPANT

        // Each person is copied the same way; a null list becomes an empty one.
        people?.let {
            val peopleTemp = arrayListOf<PeopleUIObject>()
            for (temp in it) {
                val tempJson = Gson().toJson(temp, PeopleUIObject::class.java)
                val tempPeopleUIObject = Gson().fromJson(tempJson, PeopleUIObject::class.java)
                peopleTemp.add(tempPeopleUIObject)
            }
            this.peopleList = peopleTemp
        } ?: run {
            peopleList = arrayListOf()
        }
    }

    /**
     * Only "yes" requires fit and height; any other non-empty answer passes. Example: "yes", fit
     * "M", height null gives 0 < 30, so invalid; height 30 makes it valid.
     */
    fun isBikeLoanValid(peopleUIObject: PeopleUIObject): Boolean = when {
        peopleUIObject.needsBikeLoan.isNullOrEmpty() -> false
        peopleUIObject.needsBikeLoan == "yes" -> when {
            peopleUIObject.bikeGearFit != "M" &&
                    peopleUIObject.bikeGearFit != "F" -> false
            peopleUIObject.height ?: 0 < 30 -> false
            else -> true
        }
        else -> true
    }

    /**
     * Needs a non-empty name and a phone accepted by the same rule as the participant's own phone.
     */
    fun isEmergencyContactValid(peopleUIObject: PeopleUIObject): Boolean = when {
        peopleUIObject.emergencyContactName.isNullOrEmpty() -> false
        !isPhoneValid(peopleUIObject.emergencyContactPhone) -> false
        else -> true
    }

    /**
     * Both answers must be exactly lowercase "yes" or "no"; null or any other text fails.
     */
    fun isMedicalInfoValid(peopleUIObject: PeopleUIObject): Boolean = when {
        peopleUIObject.medicalCondition != "no" && peopleUIObject.medicalCondition != "yes" -> false
        peopleUIObject.disability != "no" && peopleUIObject.disability != "yes" -> false
        else -> true
    }

    /**
     * A non-empty weight is required only when the answer is "yes"; any other non-empty answer
     * passes.
     */
    fun isKayakLoanValid(peopleUIObject: PeopleUIObject): Boolean = when {
        peopleUIObject.needsKayakLoan.isNullOrEmpty() -> false
        peopleUIObject.needsKayakLoan == "yes" -> when {
            peopleUIObject.weight.isNullOrEmpty() -> false
            else -> true
        }
        else -> true
    }

    fun isPhoneValid(phone: String?): Boolean = StringUtils.isValidPhone(phone)

    /**
     * Checks run in order and stop at the first failure; the email and phone rules are delegated
     * to StringUtils.
     */
    fun isAdultValid(peopleUIObject: PeopleUIObject): Boolean {
        when {
            peopleUIObject.firstName.isNullOrEmpty() -> return false
            peopleUIObject.lastName.isNullOrEmpty() -> return false
            !StringUtils.isValidEmail(peopleUIObject.email) -> return false
            !isPhoneValid(peopleUIObject.phone) -> return false
        }
        return true
    }

    /**
     * A youth needs a complete accompanying adult (name, email, phone and id), must pass isYouth,
     * and needs their own first and last name; the youth's own email and phone are not checked.
     */
    fun isYouthValid(peopleUIObject: PeopleUIObject): Boolean {
        when {
            peopleUIObject.accompanyingAdultName.isNullOrEmpty() -> return false
            peopleUIObject.accompanyingAdultEmail.isNullOrEmpty() -> return false
            peopleUIObject.accompanyingAdultPhone.isNullOrEmpty() -> return false
            peopleUIObject.accompanyingAdultId == null -> return false
            !peopleUIObject.isYouth() -> return false
            peopleUIObject.firstName.isNullOrEmpty() -> return false
            peopleUIObject.lastName.isNullOrEmpty() -> return false
        }
        return true
    }

    /**
     * In add-seat mode Continue submits right away; otherwise it moves to the next applicable
     * step.
     */
    internal fun continueFlow(): STEPS = if (addSeatMode) showAddSeatStep() else advanceStep()

    /**
     * Re-emits the current forms to observers: add-seat mode shows every required section,
     * otherwise only the person form.
     */
    fun restoreStep() {
        if (addSeatMode) {
            showRequiredSteps()
        } else {
            showPersonTypeStep()
        }
    }

    fun updateContinueEnabled() {
        // Each step checks the person plus that step's own section, and `and` evaluates both
        // sides. LEGAL_QUESTION_REQUIRED and ADD_SEAT also re-check every earlier required
        // section, stopping at the first failure; the legal step always checks the medical
        // answers, while ADD_SEAT does so only when legalQuestionRequired is set.
        val isEnabled: Boolean = when (currentStep) {
            STEPS.PARTICIPANT -> isPersonValid(peopleUIObject)
            STEPS.BIKE_REQUIRED -> isPersonValid(peopleUIObject) and isBikeLoanValid(peopleUIObject)
            STEPS.KAYAK_REQUIRED -> isPersonValid(peopleUIObject) and isKayakLoanValid(peopleUIObject)
            STEPS.EMERGENCY_REQUIRED -> isPersonValid(peopleUIObject) and isEmergencyContactValid(peopleUIObject)
            STEPS.LEGAL_QUESTION_REQUIRED -> {
                var isValid = isPersonValid(peopleUIObject)
                if (isValid && bikeGearRequired) {
                    isValid = isBikeLoanValid(peopleUIObject)
                }
                if (isValid && kayakGearRequired) {
                    isValid = isKayakLoanValid(peopleUIObject)
                }
                if (isValid && emergencyRequired) {
                    isValid = isEmergencyContactValid(peopleUIObject)
                }
                if (isValid) {
                    isValid = isMedicalInfoValid(peopleUIObject)
                }
                isValid
            }
            STEPS.ADD_SEAT -> {
                var isValid = isPersonValid(peopleUIObject)
                if (isValid && bikeGearRequired) {
                    isValid = isBikeLoanValid(peopleUIObject)
                }
                if (isValid && kayakGearRequired) {
                    isValid = isKayakLoanValid(peopleUIObject)
                }
                if (isValid && emergencyRequired) {
                    isValid = isEmergencyContactValid(peopleUIObject)
                }
                if (isValid && legalQuestionRequired) {
                    isValid = isMedicalInfoValid(peopleUIObject)
                }
                isValid
            }
            else -> false
        }

        enableContinueButtonLiveData.value = isEnabled
    }

    /**
     * Java callers see these as peopleListCopy and currentPeopleUIObject; both return the
     * instances this view model holds, built in initialize.
     */
    @JvmName("peopleListCopy")
    fun getPeopleList(): ArrayList<PeopleUIObject> = peopleList

    @JvmName("currentPeopleUIObject")
    fun getPeopleUIObject(): PeopleUIObject = peopleUIObject
}
