package com.lanvenix.rei.data.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonStrings;
import unnamed.Logger;
import unnamed.StringUtils;

/**
 * Class to represent an address returned from the checkout pipeline
 *
 */
public class OrderAddress implements Parcelable 
{
	public static final Creator CREATOR = new OrderAddressCreator();
	
	private long addressId;
	private OrderAddress$AddressType addressType;
	private String personTitle;
	private String personSuffix;
	private String firstName;
	private String middleName;
	private String lastName;
	private String phone1;
	private String phone2;
	private String email1;
	private String storeId;
	private String addressLine1;
	private String addressLine2;
	private String addressLine3;
	private String city;
	private String stateCode;
	private String zipCode;
	private String countryCode;
	private String countryName;
	private boolean isDomestic;
	private boolean isCanadian;
	private boolean isInternational;
	private boolean isMilitary;
	private boolean isDefault;

    /*
     * Used to distinguish between desired shipping address, desired billing address, or both.
     * */
    private boolean isBillTo;

	public OrderAddress(final JSONObject json)
	{
		// JSON addresses built through this constructor are never marked as bill-to.
		this(json, false);
	}
	
	public OrderAddress(final JSONObject addressJson, boolean isBillTo)
	{
        addressId = addressJson.optLong("addressId");
        String addrTypeStr = JsonStrings.getString(addressJson, "addressType");
        // valueOf throws IllegalArgumentException for a code that names no constant. A missing or
        // empty code defaults to SB.
        if (StringUtils.isNotEmpty(addrTypeStr)) {
            addressType = OrderAddress$AddressType.valueOf(addrTypeStr);
        } else {
            addressType = OrderAddress$AddressType.SB;
        }
        personTitle = JsonStrings.getString(addressJson, "personTitle");
        personSuffix = JsonStrings.getString(addressJson, "personSuffix");
        firstName = JsonStrings.getString(addressJson, "firstName");
        middleName = JsonStrings.getString(addressJson, "middleName");
        lastName = JsonStrings.getString(addressJson, "lastName");
        phone1 = JsonStrings.getString(addressJson, "phone1");
        phone2 = JsonStrings.getString(addressJson, "phone2");
        email1 = JsonStrings.getString(addressJson, "email1");
        storeId = JsonStrings.getString(addressJson, "storeId");
        addressLine1 = JsonStrings.getString(addressJson, "addressLine1");
        addressLine2 = JsonStrings.getString(addressJson, "addressLine2");
        addressLine3 = JsonStrings.getString(addressJson, "addressLine3");
        city = JsonStrings.getString(addressJson, "city");
        stateCode = JsonStrings.getString(addressJson, "stateCode");
        // The NONE placeholder becomes null, so formatting skips the state and toJson omits it.
        if ("NONE".equals(stateCode))
        {
            stateCode = null;
        }
        zipCode = JsonStrings.getString(addressJson, "zipCode");
        countryCode = JsonStrings.getString(addressJson, "countryCode");
        countryName = JsonStrings.getString(addressJson, "countryName");

        isDomestic = addressJson.optBoolean("isDomestic");
        isCanadian = addressJson.optBoolean("isCanadian");
        isInternational = addressJson.optBoolean("isInternational");
        isMilitary = addressJson.optBoolean("isMilitary");
        isDefault = addressJson.optBoolean("isDefault", false);

        this.isBillTo = isBillTo;
	}

    /**
     * Form-entry constructor. Title, suffix, middle name, second phone, store id and third line
     * stay null, and the domestic, Canadian, international and military flags stay false.
     * addressType must be non-null if this address will be parceled.
     */
    public OrderAddress(long addressId, OrderAddress$AddressType addressType,
                        String firstName, String lastName, String email,
                        String phoneNumber, String address1, String address2,
                        String city, String state, String zipCode, String countryName, String countryCode,
                        boolean isDefault, boolean isBillTo) {
        this.addressId = addressId;
        this.addressType = addressType;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email1 = email;
        this.phone1 = phoneNumber;
        this.addressLine1 = address1;
        this.addressLine2 = address2;
        this.city = city;
        this.stateCode = state;
        this.zipCode = zipCode;
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.isDefault = isDefault;
        this.isBillTo = isBillTo;
    }

