/*
 * Collects billing address and card details for a class-event checkout and mirrors them into an
 * activity-scoped ClassEventPaymentViewModel. Typing in each field pushes the new text into the
 * view model. Three LiveData observers send data back the other way: billing info refills the name
 * and address fields, country data shows or hides the state picker, and the validation-state
 * object is forwarded to the registered ClassEventPaymentListener. Selecting a country or state
 * passes the spinner position to the view model. setOwnerLifeCycle has to run before
 * initializeData or any view callback, because the view model field is lateinit and would throw on
 * earlier access.
 */
package com.lanvenix.rei.ui.classevent.checkout.payment

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.valrivio.domain.util.AddressUtil
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.api.AccountResourceManager
import com.lanvenix.rei.model.classevent.CartEventPaymentObject
import com.lanvenix.rei.model.classevent.ClassEventCountryUIObject
import com.lanvenix.rei.util.AndroidUtil
import com.lanvenix.rei.util.DateUtils
import com.lanvenix.rei.util.afterTextChagned as addAfterTextChangedListener
import io.blackbox_vision.wheelview.view.DatePickerPopUpWindow
import com.valrivio.mobile.model.country.StateProvince as StateResponse

/**
 * Also acts as the date-picker callback, so showDatePicker passes this view itself as the
 * listener.
 */
class ClassEventPaymentView : LinearLayout, DatePickerPopUpWindow.OnDateSelectedListener {

    private lateinit var classEventPaymentViewModel: ClassEventPaymentViewModel

    private var listener: ClassEventPaymentListener? = null

    /**
     * Keys are layout IDs; findCachedView does not treat a null lookup result as a hit.
     */
    private val viewCache = HashMap<Int, View?>()

    constructor(context: Context) : super(context){
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    private fun initViews() {

        // Attaches the inflated layout as children of this LinearLayout, so every findCachedView
        // lookup below depends on this running first.
        LayoutInflater.from(context).inflate(R.layout.class_event_payment, this,true)

        val txtExpirationDate = findCachedView(ViewIds.txtExpirationDate) as TextView?
        txtExpirationDate?.setOnClickListener {
            // Both a click and gaining focus open the picker, so it appears however the field is
            // reached.
            showDatePicker()
        }

        (findCachedView(ViewIds.txtExpirationDate) as TextView).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                showDatePicker()
            }
        }

        (findCachedView(ViewIds.txtCartType) as EditText).setOnClickListener {
            // As with the expiration field, both click and focus forward the card-type text to the
            // listener rather than editing it here.
            sendCartType()
        }

