/*
 * Shows the form for a checkout shipping or billing address and passes its input to
 * CheckoutAddressPresenter, which reaches back through the AddressView methods this class
 * implements. Factory methods store the order, email, gearmail flag and billing flag as arguments.
 * onCreate reads them and builds the presenter, onResume attaches this view and adds the
 * listeners, and onPause clears the presenter value and removes them. showCountries and
 * showAddressSuggestion fill the spinners and fields. shouldScrubAddress checks each field and
 * collects FieldError entries that become inline errors, and results go to the hosting activity
 * through AddressScrubListener.
 */
package com.lanvenix.rei.ui.checkout;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.mobile.model.checkout.CheckoutAddress;
import com.valrivio.mobile.model.checkout.Order;
import com.valrivio.mobile.model.user.Address;
import com.valrivio.mobile.model.user.AddressScrubStatus;
import com.lanvenix.rei.R;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.model.checkout.AddressScrubResult;
import com.lanvenix.rei.model.checkout.Country;
import com.lanvenix.rei.model.checkout.OrderAddress;
import com.lanvenix.rei.model.checkout.StateProvince;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.checkout.billingAddresses.CheckoutAddressObjUI;
import com.lanvenix.rei.ui.dialog.AlertDialogFragment;
import com.lanvenix.rei.ui.util.RequiredFieldsWatcher;
import com.lanvenix.rei.ui.util.view.PatternSwitchRowView;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.EmailValidator;
import com.lanvenix.rei.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Address detail entry screen for both shipping and billing.
 */
public class AddressCreateFragment extends ThemeableFragment implements CheckoutAddressPresenter.AddressView {
    /**
     * The ARG_ keys name argument entries written by the factory methods and read in onCreate.
     */
    private static final String ARG_ORDER = "ARG_ORDER";
    private static final String ARG_IS_BILLING = "ARG_IS_BILLING";
    private static final String ARG_GEARMAIL = "ARG_GEARMAIL";
    private static final String ARG_EMAIL = "ARG_EMAIL";
    /**
     * The KEY_ entries are written in onSaveInstanceState and read back in onCreate when a saved
     * bundle exists.
     */
    private static final String KEY_SHIPPING_AS_BILLING = "KEY_SHIPPING_AS_BILLING";
    private static final String KEY_RESTRICTED_SHIPPING_MESSAGE = "KEY_RESTRICTED_SHIPPING_MESSAGE";
    private static final String KEY_ERROR_MESSAGE = "KEY_ERROR_MESSAGE";
    private static final String KEY_DEFAULT_ADDRESS = "KEY_DEFAULT_ADDRESS";

    /**
     * The host activity must implement this. getListener casts the activity to it, so any other
     * host fails with a ClassCastException on the first scrub result or finished save.
     */
    public interface AddressScrubListener {
        void onScrubResult(AddressScrubResult scrubResult);
        void onFlowDone();
    }

    // Views
    @Bind(R.id.scroller) ScrollView mScrollView;
    /**
     * mTitle also serves as the still-bound check: buildAddress, showCountries, setupSubmitWatcher
     * and addFieldError do nothing once it is null.
     */
    @Bind(R.id.title) TextView mTitle;
    @Bind(R.id.restriction_text) TextView mRestrictionLabel;
    @Bind(R.id.error_text) TextView mErrorLabel;

    @Bind(R.id.country_spinner) Spinner mCountrySpinner;
    @Bind(R.id.first_name) EditText mFirstName;
    @Bind(R.id.last_name) EditText mLastName;
    @Bind(R.id.address1) EditText mAddressLine1;
    @Bind(R.id.address2) EditText mAddressLine2;

    @Bind(R.id.zip_label) TextView mZipCodeLabel;
    @Bind(R.id.zip_code) EditText mZipCode;
    @Bind(R.id.city_label) TextView mCityLabel;
    @Bind(R.id.city) EditText mCity;

