/*
 * Runs the class-event cart checkout screen. The view model holds the cart, participants, payment
 * object and step flags, and this fragment draws them through LiveData observers registered in
 * initListeners. Pressing checkout calls viewModel.proceedToCheckout, and the resulting LiveData
 * changes show the participant summary, billing panel, terms overview and finally the order
 * confirmation. updateCheckoutEnabled recomputes the button whenever the payment object or terms
 * checkbox changes, using the cart total to decide whether payment counts. loadCart in onCreate
 * reads the lateinit viewModel, so initViews must already have assigned it.
 */
package com.lanvenix.rei.ui.classevent.checkout

import android.os.Bundle
import android.view.View
import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.valrivio.mobile.model.events.cart.EventCartResponse
import com.lanvenix.rei.R
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.model.classevent.CartEventPaymentObject
import com.lanvenix.rei.model.classevent.ClassEvent
import com.lanvenix.rei.model.classevent.isValidPaymentInfo
import com.lanvenix.rei.model.classevent.participant.ParticipantResponse
import com.lanvenix.rei.model.classevent.participant.PeopleUIObject
import com.lanvenix.rei.model.classevent.participant.getDisplayName
import com.lanvenix.rei.ui.base.BaseLiveDataFragment
import com.lanvenix.rei.ui.classevent.checkout.cartitemview.CartItemView
import com.lanvenix.rei.ui.classevent.checkout.payment.ClassEventPaymentView
import com.lanvenix.rei.ui.classevent.checkout.payment.cardTypes
import com.lanvenix.rei.ui.classevent.detail.ClassEventDetailFragment
import com.lanvenix.rei.ui.classevent.participant.ParticipantHubFragment
import com.lanvenix.rei.ui.classevent.summary.ParticipantSummaryContainerView
import com.lanvenix.rei.ui.dialog.AlertDialogFragment
import com.lanvenix.rei.ui.util.NoOpConfirmationListener
import com.lanvenix.rei.ui.util.view.IntCallback
import com.lanvenix.rei.ui.util.view.WheelViewDialog
import com.lanvenix.rei.util.AndroidUtil
import com.lanvenix.rei.util.getTotalCharged
import com.lanvenix.rei.util.getDisplay
import com.lanvenix.rei.util.containPaidClass
import kotlinx.android.synthetic.main.event_cart_view.*
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import unnamed.EventRegistrationConfirmation
import unnamed.EventRegistrationTracking
import unnamed.OutdoorSchoolCartEvent
import unnamed.SchedulerProvider

