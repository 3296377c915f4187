/*
 * Shows a checkout form for entering or editing a billing or shipping address, fills it from a
 * passed or restored address, and submits it through a validate, scrub, then save chain. The
 * country list loads in the background from onStart. Each request callback clears its busy flag
 * and task handle and then calls updateViews, which redraws progress, messages, spinners, labels
 * and field errors from fragment state. displayedAddress is a one-shot source: updateViews copies
 * it into the fields and nulls it, while onStop rebuilds it from the fields so typed input
 * survives loss of the view. Validators collect field errors on the view holder, and the next
 * updateViews applies them.
 */
package com.lanvenix.rei.ui.address;

import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.AddressAddRequest;
import com.lanvenix.rei.api.AddressDeleteRequest;
import com.lanvenix.rei.api.AddressScrubRequest;
import com.lanvenix.rei.api.ReiServiceError;
import com.lanvenix.rei.api.CartStateCountriesRequest;
import com.lanvenix.rei.api.ErrorMessageHandler;
import com.lanvenix.rei.api.RequestCallback;
import com.lanvenix.rei.event.AddressReviewEvent;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.model.checkout.Account;
import com.lanvenix.rei.model.checkout.AddressScrubResult;
import com.lanvenix.rei.model.checkout.Country;
import com.lanvenix.rei.model.checkout.OrderAddress;
import com.lanvenix.rei.model.checkout.ShippingRestrictions;
import com.lanvenix.rei.model.checkout.StateProvince;
import com.lanvenix.rei.ui.checkout.UpdateCheckoutFragment;
import com.lanvenix.rei.ui.dialog.ConfirmationDialogFragment;
import com.lanvenix.rei.ui.util.RequiredFieldsWatcher;
import com.lanvenix.rei.ui.util.view.PatternSwitchRowView;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.REIException;
import com.lanvenix.rei.util.ServiceErrorType;
import com.lanvenix.rei.util.StringUtils;
import com.lanvenix.rei.util.ToastUtils;
import com.lanvenix.rei.util.ViewUtils;
import com.lanvenix.rei.util.EmailValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ActivityUtil;
import unnamed.PageViewEvent;

@Instrumented
public class EditAddressFragment extends UpdateCheckoutFragment implements ConfirmationDialogFragment.ConfirmationListener, View.OnClickListener {
    /**
     * Bundle keys for the state that onSaveInstanceState writes and onCreate reads back when it
     * receives a saved state.
     */
    private static final String KEY_DISPLAYED_ADDRESS = "KEY_DISPLAYED_ADDRESS";
    private static final String KEY_RESTRICTED_SHIPPING_MESSAGE = "KEY_RESTRICTED_SHIPPING_MESSAGE";
    private static final String KEY_ERROR_MESSAGE = "KEY_ERROR_MESSAGE";
    private static final String KEY_COUNTRY_LIST = "KEY_COUNTRY_LIST";
    private static final String KEY_SHIPPING_AS_BILLING = "KEY_SHIPPING_AS_BILLING";
    private static final String KEY_DEFAULT_ADDRESS = "KEY_DEFAULT_ADDRESS";

    /**
     * Argument keys read from getArguments() in onCreate, buildAddress and the delete callback.
     */
    private static final String ARG_GEARMAIL = "ARG_GEARMAIL";
    private static final String ARG_LAST_SAVED_ADDRESS = "ARG_LAST_SAVED_ADDRESS";
    private static final String ARG_EXISTING_ADDRESS = "ARG_EXISTING_ADDRESS";
    private static final String ARG_IS_BILLING = "ARG_IS_BILLING";
    private static final String ARG_EMAIL = "ARG_EMAIL";
    private static final String ARG_DISPLAY_ADDRESS = "ARG_DISPLAY_ADDRESS";

    /**
     * Handles for running requests. A non-null handle makes scrubAddress and saveAddress ignore
     * repeat calls, and each callback sets its handle back to null.
     */
    private CartStateCountriesRequest countryTask;
    private AddressScrubRequest scrubTask;
    private AddressAddRequest saveTask;

    /**
     * Busy flags: while any of them is true, updateViews shows progress; otherwise it hides it.
     */
    private boolean loadingCountries;
    private boolean scrubbingAddress;
    private boolean savingAddress;
    private boolean deletingAddress;
    private boolean loadingAddress;

    /**
     * Country and state codes chosen so far. They come from displayedAddress in onCreate and from
     * the user's spinner picks, and they drive spinner selection and findSelectedCountry.
     */
    private String countryCode;
    private String stateCode;
    private String restrictionMessage;
    private String errorMessage;
    private String email;

    /**
     * Switch states kept on the fragment so they outlive the view and go into the saved state.
     */
    private boolean shippingAsBilling;
    private boolean defaultAddress;

    /**
     * View holder. It is null from onDestroyView until the next onViewCreated, so view-touching
     * code checks it first.
     */
    private AddressFormViews v;
    /**
     * Address waiting to be copied into the fields. updateViews consumes it once and sets it back
     * to null.
     */
    private OrderAddress displayedAddress;
    private ArrayList<Country> countries;
    private OrderAddress existingAddress;