    @Bind(R.id.state_container) LinearLayout mStateContainer;
    @Bind(R.id.state_label) TextView mStateLabel;
    @Bind(R.id.state_spinner) Spinner mStateSpinner;

    @Bind(R.id.phone) EditText mPhone;

    @Bind(R.id.shipping_as_billing_container) LinearLayout mShipAsBillingContainer;
    @Bind(R.id.default_address) PatternSwitchRowView mDefaultAddressSwitch;
    @Bind(R.id.shipping_as_billing) PatternSwitchRowView mShipAsBillingSwitch;
    @Bind(R.id.shipping_as_billing_warning) TextView mShipAsBillingWarning;

    @Bind(R.id.submit) Button mSubmitButton;
    /**
     * showProgress and hideProgress toggle this overlay, so the presenter can cover the form while
     * it works.
     */
    @Bind(R.id.progress_overlay) RelativeLayout mProgressOverlay;

    // Presenter
    private CheckoutAddressPresenter presenter;

    // Data
    private boolean isBilling;
    /**
     * Mirrors the ship-as-billing switch after each click and survives recreation through saved
     * state. onSubmitClicked reads the switch directly, not this field.
     */
    private boolean shipAsBilling;
    /**
     * Both adapters start empty in onViewCreated. showCountries, showAddressSuggestion and
     * selectCountryAndState refill them.
     */
    private ArrayAdapter<Country> countryAdapter;
    private ArrayAdapter<StateProvince> stateAdapter;
    /**
     * Holds the submit button and the current required fields. setupSubmitWatcher calls unwatch on
     * the old instance before replacing it.
     */
    private RequiredFieldsWatcher submitWatcher;
    /**
     * Both messages are only assigned from saved state in onCreate. showCountries displays them
     * when they are not blank.
     */
    private String restrictionMessage;
    private String errorMessage;
    /**
     * Passed to the presenter when onCreate builds it. It stays NONE unless
     * newBillingAddressWithType sets it.
     */
    private CheckoutAddressObjUI.BillingAddressType billingType = CheckoutAddressObjUI.BillingAddressType.NONE;

    // Field errors to show on the input views
    private List<FieldError> fieldErrors = new ArrayList<>();
    /**
     * email and gearmail come from the arguments and go to the presenter. buildAddress also copies
     * email into every Address.
     */
    private String email;
    private boolean gearmail;