	public long getAddressId()
	{
		return addressId;
	}
	
	public OrderAddress$AddressType getAddressType()
	{
		return addressType;
	}

	public void setAddressType(OrderAddress$AddressType newType)
	{
		addressType = newType;
	}

	public String getPersonTitle()
	{
		return personTitle;
	}
	
	public String getPersonSuffix()
	{
		return personSuffix;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getMiddleName()
	{
		return middleName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public String getPhone1()
	{
		return phone1;
	}

	public String getEmail1()
	{
		return email1;
	}

    public void setEmail1(String email1) {
        this.email1 = email1;
    }

	public String getAddressLine1()
	{
		return addressLine1;
	}

	public String getAddressLine2()
	{
		return addressLine2;
	}

	public String getAddressLine3()
	{
		return addressLine3;
	}

    public String getCity()
    {
    	return city;
    }

    public String getStateCode()
    {
    	return stateCode;
    }

    public String getZipCode()
    {
    	return zipCode;
    }

    public String getCountryCode()
    {
    	return countryCode;
    }
    
    public String getCountryName()
    {
    	return countryName;
    }
    
    public boolean isDomestic()
    {
    	return isDomestic;
    }
    
    public boolean isCanadian()
    {
    	return isCanadian;
    }
    
    public boolean isInternational()
    {
    	return isInternational;
    }
    
    public boolean isDefault()
    {
    	return isDefault;
    }

    public boolean isBillTo()
    {
        return isBillTo;
    }

	/**
	 * Creates the name string based on whether it's a gift order.
	 * 
	 * @param isGift whether the order is for a gift or not
	 * @return the name
	 */
	public String formatName(boolean isGift)
    {
    	// build the name string
        final StringBuilder address = new StringBuilder();
        // Example: a gift for First Last gives "REI - First Last". The last name and its space are
        // left off when the last name is empty.
        if (isGift)
        {
        	// add gift title
            address.append("REI - ");
        }
        // add the first name
        address.append(firstName);
        if (StringUtils.isNotEmpty(lastName))
        {
        	// add the last name to the name string
            address.append(" ").append(lastName);
        }

        // return the name string
        return address.toString();
    }

	/**
	 * Creates a multi-line format of the address string.
	 * 
	 * @param isBillTo true if this format should include the name, else false
	 * @return the multiline address string
	 */
	public String formatMultiline(boolean isBillTo)
	{
		// Never includes the gift prefix.
		return formatAddress(isBillTo, false);
	}
	
	/**
	 * Creates a multi-line format of the address string.
	 * 
	 * @param isBillTo true if this format should include the name, else false
	 * @param isGift true if this format should include the gift title, else false
	 * @return a multi-line version of the address string
	 */
	public String formatAddress(boolean isBillTo, boolean isGift)
	{
		return formatAddress(isBillTo, isGift, '\n');
	}

	/**
	 * Creates a customized format of the address string.
	 * 
	 * @param isBillTo true if this format should include the name, else false
	 * @param isGift true if this format should include the gift title, else false
	 * @param separator the separator character to use in the string
	 * @return a formatted version of the address string
	 */
	public String formatAddress(boolean isBillTo, boolean isGift, char separator)
	{
		// formatted address string
		final StringBuilder address = new StringBuilder();
		// The name line comes only when asked for; isBillTo here is the argument, not the field.
		if (isBillTo)
		{
			address.append(formatName(isGift)).append(separator);
		}
		
		if (StringUtils.isNotEmpty(addressLine1))
		{
			address.append(addressLine1).append(separator);
		}

		if (StringUtils.isNotEmpty(addressLine2))
		{
			address.append(addressLine2).append(separator);
		}
		
		if (StringUtils.isNotEmpty(addressLine3))
		{
			address.append(addressLine3).append(separator);
		}

		if (StringUtils.isNotEmpty(city))
		{
			address.append(city);
		}

        final boolean hasState = StringUtils.isNotEmpty(stateCode);
        final boolean hasZip = StringUtils.isNotEmpty(zipCode);
		
		// The comma goes in only after earlier text, and military addresses skip it. Example, not
		// bill-to, newline separator: "Line1\nCity, ST 12345\nCountry"; a military address gives
		// "City ST 12345".
		if(address.length() > 0 && !isMilitary && (hasState || hasZip))
		{
			address.append(",");
		}
		
		if (hasState)
		{
			address.append(" ").append(stateCode);
		}

		if (hasZip)
		{
			address.append(" ").append(zipCode);
		}
		// The country goes on its own line; no separator trails the last part.
		if (StringUtils.isNotEmpty(countryName))
		{
			address.append(separator).append(countryName);
		}
		
		return address.toString();
	}

    /**
     * Given the address json and the form properties, build a map containing the shipping
     * and billing address values.
     * @param addressJson the shipping address json
     * @param email the email to put on the billing address
     * @param shipToIsBillTo whether the shipping address is also the billing address
     * @return if shipToIsBillTo, a map with key-value pairs for shipTo and billTo if email is non-null.
     *          a map with a key-value pair for shipTo otherwise.
     */
    public static Map buildShipAndBillMap(JSONObject addressJson, String email,
                                          boolean shipToIsBillTo) {

        Map params = new HashMap();
        params.put("shipTo", addressJson);

        // billTo is added only when the addresses are shared and an email is given. It is a copy
        // made by reparsing, so setting email1 leaves the shipTo json untouched.
        if (shipToIsBillTo && (email != null)) {
            JSONObject billToJson;
            try {
                billToJson = new JSONObject(addressJson.toString());
                billToJson.put("email1", email);
                params.put("billTo", billToJson);
            } catch (JSONException e) {
                // If the copy fails, the map holds only shipTo.
                Logger.d("OrderAddress", "Failed to add billTo from a shipping address");
            }
        }

        return params;
    }

    public static Map buildBillMap(JSONObject addressJson, boolean isGearMailSignUp){
        Map params = new HashMap();
        params.put("billTo", addressJson);

        // When there is no sign-up the key is left out rather than set to false.
        if (isGearMailSignUp) {
            params.put("gearMailSignUp", Boolean.TRUE);
        }
        return params;
    }

	public JSONObject toJsonWithEmail(String email)
	{
		final JSONObject json = toJson();
		try {
			// Overrides the email1 written by toJson. If this put fails, the json is returned
			// without the new email.
			json.put("email1", email);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return json;
	}

	public JSONObject toJson()
	{
		// org.json's put drops keys whose value is null, so absent fields are omitted rather than
		// sent as null. Exceptions are swallowed, so a partly filled object can come back.
		final JSONObject json = new JSONObject();
		try {
			json.put("addressId", addressId);
			json.put("addressType", addressType);
			json.put("personTitle", personTitle);
			json.put("personSuffix", personSuffix);
			json.put("firstName", firstName);
			json.put("middleName", middleName);
			json.put("lastName", lastName);
			json.put("phone1", phone1);
			json.put("phone2", phone2);
			json.put("email1", email1);
			json.put("storeId", storeId);
			json.put("addressLine1", addressLine1);
			json.put("addressLine2", addressLine2);
			json.put("addressLine3", addressLine3);
			json.put("city", city);
			json.put("stateCode", stateCode);
			// An empty zip is left out, as well as a null one.
			if (StringUtils.isNotEmpty(zipCode))
			{
				json.put("zipCode", zipCode);
			}
			json.put("countryCode", countryCode);
			json.put("countryName", countryName);
			json.put("isDomestic", isDomestic);
			json.put("isCanadian", isCanadian);
			json.put("isInternational", isInternational);
			json.put("isMilitary", isMilitary);
			json.put("isDefault", isDefault);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return json;
	}

    /**
     * Checks if the given address is in a collection of order addresses.
     * @param addressToFind the address to look for
     * @param addresses the addresses to search
     * @return true if the address is in the address collection
     */
    public static boolean containsAddress(OrderAddress addressToFind, Collection addresses)
    {
        // loop through the addresses to see if the address is in the list
        for(OrderAddress address : (Collection<OrderAddress>)addresses)
        {
            // make sure each string matches
            if(isSameAddress(addressToFind, address))
            {
                // return that we found the address
                return true;
            }
        }

        // return that we didn't find the address
        return false;
    }

    public static boolean isSameAddress(OrderAddress a, OrderAddress b)
    {
        // Compares text fields only, ignoring case and treating null like empty: "Main St" equals
        // "MAIN ST", and null equals "". Id, type, email, store id and flags are ignored, and
        // containsAddress uses this same test. Both arguments must be non-null.
        return isSameText(a.addressLine1, b.addressLine1) &&
                isSameText(a.addressLine2, b.addressLine2) &&
                isSameText(a.addressLine3, b.addressLine3) &&
                isSameText(a.personTitle, b.personTitle) &&
                isSameText(a.personSuffix, b.personSuffix) &&
                isSameText(a.firstName, b.firstName) &&
                isSameText(a.lastName, b.lastName) &&
                isSameText(a.middleName, b.middleName) &&
                isSameText(a.phone1, b.phone1) &&
                isSameText(a.phone2, b.phone2) &&
                isSameText(a.city, b.city) &&
                isSameText(a.stateCode, b.stateCode) &&
                isSameText(a.zipCode, b.zipCode) &&
                isSameText(a.countryCode, b.countryCode) && 
                isSameText(a.countryName, b.countryName);
    }

    public static boolean isMissingBillingForAccount(Order order, Account account) {
        // True only when the order has no bill-to, an account is given, and that account has no
        // billing address or an empty first line. A null account gives false.
        return (order.getBillTo() == null) && (account != null) && (account.getBillingAddress() == null || StringUtils.isEmpty(account.getBillingAddress().getAddressLine1()));
    }

    private static boolean isSameText(final String a, final String b)
    {
        if ((a == null) && (b == null))
        {
            return true;
        }
        else if (a == null)
        {
            return StringUtils.isEmpty(b);
        }
        else if (b == null)
        {
            return StringUtils.isEmpty(a);
        }
        else
        {
            // neither a nor b is null, so we do a case insensitive check
            return a.equalsIgnoreCase(b);
        }
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor. addressType is written by name, so
		// the enum can be reordered but not renamed, and it must be non-null here.
		dest.writeLong(addressId);
		dest.writeString(addressType.name());
		dest.writeString(personTitle);
		dest.writeString(personSuffix);
		dest.writeString(firstName);
		dest.writeString(middleName);
		dest.writeString(lastName);
		dest.writeString(phone1);
		dest.writeString(phone2);
		dest.writeString(email1);
		dest.writeString(storeId);
		dest.writeString(addressLine1);
		dest.writeString(addressLine2);
		dest.writeString(addressLine3);
		dest.writeString(city);
		dest.writeString(stateCode);
		dest.writeString(zipCode);
		dest.writeString(countryCode);
		dest.writeString(countryName);
		dest.writeByte((byte)(isDomestic ? 1 : 0));
		dest.writeByte((byte)(isCanadian ? 1 : 0));
		dest.writeByte((byte)(isInternational ? 1 : 0));
		dest.writeByte((byte)(isMilitary ? 1 : 0));
		dest.writeByte((byte)(isDefault ? 1 : 0));
        dest.writeByte((byte)(isBillTo ? 1 : 0));
	}
	
	public OrderAddress(Parcel parcel)
	{
		addressId = parcel.readLong();
		// valueOf needs the exact name written by writeToParcel.
		addressType = OrderAddress$AddressType.valueOf(parcel.readString());
		personTitle = parcel.readString();
		personSuffix = parcel.readString();
		firstName = parcel.readString();
		middleName = parcel.readString();
		lastName = parcel.readString();
		phone1 = parcel.readString();
		phone2 = parcel.readString();
		email1 = parcel.readString();
		storeId = parcel.readString();
		addressLine1 = parcel.readString();
		addressLine2 = parcel.readString();
		addressLine3 = parcel.readString();
		city = parcel.readString();
		stateCode = parcel.readString();
		zipCode = parcel.readString();
		countryCode = parcel.readString();
		countryName = parcel.readString();
		isDomestic = parcel.readByte() != 0;
		isCanadian = parcel.readByte() != 0;
		isInternational = parcel.readByte() != 0;
		isMilitary = parcel.readByte() != 0;
		isDefault = parcel.readByte() != 0;
        isBillTo = parcel.readByte() != 0;
	}
}
