/*
 * Runs the checkout flow for class and event registrations: it loads the cart through the injected
 * ClassEventApi, keeps the latest EventCartResponse, and exposes screen state as LiveData values
 * that the UI observes. A cart load goes through applyCartResponse into applyEvents and
 * matchParticipants. Participant changes arrive through assignSeat/applySeatResponse or
 * updateParticipants. proceedToCheckout then moves through the primary participant, billing,
 * overview and submitOrder steps, and ends in showOrderComplete. Every Rx call is observed on the
 * main thread so that LiveData values can be set directly. Failures go through handleError.
 * Checkout reads the shared eventCartResponse, paymentObject and participant list.
 */
package com.lanvenix.rei.ui.classevent.checkout

import androidx.lifecycle.MutableLiveData
import com.valrivio.domain.rei.classevent.ClassEventApi
import com.valrivio.domain.rei.classevent.ClassesEventsImpl
import com.valrivio.domain.util.MappingUtil
import com.valrivio.mobile.model.events.cart.EventCartResponse
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.api.CurrentUser
import com.lanvenix.rei.api.AccountResourceManager as ReiAccountManager
import com.lanvenix.rei.api.ReiServiceException
import com.lanvenix.rei.model.REIAccountInfo
import com.lanvenix.rei.model.checkout.Account
import com.lanvenix.rei.model.classevent.CartEventPaymentObject
import com.lanvenix.rei.model.classevent.ClassEvent
import com.lanvenix.rei.model.classevent.isValidPaymentInfo
import com.lanvenix.rei.model.classevent.participant.ParticipantResponse
import com.lanvenix.rei.model.classevent.participant.PeopleUIObject
import com.lanvenix.rei.model.classevent.participant.SeatResponse
import com.lanvenix.rei.model.classevent.participant.getDisplayName
import com.lanvenix.rei.model.classevent.participant.isAdult
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.ui.classevent.parseThrowable
import com.lanvenix.rei.util.ErrorParsing
import com.lanvenix.rei.util.requireBike
import com.lanvenix.rei.util.requireKayak
import com.lanvenix.rei.util.requireLegalQuestion
import com.lanvenix.rei.util.getEmptyEvents
import rx.schedulers.Schedulers
import rx.android.schedulers.AndroidSchedulers