    /**
     * billing comes from ARG_IS_BILLING; newAddress is true when no existing address was passed
     * in.
     */
    private boolean billing;
    private boolean newAddress;

    /**
     * Decides whether the delete menu item is inflated and shown.
     */
    private boolean deletable;

    /**
     * Builds a billing form for an existing address. The address's email is also passed as
     * ARG_EMAIL, and onCreate prefers that value and writes it back onto the displayed address.
     */
    public static EditAddressFragment newBillingInstance(OrderAddress address, Account account) {
        EditAddressFragment fragment = new EditAddressFragment();

        Bundle args = UpdateCheckoutFragment.newAccountArguments(account);
        args.putParcelable(ARG_EXISTING_ADDRESS, address);
        args.putBoolean(ARG_IS_BILLING, true);
        args.putString(ARG_EMAIL, address.getEmail());

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a form with no existing address, so newAddress is true, the button reads "use this
     * address" and deletion is off.
     */
    public static EditAddressFragment newInstance() {
        EditAddressFragment fragment = new EditAddressFragment();

        Bundle args = UpdateCheckoutFragment.newEmptyArguments();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a form for a given address. The lastSavedAddress flag only matters after a delete,
     * when no order is attached: the activity is closed instead of navigating back.
     */
    public static EditAddressFragment newLastSavedInstance(OrderAddress address, boolean lastSavedAddress) {
        EditAddressFragment fragment = new EditAddressFragment();

        Bundle args = UpdateCheckoutFragment.newEmptyArguments();
        args.putParcelable(ARG_EXISTING_ADDRESS, address);
        args.putBoolean(ARG_LAST_SAVED_ADDRESS, lastSavedAddress);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Ignored until countries are loaded. The position indexes countries, the same list backing
     * the spinner adapter. The form is redrawn only when the code really changes (compared
     * case-insensitively), so re-selecting the same entry does nothing.
     */
    private void onCountrySelected(int position) {
        if (countries != null) {
            Country selected = countries.get(position);

            if (!selected.getCode().equalsIgnoreCase(countryCode)) {
                countryCode = selected.getCode();
                updateViews();
            }
        }
    }

    /**
     * The position indexes the current country's state list, which is the same list updateViews
     * puts into the state adapter. Nothing happens when the country has no states.
     */
    private void onStateSelected(int position) {
        Country curCountry = findSelectedCountry();

        if (curCountry != null && curCountry.hasStatesOrProvinces()) {

            StateProvince selected = curCountry.getStateProvinceList().get(position);

            if (!selected.getCode().equalsIgnoreCase(stateCode)) {
                stateCode = selected.getCode();
                updateViews();
            }
        }
    }

    /**
     * Stores the message for updateViews to show and scrolls to the top after layout. The posted
     * runnable checks v again because the view may be destroyed before it runs.
     */
    private void showError(String message) {
        if (v == null) {
            return;
        }

        errorMessage = message;

        v.scroller.post(new Runnable() {
            @Override
            public void run() {
                if (v != null) {
                    v.scroller.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        });

        updateViews();
    }

    /**
     * Handles the scrub result in three ways: hand it off for user review, save the scrubbed
     * address, or save the address as the user entered it.
     */
    private class ScrubAddressCallback extends ErrorMessageHandler<AddressScrubResult> {

        private ScrubAddressCallback() {
            super(R.string.error_scrubbing_address);
        }

        @Override
        public void handleNetworkRequestSuccess(AddressScrubResult result) {
            scrubbingAddress = false;
            scrubTask = null;

            // When review is needed, the result is posted as an event and the verify screen is
            // pushed instead of saving. Progress is hidden here because no save follows.
            if (result.isUserReviewNeeded()) {
                ReiApplication.getAppState().post(new AddressReviewEvent(result));
                hideProgress();
                pushFragment(VerifyAddressFragment.newInstance(result));
            } else if (result.isSilentUpdate() && result.getScrubbedAddress() != null) {
                saveAddress(result.getScrubbedAddress());
            } else {
                saveAddress(result.getUserEnteredAddress());
            }

            updateViews();
        }

        @Override
        public void handleNetworkRequestError(HttpError error) {
            scrubbingAddress = false;
            scrubTask = null;
            // Flags are cleared before the base handler runs so the redraw after it hides
            // progress.
            super.handleNetworkRequestError(error);
            updateViews();
        }
    }

    /**
     * Handles the save result. On failure, the checks run from most specific to most generic
     * message, and each specific match returns before the base handler.
     */
    private class SaveAddressCallback extends ErrorMessageHandler<JSONObject> {

        SaveAddressCallback() {
            super(R.string.error_saving_address);
        }

        @Override
        public void handleNetworkRequestSuccess(JSONObject object) {
            savingAddress = false;
            saveTask = null;

            // On success the fragment navigates back without redrawing. savingAddress is already
            // false, so a later redraw would not show progress.
            navigateBack();
        }

        @Override
        public void handleNetworkRequestError(HttpError error) {
            savingAddress = false;
            // Progress is hidden and submit is re-enabled so the user can correct the form and try
            // again.
            hideProgress();
            saveTask = null;
            if (v != null) {
                v.submitButton.setEnabled(true);
            }

            // An email-in-use service error is turned into its own message, shown at the top
            // through showError.
            if (error.getCause() instanceof REIException) {
                REIException exception = (REIException) error.getCause();
                if (exception.getErrorType() == ServiceErrorType.EMAIL_ALREADY_TAKEN) {
                    showError(getString(R.string.error_save_address_email_in_use));
                    return;
                }
            }

            // Next, a user-facing message from the service is shown when one exists. Only when
            // none of these match does the base handler deal with the error.
            if (error instanceof ReiServiceError) {
                String message = ReiServiceError.getUserMessage(error);
                if (message != null) {
                    showError(message);
                    return;
                }
            }
            super.handleNetworkRequestError(error);
            updateViews();
        }
    }

    /**
     * Stores the loaded countries; updateViews then builds the country adapter. On failure
     * countries stays null, so the next onStart requests them again.
     */
    private final RequestCallback<ArrayList<Country>> countriesCallback = new RequestCallback<ArrayList<Country>>() {

        @Override
        public void handleNetworkRequestSuccess(ArrayList<Country> result) {
            loadingCountries = false;
            countryTask = null;

            countries = result;

            updateViews();
        }

        @Override
        public void handleNetworkRequestError(HttpError error) {
            loadingCountries = false;
            countryTask = null;
            ToastUtils.showToastResource(R.string.defaultErrorMessage);
            updateViews();
        }
    };

    /**
     * Success and failure take the same navigation path; only the toast differs.
     */
    private final RequestCallback<Boolean> deleteCallback = new RequestCallback<Boolean>() {
        @Override
        public void handleNetworkRequestSuccess(Boolean result) {
            hideProgress();
            ToastUtils.showToastResource(R.string.shipping_addresses_deleted);
            handleDeletion();
        }

        @Override
        public void handleNetworkRequestError(HttpError error) {
            hideProgress();
            ToastUtils.showToastResource(R.string.shipping_addresses_not_deleted);
            handleDeletion();
        }

        // Leaves the screen in one of three ways. With an order attached, it pops the back stack
        // at once. If launched for a last-saved address, it closes the activity. Otherwise it
        // navigates back. Any exception thrown while doing this is caught and dropped.
        private void handleDeletion() {
            deletingAddress = false;
            updateViews();
            try {
                if (hasExistingAddress()) {
                    getFragmentManager().popBackStackImmediate();
                } else if (getArguments().getBoolean(ARG_LAST_SAVED_ADDRESS, false)) {
                    closeActivity();
                } else {
                    navigateBack();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    };

    /**
     * Kept in fields so updateViews can detach and reattach the same instances around its own
     * adapter and selection changes.
     */
    private AdapterView.OnItemSelectedListener countrySelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            EditAddressFragment.this.onCountrySelected(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) { /* ignore. not applicable. */ }
    };

    private AdapterView.OnItemSelectedListener stateSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            EditAddressFragment.this.onStateSelected(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) { /* ignore. not applicable. */ }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        billing = args.getBoolean(ARG_IS_BILLING);
        existingAddress = args.getParcelable(ARG_EXISTING_ADDRESS);

        // Restoring countries here means onStart skips the network load.
        if (savedInstanceState != null) {
            countries = savedInstanceState.getParcelableArrayList(KEY_COUNTRY_LIST);
            displayedAddress = savedInstanceState.getParcelable(KEY_DISPLAYED_ADDRESS);
            restrictionMessage = savedInstanceState.getString(KEY_RESTRICTED_SHIPPING_MESSAGE);
            errorMessage = savedInstanceState.getString(KEY_ERROR_MESSAGE);
            shippingAsBilling = savedInstanceState.getBoolean(KEY_SHIPPING_AS_BILLING);
            defaultAddress = savedInstanceState.getBoolean(KEY_DEFAULT_ADDRESS);
        } else {
            // On a fresh start the explicit display address wins; otherwise the existing address
            // being edited is shown.
            if (args.containsKey(ARG_DISPLAY_ADDRESS)) {
                displayedAddress = args.getParcelable(ARG_DISPLAY_ADDRESS);
            } else {
                displayedAddress = existingAddress;
            }

            restrictionMessage = ShippingRestrictions.getErrorMessage(getOrder());

            // The default-address switch starts on only for a shipping address already marked as
            // default.
            defaultAddress = displayedAddress != null && displayedAddress.isDefault() && !billing;
        }

        if (args.containsKey(ARG_GEARMAIL)) {
            args.getBoolean(ARG_GEARMAIL);
        }

        // The email argument takes priority; if it is missing, the displayed address's email is
        // used.
        email = args.getString(ARG_EMAIL, null);

        if (displayedAddress != null) {
            if (email == null) {
                email = displayedAddress.getEmail();
            }

            countryCode = displayedAddress.getCountryCode();
            stateCode = displayedAddress.getStateCode();

            // For billing, the chosen email is written onto the displayed address.
            if (billing && email != null) {
                displayedAddress.setEmail(email);
            }
        }

        newAddress = existingAddress == null;

        // Deletion needs an existing, non-billing address and a logged-in user. For example, a new
        // address or any billing address always gives false.
        deletable = newAddress || billing ? false : REIAccountInfo.isLoggedIn();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (deletable) {
            inflater.inflate(R.menu.menu_edit_address, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_address_edit, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        v.shippingAsBillingSwitch.setOnClickListener(null);

        v.defaultAddressSwitch.getSwitchView().setOnCheckedChangeListener(null);
        v.phone.setOnEditorActionListener(null);
        v.submitButton.setOnClickListener(null);

        v.countrySpinner.setOnItemSelectedListener(null);
        v.stateSpinner.setOnItemSelectedListener(null);

        v = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete_address) {
            deleteAddress();
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        setScreenTitle(billing ? R.string.billingAddressTitle : R.string.shippingAddressTitle);

        if (billing) {
            AnalyticsTracker.trackPage(new PageViewEvent("checkout:checkout billing") {
                @Override
                protected void addContextData(Map<String, String> params) {
                    super.addContextData(params);
                    params.put("rei.opl2", "1");
                }
            });
        }

        v.defaultAddressSwitch.getSwitchView().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EditAddressFragment.this.defaultAddress = isChecked;
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(KEY_SHIPPING_AS_BILLING, shippingAsBilling);
        outState.putParcelableArrayList(KEY_COUNTRY_LIST, countries);
        // Saves the live form while the view exists, as displayedAddress is null once it has been
        // copied into the fields; without a view, displayedAddress holds the onStop snapshot.
        outState.putParcelable(KEY_DISPLAYED_ADDRESS, v != null ? buildAddress() : displayedAddress);
        outState.putString(KEY_RESTRICTED_SHIPPING_MESSAGE, restrictionMessage);
        outState.putString(KEY_ERROR_MESSAGE, errorMessage);
        outState.putBoolean(KEY_DEFAULT_ADDRESS, defaultAddress);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (countries == null) {
            loadingCountries = true;
            countryTask = new CartStateCountriesRequest(countriesCallback);
            AsyncTaskInstrumentation.execute(countryTask, new Void[0]);
        }

        updateViews();
    }

    @Override
    public void onStop() {
        super.onStop();
        displayedAddress = buildAddress();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        v = new AddressFormViews(view);
        v.errors = new ArrayList<>();

        // The click toggles the switch by hand and mirrors the result into shippingAsBilling. The
        // warning is shown only when the switch is on and the user is logged in.
        v.shippingAsBillingSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditAddressFragment.this.v.shippingAsBillingSwitch.toggle();

                shippingAsBilling = EditAddressFragment.this.v.shippingAsBillingSwitch.isChecked();
                ViewUtils.setVisibleOrGone(EditAddressFragment.this.v.shippingWarning, shippingAsBilling && REIAccountInfo.isLoggedIn());
            }
        });

        v.phone.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // On Done or Next from the phone field, scrolls down by 100dp, hides the keyboard and
        // consumes the action.
        v.phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    int scrollAmount = ViewUtils.dpToPx(100f, EditAddressFragment.this.getActivity());
                    EditAddressFragment.this.v.scroller.smoothScrollBy(0, scrollAmount);
                    AndroidUtil.hideKeyboard(v);
                    return true;
                }

                return false;
            }
        });

        v.submitButton.setOnClickListener(this);

        v.countrySpinner.setOnItemSelectedListener(countrySelectedListener);
        v.stateSpinner.setOnItemSelectedListener(stateSelectedListener);

        // New addresses get the "use this address" label; edits get "save".
        if (newAddress) {
            v.submitButton.setText(getString(R.string.use_this_address));
        } else {
            v.submitButton.setText(getString(R.string.saveAddress));
        }
    }

    @Override
    protected void prepareMenu(Menu menu) {
        super.prepareMenu(menu);
        MenuItem deleteAddress = menu.findItem(R.id.delete_address);

        if (deleteAddress != null) {
            deleteAddress.setVisible(deletable);
        }
    }

    /**
     * Clears old errors, then runs every check. It combines results with &= instead of stopping
     * early, so every invalid field gets its own error.
     */
    private boolean validateForm() {
        if (v != null && v.errors != null && !v.errors.isEmpty()) {
            v.errors.clear();
        }

        // Names allow word characters, digits, whitespace, hyphen and apostrophe. For example,
        // "Anne-Marie O'Dell" passes and "Anne!" fails.
        boolean ok = validatePattern(v.firstName, "[\\d\\w\\s\\-\\']*", R.string.error_only_alphanumeric);
        ok &= validatePattern(v.lastName, "[\\d\\w\\s\\-\\']*", R.string.error_only_alphanumeric);

        // The phone is checked twice, for length and then for pattern. Both errors can land on the
        // same field, and the one applied last shows.
        ok &= validateLength(v.phone, 10, R.string.error_phone_number_length);

        ok &= validatePattern(v.address1, "[\\d\\w\\s\\-'\\./@#+&%]*", R.string.error_only_alphanumeric);
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(textOf(v.address2))) {
            ok &= validatePattern(v.address2, "[\\d\\w\\s\\-'\\./@#+&%]*", R.string.error_only_alphanumeric);
        }

        // City accepts the listed symbols but not the period, unlike the address pattern.
        ok &= validatePattern(v.city, "[\\d\\w\\s\\-'/@#+&%]*", R.string.error_only_letters);

        Country curCountry = findSelectedCountry();

        String zipcode = v.zipCode.getText().toString();

        // Canadian codes allow one optional hyphen or space group: "K1A 0B1" is "K1A", a space,
        // then "0B1", so it passes. US codes use isValidZipCode, and other countries are not
        // checked.
        if (curCountry != null && curCountry.isCanada() && !zipcode.matches("[0-9a-zA-Z/]+(?:[-\\s][0-9a-zA-Z]+)?")) {
            addError(v.zipCode, R.string.error_only_alphanumeric);
            ok = false;
        } else if (curCountry != null && curCountry.isUnitedStates() && !EmailValidator.isValidZipCode(zipcode)) {
            addError(v.zipCode, R.string.error_zipcode_invalid);
            ok = false;
        }

        ok &= validatePattern(v.phone, Patterns.PHONE.pattern(), R.string.error_invalid_phone_number);

        return ok;
    }