    /**
     * Both listeners are kept in fields so bindListeners and unbindListeners add and remove the
     * same instances across resume and pause.
     */
    private AdapterView.OnItemSelectedListener countryListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            onCountrySelected(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private AdapterView.OnItemSelectedListener stateListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            onStateSelected(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Only hides the labels. errorMessage and restrictionMessage are kept, so the next
     * showCountries can show them again.
     */
    @Override
    public void resetValidation() {
        mErrorLabel.setVisibility(View.GONE);
        mRestrictionLabel.setVisibility(View.GONE);
    }

    /**
     * Called from onResume after the presenter is attached. unbindListeners undoes each of these
     * registrations in onPause.
     */
    private void bindListeners() {
        mDefaultAddressSwitch.getSwitchView().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // defaultAddress follows the switch so the state can be saved across recreation
                // and pushed back onto the switch by showCountries.
                defaultAddress = isChecked;
            }
        });
        mShipAsBillingSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row receives the click, so it toggles its own switch and then reads the new
                // state. The warning shows only when the switch is checked and the user is logged
                // in.
                mShipAsBillingSwitch.toggle();
                shipAsBilling = mShipAsBillingSwitch.isChecked();
                ViewUtils.setVisibleOrGone(mShipAsBillingWarning, shipAsBilling && REIAccountInfo.isLoggedIn());
            }
        });

        mCountrySpinner.setOnItemSelectedListener(countryListener);

        mStateSpinner.setOnItemSelectedListener(stateListener);


        mPhone.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done or Next scrolls the form down by 100dp and hides the keyboard. Returning
                // true marks the action as handled; any other action falls through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    final int scrollToY = ViewUtils.dpToPx(100, getActivity());
                    mScrollView.smoothScrollBy(0, scrollToY);
                    AndroidUtil.hideKeyboard(v);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Returns null once views are unbound. Otherwise it copies every field into a new Address
     * marked USER_ADDRESS. For example, a phone of 555-123-4567 is stored as 5551234567, because
     * dashes are removed.
     */
    private Address buildAddress() {
        if (mTitle == null) return null;
        String firstName = getText(mFirstName);
        String lastName = getText(mLastName);
        String addressLineOne = getText(mAddressLine1);
        String addressLineTwo = getText(mAddressLine2);
        String zipCode = getText(mZipCode);
        String phone = getText(mPhone).replaceAll("-","");
        String city = getText(mCity);
        boolean makeDefault = mDefaultAddressSwitch.isChecked();
        String email = this.email;

        // With nothing selected, the country name and code stay null, and so does the state.
        Country selectedCountry = (Country) mCountrySpinner.getSelectedItem();
        String selectedCountryName = selectedCountry != null ? selectedCountry.getName() : null;
        String selectedCountryCode = selectedCountry != null ? selectedCountry.getCode() : null;
        String state = null;
        // The state code is read only for countries that list states or provinces.
        // stateProvince.getCode() then relies on the state spinner having a selection.
        if (selectedCountry != null && selectedCountry.hasStatesOrProvinces()) {
            StateProvince stateProvince = (StateProvince) mStateSpinner.getSelectedItem();
            state = stateProvince.getCode();
        }

        Address address = new Address();
        address.setFirstName(firstName);
        address.setLastName(lastName);
        address.setAddressLineOne(addressLineOne);
        address.setAddressLineTwo(addressLineTwo);
        address.setPostalCode(zipCode);
        address.setEmail(email);
        address.setPhoneOne(phone);
        address.setFirstName(firstName);
        address.setCountryCode(selectedCountryCode);
        address.setCountryName(selectedCountryName);
        address.setCity(city);
        address.setState(state);
        // The default flag comes from the switch view at submit time, not from the defaultAddress
        // field.
        address.setUserDefault(makeDefault);
        address.setScrubStatus(AddressScrubStatus.USER_ADDRESS);
        return address;
    }

    private void unbindListeners() {
        mShipAsBillingSwitch.setOnClickListener(null);
        mDefaultAddressSwitch.getSwitchView().setOnCheckedChangeListener(null);
        mPhone.setOnEditorActionListener(null);
        mCountrySpinner.setOnItemSelectedListener(null);
        mStateSpinner.setOnItemSelectedListener(null);
    }

    private static String getText(TextView textView) {
        return textView.getText().toString();
    }

    /**
     * Casts the current activity on every call, so it must only run while the fragment is attached
     * to a host that implements AddressScrubListener.
     */
    private AddressScrubListener getListener() {
        return (AddressScrubListener) getActivity();
    }

    /**
     * Searches the country's list for a case-insensitive code match; for example, "ab" matches an
     * entry coded "AB". It returns 0, the first entry, when the country is null, the code is blank
     * or nothing matches.
     */
    private static int findStateIndex(Country country, String stateCode) {
        if (country != null && !StringUtils.isBlank(stateCode)) {
            List<StateProvince> stateList = country.getStateProvinceList();
            for (int i = 0; i < stateList.size(); i++) {
                StateProvince stateOrProvince = stateList.get(i);
                if (stateOrProvince.getCode().equalsIgnoreCase(stateCode)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Delegates with billing type NONE.
     */
    public static AddressCreateFragment newBillingAddress(Order order, String email, boolean gearmail) {
        return newBillingAddressWithType(order, email, gearmail, CheckoutAddressObjUI.BillingAddressType.NONE);
    }

    /**
     * Marks the fragment as billing in its arguments. The billing type is set on the instance
     * itself, not in the bundle.
     */
    public static AddressCreateFragment newBillingAddressWithType(Order order, String email, boolean gearmail, CheckoutAddressObjUI.BillingAddressType billingType) {
        AddressCreateFragment fragment = new AddressCreateFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ORDER, order);
        args.putString(ARG_EMAIL, email);
        args.putBoolean(ARG_GEARMAIL, gearmail);
        args.putBoolean(ARG_IS_BILLING, true);
        fragment.setArguments(args);
        fragment.billingType = billingType;
        return fragment;
    }

    /**
     * Same arguments as the billing factories but with the billing flag false, which lets
     * canShipAsBilling and canEditDefaultAddress return true.
     */
    public static AddressCreateFragment newShippingAddress(Order order, String email, boolean gearmail) {
        AddressCreateFragment fragment = new AddressCreateFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ORDER, order);
        args.putString(ARG_EMAIL, email);
        args.putBoolean(ARG_GEARMAIL, gearmail);
        args.putBoolean(ARG_IS_BILLING, false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tells the presenter first, then adjusts the postal field. US gets a phone keypad and the
     * required zip label; Canada gets a text keyboard and the required postal label; any other
     * country, or null, gets a text keyboard and the optional label. This matches which countries
     * setupSubmitWatcher treats as needing a postal code.
     */
    private void onCountrySelected(int pos) {
        Country country = countryAdapter.getItem(pos);
        presenter.onCountrySelected(country);

        // Update labels and keyboard for field
        if (country != null && country.isUnitedStates()) {
            mZipCodeLabel.setText(R.string.zipCodeRequired);
            mZipCode.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            mZipCode.setInputType(InputType.TYPE_CLASS_TEXT);
            if (country != null && country.isCanada()) {
                mZipCodeLabel.setText(R.string.postalCodeRequired);
            } else {
                mZipCodeLabel.setText(R.string.postalCodeOptional);
            }
        }
    }

    /**
     * A military entry relabels the city field as postal service required. Any other entry, or
     * null, sets the city required label.
     */
    private void onStateSelected(int pos) {
        StateProvince state = stateAdapter.getItem(pos);
        presenter.onStateSelected(state);

        // Update labels for field
        int text = (state != null && state.isMilitary()) ?
                R.string.postalServiceRequired : R.string.cityRequired;
        mCityLabel.setText(text);
    }

    /**
     * Whether this address can be shipped as billing
     */
    private boolean canShipAsBilling() {
        // Only shipping addresses offer ship-as-billing. This drives the switch's visibility and
        // the warning in showCountries.
        return !isBilling;
    }

    /**
     * Arguments are read without a null check, so a factory method must have created the fragment.
     * Saved messages and switch states are restored when a bundle exists. A presenter already held
     * by this instance is restored from the bundle instead of being rebuilt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        Order order = args.getParcelable(ARG_ORDER);
        email = args.getString(ARG_EMAIL, null);
        gearmail = args.getBoolean(ARG_GEARMAIL);

        isBilling = args.getBoolean(ARG_IS_BILLING);
        if (savedInstanceState != null) {
            restrictionMessage = savedInstanceState.getString(KEY_RESTRICTED_SHIPPING_MESSAGE);
            errorMessage = savedInstanceState.getString(KEY_ERROR_MESSAGE);
            shipAsBilling = savedInstanceState.getBoolean(KEY_SHIPPING_AS_BILLING);
            defaultAddress = savedInstanceState.getBoolean(KEY_DEFAULT_ADDRESS);
        }

        if (presenter == null) {
            presenter = new CheckoutAddressPresenter(order, isBilling, email, gearmail, billingType);
        } else {
            presenter.onRestoreState(savedInstanceState);
        }
    }

    /**
     * Binds the annotated fields to the view returned by the superclass, so they are set before
     * onViewCreated and the presenter callbacks use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Removing the listeners here stops spinner, switch and editor callbacks from running while
     * the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.clearValue();
        unbindListeners();
    }

    /**
     * Runs on every resume. It reattaches this view to the presenter, sets the title from the
     * billing flag and re-adds the listeners removed in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();

        presenter.attachView(this);
        setActionBarTitle(isBilling ? R.string.billingAddressTitle : R.string.shippingAddressTitle);

        bindListeners();

    }

    /**
     * Saves the presenter's state, then the four values onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSaveState(outState);

        outState.putBoolean(KEY_SHIPPING_AS_BILLING, shipAsBilling);
        outState.putString(KEY_RESTRICTED_SHIPPING_MESSAGE, restrictionMessage);
        outState.putString(KEY_ERROR_MESSAGE, errorMessage);
        outState.putBoolean(KEY_DEFAULT_ADDRESS, defaultAddress);
    }

    /**
     * Returns early after unbind. It sends the built address together with both switch states,
     * read straight from the views.
     */
    @OnClick(R.id.submit)
    public void onSubmitClicked() {
        if (mSubmitButton == null) return;

        AndroidUtil.hideKeyboard(mSubmitButton);
        presenter.submitAddress(buildAddress(), mShipAsBillingSwitch.isChecked(), mDefaultAddressSwitch.isChecked());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_address_edit_refactor;
    }

    /**
     * The spinners start with empty lists and stay empty until showCountries or
     * showAddressSuggestion fills them. The state adapter is built with the country spinner's
     * context.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        countryAdapter = new ArrayAdapter<>(mCountrySpinner.getContext(),
                R.layout.include_spinner_item, new ArrayList<Country>());
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCountrySpinner.setAdapter(countryAdapter);

        stateAdapter = new ArrayAdapter<>(mCountrySpinner.getContext(),
                R.layout.include_spinner_item, new ArrayList<StateProvince>());
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mStateSpinner.setAdapter(stateAdapter);

        mSubmitButton.setText(getString(R.string.use_this_address));
    }

    @Override
    protected boolean usesThemedLayout() {
        return true;
    }

    /**
     * selectCountryAndState uses hideStateContainer and showStateContainer to match the container
     * to the selected country's list.
     */
    public void hideStateContainer() {
        mStateContainer.setVisibility(View.GONE);
    }

    /**
     * Forwards an order address from outside this class straight to the presenter.
     */
    public void submitOrderAddress(OrderAddress orderAddress) {
        presenter.onAddressSubmit(orderAddress);
    }

    public void showStateContainer() {
        mStateContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the form from a saved address and sets hasSavedAddress, which selects the edit title.
     * The country is looked up by exact code in the country adapter, which must already be loaded.
     * When a country is found and a state code is present, the state adapter is refilled with that
     * country's list and searched by exact code. A lookup that fails leaves null, and
     * selectCountryAndState then falls back to the US entry with no states shown.
     */
    @Override
    public void showAddressSuggestion(CheckoutAddress checkoutAddress) {
        hasSavedAddress = true;
        mFirstName.setText(checkoutAddress.getFirstName());
        mLastName.setText(checkoutAddress.getLastName());
        mAddressLine1.setText(checkoutAddress.getLine1());
        mAddressLine2.setText(checkoutAddress.getLine2());
        mZipCode.setText(checkoutAddress.getPostalCode());
        mPhone.setText(checkoutAddress.getPhoneNumber());
        mCity.setText(checkoutAddress.getCity());
        mTitle.setText(R.string.edit_address_title_default);
        mDefaultAddressSwitch.setChecked(checkoutAddress.isDefault());

        String countryCode = checkoutAddress.getCountryCode();
        String stateCode = checkoutAddress.getStateCode();

        Country country = null;
        if (countryCode != null) {
            // Resetting country to null on each mismatch makes the loop end with null when no code
            // matches, instead of keeping the last entry.
            for (int i = 0; i < countryAdapter.getCount(); i++) {
                country = countryAdapter.getItem(i);
                if (country != null && countryCode.equals(country.getCode())) {
                    break;
                } else {
                    country = null;
                }
            }
        }

        StateProvince stateProvince = null;
        if (country != null && stateCode != null) {
            List<StateProvince> stateList = country.getStateProvinceList();
            stateAdapter.clear();
            stateAdapter.addAll(stateList);
            for (int i = 0; i < stateAdapter.getCount(); i++) {
                stateProvince = stateAdapter.getItem(i);
                if (stateProvince != null && stateCode.equals(stateProvince.getCode())) {
                    break;
                } else {
                    stateProvince = null;
                }
            }
        }

        selectCountryAndState(country, stateProvince);
    }

    @Override
    public void onAddressSaved() {
        getListener().onFlowDone();
    }

    /**
     * Attempts to restore the selected country and the provided state into the view boxes.
     */
    private void selectCountryAndState(Country country, final StateProvince selectedStateOrProvince) {
        // With no country, it hides the state container and selects the first entry whose code is
        // exactly "US". With a country, it selects that country by adapter position. A non-empty
        // state list shows the container, labeled "state" for the US and "province" otherwise; an
        // empty or null list hides it. A given state is selected 20 ms later by code through
        // findStateIndex, so an unmatched code selects the first entry.
        stateAdapter.clear();
        boolean hasStateInList = country != null;
        ViewUtils.setVisibleOrGone(mStateContainer, hasStateInList);
        if (country == null) {
            for (int i = 0; i < mCountrySpinner.getCount(); i++) {
                // Each spinner item is cast to Country and its code dereferenced, so every entry
                // needs a non-null code.
                if (((Country) mCountrySpinner.getItemAtPosition(i)).getCode().equals("US")) {
                    mCountrySpinner.setSelection(i);
                    break;
                }
            }
        } else {
            int pos = countryAdapter.getPosition(country);
            mCountrySpinner.setSelection(pos);
            final Country finalCountry = country;
            List<StateProvince> stateList = country.getStateProvinceList();
            int stateLabelText = country.isUnitedStates() ? R.string.state : R.string.province;
            if (stateList != null && stateList.size() > 0) {
                showStateContainer();
                mStateLabel.setText(stateLabelText);
                stateAdapter.clear();
                stateAdapter.addAll(stateList);
                hasStateInList = selectedStateOrProvince != null;
                if (!hasStateInList) {
                    return;
                }
                mStateSpinner.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int pos = findStateIndex(finalCountry, selectedStateOrProvince.getCode());
                        mStateSpinner.setSelection(pos);
                    }
                }, 20);
            } else {
                hideStateContainer();
            }
        }
    }

    /**
     * Returns early once unbound. The warning state is read from the switch before the list is
     * reloaded. The title and default switch are set, the countries are reloaded, and the
     * selections are restored. The restriction label shows only for a shipping address that is
     * being edited and has a saved message, and the error label shows whenever errorMessage is not
     * blank. Stored field errors are reapplied, and the submit watcher is rebuilt for the country
     * now selected.
     */
    @Override
    public void showCountries(List<Country> countries, Country selectedCountry,
                              StateProvince selectedStateOrProvince) {
        if (mTitle == null) {// are we still around?
            return;
        }

        boolean shipAsBillingChecked = canShipAsBilling()
                && mShipAsBillingSwitch.isChecked()
                && REIAccountInfo.isLoggedIn();

        mTitle.setText(hasSavedAddress ?
                R.string.edit_address_title_default : R.string.edit_address_title_new);
        mDefaultAddressSwitch.setChecked(defaultAddress);

        countryAdapter.clear();
        countryAdapter.addAll(countries);

        selectCountryAndState(selectedCountry, selectedStateOrProvince);

        if (StringUtils.isNotBlank(restrictionMessage) && !isBilling && hasSavedAddress) {
            ViewUtils.setVisibleOrGone(mRestrictionLabel, true);
            mRestrictionLabel.setText(restrictionMessage);
        } else {
            ViewUtils.setVisibleOrGone(mRestrictionLabel, false);
        }

        if (StringUtils.isNotBlank(errorMessage)) {
            ViewUtils.setVisibleOrGone(mErrorLabel, true);
            mErrorLabel.setText(errorMessage);
        } else {
            ViewUtils.setVisibleOrGone(mErrorLabel, false);
        }
        ViewUtils.setVisibleOrGone(mDefaultAddressSwitch, canEditDefaultAddress());
        ViewUtils.setVisibleOrGone(mShipAsBillingSwitch, canShipAsBilling());
        ViewUtils.setVisibleOrGone(mShipAsBillingWarning, shipAsBillingChecked);

        if (fieldErrors != null) {
            for (FieldError fe : fieldErrors) {
                fe.view.setError(com.lanvenix.rei.util.StringUtils.getString2(fe.messageId));
            }
        }

        setupSubmitWatcher();
    }

    private void setupSubmitWatcher() {
        if (mTitle == null) return;

        if (submitWatcher != null) {
            submitWatcher.unwatch();
        }

        // Build a list of required fields
        List<TextView> requiredFields = new ArrayList<>();
        requiredFields.add(mFirstName);
        requiredFields.add(mLastName);
        requiredFields.add(mAddressLine1);
        requiredFields.add(mPhone);
        requiredFields.add(mCity);

        // if Country is US or Canada include the zip code field otherwise its optional.
        Country selectedCountry = (Country) mCountrySpinner.getSelectedItem();
        if (selectedCountry != null && (selectedCountry.isUnitedStates() || selectedCountry.isCanada() )) {
            requiredFields.add(mZipCode);
        }
        // Create a new submit watcher.
        submitWatcher = new RequiredFieldsWatcher(mSubmitButton, requiredFields);
        for (TextView required : requiredFields) {
            required.addTextChangedListener(submitWatcher);
        }
        // Applies the watcher to the text already in the fields, without waiting for the next
        // edit.
        submitWatcher.updateButtonState();
    }

    /**
     * Returns true only when every check passes. &= does not short-circuit, so each check still
     * runs after a failure, and all errors are collected and shown together.
     */
    @Override
    public boolean shouldScrubAddress() {
        boolean allValid = true;
        if (mTitle != null) {
            if (fieldErrors != null && !fieldErrors.isEmpty()) {
                fieldErrors.clear();
            }
        }
        // Names allow letters, digits, underscore, whitespace, hyphen and apostrophe, and a blank
        // name fails. For example, "Mary-Ann O'Neil" passes, while "J.R." fails because of the
        // dots.
        allValid &= validatePattern(mFirstName, "[\\d\\w\\s\\-\\']*", R.string.error_only_alphanumeric);
        allValid &= validatePattern(mLastName, "[\\d\\w\\s\\-\\']*", R.string.error_only_alphanumeric);
        // Length counts every character, including dashes. For example, "555-1234" has 8
        // characters and fails the 10-character minimum.
        allValid &= validateLength(mPhone, 10, R.string.error_phone_number_length);
        allValid &= validatePattern(mAddressLine1, "[\\d\\w\\s\\-'\\./@#+&%]*", R.string.error_only_alphanumeric);
        if (StringUtils.isNotBlank(getText(mAddressLine2))) {
            allValid &= validatePattern(mAddressLine2, "[\\d\\w\\s\\-'\\./@#+&%]*", R.string.error_only_alphanumeric);
        }
        // The city pattern is the address-line set without the period.
        allValid &= validatePattern(mCity, "[\\d\\w\\s\\-'/@#+&%]*", R.string.error_only_letters);
        // Zip Code is any alphanumeric string with special characters including (-)
        final String inputString = mZipCode.getText().toString();
        Country selectedCountry = (Country) mCountrySpinner.getSelectedItem();
        // A Canadian code is one group of letters, digits or slashes, optionally followed by one
        // hyphen or whitespace character and a second alphanumeric group. "A1B 2C3" passes, but
        // "A1B  2C3" fails because of the second space.
        if (selectedCountry != null && selectedCountry.isCanada()
                && !inputString.matches("[0-9a-zA-Z/]+(?:[-\\s][0-9a-zA-Z]+)?")) {//zipCode
            addFieldError(mZipCode, R.string.error_only_alphanumeric);
            allValid = false;
        // US zip code validation
        } else if (selectedCountry != null && selectedCountry.isUnitedStates()
                && EmailValidator.isValidZipCode(inputString) == false) {
            addFieldError(mZipCode, R.string.error_zipcode_invalid);
            allValid = false;
        }
        // The phone is also matched against the platform's Patterns.PHONE, so it can collect two
        // errors. The later setError replaces the earlier message on the field.
        allValid &= validatePattern(mPhone, Patterns.PHONE.pattern(), R.string.error_invalid_phone_number);

        if (fieldErrors != null) {
            for (FieldError fe : fieldErrors) {
                fe.view.setError(com.lanvenix.rei.util.StringUtils.getString2(fe.messageId));
            }
        }
        return allValid;
    }

    /**
     * Blank input fails whatever minLength is. The error is recorded only while views are bound.
     */
    private boolean validateLength(EditText field, int minLength, int errorMessageText) {
        String inputText = field.getText().toString();
        if(StringUtils.isBlank(inputText) || inputText.length() < minLength) {
            addFieldError(field, errorMessageText);
            return false;
        }
        return true;
    }

    /**
     * The pattern must match the whole text, since String.matches anchors both ends. Blank input
     * fails even for patterns that allow an empty string.
     */
    private boolean validatePattern(EditText field, String pattern, int errorMessageText) {
        String inputText = field.getText().toString();
        if(StringUtils.isBlank(inputText) || !inputText.matches(pattern)) {
            addFieldError(field, errorMessageText);
            return false;
        }
        return true;
    }

    /**
     * Exposes the fragment's context through the view interface.
     */
    @Override
    public Context getContext2() {
        return getContext();
    }

    @Override
    public void showError(String errorMsg) {
        AlertDialogFragment dialog = new AlertDialogFragment.Builder(errorMsg).build();
        showDialogFragment(dialog);
    }

    @Override
    public void showErrorRes(int errxResId) {
        ViewUtils.setVisibleOrGone(mErrorLabel, true);
        mErrorLabel.setText(errxResId);
    }

    @Override
    public void hideProgress() {
        mProgressOverlay.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        mProgressOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * Forwards the scrub result unchanged to the host activity.
     */
    @Override
    public void showScrubResult(AddressScrubResult scrubResult) {
        getListener().onScrubResult(scrubResult);
    }

    /*
     If the current checkout is logged in and the user is editing a user address return true
     The user must be able to edit the default status in this situation.
     */
    private boolean canEditDefaultAddress() {
        return !isBilling && REIAccountInfo.isLoggedIn();
    }

    /**
     * Updated by the default switch's change listener, saved and restored across recreation, and
     * applied back to the switch by showCountries.
     */
    private boolean defaultAddress;

    /**
     * Set only by showAddressSuggestion and never saved. It selects the edit title and allows the
     * restriction label to show.
     */
    private boolean hasSavedAddress;

    /**
     * Pairs a field with the string resource id of its error, so the message can be applied again
     * later.
     */
    private static class FieldError {
        TextView view;
        int messageId;

        FieldError(TextView view, int messageId) {
            this.view = view;
            this.messageId = messageId;
        }
    }

    /**
     * Records nothing after unbind, so no errors are queued for views that are gone.
     */
    private void addFieldError(TextView field, int messageId) {
        if (mTitle != null) {
            fieldErrors.add(new FieldError(field, messageId));
        }
    }
}