        (findCachedView(ViewIds.txtCartType) as EditText).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                sendCartType()
            }
        }

        val countrySpinner = findCachedView(ViewIds.countrySpinner) as Spinner
        val context = countrySpinner.context
        // The position reported by the spinner is an index into this list, so loadStates in the
        // view model has to use the same country order.
        val list = AddressUtil.loadCountries()
        val adapter = ArrayAdapter(context, R.layout.include_spinner_item, list)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        countrySpinner.adapter = adapter

        countrySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Relies on classEventPaymentViewModel already being set by setOwnerLifeCycle.
                classEventPaymentViewModel.loadStates(position)
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

    }

    // The view may be hosted directly by an Activity or by a wrapper around one.
    private fun getCurrentActivity(): Activity? {

        val ctx = context

        if (ctx is Activity) {

            return ctx
        }

        // Only one wrapper level is unwrapped; a context wrapped twice yields null.
        if (ctx is ContextWrapper) {
            val base = ctx.baseContext
            if (base is Activity) {
                return base
            }
        }

        // A null result here makes showDatePicker do nothing.
        return null
    }

    private fun showDatePicker() {
        val activity = getCurrentActivity()
        if (activity != null) {
            // Hides the soft keyboard first so it does not cover the picker.
            AndroidUtil.hideKeyboard(findCachedView(ViewIds.txtExpirationDate) as TextView)
            DateUtils.showDatePicker(activity, this)
        }
    }

    /**
     * i indexes cardTypes: the entry's display text goes into the field and its cartType value
     * goes to the view model. An index outside cardTypes throws.
     */
    fun onCartTypeSelected(i : Int) {
        val actv = findCachedView(ViewIds.txtCartType) as EditText
        actv.setText(cardTypes[i].display)
        classEventPaymentViewModel.updateCardType(cardTypes[i].cartType)
    }

    fun initializeData() {

        val countrySpinner = findCachedView(ViewIds.countrySpinner) as Spinner
        // Restores the country the view model reports as selected, as an index into the same
        // country list loaded in initViews.
        countrySpinner.setSelection(classEventPaymentViewModel.findSelectedCountryIndex())

        // Each link of the chain may be null, so the billing address is applied only when the
        // manager, the account and the address all exist.
        val manager = AccountResourceManager.getInstance()
        if (manager != null) {
            val account = manager.resource
            if (account != null) {
                val billingAddress = account.billingAddress
                if (billingAddress != null) {
                    classEventPaymentViewModel.applyOrderAddress(billingAddress)
                }
            }
        }

        val txtFirstName = findCachedView(ViewIds.txtFirstName) as EditText
        txtFirstName.addAfterTextChangedListener {
            classEventPaymentViewModel.updateFirstName(it)
        }

        val txtLastName = findCachedView(ViewIds.txtLastName) as EditText
        txtLastName.addAfterTextChangedListener {
            classEventPaymentViewModel.updateLastName(it)
        }

        val txtAddress1 = findCachedView(ViewIds.txtAddress1) as EditText
        txtAddress1.addAfterTextChangedListener {
            classEventPaymentViewModel.updateAddress1(it)
        }

        val txtAddress2 = findCachedView(ViewIds.txtAddress2) as EditText
        txtAddress2.addAfterTextChangedListener {
            classEventPaymentViewModel.updateAddress2(it)
        }

        val txtCity = findCachedView(ViewIds.txtCity) as EditText
        txtCity.addAfterTextChangedListener {
            classEventPaymentViewModel.updateCity(it)
        }

        val txtZipCode = findCachedView(ViewIds.txtZipCode) as EditText
        txtZipCode.addAfterTextChangedListener {
            classEventPaymentViewModel.updateZip(it)
        }

        val txtCardNumber = findCachedView(ViewIds.txtCardNumber) as EditText
        txtCardNumber.addAfterTextChangedListener {
            classEventPaymentViewModel.updateCardNumber(it)
        }

        val txtSecurityCode = findCachedView(ViewIds.txtSecurityCode) as EditText
        txtSecurityCode.addAfterTextChangedListener {
            classEventPaymentViewModel.updateSecurityCode(it)
        }

        val txtCartType = findCachedView(ViewIds.txtCartType) as EditText
        txtCartType.addAfterTextChangedListener {
            classEventPaymentViewModel.updateCardType(it)
        }

        val txtSecurityCodeFilter = findCachedView(ViewIds.txtSecurityCode) as EditText
        // Caps the security code at four characters, so a fifth typed character is rejected; this
        // assignment replaces any filters already set on the field.
        txtSecurityCodeFilter.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(4))

    }

    /**
     * month and year arrive as ints and are written without padding, so month 3 shows as "3/"
     * followed by the year. The view model receives the same two values as strings.
     */
    override fun onDateSelected(year: Int, month: Int, day: Int) {
        val txtDate = findCachedView(ViewIds.txtExpirationDate) as TextView
        txtDate.text = "$month/$year"
        classEventPaymentViewModel.updateExpiration(month.toString(), year.toString())
    }

    fun setClassEventPaymentListener(classEventPaymentListener: ClassEventPaymentListener) {
        this.listener = classEventPaymentListener
    }

    /**
     * The view model is scoped to the activity, so anything else in that activity asking for
     * ClassEventPaymentViewModel gets the same instance. The observers are tied to the activity
     * lifecycle and are removed once it is destroyed.
     */
    fun setOwnerLifeCycle(activity: FragmentActivity) {
        classEventPaymentViewModel = ViewModelProviders.of(activity).get(ClassEventPaymentViewModel::class.java)
        classEventPaymentViewModel.billingInfo.observe(activity, paymentObjectObserver)
        classEventPaymentViewModel.countries.observe(activity, countryObserver)
        classEventPaymentViewModel.getPaymentValidationState().observe(activity, paymentListenerObserver)
    }

    // Looks a child view up once and remembers it for later calls.
    fun findCachedView(id: Int): View? {
        // A cached null counts as a miss, so findViewById is tried again.
        val view = viewCache[id]
        if (view == null) {
            viewCache[id] = findViewById(id)
        }

        return viewCache[id]
    }

    private val paymentObjectObserver = PaymentFieldsObserver()
    private inner class PaymentFieldsObserver : Observer<CartEventPaymentObject?> {
        // A null value leaves the fields unchanged. Only the name, address, city and zip fields
        // are written, not the card fields.
        override fun onChanged(paymentObject: CartEventPaymentObject?) {
            if (paymentObject != null) {
                (findCachedView(ViewIds.txtFirstName) as EditText).setText(paymentObject.firstName)
                (findCachedView(ViewIds.txtLastName) as EditText).setText(paymentObject.lastName)
                (findCachedView(ViewIds.txtAddress1) as EditText).setText(paymentObject.address1)
                (findCachedView(ViewIds.txtAddress2) as EditText).setText(paymentObject.address2)
                (findCachedView(ViewIds.txtCity) as EditText).setText(paymentObject.city)
                (findCachedView(ViewIds.txtZipCode) as EditText).setText(paymentObject.zip)
            }
        }
    }

    private val countryObserver = StateListObserver()
    private inner class StateListObserver : Observer<ClassEventCountryUIObject?> {

        override fun onChanged(newCountry: ClassEventCountryUIObject?) {
            if (newCountry != null) {
                // A non-null state list means the chosen country uses states.
                if (newCountry.listStateSelected != null) {

                    val lblState = findCachedView(ViewIds.lblState) as TextView
                    lblState.visibility = View.VISIBLE

                    val stateSpinner = findCachedView(ViewIds.stateSpinner) as Spinner
                    stateSpinner.visibility = View.VISIBLE
                    val list = newCountry.listStateSelected!!

                    val context = (findCachedView(ViewIds.countrySpinner) as Spinner).context
                    val adapter = ArrayAdapter<StateResponse>(context, R.layout.include_spinner_item, list)
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    stateSpinner.adapter = adapter

                    // Finds the entry whose code equals the selected code. If none matches, no
                    // selection is made and the spinner keeps its default position.
                    val selectedState = list.filter { it.code == newCountry.stateCodeSelected}.firstOrNull()
                    if (selectedState != null) {
                        stateSpinner.setSelection(list.indexOf(selectedState))
                    }

                    // A fresh listener replaces the previous one on every country update.
                    stateSpinner.onItemSelectedListener = StateSpinnerListener()

                } else {

                    val lblState = findCachedView(ViewIds.lblState) as TextView
                    // GONE rather than INVISIBLE, so the hidden label and spinner take no space in
                    // the layout.
                    lblState.visibility = View.GONE


                    val stateSpinner = findCachedView(ViewIds.stateSpinner) as Spinner
                    stateSpinner.visibility = View.GONE

                }

            }
        }

        private inner class StateSpinnerListener : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes the state list given to this spinner's adapter in onChanged.
                classEventPaymentViewModel.selectState(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
    }

    private fun sendCartType() {
        // Forwards the current field text, which may be empty, to the listener; nothing happens
        // when no listener is set.
        listener?.onCartTypeChanged((findCachedView(ViewIds.txtCartType) as EditText).text.toString())
    }

    /**
     * Callbacks to the host: the latest payment object from the view model's validation state, and
     * the card-type field's text whenever that field is clicked or focused.
     */
    interface ClassEventPaymentListener {
        fun onPaymentObjectChanged(validationState: CartEventPaymentObject)
        fun onCartTypeChanged(cartType: String)
    }

    private val paymentListenerObserver = PaymentObjectForwarder()
    private inner class PaymentObjectForwarder : Observer<CartEventPaymentObject?> {
        override fun onChanged(newPayment: CartEventPaymentObject?) {
            if (newPayment != null) {
                // Null values are dropped, as is every value that arrives while no listener is
                // registered.
                listener?.onPaymentObjectChanged(newPayment)
            }
        }

    }
}