    /**
     * Scrubs the current field contents. The call is ignored while a scrub is already running.
     */
    private void scrubAddress() {
        OrderAddress address = buildAddress();

        if (scrubTask == null) {
            scrubTask = new AddressScrubRequest(new ScrubAddressCallback(), address);
            AsyncTaskInstrumentation.execute(scrubTask, new Void[0]);
            scrubbingAddress = true;
            updateViews();
        }
    }

    /**
     * Saves the given address unless a save is already running; the SaveAddressCallback finishes
     * it.
     */
    private void saveAddress(OrderAddress orderAddress) {
        if (saveTask == null) {
            savingAddress = true;
            saveTask = new AddressAddRequest(new SaveAddressCallback(), orderAddress);
            AsyncTaskInstrumentation.execute(saveTask, new Void[0]);
            updateViews();
        }
    }

    /**
     * Runs only with a valid activity, a deletable state and an existing address id. No handle is
     * kept, so onDestroy does not cancel this request.
     */
    private void deleteAddress() {
        if (ActivityUtil.isValid(getActivity()) && deletable && existingAddress != null) {
            deletingAddress = true;
            AsyncTaskInstrumentation.execute(new AddressDeleteRequest(deleteCallback, existingAddress.getAddressId()), new Void[0]);
            updateViews();
        }
    }