class ClassEventCheckoutHubViewModel @JvmOverloads constructor(
        private val classesEventsInteractor: ClassEventApi = ClassesEventsImpl()) : BaseViewModel() {
    val eventItemsLiveData by lazy { MutableLiveData<ArrayList<ClassEvent>>() }
    /**
     * A null value means no participant has been added yet, and proceedToCheckout treats that as
     * the cue to show the primary participant form.
     */
    val currentParticipantLiveData by lazy { MutableLiveData<ArrayList<PeopleUIObject>>() }
    private var people: ArrayList<PeopleUIObject>? = null
    /**
     * Holds the most recent cart. It is replaced by cart loads, seat responses and participant
     * updates, and submitOrder reads its token and order id.
     */
    private var eventCartResponse: EventCartResponse? = null
    private var classEventId: Int = 0
    private var scrollPosition: Int = 0
    val scrollingLiveData by lazy { MutableLiveData<Int>() }
    val billingLiveData by lazy { MutableLiveData<Boolean>() }
    /**
     * Null and non-null mean different things here: while it is null, proceedToCheckout shows the
     * overview, and once it holds any value, the next call submits the order.
     */
    val overviewLiveData by lazy { MutableLiveData<Boolean>() }
    val ageRestrictionLiveData by lazy { MutableLiveData<Boolean>() }
    val showPrimaryParticipantLiveData by lazy { MutableLiveData<Boolean>() }
    val showBottomViewLiveData by lazy { MutableLiveData<Boolean>() }
    val showAgeConfirmationViewLiveData by lazy { MutableLiveData<Boolean>() }
    val resetScreenLiveData by lazy { MutableLiveData<Boolean>() }
    val deleteParticipantConfirmationLiveData by lazy { MutableLiveData<PeopleUIObject>() }
    val showOrderDoneLiveData by lazy { MutableLiveData<EventCartResponse>() }
    val showWhoIsParticipantLiveData by lazy { MutableLiveData<Boolean>() }
    val showEmptyCartLiveData by lazy { MutableLiveData<Boolean>() }
    /**
     * Stays null until setPaymentObject is called, and a null object counts as invalid payment
     * info.
     */
    private var paymentObject: CartEventPaymentObject? = null
    fun setPaymentObject(cartEventPaymentObject: CartEventPaymentObject) {
        this.paymentObject = cartEventPaymentObject
    }

    fun getPaymentObject(): CartEventPaymentObject? {
        return paymentObject
    }

    fun setScrollPosition(scrollPosition: Int) {
        this.scrollPosition = scrollPosition
    }

    /**
     * Hides progress first so every failure path clears the spinner. Code 3453 returns early
     * without any message, 5000 uses a fixed generic string, and 0 uses a registration-issue
     * string only when the parsed text contains "null entity", otherwise parseThrowable. All other
     * errors use ErrorParsing.parse.
     */
    private fun handleError(e: Throwable) {
        hideProgress()
        var errorMessage = when (e) {
            is ReiServiceException -> when (e.reiErrorCode) {
                // error 3453 shows the empty cart screen instead of a message
                3453 -> {
                    showEmptyCart()
                    return
                }
                5000 -> ReiApplication.getInstance().applicationContext.getString(R.string.something_technical_went_wrong)
                0 -> {
                    val errorMsg = ErrorParsing.parse(e)
                    if (errorMsg.contains("null entity")) ReiApplication.getInstance().applicationContext.getString(R.string.event_registration_issue) else parseThrowable(e)
                }
                else -> ErrorParsing.parse(e)
            }
            else -> ErrorParsing.parse(e)
        }
        showError(errorMessage)
    }

    /**
     * The age-confirmation value set inside the events branch is always overwritten by the
     * participant check that follows. Example: with 2 events and 1 participant, the bottom view is
     * true and age confirmation ends false. With 2 events and no participant list, both are true.
     */
    private fun applyCartResponse(response: EventCartResponse) {
        hideProgress()
        eventCartResponse = response

        applyEvents(response)
        if (response.events.size > 0) {
            showBottomViewLiveData.value = true
            showAgeConfirmationViewLiveData.value = true
        } else
            showBottomViewLiveData.value = false
        if (currentParticipantLiveData.value != null) {
            showAgeConfirmationViewLiveData.value = currentParticipantLiveData.value!!.size <= 0
        } else
            showAgeConfirmationViewLiveData.value = true
    }

    /**
     * An empty events list after the call shows the empty cart; any remaining events signal the
     * screen to reset.
     */
    private fun onCartEventsChecked(response: EventCartResponse) {
        hideProgress()
        if (response.events.size == 0) {
            showEmptyCart()
        } else {
            resetScreenLiveData.value = true
        }
    }

    private var isOrderDone = false

    /**
     * Sets isOrderDone before publishing the response and hides the bottom, billing, overview and
     * participant views so that only the completion state remains.
     */
    private fun showOrderComplete(response: EventCartResponse) {
        hideProgress()
        isOrderDone = true
        showBottomViewLiveData.value = false
        billingLiveData.value = false
        overviewLiveData.value = false
        showOrderDoneLiveData.value = response
        showWhoIsParticipantLiveData.value = false
    }

    private fun matchParticipants(response: EventCartResponse) {
        // Rebuilds the people list from a copy of the response's people on every cart response.
        people = MappingUtil.toPeopleUIObjects(ArrayList(response.people))

        currentParticipantLiveData.value?.let {
            for (p in it)
                people?.apply {
                    find { it.getDisplayName() == p.getDisplayName() }
                }
        }
    }

    private fun showBillingRequired() {
        billingLiveData.value = true
    }

    private fun showEmptyCart() {
        showEmptyCartLiveData.value = true
    }

    private fun showOverview() {
        overviewLiveData.value = true
    }

    /**
     * Hides age confirmation while the primary participant form is shown.
     */
    private fun showPrimaryParticipant() {
        showPrimaryParticipantLiveData.value = true
        showAgeConfirmationViewLiveData.value = false
    }

    /**
     * The return inside run is non-local, so an empty mapped list skips matchParticipants. A null
     * mapping result skips the events but still matches participants.
     */
    private fun applyEvents(response: EventCartResponse) {
        MappingUtil.toClassEventResults(response)?.run {
            if (isEmpty()) {
                showEmptyCart()
                return
            }

            eventItemsLiveData.value = this
            notifyUnavailableEvents(this)
        }
        matchParticipants(response)
    }

    /**
     * Does nothing unless the cart, the events and the participants are all present. paymentObject
     * is passed even when null, which is the case for carts with a zero total.
     */
    private fun submitOrder() {
        if (eventCartResponse != null && eventItemsLiveData.value != null && currentParticipantLiveData.value != null) {
            showProgress()
            with(eventCartResponse!!) {
                classesEventsInteractor.checkoutEvents(token, eventRegOrderId, eventItemsLiveData.value!!, currentParticipantLiveData.value!!, paymentObject)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ showOrderComplete(it) }, { handleError(it) })
            }
        }
    }

    private fun isPaymentInfoValid(): Boolean {
        paymentObject?.run {
            return this.isValidPaymentInfo
        }
        return false
    }

    /**
     * getEmptyEvents yields a text listing events that have no availability, and a non-empty text
     * is published through the base message LiveData.
     */
    private fun notifyUnavailableEvents(events: ArrayList<ClassEvent>) {
        val message = events.getEmptyEvents()
        if (message.isNotEmpty())
            getMessageLiveData().value = "The following event no longer available for registration: \n" + message
    }

    /**
     * A null response only hides progress. Otherwise the participant list and cart are replaced,
     * and the qualified this is needed because SeatResponse has its own eventCartResponse.
     */
    private fun applySeatResponse(seatResponse: SeatResponse?) {
        hideProgress()
        seatResponse?.run {
            currentParticipantLiveData.value = peopleUIObjects
            this@ClassEventCheckoutHubViewModel.eventCartResponse = eventCartResponse
        }
    }

    /**
     * The gear, legal and emergency flags stay null when no events are loaded. Otherwise they
     * reflect what the loaded events require, and emergency mode simply mirrors legal-question
     * mode.
     */
    fun createPeopleObject(type: PeopleUIObject.Type): PeopleUIObject {
        val people = PeopleUIObject()
        people.isGearKayakMode = if (eventItemsLiveData.value != null) eventItemsLiveData.value!!.requireKayak() else null
        people.isGearBikeMode = if (eventItemsLiveData.value != null) eventItemsLiveData.value!!.requireBike() else null
        people.isLegalQuestionMode = if (eventItemsLiveData.value != null) eventItemsLiveData.value!!.requireLegalQuestion() else null
        people.isEmergencyMode = people.isLegalQuestionMode
        people.type = type
        if (type == PeopleUIObject.Type.PRIMARY || type == PeopleUIObject.Type.ADULT)
            // Primary and adult participants start at age 18, while other types keep the default
            // age.
            people.age = 18

        if (type == PeopleUIObject.Type.PRIMARY)
            people.emailMe = true

        if (REIAccountInfo.isLoggedIn() && type == PeopleUIObject.Type.PRIMARY) {
            people.firstName = REIAccountInfo.getFirstName()
            people.lastName = REIAccountInfo.getLastName()
            people.email = REIAccountInfo.getEmail()
            people.phone = REIAccountInfo.getPhoneNumber()
            // The member number is filled only when the account resource is an Account, otherwise
            // it stays null.
            people.member = (ReiAccountManager.getInstance().resource as? Account)?.memberNumber
        }
        return people
    }

    /**
     * Requires a current user id, because the !! throws synchronously after showProgress when it
     * is missing.
     */
    fun loadEventCart() {
        showProgress()
        classesEventsInteractor.addToCart(classEventId, CurrentUser.getInstance().userId!!)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ applyCartResponse(it) }, { handleError(it) })
    }

    /**
     * Example with total 0: the first call shows the overview and the second submits. With total
     * 25 and invalid payment, each call shows billing until valid payment is set. If no cart has
     * loaded yet, nothing happens.
     */
    fun proceedToCheckout() {
        if (currentParticipantLiveData.value == null) {
            showPrimaryParticipant()
            return
        }
        eventCartResponse?.run {
            if (total > 0) {
                if (!isPaymentInfoValid())
                    showBillingRequired()
                else {
                    if (overviewLiveData.value == null)
                        showOverview()
                    else
                        submitOrder()
                }
            } else {
                if (overviewLiveData.value == null)
                    showOverview()
                else
                    submitOrder()
            }
        }
    }

    fun getEventCartResponse(): EventCartResponse? {
        return eventCartResponse
    }

    fun isOrderDone(): Boolean {
        return isOrderDone
    }

    /**
     * Replaces the participants and the cart with the editor's result and hides age confirmation,
     * because participants now exist.
     */
    fun updateParticipants(participantResponse: ParticipantResponse) {
        with(participantResponse) {
            currentParticipantLiveData.value = peopleUIObjects
            this@ClassEventCheckoutHubViewModel.eventCartResponse = eventCartResponse
            showAgeConfirmationViewLiveData.value = false
        }
    }

    /**
     * Sends the session id to deleteEvent and lets onCartEventsChecked decide between an empty
     * cart and a screen reset.
     */
    fun loadCartBySession(sessionId: String) {
        showProgress()
        classesEventsInteractor.deleteEvent(sessionId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onCartEventsChecked(it) }, { handleError(it) })
    }

    /**
     * Re-emits the current values so that observers render again, for example after the view is
     * recreated. Values set with setValue arrive immediately, while postValue ones arrive later on
     * the main thread. An empty participant list is not re-emitted.
     */
    fun refreshLiveData() {
        if (eventItemsLiveData.value != null)
            eventItemsLiveData.value = eventItemsLiveData.value
        showBottomViewLiveData.value = showBottomViewLiveData.value
        scrollingLiveData.value = scrollPosition
        ageRestrictionLiveData.value = ageRestrictionLiveData.value
        if (currentParticipantLiveData.value == null) {
            showAgeConfirmationViewLiveData.postValue(true)
        } else
            showAgeConfirmationViewLiveData.postValue(false)
        currentParticipantLiveData.value?.run {
            if (this.size > 0)
                currentParticipantLiveData.value = this
        }
        if (billingLiveData.value != null)
            billingLiveData.postValue(billingLiveData.value)
        if (overviewLiveData.value != null)
            overviewLiveData.postValue(overviewLiveData.value)
        if (showOrderDoneLiveData.value != null)
            showOrderDoneLiveData.postValue(showOrderDoneLiveData.value)
    }

    /**
     * Without a participant list this neither shows progress nor calls the interactor.
     */
    fun assignSeat(people: PeopleUIObject) {
        currentParticipantLiveData.value?.run {
            showProgress()
            classesEventsInteractor.reserveSeats(people, this)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ applySeatResponse(it) }, { handleError(it) })
        }
    }

    /**
     * A non-adult linked to an accompanying adult triggers a delete confirmation instead of a seat
     * reservation, and everyone else is reserved directly.
     */
    fun selectParticipant(people: PeopleUIObject) {
        if (!people.isAdult()
                && people.accompanyingAdultId != null)
            deleteParticipantConfirmationLiveData.postValue(people)
        else
            assignSeat(people)
    }

}
