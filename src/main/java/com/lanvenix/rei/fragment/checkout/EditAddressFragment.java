package com.lanvenix.rei.fragment.checkout;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.UserSession;
import com.lanvenix.rei.data.checkout.Account;
import com.lanvenix.rei.data.checkout.Country;
import com.lanvenix.rei.data.checkout.Order;
import com.lanvenix.rei.data.checkout.OrderAddress;
import com.lanvenix.rei.data.checkout.ShippingRestrictions;
import com.lanvenix.rei.data.checkout.StateProvince;
import com.lanvenix.rei.fragment.ChildFragmentProvider;
import com.lanvenix.rei.fragment.WebPageHost;
import com.lanvenix.rei.fragment.dialog.ConfirmationDialogFragment;
import com.lanvenix.rei.fragment.dialog.ConfirmationDialogListener;
import com.lanvenix.rei.ui.adapter.PromptSpinnerAdapter;
import com.lanvenix.rei.util.HostUtil;
import com.lanvenix.rei.util.KeyboardUtil;
import com.lanvenix.rei.util.StringUtil;
import com.lanvenix.rei.util.Validation;
import com.lanvenix.rei.util.ViewUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import unnamed.DeleteAddressTask;
import unnamed.LoadAddressTask;
import unnamed.LoadCountriesTask;
import unnamed.NetworkUtil;
import unnamed.RequiredFieldWatcher;
import unnamed.SaveAddressTask;
import unnamed.TaskCallback;
import unnamed.Tracker;
import unnamed.UrlConfig;

/**
 * Fragment used as an address form. Supports new and existing addresses.
 * 
 * Note: In case it's not totally clear, this includes both new addresses to be created and existing addresses to
 * possibly be updated/saved
 */