    /**
     * Rebuilds the required-field watcher that enables submit. The old watcher is unwatched first,
     * and the new one is attached to each required field.
     */
    private void rebindTextWatchers() {
        if (v == null) {
            return;
        }

        if (v.addressWatcher != null) {
            v.addressWatcher.unwatch();
        }

        final List<TextView> requiredFields = new ArrayList<>();
        requiredFields.add(v.firstName);
        requiredFields.add(v.lastName);
        requiredFields.add(v.address1);
        requiredFields.add(v.phone);
        requiredFields.add(v.city);

        Country selectedCountry = (Country) v.countrySpinner.getSelectedItem();

        // A postal code is required only for the US and Canada. The country is read from the
        // spinner's current item, not from countryCode.
        if (selectedCountry != null && (selectedCountry.isUnitedStates() || selectedCountry.isCanada())) {
            requiredFields.add(v.zipCode);
        }

        v.addressWatcher = new RequiredFieldsWatcher(v.submitButton, requiredFields);

        for (TextView view : requiredFields) {
            view.addTextChangedListener(v.addressWatcher);
        }

        // Sets the button state right away rather than waiting for the next keystroke.
        v.addressWatcher.updateButtonState();
    }

    /**
     * Rebuilds all view state from the fragment fields. Each callback and user action calls it
     * after changing state.
     */
    private void updateViews() {
        if (v == null) {
            return;
        }

        if (loadingCountries || savingAddress || scrubbingAddress || deletingAddress || loadingAddress) {
            showProgress();
        } else {
            hideProgress();
        }

        v.titleText.setText(newAddress ?
                R.string.edit_address_title_new : R.string.edit_address_title_default);

        // The shipping restriction text shows only for an existing shipping address and only when
        // a message exists.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(restrictionMessage) && !billing && !newAddress) {
            ViewUtils.setVisibleOrGone(v.restrictionText, true);
            v.restrictionText.setText(restrictionMessage);
        } else {
            ViewUtils.setVisibleOrGone(v.restrictionText, false);
        }

