package com.lanvenix.rei.ui.classevent.checkout.payment

import androidx.lifecycle.MutableLiveData
import com.newrelic.com.google.gson.Gson
import com.valrivio.domain.util.AddressUtil
import com.valrivio.domain.util.MappingUtil
import com.lanvenix.rei.model.checkout.OrderAddress
import com.lanvenix.rei.model.classevent.CartEventPaymentObject
import com.lanvenix.rei.model.classevent.ClassEventCountryUIObject
import com.lanvenix.rei.ui.base.BaseViewModel
import rx.Observable as ApiCall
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

    private var countryObject: ClassEventCountryUIObject = ClassEventCountryUIObject(AddressUtil.loadCountries())

    val billingInfo: MutableLiveData<CartEventPaymentObject>
        get() = billingInfoLiveData

    val countries: MutableLiveData<ClassEventCountryUIObject>
        get() = countriesLiveData

    /**
     * postValue works from any thread; the same mutable instance is posted each time, so observers
     * read its latest fields.
     */
    private fun postPaymentObject() {
        paymentValidationLiveData.postValue(paymentObject)
    }

    fun findSelectedCountryIndex(): Int {
        // An empty selection falls back to "US"; returns -1 when no country matches the selected
        // code.
        if (countryObject.getCountryCodeSelected().isNullOrEmpty()) countryObject.setCountryCodeSelected(defaultCountryCode)
        val selected = countryObject.getCountriesResponses()
                .filter { it.code == countryObject.getCountryCodeSelected() }.firstOrNull()
        return countryObject.getCountriesResponses().indexOf(selected)
    }

    fun getPaymentValidationState(): MutableLiveData<CartEventPaymentObject> = paymentValidationLiveData

    private fun fetchStates(selectedIndex: Int): ApiCall<ClassEventCountryUIObject> {
        return ApiCall.create({ subscriber ->

            // Deep copy through Gson so the current selection object is not changed in place
            val copyCountryObject = Gson().toJson(countryObject, ClassEventCountryUIObject::class.java)
            val tempCountryObject = Gson().fromJson(copyCountryObject, ClassEventCountryUIObject::class.java)

            // selectedIndex must be a valid index into the countries list.
            val selectedCountry = tempCountryObject.getCountriesResponses()[selectedIndex]

            tempCountryObject.apply {
                setCountryCodeSelected(selectedCountry.code)
                setListStateSelected(selectedCountry.stateProvinces)
                if (tempCountryObject.getListStateSelected() != null) {
                    // Defaults to the first state only when the country has states and no state
                    // code is set, so a state already chosen (e.g. from applyOrderAddress) is
                    // kept.
                    if (tempCountryObject.getListStateSelected()?.size!! > 0 && tempCountryObject.getStateCodeSelected().isNullOrEmpty()) setStateCodeSelected(tempCountryObject.getListStateSelected()?.get(0)?.code)
                }
            }

            subscriber.onNext(tempCountryObject)
        })
    }

    fun applyOrderAddress(orderAddress: OrderAddress) {
        paymentObject = MappingUtil.toCartEventPayment(orderAddress)
        // setValue, unlike postValue, must be called on the main thread.
        billingInfoLiveData.value = paymentObject

        // Codes must be set before findSelectedCountryIndex so the lookup and the state kept by
        // fetchStates come from this address.
        countryObject.apply {
            setCountryCodeSelected(orderAddress.getCountryCode())
            setStateCodeSelected(orderAddress.getStateCode())
        }

        loadStates(findSelectedCountryIndex())

    }

    private fun applyCountry(countryUIObject: ClassEventCountryUIObject) {
        paymentObject.setCountry(countryUIObject.getCountryCodeSelected())
        countriesLiveData.postValue(countryUIObject)

        postPaymentObject()
    }

    fun updateCardNumber(value: String) {
        paymentObject.setCardNumber(value)
        postPaymentObject()
    }

    fun updateCardType(value: String) {
        paymentObject.setCardType(value)
        postPaymentObject()
    }

    fun updateExpiration(month: String, year: String) {
        paymentObject.apply {
            setExpirationMonth(month)
            setExpirationYear(year)
        }
        postPaymentObject()
    }

    fun updateFirstName(value: String) {
        paymentObject.setFirstName(value)
        postPaymentObject()
    }

    fun updateLastName(value: String) {
        paymentObject.setLastName(value)
        postPaymentObject()
    }

    fun updateSecurityCode(value: String) {
        paymentObject.setSecurityCode(value)
        postPaymentObject()
    }

    fun updateAddress1(value: String) {
        paymentObject.setAddress1(value)
        postPaymentObject()
    }

    fun updateAddress2(value: String) {
        paymentObject.setAddress2(value)
        postPaymentObject()
    }

    fun updateZip(value: String) {
        paymentObject.setZip(value)
        postPaymentObject()
    }

    fun selectState(selectedIndex: Int) {
        // Indexes the state list of the last country object applied by loadStates.
        paymentObject.setState(countryObject.getListStateSelected()?.get(selectedIndex)?.code)
        postPaymentObject()
    }

    fun updateCity(value: String) {
        paymentObject.setCity(value)
        postPaymentObject()
    }

    fun loadStates(selectedIndex: Int) {
        subscription?.unsubscribe()

        // Cancels the previous fetch first so an older country selection cannot overwrite a newer
        // one; countryObject is replaced before applyCountry runs, and on error both stay
        // unchanged.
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

        subscription?.unsubscribe()
    }

}