class ClassEventCheckoutHubFragment : BaseLiveDataFragment(), ParticipantHubFragment.ParticipantResponseListener, ClassEventPaymentView.ClassEventPaymentListener {
    /**
     * Assigned only in initViews; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ClassEventCheckoutHubViewModel

    override fun onPaymentObjectChanged(paymentObject: CartEventPaymentObject) {
        // The payment object is wrapped in a delayed Rx stream and delivered on the main thread,
        // so the view model update and button refresh run on the UI thread after the payment
        // view's callback returns; the empty error handler drops failures.
        Observable.just(paymentObject).delay(1000, TimeUnit.MICROSECONDS)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
            viewModel.setPaymentObject(paymentObject)
            // Must follow setPaymentObject, because updateCheckoutEnabled reads the value back
            // through getPaymentObject.
            updateCheckoutEnabled()
        }, { })
    }

    override fun getLayoutResId() = R.layout.event_cart_view

    override fun onCartTypeChanged(cartType: String) {
        val fm = fragmentManager
        // The picker is shown only while a fragment manager is attached; otherwise the request is
        // dropped.
        if(fm != null){
            // The wheel lists the display forms of cardTypes, starting from the current value, and
            // hands the chosen index back to paymentView.onCartTypeSelected.
            WheelViewDialog.newInstance(cardTypes.getDisplay(), cartType ?: "", object : IntCallback {
                override fun onValueChanged(result: Int) {
                    paymentView?.onCartTypeSelected(result)
                }
            }, getString(R.string.accompary_adult_selector_dialog)).show(fm, WheelViewDialog::class.java.simpleName)
        }
    }

    override fun onParticipantResponse(response: ParticipantResponse) {
        // Results from ParticipantHubFragment come back here because this fragment is passed as
        // its listener in onAddParticipant and editParticipant.
        viewModel.updateParticipants(response)
    }

    override fun getViewModel(): ClassEventCheckoutHubViewModel {
        return viewModel
    }

    override fun usesSwipeRefresh(): Boolean {
        return false
    }

    override fun initViews() {
        viewModel = ViewModelProviders.of(this)[ClassEventCheckoutHubViewModel::class.java]
    }

    fun usesOptionsMenu(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loaded once per fragment instance; later resumes and unhides only call refreshLiveData.
        loadCart()
    }

    /**
     * Show and hide transactions do not trigger onPause or onResume, so the same save and refresh
     * pair is repeated here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshEventsScreen()
        } else {
            saveScrollPosition()
        }
    }

    override fun onPause() {
        super.onPause()
        // The offset is kept in the view model, which outlives the view; scrollingLiveData is how
        // a position comes back to scrollTo.
        saveScrollPosition()
    }

    override fun onResume() {
        super.onResume()
        refreshEventsScreen()
    }

    /**
     * Each observer is bound to the fragment's own lifecycle and maps one view model flag or list
     * to one part of the screen.
     */
    override fun initListeners() {
        viewModel.eventItemsLiveData.observe(this, eventsObserver)
        viewModel.scrollingLiveData.observe(this, scrollRequestObserver)
        // The age checkbox in bindListeners writes into this same LiveData, so ticking it enables
        // checkout directly.
        viewModel.ageRestrictionLiveData.observe(this, checkoutEnabledObserver)
        viewModel.showPrimaryParticipantLiveData.observe(this, primaryParticipantObserver)
        viewModel.showBottomViewLiveData.observe(this, bottomViewObserver)
        viewModel.showOrderDoneLiveData.observe(this, cartSubmittedObserver)
        viewModel.showAgeConfirmationViewLiveData.observe(this, ageConfirmationObserver)
        viewModel.currentParticipantLiveData.observe(this, participantsObserver)
        viewModel.billingLiveData.observe(this, billingVisibilityObserver)
        viewModel.overviewLiveData.observe(this, overviewVisibilityObserver)
        viewModel.resetScreenLiveData.observe(this, returnToListObserver)
        viewModel.deleteParticipantConfirmationLiveData.observe(this, removeParticipantObserver)
        viewModel.showWhoIsParticipantLiveData.observe(this, participantSummaryObserver)
        viewModel.showEmptyCartLiveData.observe(this, emptyCartObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are bound here because the synthetic view references need the inflated layout.
        bindListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A null list leaves the screen unchanged, and an empty list hides the summary. Otherwise the
     * rows are rebuilt from scratch, so repeated emissions never duplicate items. With three
     * events, only index 2 hides its separator.
     */
    private fun bindCartItems(events: ArrayList<ClassEvent>?) {
        if (events != null) {
            if (events.size == 0) {
                lnEventSummaryContainer.visibility = View.GONE
            } else {
                lnEventSummaryContainer.visibility = View.VISIBLE
                lnEventsContainer.removeAllViews()
                events.forEachIndexed { index, classEvent ->
                    val cartItem = CartItemView(lnEventsContainer.context)
                    with(cartItem) {
                        // Taps on a row route to onEventSelected and onEventRemoveRequested, and
                        // both ignore input once the order is done.
                        bindItem(classEvent, this@ClassEventCheckoutHubFragment::onEventSelected, this@ClassEventCheckoutHubFragment::onEventRemoveRequested)
                        if(index == events.size - 1){
                            hideSeparator()
                        }
                        lnEventsContainer.addView(cartItem)
                    }
                }
                btnCheckout.text = getString(R.string.checkout)
                AnalyticsTracker.trackFormatted("outdoor school:course detail")
            }
        }
    }

    /**
     * When the panel opens, the button copies the terms checkbox state. Later toggles go through
     * updateCheckoutEnabled, which also checks payment for paid carts. Setting the listener again
     * replaces the previous one rather than stacking.
     */
    private fun showOverview() {
        overviewContainer.visibility = View.VISIBLE
        btnCheckout.text = "Register"
        btnCheckout.isEnabled = cbOverview.isChecked
        cbOverview.setOnCheckedChangeListener { _, _ ->
            AnalyticsTracker.trackFormatted("opo_terms")
            updateCheckoutEnabled()
        }
        scrollIntoView(overviewContainer)
    }

    private fun bindParticipants(participants: ArrayList<PeopleUIObject>) {
        if (participants.size == 0) {
            participantSummaryContainerView.visibility = View.GONE
        } else {
            participantSummaryContainerView.visibility = View.VISIBLE
            // The price shown is what the cart events charge for these participants; with no event
            // list it falls back to the FREE label.
            val listPrice = viewModel.eventItemsLiveData?.value?.let { it.getTotalCharged(participants) }
            participantSummaryContainerView.setParticipants(participants, listPrice ?: "FREE", object : ParticipantSummaryContainerView.Listener {
                override fun onAddClick() {
                    AnalyticsTracker.trackFormatted("opo_add adult participant")
                    onAddParticipant(PeopleUIObject.Type.ADULT, false)
                }

                override fun onDoneClick() {
                    AnalyticsTracker.trackFormatted("opo_add youth participant")
                    onAddParticipant(PeopleUIObject.Type.YOUTH, false)
                }

                override fun onParticipantClick(participant: PeopleUIObject) {
                    AnalyticsTracker.trackFormatted("opo_edit participant")
                    editParticipant(participant)
                }

                override fun onParticipantRemove(participant: PeopleUIObject) {
                    AnalyticsTracker.trackFormatted("opo_remove participant")
                    // Removal is handed to the view model rather than changing the list here.
                    viewModel.selectParticipant(participant)
                }
            })
            btnCheckout.text = "Continue"
        }
    }

    private fun saveScrollPosition() {
        viewModel.setScrollPosition(scrollView.scrollY)
    }

    /**
     * Does nothing until a cart response is loaded. For a total of 50 with valid payment and terms
     * unchecked, the button is disabled while the overview is visible and enabled once it is
     * hidden. For a total of 0, only the terms checkbox counts.
     */
    private fun updateCheckoutEnabled() {
        if (viewModel.getEventCartResponse() != null) {
            val termsAccepted = cbOverview.isChecked
            if (viewModel.getEventCartResponse()?.total == 0) {
                btnCheckout.isEnabled = termsAccepted
            } else {
                val paymentObject = viewModel.getPaymentObject()
                // A missing payment object counts as invalid payment.
                val isPaymentValid = if(paymentObject != null) {
                    paymentObject.isValidPaymentInfo
                }else{
                    false
                }
                btnCheckout.isEnabled = if (overviewContainer.visibility == View.VISIBLE) {
                    termsAccepted && isPaymentValid
                } else {
                    isPaymentValid
                }
            }
        }
    }

    private fun hidePaymentPanel() {
        fmBillingContainer.visibility = View.GONE
        // Clearing the children means the billing form is rebuilt the next time the panel is
        // shown.
        fmBillingContainer.removeAllViews()
    }

    private fun hideOverviewPanel() {
        overviewContainer.visibility = View.GONE
    }

    private fun bindListeners() {
        // Feeds checkoutEnabledObserver, which sets the button's enabled state from this value.
        ageConfirmationCheckbox.setOnCheckedChangeListener { _, isChecked -> viewModel.ageRestrictionLiveData.value = isChecked }
        btnCheckout.setOnClickListener {
            AndroidUtil.hideKeyboard(btnCheckout)
            // The view model decides the next step and signals it through the LiveData observed in
            // initListeners.
            viewModel.proceedToCheckout()
        }
        returnToEventsButton.setOnClickListener {
            AndroidUtil.hideKeyboard(returnToEventsButton)
            AnalyticsTracker.trackFormatted("opo_registration submitted")
            activity?.onBackPressed()
        }
    }

    private fun onEventSelected(event: ClassEvent) {
        // Once the order is placed, cart rows are read-only and taps are ignored.
        if (viewModel.isOrderDone()) {
            return
        }
        addFragment(ClassEventDetailFragment.create(event, false))
    }

    private fun onEventRemoveRequested(event: ClassEvent) {
        if (viewModel.isOrderDone()) {
            return
        }
        // Removing an event reloads the cart keyed by the event's session id as a string.
        viewModel.loadCartBySession(event.sessionId.toString())
        AnalyticsTracker.trackFormatted("opo_remove registration")
    }

    private fun onAddParticipant(type: PeopleUIObject.Type, edit: Boolean) {
        // A new participant of the requested type is built by the view model; edit is false, and
        // the current participant list is passed for context.
        addFragment(ParticipantHubFragment.newInstance(viewModel.eventItemsLiveData.value, viewModel.createPeopleObject(type), edit, viewModel.currentParticipantLiveData.value, this))
    }

    private fun editParticipant(participant: PeopleUIObject) {
        // Unlike onAddParticipant, the existing participant is passed with edit set to true.
        addFragment(ParticipantHubFragment.newInstance(viewModel.eventItemsLiveData.value, participant, true, viewModel.currentParticipantLiveData.value, this))
    }

    private fun loadCart() {
        viewModel.loadEventCart()
    }

    private fun refreshEventsScreen() {
        // Runs on every resume and every unhide, so the title, LiveData re-emission and page event
        // repeat each time the screen returns.
        setToolbarTitle(R.string.your_events)
        viewModel.refreshLiveData()
        AnalyticsTracker.trackPageEvent(OutdoorSchoolCartEvent())
    }

    /**
     * A null list is passed through, and bindCartItems ignores it.
     */
    private val eventsObserver = Observer<ArrayList<ClassEvent>?> { events ->
        bindCartItems(events)
    }
    private val participantsObserver = Observer<ArrayList<PeopleUIObject>> { participants ->
        participants?.let {
            bindParticipants(participants)
        }
    }

    private val scrollRequestObserver = Observer<Int> { position ->
        position?.let {
            scrollTo(it)
        }
    }

    private val checkoutEnabledObserver = Observer<Boolean> { isRestricted ->
        isRestricted?.let {
            // True enables the checkout button and false disables it, overriding any earlier
            // enabled state.
            btnCheckout.isEnabled = it
        }
    }

    private val overviewVisibilityObserver = Observer<Boolean> {
        it?.let {
            if(it) {
                showOverview()
            } else {
                hideOverviewPanel()
            }
        }
    }

    private val billingVisibilityObserver = Observer<Boolean> {
        it?.let {
            if(it) {
                showPaymentContainer()
            } else {
                hidePaymentPanel()
            }
        }
    }

    private val returnToListObserver = Observer<Boolean> {
        // Leave this screen and open a fresh cart
        popFragment()
        // The new instance reloads its own cart in onCreate.
        addFragment(createInstance())
    }

    private val removeParticipantObserver = Observer<PeopleUIObject?> {
        val displayName = if(it != null){
            it.getDisplayName()
        }else {
            null
        }
        // Request code 100001 labels this dialog. Only the positive button acts, passing the
        // participant to assignSeat; a null participant does nothing.
        showConfirmationDialog("Are you sure you want to remove $displayName?", 100001, object : NoOpConfirmationListener() {
            override fun onPositive(request: Int) {
                it?.let {
                    viewModel.assignSeat(it)
                }
            }
        })
    }

    private val primaryParticipantObserver = Observer<Boolean> {
        // Any emission, whatever its value, opens the primary participant form.
        onAddParticipant(PeopleUIObject.Type.PRIMARY, false)
    }

    private fun showPaymentContainer() {
        fmBillingContainer.visibility = View.VISIBLE
        btnCheckout.text = "Continue"
        val paymentObject = viewModel.getPaymentObject()
        // The button starts from the stored payment object's validity; later changes arrive
        // through onPaymentObjectChanged.
        btnCheckout.isEnabled = if(paymentObject != null) {
            paymentObject.isValidPaymentInfo
        }else {
            false
        }
        // The payment view is wired only while a context exists, since setOwnerLifeCycle needs the
        // hosting activity.
        if (context != null) {
            paymentView.setClassEventPaymentListener(this)
            paymentView.setOwnerLifeCycle(activity!!)
            paymentView.initializeData()
        }
        scrollIntoView(fmBillingContainer)
    }

    private val bottomViewObserver = Observer<Boolean> { showBottomView ->
        showBottomView?.let {
            if(it){
                lnBottomViewContainer.visibility = View.VISIBLE
            }else {
                lnBottomViewContainer.visibility = View.GONE
            }
        }
    }

    private val cartSubmittedObserver = Observer<EventCartResponse?> { response ->
        response?.let {
            lnCartEventSubmittedContainer.visibility = View.VISIBLE
            // The order id from the response follows the C prefix in the confirmation text.
            lblConfirmationNumber.text = "Your confirmation number #C${response.eventRegOrderId}"
            // The placed order's events can no longer be removed (onEventRemoveRequested ignores them): no Remove shows
            lnEventsContainer.children.forEach { it.findViewById<View>(R.id.remove_textview).visibility = View.GONE }
            handleCartSubmitted(response)
        }
    }

    private val participantSummaryObserver = Observer<Boolean> {
        it?.let {
            participantSummaryContainerView.setWhoIsGoingVisible(it)
        }
    }

    private val emptyCartObserver = Observer<Boolean> {
        // The cart content is hidden first, so only the alert remains; confirming it leaves the
        // screen.
        scrollView.visibility = View.GONE
        showAlertDialog(getString(R.string.your_cart_is_empty), false, object: AlertDialogFragment.AlertCallback {
            override fun onConfirm() {
                popFragment()

            }
        })
    }

    private val ageConfirmationObserver = Observer<Boolean> { isConfirmationNeeded ->
        isConfirmationNeeded?.let {
            if (it) {
                // Shows the age checkbox that feeds ageRestrictionLiveData.
                lnAgeConfirmationContainer.visibility = View.VISIBLE
                AnalyticsTracker.trackFormatted("opo_age_verified")
            } else {
                lnAgeConfirmationContainer.visibility = View.GONE
            }
        }
    }

    private fun scrollIntoView(view: View?) {
        // Posting waits for layout, so view.top reflects the final position; the horizontal offset
        // stays 0.
        view?.post {
            scrollView.smoothScrollTo(0, view.top)
        }
    }

    /**
     * Posted for the same reason: the restored offset must apply after the content is laid out.
     * By then the screen may have closed, and its scroll view is gone.
     */
    private fun scrollTo(position: Int) {
        scrollView.post {
            scrollView?.scrollY = position
        }
    }

    private fun handleCartSubmitted(response: EventCartResponse) {
        // Carts containing a paid class log a registration-tracking page event, and free-only
        // carts log a confirmation event; both then log the per-order parameters.
        if (response.registrations.containPaidClass()) {
            AnalyticsTracker.trackPageEvent(EventRegistrationTracking(response.registrations))
        } else {
            AnalyticsTracker.trackPageEvent(EventRegistrationConfirmation())
        }
        trackRegistration(response)
    }

    private fun trackRegistration(response: EventCartResponse) {
        val map = linkedMapOf<String, String>()
        // Each value joins one field across all events with semicolons, in event order, so two
        // events with course ids 12 and 34 give "12;34". linkedMapOf keeps the keys in insertion
        // order.
        map["opocourseId"] = response.events.map { it.courseId }.joinToString(";")
        map["opocourse"] = response.events.map { it.title }.joinToString(";")
        map["oposessionId"] = response.events.map { it.sessionId }.joinToString(";")
        AnalyticsTracker.trackWithParams("opo_registration submitted", map)
    }

    companion object {
        /**
         * Used by returnToListObserver to open a fresh cart screen.
         */
        fun createInstance(): ClassEventCheckoutHubFragment {
            return ClassEventCheckoutHubFragment()
        }
    }
}