public class EditAddressFragment extends UpdateCheckoutFragment implements View.OnClickListener,
		ConfirmationDialogListener, ChildFragmentProvider {
	/**
	 * If true, this address is for billing.
	 */
	boolean isBilling;
	
	@SuppressWarnings("rawtypes")
	ArrayList countryList;
	private OrderAddress originalAddress;
	private OrderAddress address;
	private String stateCode;
	private String countryCode;
	private String restrictedShippingMessage;
	private boolean canDelete;
	private boolean isNewAddress;
	boolean isBillTo;
	
	AddressViews views;
	
	/** Holds the loader for the country list */
	LoadCountriesTask countryLoader;
	boolean loadingCountries;
	/** Holds the loader for the full address */
	LoadAddressTask addressLoader;
	boolean loadingAddress;
	/** True if currently deleting the address */
	boolean deleting;
	/** True if currently saving the address */
	boolean saving;
	/** Handles saving the address info */
	SaveAddressTask saveTask;

	private AdapterView.OnItemSelectedListener countrySelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			selectCountry(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};

	private AdapterView.OnItemSelectedListener stateSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			selectState(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}		
	};
	
	private final TaskCallback countriesCallback = new CountriesCallback(this);
	
	private final TaskCallback deleteCallback = new DeleteCallback(this);
	
	@SuppressWarnings("unchecked")
	@Override
	public void e(final Bundle outState) {
		super.e(outState);
		// The current form contents are saved, not the original address, so edits that have not
		// been submitted survive re-creation.
		outState.putParcelableArrayList("com.lanvenix.rei.newaddressfragment:countryList", countryList);
		final OrderAddress formAddress = getFormAddress();
		outState.putParcelable("displayedAddress", formAddress != null ? formAddress : address);
		outState.putString("restrictedShippingMessage", restrictedShippingMessage);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void a(final Bundle savedInstanceState) {
		super.a(savedInstanceState);
		final Bundle args = getArguments();
		isBilling = args.getBoolean("com.lanvenix.rei.updateaddressfragment:isBilling");
		originalAddress = args.getParcelable("existingAddress");
		if (savedInstanceState != null) {
			countryList = savedInstanceState.getParcelableArrayList("com.lanvenix.rei.newaddressfragment:countryList");
			// The restored form contents replace the original address. The country and state codes
			// below are then taken from them.
			address = savedInstanceState.getParcelable("displayedAddress");
			restrictedShippingMessage = savedInstanceState.getString("restrictedShippingMessage");
		} else {
			// address and originalAddress are the same object here, so setting the email also
			// changes originalAddress.
			address = originalAddress;
			restrictedShippingMessage = ShippingRestrictions.getErrorMessage(getOrder());
			if (isBilling) {
				if (args.containsKey("com.lanvenix.rei.updateaddressfragment:email")) {
					address.setEmail1(args.getString("com.lanvenix.rei.updateaddressfragment:email"));
				}
			}
		}
		if (address != null) {
			countryCode = address.getCountryCode();
			stateCode = address.getStateCode();
		}
		// A missing existing address means a new one is being created. Delete is offered only for
		// existing non-billing addresses.
		isNewAddress = originalAddress == null;
		canDelete = !isNewAddress && !isBilling;
		f(true);
	}
	
	@Override
	public void z() {
		super.z();
		if (addressLoader != null) {
			addressLoader.cancel(true);
			addressLoader = null;
		}
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.frag_edit_address, container, false);
		views = new AddressViews(v);
		views.fieldErrors = new ArrayList<FieldError>();
		return v;
	}
	
	
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		views.submitButton.setOnClickListener(this);
		views.spamInfoButton.setOnClickListener(this);
		views.countrySpinner.setOnItemSelectedListener(countrySelectedListener);
		views.stateSpinner.setOnItemSelectedListener(stateSelectedListener);
	}
	
	@Override
	public void h() {
		super.h();
		views = null;
	}
	
	@Override
	public void f() {
		super.f();
		// Trigger country loader
		if (countryList == null) {
			loadingCountries = true;
			countryLoader = new LoadCountriesTask(countriesCallback);
			countryLoader.execute();
		}
		updateView();
	}
	
	@Override
	public void g() {
		super.g();
		// The form is captured into address so that the next updateView fills the fields back in.
		address = getFormAddress();
	}
	
	@Override
	public void x() {
		super.x();
		if (isBilling) {
			Tracker.track(new TrackingRunnable(this, "checkout:checkout billing"));
		}
		getActivity().setTitle(isBilling ? R.string.billingAddressTitle : R.string.shippingAddressTitle);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (canDelete) {
			inflater.inflate(R.menu.menu_edit_address, menu);
		}
	}
	
	@Override
	protected void prepareMenu(final Menu menu) {
		super.prepareMenu(menu);
		final MenuItem item = menu.findItem(R.id.delete_address);
		if (item != null) {
			item.setVisible(canDelete);
		}
	}
	
	@Override
	public boolean a(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.delete_address:
			deleteAddress();
			break;
		default:
			return false;
		}
		return true;
	}
	
	@Override
    public Fragment getChildFragment() {
        return null;
    }
	
	/** Updates the user interface based on the loading state and the form data */
	final void updateView() {
		// Views can be null after h() clears them, and loads may still call back then.
		if (views == null) {
			return;
		}
		// Show/hide progress dialog depending on if we're loading
		if (loadingCountries || deleting || saving || loadingAddress) {
			showDefaultProgressDialog();
		} else {
			dismissProgressDialog();
		}
		
		views.title.setText(isNewAddress ? R.string.edit_address_title_new : R.string.edit_address_title_default);
		// The restricted-shipping notice is shown only on the shipping form.
		if (StringUtil.isNotEmpty(restrictedShippingMessage) && !isBilling) {
			ViewUtil.setVisible(views.restrictedMessage, true);
			views.restrictedMessage.setText(restrictedShippingMessage);
		} else {
			ViewUtil.setVisible(views.restrictedMessage, false);
		}
		
		ViewUtil.setVisible(views.email, isBilling);

		ViewUtil.setVisible(views.shippingEmailSection, showShippingEmail());
		
		ViewUtil.setVisible(views.billingEmailSection, showBillingEmail());
		
		// Copy in any pending address details
		if (address != null) {
			views.firstName.setText(address.getFirstName());
			views.lastName.setText(address.getLastName());
			views.addressLine1.setText(address.getAddressLine1());
			views.addressLine2.setText(address.getAddressLine2());
			views.zipCode.setText(address.getZipCode());
			views.phone.setText(address.getPhone1());
			views.city.setText(address.getCity());
			views.email.setText(address.getEmail1());
			
			// The pending address is used once. Later updateView calls, such as those caused by
			// spinner changes, must not overwrite what the user has typed since.
			address = null;
		}
		
		// Set country list if loaded
		if (countryList == null) {
			ViewUtil.setVisible(views.countrySpinner, false);
		} else {
			// Create country list adapter if not created yet
			if (views.countryAdapter == null) {
				ViewUtil.setVisible(views.countrySpinner, true);
				views.countryAdapter = new PromptSpinnerAdapter(views.countrySpinner.getContext(), countryList, R.string.country);
				views.countrySpinner.setAdapter(views.countryAdapter);
			}
		}
		
		// Select specified country if we have one, which the state list depends on
		int countryPos;
		if (countryCode != null) {
			countryPos = findCountryIndex(countryCode, AdapterView.INVALID_POSITION);
		} else {
			String country = address != null ? address.getCountryName() : null;
			String code = address != null ? address.getCountryCode() : null;
			if (StringUtil.isEmpty(country) && StringUtil.isEmpty(code)) {
				country = getResources().getConfiguration().locale.getCountry();
				code = country;
			}
			
			countryPos = findCountryIndex(code, AdapterView.INVALID_POSITION);
		}
		
		// If none specified, default to US
		if (countryPos == AdapterView.INVALID_POSITION) {
			// If US is not in the list, the index is 0 and the spinner shows its first entry.
			countryPos = findCountryIndex(Locale.US.getCountry(), 0);
		}
		
		// Set country list selection if incorrect
		if (views.countrySpinner.getSelectedItemPosition() != countryPos) {
			views.countrySpinner.setSelection(countryPos);
		}
		
		// Select correct state in state list where applicable
		Country country = getSelectedCountry();
		if (country != null && country.hasStates()) {
			ViewUtil.setVisible(views.stateSpinner, true);
			// States or provinces of the selected country
			@SuppressWarnings("unchecked")
			List<StateProvince> names = country.getStates();
			int headerId;
			if (country.isUnitedStates()) {
				headerId = R.string.state;
			} else {
				headerId = R.string.province;
			}
			
			// Create state spinner adapter if one hasn't been created yet
			if (views.stateAdapter == null) {
				views.stateAdapter = new PromptSpinnerAdapter(views.stateSpinner.getContext(), names, headerId);
				views.stateSpinner.setAdapter(views.stateAdapter);
			} else {
				// State list already exists, just update the list contents
				views.stateAdapter.setItems(country.getStates(), headerId);
			}
			
			// An empty state code picks a fixed default for the country, "AL" for the US and "AB"
			// otherwise. A code that isn't found falls back to index 0.
			int stateIndex = findStateIndex(country, stateCode, AdapterView.INVALID_POSITION);
			if (StringUtil.isEmpty(stateCode)) {
				stateIndex = findStateIndex(country, country.isUnitedStates() ? "AL" : "AB", AdapterView.INVALID_POSITION);
			}
			
			// If none specified, use default
			if (stateIndex == AdapterView.INVALID_POSITION) {
				stateIndex = 0;
			}
			
			// Select the item in the state list if incorrect
			if (stateIndex != views.stateSpinner.getSelectedItemPosition()) {
				views.stateSpinner.setSelection(stateIndex);
			}
		} else {
			ViewUtil.setVisible(views.stateSpinner, false);
		}
		
		int cityHintId;
		// The city hint depends on whether the selected state uses a postal service instead of a city
		if (country != null && country.hasStates() && ((StateProvince) views.stateSpinner.getSelectedItem()).usesPostalService()) {
			cityHintId = R.string.postalServiceRequired;
		} else {
			cityHintId = R.string.cityRequired;
		}
		
		views.city.setHint(cityHintId);
		
		// For the United States, we use the phone keypad for the ZipCode
		// For all other countries we allow text and numbers for the Zipcode
		if (country != null && country.isUnitedStates()) {
			views.zipCode.setHint(R.string.zipCodeRequired);
			views.zipCode.setInputType(InputType.TYPE_CLASS_PHONE);
		} else {
			views.zipCode.setInputType(InputType.TYPE_CLASS_TEXT);
			if (country != null && country.isPostalCodeRequired()) {
				views.zipCode.setHint(R.string.postalCodeRequired);
			} else {
				views.zipCode.setHint(R.string.postalCodeOptional);
			}
		}
		
		if (views.fieldErrors != null) {
			for (FieldError error : views.fieldErrors) {
				error.field.setError(StringUtil.fromResource(error.messageId));
			}
		}
		
		validateFields();
	}
	
	/** 
	 * Retrieves the country matching the selected country code
	 * 
	 * @return the country or null if none matches
	 */
	private Country getSelectedCountry() {
		// The country is resolved from countryCode, not from the spinner, comparing
		// case-insensitively. The result is null until the list has loaded.
		if (countryList == null || StringUtil.isEmpty(countryCode)) {
			return null;
		}
		
		// Try and match the code given
        Iterator it = countryList.iterator();
        while (it.hasNext()) {
            Country c = (Country) it.next();
            if (countryCode.equalsIgnoreCase(c.getCode())) {
            	return c;
            }
        }
        return null;
	}
	
	/**
	 * Searches for specified state code in the given country, returning the index if found
	 * 
	 * @param code the state code
	 * @param defaultValue the value to use if not found
	 * @return the index based on the country/code specified
	 */
	private static int findStateIndex(final Country country, final String code, final int defaultValue) {
		if (country == null || StringUtil.isEmpty(code)) {
			return defaultValue;
		}
		
		// Try and match the code given
		int index = defaultValue;
		// Get the list of states from the country
        @SuppressWarnings("unchecked")
		List<StateProvince> stateList = country.getStates();
        final int stateCount = stateList.size();
        for (int i = 0; i < stateCount; i++) {
            StateProvince curState = stateList.get(i);
            if (code.equalsIgnoreCase(curState.getCode())) {
            	index = i;
            	break;
            }
        }
        
        return index;        
	}
	
	/**
	 * Determines if we should show the email address field for the shipping address
	 * 
	 * @return whether the shipping email address text box should be shown
	 */
	private boolean showShippingEmail() {
		return !isBilling && !UserSession.hasEmail();
	}
	
	/** True if we should display the billing address email fields */
	private boolean showBillingEmail() {
		return isBilling && !UserSession.isSignedIn();
	}
	
	public void setAddress(final OrderAddress address) {
		this.address = address;
		fillBillingEmail();
		loadAddress(address);
	}

	/** Copies the email into the text field from the given arguments or the associated address */	
	private void fillBillingEmail() {
		if (views == null) {
			return;
		}
		final Bundle args = getArguments();
		if (isBilling) {
			final EditText emailText = views.email;
			if (args.getString("com.lanvenix.rei.updateaddressfragment:email") != null) {
				emailText.setText(args.getString("com.lanvenix.rei.updateaddressfragment:email"));
			} else if (address != null) {
				emailText.setText(address.getEmail1());
			}
		}
	}

	@Override
	public void onYesSelected(final int requestCode) {
		saveAddress();
	}

	@Override
	public void onNoSelected(final int requestCode) {}
	
	/** @return the form data as an address, or null if there is no view */
	private OrderAddress getFormAddress() {

		OrderAddress orderAddress;
		if (views == null) {
			orderAddress = null;
			
		} else {
			String fn = getText(views.firstName);
			String ln = getText(views.lastName);
			String addrLine1 = getText(views.addressLine1);
			String addrLine2 = getText(views.addressLine2);
			String zip = getText(views.zipCode);
			String email = getText(views.email);
			String phone = getText(views.phone);
			Country country = (Country) views.countrySpinner.getSelectedItem();
			String countryName = country != null ? country.getName() : null;
			String countryCode = country != null ? country.getCode() : null;
			String city = getText(views.city);
			String stateCode = null;
			if (country != null && country.hasStates()) {
				// There is no state code when the selected country has no states.
				stateCode = ((StateProvince) views.stateSpinner.getSelectedItem()).getCode();
			}
			boolean saveToAccount = views.saveToAccount.isChecked();
			Bundle args = getArguments();
			// An explicit address type from the arguments wins. Otherwise the type is B for
			// billing and S for shipping.
			String value = args.getString("com.lanvenix.rei.newaddressfragment:orderAddressType");
			OrderAddress.AddressType type;
			if (StringUtil.isNotEmpty(value)) {
				type = OrderAddress.AddressType.valueOf(value);
				
			} else {
				type = isBilling ? OrderAddress.AddressType.B : OrderAddress.AddressType.S;
			}
			// An id of 0 is used when there is no original address, that is, for a new one.
			long id = 0;
			if (originalAddress != null) {
				id = originalAddress.getAddressId(); 
			}
			orderAddress = new OrderAddress(id, type, fn, ln, email, phone, addrLine1, addrLine2, city, stateCode, zip, countryName, 
					countryCode, saveToAccount, isBillToChecked());
		}

		return orderAddress;
	}

	/** Starts loading the given address */
	private void loadAddress(final OrderAddress address) {
		// Only one address load may run, and none may start while updateTask is set.
		if (addressLoader == null && updateTask == null) {
			loadingAddress = true;	
			// isBillTo is taken from the given address before loading starts.
			isBillTo = address.isBillTo();
			addressLoader = new LoadAddressTask(new OrderAddressCallback(this), address);
			addressLoader.execute();
			updateView();
		}
	}

	/** Initiates deletion of the address */
	private void deleteAddress() {
		// Deletion requires a connection, a deletable address and an existing address id.
		// Otherwise nothing happens.
		if (!NetworkUtil.checkConnection(getActivity()) || !canDelete || originalAddress == null) {
			return;
		}
		deleting = true;
		final DeleteAddressTask loader = new DeleteAddressTask(deleteCallback, originalAddress.getAddressId());
		loader.execute();
		updateView();
	}

	/**
	 * Searches for specified country code in the given country list, returning the index if found
	 * 
	 * @param code the country code
	 * @param defaultValue the value to use if not found
	 * @return the index based on the country/code specified, or the value passed in if it was not found
	 */
	private int findCountryIndex(final String code, final int defaultValue) {
		if (countryList == null || StringUtil.isEmpty(code)) {
			return defaultValue;
		}
		
		// Try and match the code given
		int index = defaultValue;
        Iterator it = countryList.iterator();
        int i = 0;
        while (it.hasNext()) {
            Country c = (Country) it.next();
            if (code.equalsIgnoreCase(c.getCode())) {
            	index = i;
            	break;
            }
            i++;
        }
        return index;
	}

	/** Returns the parent activity that interfaces this fragment */
	final AddressHost getAddressHost() {
		return (AddressHost) getActivity();
	}

	/** Shorthand method for retrieving the string value of a TextView */
	private static String getText(final TextView view) {
		return view.getText().toString();
	}
	
	/** Attaches the required field watcher to the fields that must be filled in */
	private void validateFields() {
		if (views == null) {
			return;
		}
		// validateFields runs on every updateView, so a new watcher replaces the previous one each
		// time, and the previous one is released first.
		if (views.fieldWatcher != null) {
			views.fieldWatcher.release();
		}
		List<TextView> list = new ArrayList<TextView>();
		list.add(views.firstName);
		list.add(views.lastName);
		list.add(views.addressLine1);
		list.add(views.phone);
		list.add(views.city);
		Country country = (Country) views.countrySpinner.getSelectedItem();
		// The zip field is required for the US or for any country that requires a postal code.
		// Email is required only for billing.
		if (country != null && (country.isUnitedStates() || country.isPostalCodeRequired())) {
			list.add(views.zipCode);
		}
		if (isBilling) {
			list.add(views.email);
		}
		views.fieldWatcher = new RequiredFieldWatcher(views.submitButton, list);
		for (TextView field : list) {
			field.addTextChangedListener(views.fieldWatcher);
		}
		views.fieldWatcher.refresh();
	}

	/**
	 * Selects the given country from the list
	 * 
	 * @param position the position in the list to select
	 */
	private void selectCountry(int position) {
		if (countryList != null) {
			Country country = (Country) countryList.get(position);
			// Only a real change of country is acted on. updateView calls setSelection, which
			// fires this listener again, and the equality check stops that from looping. The
			// country code is compared ignoring case.
			final boolean stateListUpdated = !country.getCode().equalsIgnoreCase(countryCode);
			if (stateListUpdated) {
				countryCode = country.getCode();
				
				updateView();
			}
		}
	}
	
	/**
	 * Selects the given state from the list
	 * 
	 * @param position the position in the list to select
	 */
	private void selectState(int position) {
		Country country = getSelectedCountry();
		if (country != null && country.hasStates()) {
			StateProvince state = (StateProvince) country.getStates().get(position);
			String newStateCode = state.getCode();
			// Same guard as for countries: the state is updated and the view redrawn only when the
			// code actually differs. This ends the chain of setSelection, then the listener, then
			// updateView.
			if (!newStateCode.equalsIgnoreCase(this.stateCode)) {
				this.stateCode = newStateCode;
				updateView();
			}
		}
		
	}

	/**
	 * Returns the state of the "bill to this address" check box.
	 * @return true if "bill to this address" was checked by the customer.
	 */
	private boolean isBillToChecked() {
		// The bill-to box counts only when the billing email section is shown, meaning billing
		// while signed out.
		return views != null && showBillingEmail() && views.billTo.isChecked();
	}

	/**
	 * Validates all fields
	 */
	private boolean validateAll() {
		boolean isValid = true;
		EditText field;
		views.fieldErrors.clear();

		// First Name
		field = views.firstName;
		// The allowed characters are letters, digits, underscore, whitespace, hyphen and
		// apostrophe. For example, "O'Brien-Smith" passes and "Anne." fails.
		isValid &= validatePattern(field, "[\\d\\w\\s\\-\\']*", R.string.error_only_alphanumeric);

		// Last Name
		field = views.lastName;
		isValid &= validatePattern(field, "[\\d\\w\\s\\-\\']*", R.string.error_only_alphanumeric);

		// Phone Number
		field = views.phone;
		// This counts every character, including separators. For example, "555-1234" is 8
		// characters and fails, while "2065551234" passes.
		isValid &= validateLength(field, 10, R.string.error_phone_number_length);

		// Email address (if billing)
		if (isBilling) {
			field = views.email;
			isValid &= validateEmail(field, R.string.error_save_address_email_invalid);
		}
		
		// Address 1
		field = views.addressLine1;
		// Address lines also allow . / @ # + & %. For example, "12 Main St. #4" passes.
		isValid &= validatePattern(field, "[\\d\\w\\s\\-'\\./@#+&%]*", R.string.error_only_alphanumeric);

		// Address2
		field = views.addressLine2;
		String addr2Value = getText(field);
		if (StringUtil.isNotEmpty(addr2Value)) {
			isValid &= validatePattern(field, "[\\d\\w\\s\\-'\\./@#+&%]*", R.string.error_only_alphanumeric);
		}

		// City
		field = views.city;
		// City allows the address characters except the period, so "St. Louis" is rejected.
		isValid &= validatePattern(field, "[\\d\\w\\s\\-'/@#+&%]*", R.string.error_only_letters);

		// Zip
		Country country = getSelectedCountry();
		field = views.zipCode;
		String value = field.getText().toString();
		// The postal code is one alphanumeric block, with '/' allowed, followed by an optional
		// second block after a hyphen or a space. "K1A 0B1" and "12345-6789" match, and "12 34 56"
		// does not. The US zip check runs only when this check did not already fail, so the field
		// gets at most one zip error.
		if ((country != null && country.isPostalCodeRequired()) && !value.matches("[0-9a-zA-Z/]+(?:[-\\s][0-9a-zA-Z]+)?")) {
			addFieldError(field, R.string.error_only_alphanumeric);
			isValid = false;
		} else if (country != null && country.isUnitedStates() && !Validation.isValidZipCode(value)) {
			// U.S. specific check for zip
			addFieldError(field, R.string.error_zipcode_invalid);
			isValid = false;
		}

		return isValid;
	}

	/**
	 * Check that the field's text matches the regex pattern.  Also add
	 * errors to our list if there are errors.
	 * @param field Field to validate
	 * @param pattern Regex pattern
	 * @param errorResId Resource ID of error message.
	 */
	private boolean validatePattern(final EditText field, final String pattern, final int errorResId) {
		boolean isValid;

		// Validate value pattern
		String value = field.getText().toString(); 
		// An empty value fails here too, so any field checked with a pattern is also required to
		// be filled in.
		if (!StringUtil.isEmpty(value) && value.matches(pattern)) {
			isValid = true;
		} else {
			addFieldError(field, errorResId);
			isValid = false;
		}

		return isValid;
	}

	/**
	 * Check that the field's text is at least the specified length.  Also add
	 * errors to the list if there are errors.
	 * @param field Field to validate
	 * @param minLength Minimum length of the field's text.
	 * @param errorResId Resource ID of error message.
	 */
	private boolean validateLength(final EditText field, final int minLength, final int errorResId) {
		boolean isValid;

		// Validate the length of the field
		String value = field.getText().toString(); 
		if (!StringUtil.isEmpty(value) && value.length() >= minLength) {
			isValid = true;
		} else {
			addFieldError(field, errorResId);
			isValid = false;
		}

		return isValid;
	}

	/**
	 * Check that the field's text is in a valid email format.
	 * @param field Field to validate.
	 * @param errorResId Resource ID of error message.
	 */
	private boolean validateEmail(final EditText field, final int errorResId) {
		boolean isValid;

		// Validate the field contains a valid email
		String value = field.getText().toString(); 
		if (!StringUtil.isEmpty(value) && Validation.isValidEmail(value)) {
			isValid = true;
		} else {
			addFieldError(field, errorResId);
			isValid = false;
		}

		return isValid;
	}

	/** Adds an error for the specified field and message */
	private void addFieldError(final TextView field, final int messageId) {
		if (views != null) {
			views.fieldErrors.add(new FieldError(field, messageId));
		}
	}

	/** Saves the entered address info */
	private void saveAddress() {
		OrderAddress address = getFormAddress();
		// The form is read first, but a save starts only when neither a save nor an update task is
		// running.
		if (saveTask == null && updateTask == null) {
			// Begin address save task
			saveTask = new SaveAddressTask(new SaveCallback(this), address);
			saveTask.execute();
			saving = true;
			updateView();
		}
	}

	/**
	 * Check if the user is trying to change the email when they already have one assigned to the account.  If so,
	 * display a warning to them that it will change.  Return false if email is not changing.
	 * @return true if we are showing warning dialog.
	 */
	private boolean confirmEmailChange() {
		// The email warning applies only to signed-in users on the billing form.
		if (!UserSession.isSignedIn() || !isBilling) {
			return false;
		}

		// Get old email
		String oldEmail = null;
		Account account = getAccount();
		OrderAddress billingAddress = (account != null) ? account.getBillingAddress() : null;
		if (billingAddress != null) {
			oldEmail = billingAddress.getEmail1();
		}

		// Show warning if email is changing
		if (!views.email.getText().toString().equalsIgnoreCase(oldEmail)) {
			DialogFragment dialog;
			dialog = ConfirmationDialogFragment.newInstance(
					b(R.string.emailChangeWarning), android.R.string.cancel, R.string.btn_continue, 0);
			dialog.setTargetFragment(this, 0);
			dialog.show(n(), "dialog");
			return true;
		}

		return false;
	}

	/** Sets the "restricted shipping message" warning with the given display message */
	private void setRestrictedShippingMessage(String message) {
		if (views != null) {
			restrictedShippingMessage = message;
			// The scroll is posted so it runs after the current layout pass.
			views.scrollView.post(new ScrollRunnable(this));
			updateView();
		}
	}

	@Override
	public void onClick(final View v) {
		if (views == null) {
			return;
		}
		KeyboardUtil.hide(v);
		switch (v.getId()) {
		case R.id.submit:
			submit();
			break;
		case R.id.btn_spam_info:
			String url = UrlConfig.getUrl("pagePrivacy");
			WebPageHost frag = (WebPageHost) HostUtil.findHost(getActivity(), WebPageHost.class);
			if (frag != null) {
				frag.displayWebPage(StringUtil.fromResource(R.string.privacyPolicy), url);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Saves the address with the currently entered info
	 */
	private void submit() {
		// Clear any existing error
		restrictedShippingMessage = null;

		boolean isValid = validateAll();
		// The fields are validated before any email warning. When confirmEmailChange shows the
		// dialog, the save waits for onYesSelected. Otherwise the form is saved at once.
		if (isValid && !confirmEmailChange()) {
			saveAddress();
		}
		updateView();
	}

	public static EditAddressFragment newInstance() {
		// There is no order, no email, and the bill-to flag is false.
		return newInstance(null, null, false);
	}

	public static EditAddressFragment newInstance(final OrderAddress address) {
		EditAddressFragment fragment = new EditAddressFragment();
		final Bundle args = buildArguments();
		args.putParcelable("existingAddress", address);
		fragment.g(args);
		return fragment;
	}
	
	public static EditAddressFragment newInstance(final Order order) {
		return newInstance(order, null, false);
	}

	public static EditAddressFragment newInstance(final Order order, 
			final String email, final boolean setBillToFromShipTo) {
		EditAddressFragment fragment = new EditAddressFragment();
		final Bundle args = buildArguments(order);
		args.putString("com.lanvenix.rei.updateaddressfragment:email", email);
		args.putBoolean("com.lanvenix.rei.updateaddressfragment:setBillToFromShipTo", setBillToFromShipTo);
		fragment.g(args);
		return fragment;
	}

	public static EditAddressFragment newInstance(final Order order, final Account account) {
		EditAddressFragment fragment = new EditAddressFragment();
		final Bundle args = buildArguments(order);
		// account must be non-null. The email comes from its billing address when there is one.
		String email = (account.getBillingAddress() != null) ? account.getBillingAddress().getEmail1() : null;
		args.putString("com.lanvenix.rei.updateaddressfragment:email", email);
		// The bill-to flag is set when OrderAddress.isMissingBillingForAccount reports that
		// billing is missing.
		args.putBoolean("com.lanvenix.rei.updateaddressfragment:setBillToFromShipTo", OrderAddress.isMissingBillingForAccount(order, account));
		fragment.g(args);
		return fragment;
	}

	/**
	 * Instantiates a new instance with an address of the given type
	 */
	public static EditAddressFragment newInstance(final Account account, OrderAddress address, final Order order) {
		// order must be non-null here, because getBillTo is called on it without a check.
		final Bundle args = buildArguments(order, account);
		if (address != null) {
			args.putString("com.lanvenix.rei.newaddressfragment:orderAddressType", address.getAddressType().name());
		}
		// If there is a billTo on this order, use it
		if(order.getBillTo() != null) {
			address = order.getBillTo();
			args.putString("com.lanvenix.rei.newaddressfragment:orderAddressType", address.getAddressType().name());
		}else if(address == null) {
			// Take on the current ship to address
			if(!order.hasRspuStore()) {
				address = order.getShipTo();
			}
		}else if(order.getShipTo() != null && (address.getAddressLine1() == null || address.getAddressLine1().trim().length() == 0)) {
			if(address != null) {
				args.putString("com.lanvenix.rei.updateaddressfragment:email", address.getEmail1());
			}

			// Take on the current ship to address
			if(!order.hasRspuStore()) {
				address = order.getShipTo();
			}
		}

		EditAddressFragment fragment = new EditAddressFragment();
		args.putParcelable("existingAddress", address);
		// This form is always for billing.
		args.putBoolean("com.lanvenix.rei.updateaddressfragment:isBilling", true);
		fragment.g(args);
		return fragment;
	}

	public static EditAddressFragment newInstance(final Order order,
			final OrderAddress address) {
		EditAddressFragment fragment = new EditAddressFragment();
		final Bundle args = buildArguments(order);
		args.putParcelable("existingAddress", address);
		fragment.g(args);
		return fragment;
	}

	public static EditAddressFragment newInstance(final OrderAddress address, final Account account) {
		EditAddressFragment fragment = new EditAddressFragment();
		final Bundle args = buildArguments(account);
		args.putParcelable("existingAddress", address);
		// This form is always for billing.
		args.putBoolean("com.lanvenix.rei.updateaddressfragment:isBilling", true);
		fragment.g(args);
		return fragment;
	}
}
