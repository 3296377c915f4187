/*
 * Holds a checkout account's member number, billing address, saved shipping addresses and saved
 * cards, built either from a JSON object or from a Parcel. The JSON constructor turns each nested
 * object into an OrderAddress or CreditCard, and the caller supplies the lastUpdated timestamp
 * rather than it being read from JSON. writeToParcel and the Parcel constructor keep the same
 * order: billing address, shipping list, card list, member number, timestamp. The billing address
 * is the source for the joined name, for the AccountInfo built by toCheckoutAccount, and for the
 * optional extra entry in getShippingAddresses.
 */
package com.lanvenix.rei.data.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountInfo;
import unnamed.AccountInfoImpl;
import unnamed.JsonStrings;
import unnamed.StringUtils;

public class Account
	implements Parcelable {

	private OrderAddress billingAddress;
	/**
	 * Initialised empty, so JSON that lacks the list or sets it to null still yields an empty list
	 * rather than null.
	 */
	private List<OrderAddress> shippingAddresses = new ArrayList<OrderAddress>();
	private List<CreditCard> creditCards = new ArrayList<CreditCard>();
	private String memberNumber;
	private long lastUpdated;

	/** Needed for Parcelable interface */
	public static final Creator<Account> CREATOR = new AccountCreator();

	public Account(JSONObject json, long lastUpdated) throws JSONException {
		memberNumber = JsonStrings.optString(json, "memberNumber", null);
		// isNull is true both for a missing key and for an explicit JSON null, so either case
		// leaves billingAddress null; a present value that is not an object makes getJSONObject
		// throw JSONException.
		if (!json.isNull("billingAddress")) {
			billingAddress = new OrderAddress(json.getJSONObject("billingAddress"));
		}

		if (!json.isNull("shippingAddresses")) {
			JSONArray addressesJson = json.getJSONArray("shippingAddresses");

			for (int i=0; i<addressesJson.length(); i++) {
				shippingAddresses.add(new OrderAddress(addressesJson.getJSONObject(i)));
			}
		}

		if (!json.isNull("creditCards")) {
			JSONArray cardsJson = json.getJSONArray("creditCards");

			for (int i=0; i<cardsJson.length(); i++) {
				creditCards.add(new CreditCard(cardsJson.getJSONObject(i)));
			}
		}

		this.lastUpdated = lastUpdated;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side without the
	 * other misaligns every later read.
	 */
	Account(Parcel in) {
		billingAddress = in.readParcelable(OrderAddress.class.getClassLoader());

		shippingAddresses = new ArrayList<OrderAddress>();
		in.readTypedList(shippingAddresses, OrderAddress.CREATOR);

		creditCards = new ArrayList<CreditCard>();
		in.readTypedList(creditCards, CreditCard.CREATOR);

		memberNumber = in.readString();

		lastUpdated = in.readLong();
	}

	/**
	 * @return the billingAddress
	 */
	public OrderAddress getBillingAddress() {
		return billingAddress;
	}

	/**
	 * @return the lastUpdated
	 */
	public long getLastUpdated() {
		return lastUpdated;
	}

	/**
	 * @return the memberNumber
	 */
	public String getMemberNumber() {
		return memberNumber;
	}

	/**
	 * @return the shippingAddresses
	 */
	public List<OrderAddress> getShippingAddresses(boolean includeBilling) {
		// When includeBilling is false, the internal list itself is returned, so changes the
		// caller makes reach this account.
		List<OrderAddress> addresses = shippingAddresses;

		if (includeBilling) {
			// Copies the list before adding, so the billing address never enters the stored
			// shipping list. It is appended only when it has a first address line and
			// OrderAddress.containsAddress does not already find it in the list.
			addresses = new ArrayList<OrderAddress>(shippingAddresses);
			OrderAddress billingAddress = getBillingAddress();

			if (billingAddress != null && billingAddress.getAddressLine1() != null && !OrderAddress.containsAddress(billingAddress, addresses)) {
				addresses.add(billingAddress);
			}
		}

		return addresses;
	}

	/**
	 * @return the creditCards
	 */
	public List<CreditCard> getCreditCards() {
		return creditCards;
	}

	/**
	 * Joins the billing address's title, first, middle and last name and suffix with single
	 * spaces, skipping empty parts; for example, first "X", empty middle and last "Y" give "X Y".
	 * Returns null when there is no billing address.
	 */
	public String getFormattedAddress() {
		String formattedAddress = null;

		if (billingAddress != null) {
			StringBuilder nameBuilder = new StringBuilder();

			appendPart(nameBuilder, billingAddress.getPersonTitle());
			appendPart(nameBuilder, billingAddress.getFirstName());
			appendPart(nameBuilder, billingAddress.getMiddleName());
			appendPart(nameBuilder, billingAddress.getLastName());
			appendPart(nameBuilder, billingAddress.getPersonSuffix());

			formattedAddress = nameBuilder.toString();
		}
		return formattedAddress;
	}

	public String getBillingPhone() {
		return billingAddress != null ? billingAddress.getEmail1() : null;
	}

	/**
	 * Returns null unless the billing address has non-null first and last names and the member
	 * number is non-empty; lastUpdated is passed through unchanged.
	 */
	public AccountInfo toCheckoutAccount() {
		OrderAddress personInfo = getBillingAddress();

		AccountInfo account = null;

		if (personInfo != null && personInfo.getFirstName() != null && personInfo.getLastName() != null && StringUtils.isNotEmpty(getMemberNumber())) {
			account = new AccountInfoImpl(personInfo.getFirstName(), personInfo.getLastName(), getMemberNumber(), lastUpdated);
		}
		return account;
	}

	/**
	 * Appends 'part' to 'nameBuilder' with a space separator if 'part' is not empty
	 */
	private static void appendPart(StringBuilder nameBuilder, String part) {
		if (StringUtils.isNotEmpty(part)) {
			// A space goes in only after text is already present, so the result has no leading or
			// doubled spaces.
			if (nameBuilder.length() > 0) {
				nameBuilder.append(' ');
			}
			nameBuilder.append(part);
		}
	}

	// ///////////////////////////////////
	// Parcelable Methods
	// ///////////////////////////////////

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(billingAddress, flags);

		out.writeTypedList(shippingAddresses);

		out.writeTypedList(creditCards);

		out.writeString(memberNumber);

		out.writeLong(lastUpdated);
	}
}
