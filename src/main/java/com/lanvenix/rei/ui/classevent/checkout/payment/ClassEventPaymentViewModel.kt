/*
 * Keeps the billing and card details for a class event checkout in one mutable payment object,
 * plus a country and state selection, and exposes both through LiveData. Each update method writes
 * one field and then posts the whole payment object to the validation LiveData. applyOrderAddress
 * seeds the payment object and the selection, then calls loadStates. loadStates builds a new
 * selection off the main thread, stores it as the current one and, on the main thread, copies its
 * country code into the payment object and posts both.
 */
package com.lanvenix.rei.ui.classevent.checkout.payment

import androidx.lifecycle.MutableLiveData
import com.newrelic.com.google.gson.Gson
import com.valrivio.domain.util.AddressUtil
import com.valrivio.domain.util.MappingUtil
import com.lanvenix.rei.model.checkout.OrderAddress
import com.lanvenix.rei.model.classevent.CartEventPaymentObject
import com.lanvenix.rei.model.classevent.ClassEventCountryUIObject
import com.lanvenix.rei.ui.base.BaseViewModel
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import unnamed.SchedulerProvider
import rx.Subscription

class ClassEventPaymentViewModel : BaseViewModel() {
    private val defaultCountryCode = "US"

    private val countriesLiveData by lazy { MutableLiveData<ClassEventCountryUIObject>() }

    private val billingInfoLiveData by lazy { MutableLiveData<CartEventPaymentObject>() }

    private val paymentValidationLiveData by lazy { MutableLiveData<CartEventPaymentObject>() }

    private var subscription: Subscription? = null

    private var paymentObject = CartEventPaymentObject()

    /**
     * Starts with the full country list and no codes selected; findSelectedCountryIndex and
     * loadStates fill the selection in later.
     */
    private var countryObject: ClassEventCountryUIObject = ClassEventCountryUIObject(AddressUtil.loadCountries())

    val billingInfo: MutableLiveData<CartEventPaymentObject>
        get() = billingInfoLiveData

    val countries: MutableLiveData<ClassEventCountryUIObject>
        get() = countriesLiveData

    private fun postPaymentObject() {
        paymentValidationLiveData.postValue(paymentObject)
    }

    /**
     * Writes the default code into the shared selection when none is set, so calling this also
     * changes countryObject; returns -1 when no loaded country has the selected code.
     */
    fun findSelectedCountryIndex(): Int {
        if (countryObject.countryCodeSelected.isNullOrEmpty()) countryObject.countryCodeSelected = defaultCountryCode
        val selected = countryObject.countriesResponses
                .filter { it.code == countryObject.countryCodeSelected }.firstOrNull()
        return countryObject.countriesResponses.indexOf(selected)
    }

    fun getPaymentValidationState(): MutableLiveData<CartEventPaymentObject> = paymentValidationLiveData

    private fun fetchStates(selectedIndex: Int): Observable<ClassEventCountryUIObject> {
        return Observable.create({ subscriber ->

            // Deep copy through Gson so the current selection object is not changed in place
            val copyCountryObject = Gson().toJson(countryObject, ClassEventCountryUIObject::class.java)
            // Changes made below stay on this copy until doOnNext in loadStates makes it the
            // current selection.
            val tempCountryObject = Gson().fromJson(copyCountryObject, ClassEventCountryUIObject::class.java)

            // selectedIndex must be a valid position in countriesResponses.
            val selectedCountry = tempCountryObject.countriesResponses[selectedIndex]

            tempCountryObject.apply {
                countryCodeSelected = selectedCountry.code
                listStateSelected = selectedCountry.stateProvinces
                if (tempCountryObject.listStateSelected != null) {
                    // A state code already in the selection is kept: an address that carried a
                    // state code keeps it, while a blank one becomes the code of the country's
                    // first state.
                    if (tempCountryObject.listStateSelected?.size!! > 0 && tempCountryObject.stateCodeSelected.isNullOrEmpty()) stateCodeSelected = tempCountryObject.listStateSelected?.get(0)?.code
                }
            }

            subscriber.onNext(tempCountryObject)
        })
    }

    fun applyOrderAddress(orderAddress: OrderAddress) {
        paymentObject = MappingUtil.toCartEventPayment(orderAddress)
        // Uses setValue rather than postValue, so this must be called on the main thread.
        billingInfoLiveData.value = paymentObject

        countryObject.apply {
            countryCodeSelected = orderAddress.getCountryCode()
            stateCodeSelected = orderAddress.getStateCode()
        }

        var selectedIndex = findSelectedCountryIndex()
        // A code not in the list (index -1) resets the selection to the default country and clears
        // the state before searching again.
        if (selectedIndex < 0) {
            countryObject.apply {
                countryCodeSelected = defaultCountryCode
                stateCodeSelected = null
            }
            selectedIndex = findSelectedCountryIndex()
        }
        loadStates(selectedIndex)

    }

    private fun applyCountry(countryUIObject: ClassEventCountryUIObject) {
        paymentObject.country = countryUIObject.countryCodeSelected
        countriesLiveData.postValue(countryUIObject)

        postPaymentObject()
    }

    fun updateCardNumber(value: String) {
        paymentObject.cardNumber = value
        postPaymentObject()
    }

    fun updateCardType(value: String) {
        paymentObject.cardType = value
        postPaymentObject()
    }

    fun updateExpiration(month: String, year: String) {
        paymentObject.apply {
            expirationMonth = month
            expirationYear = year
        }
        postPaymentObject()
    }

    fun updateFirstName(value: String) {
        paymentObject.firstName = value
        postPaymentObject()
    }

    fun updateLastName(value: String) {
        paymentObject.lastName = value
        postPaymentObject()
    }

    fun updateSecurityCode(value: String) {
        paymentObject.securityCode = value
        postPaymentObject()
    }

    fun updateAddress1(value: String) {
        paymentObject.address1 = value
        postPaymentObject()
    }

    fun updateAddress2(value: String) {
        paymentObject.address2 = value
        postPaymentObject()
    }

    fun updateZip(value: String) {
        paymentObject.zip = value
        postPaymentObject()
    }

    fun selectState(selectedIndex: Int) {
        // Reads the state list from the last loaded selection; before any loadStates result
        // arrives that list is null, so the state is set to null.
        paymentObject.state = countryObject.listStateSelected?.get(selectedIndex)?.code
        postPaymentObject()
    }

    fun updateCity(value: String) {
        paymentObject.city = value
        postPaymentObject()
    }

    fun loadStates(selectedIndex: Int) {
        // Cancels any earlier load so a slower result for an older country cannot replace a newer
        // choice.
        subscription?.unsubscribe()

        // doOnNext sits before observeOn, so countryObject is replaced on the background thread
        // while applyCountry runs on the main thread.
        subscription = fetchStates(selectedIndex)
                .doOnNext { countryObject = it }
                .subscribeOn(SchedulerProvider.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { success -> applyCountry(success) },
                        { _ -> }
                )
    }

    override fun onCleared() {
        super.onCleared()

        // Stops a pending state load so it cannot post after the ViewModel is cleared.
        subscription?.unsubscribe()
    }

}