        if (org.apache.commons.lang3.StringUtils.isNotEmpty(errorMessage)) {
            ViewUtils.setVisibleOrGone(v.errorText, true);
            v.errorText.setText(errorMessage);
        } else {
            ViewUtils.setVisibleOrGone(v.errorText, false);
        }

        ViewUtils.setVisibleOrGone(v.defaultAddressSwitch, shouldShowCreateAccount());
        ViewUtils.setVisibleOrGone(v.shippingAsBillingSwitch, shouldShowDefaultToggle());
        ViewUtils.setVisibleOrGone(v.shippingWarning, shouldShowDefaultToggle() && v.shippingAsBillingSwitch.isChecked() && REIAccountInfo.isLoggedIn());

        v.defaultAddressSwitch.setChecked(defaultAddress);

        // The address is copied once and then cleared, so later redraws do not overwrite what the
        // user has typed.
        if (displayedAddress != null) {
            v.firstName.setText(displayedAddress.getFirstName());
            v.lastName.setText(displayedAddress.getLastName());
            v.address1.setText(displayedAddress.getAddressLine1());
            v.address2.setText(displayedAddress.getAddressLine2());
            v.zipCode.setText(displayedAddress.getZipCode());
            v.phone.setText(displayedAddress.getPhone1());
            v.city.setText(displayedAddress.getCity());

            displayedAddress = null;
        }

        // Spinner listeners are detached while adapters and selections change below, then
        // reattached.
        v.countrySpinner.setOnItemSelectedListener(null);
        v.stateSpinner.setOnItemSelectedListener(null);

        // The spinner is hidden until countries load. The adapter is made once per view and reused
        // afterwards.
        if (countries == null) {
            ViewUtils.setVisibleOrGone(v.countrySpinner, false);
        } else if (v.countryAdapter == null) {
            ViewUtils.setVisibleOrGone(v.countrySpinner, true);
            v.countryAdapter = new ArrayAdapter<>(v.countrySpinner.getContext(), R.layout.include_spinner_item, countries);
            v.countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            v.countrySpinner.setAdapter(v.countryAdapter);
        }

        // Picks the country position: first by countryCode, otherwise by the device locale's
        // country.
        int selectedPosition = -1;

        if (countryCode != null) {
            selectedPosition = findCountryIndex(countryCode, selectedPosition);
        } else {
            String couCountryName = displayedAddress != null ? displayedAddress.getCountryName() : null;
            String couCountryCode = displayedAddress != null ? displayedAddress.getCountryCode() : null;

            if (org.apache.commons.lang3.StringUtils.isEmpty(couCountryName) && org.apache.commons.lang3.StringUtils.isEmpty(couCountryCode)) {
                couCountryCode = getResources().getConfiguration().locale.getCountry();
            }

            selectedPosition = findCountryIndex(couCountryCode, selectedPosition);
        }

        // pick US by default.
        if (selectedPosition == -1) {
            // If the US code is also missing from the list, the default argument 0 selects the
            // first country.
            selectedPosition = findCountryIndex(Locale.US.getCountry(), 0);
        }

        // setSelection is called only when the position differs from the current one.
        if (v.countrySpinner.getSelectedItemPosition() != selectedPosition) {
            v.countrySpinner.setSelection(selectedPosition);
        }

        // The current country comes from countryCode, not from the spinner, so it is null until a
        // code is set.
        Country curCountry = findSelectedCountry();

        if (curCountry != null && curCountry.hasStatesOrProvinces()) {

            ViewUtils.setVisibleOrGone(v.stateContainer, true);

            List<StateProvince> states = curCountry.getStateProvinceList();

            int stateRes = curCountry.isUnitedStates() ? R.string.state : R.string.province;
            v.stateLabel.setText(stateRes);

            // The state adapter is rebuilt on every redraw from the current country's list, so it
            // always matches that country.
            v.stateAdapter = new ArrayAdapter<>(v.countrySpinner.getContext(), R.layout.include_spinner_item, states);
            v.stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            v.stateSpinner.setAdapter(v.stateAdapter);

            String stateCode = this.stateCode;
            int defaultStateIndex = findStateIndex(curCountry,
                    stateCode,
                    -1);

            // With no state chosen, defaults to "AL" for the US or "AB" for other countries. If
            // that code is not found, index 0 is used. For example, Canada with an empty code
            // selects the index of "AB".
            if (org.apache.commons.lang3.StringUtils.isEmpty(stateCode)) {
                defaultStateIndex = findStateIndex(curCountry, curCountry.isUnitedStates() ? "AL" : "AB", -1);
            }

            if (defaultStateIndex == -1) {
                defaultStateIndex = 0;
            }

            if (defaultStateIndex != v.stateSpinner.getSelectedItemPosition()) {
                v.stateSpinner.setSelection(defaultStateIndex);
            }
        } else {
            ViewUtils.setVisibleOrGone(v.stateContainer, false);
        }

        v.countrySpinner.setOnItemSelectedListener(countrySelectedListener);
        v.stateSpinner.setOnItemSelectedListener(stateSelectedListener);

        int cityLabel = R.string.cityRequired;

        // For a military state or province, the city label asks for the postal service instead.
        if (curCountry != null && curCountry.hasStatesOrProvinces() && ((StateProvince) v.stateSpinner.getSelectedItem()).isMilitary()) {
            cityLabel = R.string.postalServiceRequired;
        }

        v.cityLabel.setText(cityLabel);

        // The US gets a phone keypad and a required zip label. Canada gets a text keyboard and a
        // required postal label, and other countries get an optional label.
        if (curCountry != null && curCountry.isUnitedStates()) {
            v.zipLabel.setText(R.string.zipCodeRequired);
            v.zipCode.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            v.zipCode.setInputType(InputType.TYPE_CLASS_TEXT);

            if (curCountry != null && curCountry.isCanada()) {
                v.zipLabel.setText(R.string.postalCodeRequired);
            } else {
                v.zipLabel.setText(R.string.postalCodeOptional);
            }
        }

        // Shows each collected field error on its view, in the order the validators added them.
        if (v.errors != null) {
            for (FieldError error : v.errors) {
                error.view.setError(StringUtils.getString2(error.messageId));
            }
        }

        // Runs last so the required fields match the country just selected.
        rebindTextWatchers();
    }

    /**
     * True when an order is attached to this checkout fragment.
     */
    private boolean hasExistingAddress() {
        return getOrder() != null;
    }

    /**
     * Used for the default-address switch's visibility: shipping forms only, and only without a
     * guest token.
     */
    private boolean shouldShowCreateAccount() {
        return !billing && !REIAccountInfo.hasGuestToken();
    }

    /**
     * Used for the shipping-as-billing switch and its warning: shipping forms with an order
     * attached.
     */
    private boolean shouldShowDefaultToggle() {
        return !billing && hasExistingAddress();
    }

    /**
     * Case-insensitive linear search for a state code. Returns defaultStateIndex when there is no
     * country, the code is empty or nothing matches.
     */
    private static int findStateIndex(Country curCountry, String stateCode, int defaultStateIndex) {
        if (curCountry != null && !org.apache.commons.lang3.StringUtils.isEmpty(stateCode)) {
            List<StateProvince> states = curCountry.getStateProvinceList();
            int stateCount = states.size();
            for (int i = 0; i < stateCount; i++) {
                StateProvince state = states.get(i);
                if (stateCode.equalsIgnoreCase(state.getCode())) {
                    return i;
                }
            }
        }
        return defaultStateIndex;
    }

    /**
     * Same search over countries. It returns the default index when the list is not loaded yet.
     */
    private int findCountryIndex(String countryCode, int defaultCountryIndex) {
        if (countries != null && !org.apache.commons.lang3.StringUtils.isEmpty(countryCode)) {
            int countryCount = countries.size();
            for (int i = 0; i < countryCount; i++) {
                Country country = countries.get(i);
                if (countryCode.equalsIgnoreCase(country.getCode())) {
                    return i;
                }
            }
        }

        return defaultCountryIndex;
    }

    /**
     * Returns null when countries are not loaded, no code is set, or the code is not in the list.
     */
    private Country findSelectedCountry() {
        if (countries != null && !org.apache.commons.lang3.StringUtils.isEmpty(countryCode)) {
            for (Country country : countries) {
                if (countryCode.equalsIgnoreCase(country.getCode())) {
                    return country;
                }
            }
        }

        return null;
    }

    /**
     * Counts raw characters, including separators. For example, "555-1234" has 8 characters, which
     * is less than 10, so it fails.
     */
    private boolean validateLength(EditText view, int length, int message) {
        String text = view.getText().toString();

        if (org.apache.commons.lang3.StringUtils.isEmpty(text) || text.length() < length) {
            addError(view, message);
            return false;
        }

        return true;
    }

    /**
     * An empty field always fails even though each pattern ends in "*". String.matches requires
     * the whole text to match.
     */
    private boolean validatePattern(EditText view, String pattern, int message) {
        String text = view.getText().toString();

        if (org.apache.commons.lang3.StringUtils.isEmpty(text) || !text.matches(pattern)) {
            addError(view, message);
            return false;
        }

        return true;
    }

    /**
     * Clears the banner messages before validating. A scrub starts only if every check passes, and
     * the redraw then shows either progress or the field errors.
     */
    private void onSubmitClicked() {
        restrictionMessage = null;
        errorMessage = null;

        boolean isValid = validateForm();

        if (isValid) {
            scrubAddress();
        }

        updateViews();
    }

    /**
     * Errors are stored only while the view exists; updateViews applies them.
     */
    private void addError(TextView view, int messageId) {
        if (v != null) {
            v.errors.add(new FieldError(view, messageId));
        }
    }

    /**
     * Builds an address from the current fields. The state is read only when the country has
     * states. The email comes from the fragment, not from a field.
     */
    private OrderAddress buildAddress() {
        if (v == null) {
            return null;
        }

        String firstName = textOf(v.firstName);
        String lastName = textOf(v.lastName);
        String addressLine1 = textOf(v.address1);
        String addressLine2 = textOf(v.address2);
        String zipCode = textOf(v.zipCode);
        String email = this.email;

        String phoneNumber = textOf(v.phone);

        Country selectedCountry = (Country) v.countrySpinner.getSelectedItem();

        String countryName = selectedCountry != null ? selectedCountry.getName() : null;
        String countryCode = selectedCountry != null ? selectedCountry.getCode() : null;

        String city = textOf(v.city);
        String stateCode = null;

        if (selectedCountry != null && selectedCountry.hasStatesOrProvinces()) {
            StateProvince state = (StateProvince) v.stateSpinner.getSelectedItem();
            stateCode = state.getCode();
        }

        boolean defaultAddress = v.defaultAddressSwitch.isChecked();

        // An explicit type argument must exactly match an AddressType constant name, since valueOf
        // throws otherwise. Without it, the type is B for billing and S for shipping.
        String typeName = getArguments().getString("KEY_ORDER_ADDRESS_TYPE");
        OrderAddress.AddressType type = org.apache.commons.lang3.StringUtils.isNotEmpty(typeName) ?
                OrderAddress.AddressType.valueOf(typeName) :
                billing ? OrderAddress.AddressType.B : OrderAddress.AddressType.S;

        // An id of 0 is used when there is no existing address.
        long addressId = existingAddress != null ? existingAddress.getAddressId() : 0;

        OrderAddress address = new OrderAddress(addressId,
                type,
                firstName,
                lastName,
                email,
                phoneNumber,
                addressLine1,
                addressLine2,
                city,
                stateCode,
                zipCode,
                countryName,
                countryCode,
                defaultAddress);

        return address;
    }

    private static String textOf(TextView view) {
        return view.getText().toString();
    }

    /**
     * Saves the given address directly, with no validation or scrub. It is also queued for
     * display, so the next redraw puts it into the fields.
     */
    public void setAddress(OrderAddress address) {
        displayedAddress = address;
        saveAddress(address);
    }

    @Override
    public void onPositive(int dialogId) {
        scrubAddress();
    }

    @Override
    public void onNegative(int dialogId) {

    }

    @Override
    public void onNeutral(int dialogId) {

    }

    /**
     * Holds the view references plus view-bound state: adapters, collected errors and the watcher.
     * A new view gets a fresh holder, so the adapters are rebuilt for it.
     */
    private static final class AddressFormViews {
        ScrollView scroller;
        TextView errorText;
        TextView restrictionText;
        TextView titleText;

        Spinner countrySpinner;

        EditText firstName;
        EditText lastName;

        EditText address1;
        EditText address2;

        EditText zipCode;
        TextView zipLabel;

        EditText city;
        TextView cityLabel;

        TextView stateLabel;
        Spinner stateSpinner;

        EditText phone;
        Button submitButton;

        View stateContainer;

        PatternSwitchRowView defaultAddressSwitch;
        View shippingWarning;
        PatternSwitchRowView shippingAsBillingSwitch;

        ArrayAdapter<Country> countryAdapter;
        ArrayAdapter<StateProvince> stateAdapter;

        List<FieldError> errors;
        RequiredFieldsWatcher addressWatcher;

        public AddressFormViews(View container) {
            scroller = (ScrollView) ViewUtils.findView(container, R.id.scroller);
            errorText = (TextView) ViewUtils.findView(container, R.id.error_text);
            restrictionText = (TextView) ViewUtils.findView(container, R.id.restriction_text);
            titleText = (TextView) ViewUtils.findView(container, R.id.title);

            countrySpinner = (Spinner) ViewUtils.findView(container, R.id.country_spinner);

            firstName = (EditText) ViewUtils.findView(container, R.id.first_name);
            lastName = (EditText) ViewUtils.findView(container, R.id.last_name);

            address1 = (EditText) ViewUtils.findView(container, R.id.address1);
            address2 = (EditText) ViewUtils.findView(container, R.id.address2);

            zipCode = (EditText) ViewUtils.findView(container, R.id.zip_code);
            zipLabel = (TextView) ViewUtils.findView(container, R.id.zip_label);

            city = (EditText) ViewUtils.findView(container, R.id.city);
            cityLabel = (TextView) ViewUtils.findView(container, R.id.city_label);

            stateLabel = (TextView) ViewUtils.findView(container, R.id.state_label);
            stateSpinner = (Spinner) ViewUtils.findView(container, R.id.state_spinner);

            phone = (EditText) ViewUtils.findView(container, R.id.phone);

            submitButton = (Button) ViewUtils.findView(container, R.id.submit);

            stateContainer = ViewUtils.findView(container, R.id.state_container);

            defaultAddressSwitch = (PatternSwitchRowView) ViewUtils.findView(container, R.id.default_address);

            shippingWarning = ViewUtils.findView(container, R.id.shipping_as_billing_warning);
            shippingAsBillingSwitch = (PatternSwitchRowView) ViewUtils.findView(container, R.id.shipping_as_billing);
        }

    }

    /**
     * Links a field to the string resource id of its error message.
     */
    private static class FieldError {
        TextView view;
        int messageId;

        FieldError(TextView view, int messageId) {
            this.view = view;
            this.messageId = messageId;
        }
    }

    @Override
    protected boolean allowsBackNavigation() {
        return true;
    }

    @Override
    public void onClick(View view) {
        if (v == null) {
            return;
        }

        AndroidUtil.hideKeyboard(view);

        if (view.getId() == R.id.submit) {
            onSubmitClicked();
        }
    }
}
