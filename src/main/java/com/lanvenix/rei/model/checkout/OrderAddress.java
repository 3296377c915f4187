/*
 * Holds one checkout address (names, phones, address lines, city, state, postal code, country,
 * type and region flags) and moves it between the server's JSON, an Android Parcel and display
 * text. The JSON constructor and createJsonObject use the same key names from Json, so a
 * read-then-write round trip keeps the same keys, with the email stored under email1. The static
 * helpers compare addresses field by field, ignoring case and treating null like empty, and build
 * the request maps that wrap a billTo or shipTo JSON object. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.lanvenix.rei.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.valrivio.mobile.model.checkout.CheckoutAddress;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonFields;
import org.apache.commons.lang3.StringUtils;

@Instrumented
public class OrderAddress implements Parcelable
{
    private static final String LOG_TAG = OrderAddress.class.getSimpleName();

    public static final String UNITED_STATES_COUNTRY = "United States";

    /**
     * Android calls this to rebuild addresses from a Parcel; each one goes through the Parcel
     * constructor, which reads the fields back in the order writeToParcel wrote them.
     */
    public static final Creator<OrderAddress> CREATOR = new Parcelable.Creator<OrderAddress>()
    {
        @Override
        public OrderAddress createFromParcel(Parcel in)
        {
            return new OrderAddress(in);
        }

        @Override
        public OrderAddress[] newArray(int size)
        {
            return new OrderAddress[size];
        }
    };

    // DETAILS

    private long addressId;

    private AddressType addressType;

    private String firstName;

    private String lastName;

    private String email;

    private String phone1;

    private String addressLine1;

    private String   addressLine2;
    private String   city;
    private String   stateCode;
    private String   zipCode;
    private String   countryName;
    private String   countryCode;
    private boolean  isDefault;
    private String   personTitle;
    private String   personSuffix;
    private String   middleName;
    private String   phone2;
    private String   storeId;
    private String   addressLine3;
    private boolean  isDomestic;
    private boolean  isCanadian;
    private boolean  isInternational;
    private boolean  isMilitary;
    /**
     * Starts as SCRUBBED_ADDRESS and is changed only through setScrubStatus; neither JSON nor the
     * Parcel carries it, so a restored or parsed copy always has this default.
     */
    private CheckoutAddress.ScrubStatus scrubStatus = CheckoutAddress.ScrubStatus.SCRUBBED_ADDRESS;

    /**
     * Key names shared by the JSON constructor, createJsonObject and the bill/ship map builders,
     * so renaming one key changes both reading and writing.
     */
    interface Json
    {
        String ADDRESS_ID = "addressId";
        String ADDRESS_TYPE = "addressType";
        String PERSON_TITLE = "personTitle";
        String PERSON_SUFFIX = "personSuffix";
        String FIRST_NAME = "firstName";
        String MIDDLE_NAME = "middleName";
        String LAST_NAME = "lastName";
        String PHONE_1 = "phone1";
        String PHONE_2 = "phone2";
        String EMAIL_1 = "email1";
        String STORE_ID = "storeId";
        String ADDRESS_LINE_1 = "addressLine1";
        String ADDRESS_LINE_2 = "addressLine2";
        String ADDRESS_LINE_3 = "addressLine3";
        String CITY = "city";
        String STATE_CODE = "stateCode";
        String ZIP_CODE = "zipCode";
        String COUNTRY_CODE = "countryCode";
        String COUNTRY_NAME = "countryName";
        String IS_DOMESTIC = "isDomestic";
        String IS_CANADIAN = "isCanadian";
        String IS_INTERNATIONAL = "isInternational";
        String IS_MILITARY = "isMilitary";
        String IS_DEFAULT = "isDefault";
    }

    /**
     * Numeric and boolean fields use the opt accessors, so a missing or mistyped key gives 0 or
     * false instead of throwing.
     */
    public OrderAddress(JSONObject addressObject)
    {
        addressId = addressObject.optLong(Json.ADDRESS_ID);
        String addressTypeStr = JsonFields.getString(addressObject, Json.ADDRESS_TYPE);
        // contains is checked first because AddressType.valueOf throws on an unknown name; the
        // match is exact and case-sensitive, so "B" gives B while "b", "" or a missing key falls
        // back to SB.
        if (StringUtils.isNotEmpty(addressTypeStr) && AddressType.contains(addressTypeStr))
        {
            addressType = AddressType.valueOf(addressTypeStr);
        }
        else
        {
            addressType = AddressType.SB;
        }

        personTitle = JsonFields.getString(addressObject, Json.PERSON_TITLE);
        personSuffix = JsonFields.getString(addressObject, Json.PERSON_SUFFIX);
        firstName = JsonFields.getString(addressObject, Json.FIRST_NAME);
        middleName = JsonFields.getString(addressObject, Json.MIDDLE_NAME);
        lastName = JsonFields.getString(addressObject, Json.LAST_NAME);
        phone1 = JsonFields.getString(addressObject, Json.PHONE_1);
        phone2 = JsonFields.getString(addressObject, Json.PHONE_2);
        email = JsonFields.getString(addressObject, Json.EMAIL_1);
        storeId = JsonFields.getString(addressObject, Json.STORE_ID);
        addressLine1 = JsonFields.getString(addressObject, Json.ADDRESS_LINE_1);
        addressLine2 = JsonFields.getString(addressObject, Json.ADDRESS_LINE_2);
        addressLine3 = JsonFields.getString(addressObject, Json.ADDRESS_LINE_3);
        city = JsonFields.getString(addressObject, Json.CITY);
        stateCode = JsonFields.getString(addressObject, Json.STATE_CODE);
        // A literal "NONE" is turned into null, so getFormattedAddressString leaves the state out
        // and addressesAreEqual treats it the same as an absent state.
        if ("NONE".equals(stateCode))
        {
            stateCode = null;
        }

        zipCode = JsonFields.getString(addressObject, Json.ZIP_CODE);
        countryCode = JsonFields.getString(addressObject, Json.COUNTRY_CODE);
        countryName = JsonFields.getString(addressObject, Json.COUNTRY_NAME);
        isDomestic = addressObject.optBoolean(Json.IS_DOMESTIC);
        isCanadian = addressObject.optBoolean(Json.IS_CANADIAN);
        isInternational = addressObject.optBoolean(Json.IS_INTERNATIONAL);
        isMilitary = addressObject.optBoolean(Json.IS_MILITARY);
        isDefault = addressObject.optBoolean(Json.IS_DEFAULT, false);
    }

    /**
     * Compares only the fifteen name, phone and location fields; addressId, addressType, email,
     * storeId, isDefault, scrubStatus and the region flags are ignored. Both arguments must be
     * non-null, because their fields are read directly.
     */
    public static boolean addressesAreEqual(OrderAddress orderAddress, OrderAddress otherAddress)
    {
        if (isAddressFieldEqual(orderAddress.addressLine1, otherAddress.addressLine1)
                && isAddressFieldEqual(orderAddress.addressLine2, otherAddress.addressLine2)
                && isAddressFieldEqual(orderAddress.addressLine3, otherAddress.addressLine3)
                && isAddressFieldEqual(orderAddress.personTitle, otherAddress.personTitle)
                && isAddressFieldEqual(orderAddress.personSuffix, otherAddress.personSuffix)
                && isAddressFieldEqual(orderAddress.firstName, otherAddress.firstName)
                && isAddressFieldEqual(orderAddress.lastName, otherAddress.lastName)
                && isAddressFieldEqual(orderAddress.middleName, otherAddress.middleName)
                && isAddressFieldEqual(orderAddress.phone1, otherAddress.phone1)
                && isAddressFieldEqual(orderAddress.phone2, otherAddress.phone2)
                && isAddressFieldEqual(orderAddress.city, otherAddress.city)
                && isAddressFieldEqual(orderAddress.stateCode, otherAddress.stateCode)
                && isAddressFieldEqual(orderAddress.zipCode, otherAddress.zipCode)
                && isAddressFieldEqual(orderAddress.countryCode, otherAddress.countryCode)
                && isAddressFieldEqual(orderAddress.countryName, otherAddress.countryName))
        {
            return true;
        }

        return false;
    }

    /**
     * The returned map holds the caller's own billToJsonObject, and the email is written into that
     * same object, so the caller sees the added email1 key afterwards.
     */
    public static Map<String, Object> buildBillToMap(JSONObject billToJsonObject, String email,
                                                     Boolean gearMailSignUp)
    {
        Map<String, Object> billAddressMap = new HashMap<>();
        billAddressMap.put("billTo", billToJsonObject);

        // A null or empty email leaves any existing email1 value in the object untouched.
        if (StringUtils.isNotEmpty(email))
        {
            try
            {
                billToJsonObject.put(Json.EMAIL_1, email);
            }
            catch (JSONException e)
            {
                // ignore
            }
        }
        // The gearMailSignUp key is left out of the map entirely when the flag is null.
        if (gearMailSignUp != null)
        {
            billAddressMap.put("gearMailSignUp", gearMailSignUp);
        }

        return billAddressMap;
    }

    /**
     * shipTo is always present; a billTo copy, and gearMailSignUp, are added only when addEmail is
     * true and email is non-null.
     */
    public static Map<String, Object> buildShipToMap(JSONObject shipToJsonObject, String email,
                                                     Boolean gearMailSignUp, boolean addEmail)
    {
        Map<String, Object> shipAddressMap = new HashMap<>();
        shipAddressMap.put("shipTo", shipToJsonObject);

        // An empty email still passes this test, so addEmail true with "" produces a billTo copy
        // without an email1 key.
        if (addEmail && email != null)
        {
            try
            {
                // The copy is made by printing and re-parsing the object, so adding the email
                // never changes the shipTo object the caller passed in.
                JSONObject billToJsonObject = new JSONObject(shipToJsonObject.toString());

                if (StringUtils.isNotEmpty(email))
                {
                    billToJsonObject.put(Json.EMAIL_1, email);
                }

                // gearMailSignUp is added only inside this branch, so with addEmail false a
                // non-null flag is dropped.
                if (gearMailSignUp != null)
                {
                    shipAddressMap.put("gearMailSignUp", gearMailSignUp);
                }

                shipAddressMap.put("billTo", billToJsonObject);
            }
            catch (JSONException e)
            {
                // ignore
            }
        }

        return shipAddressMap;
    }

    /**
     * null and empty count as equal, and other values are compared ignoring case. For example,
     * null and "" give true, "Main St" and "MAIN ST" give true, and null and "x" give false.
     */
    private static boolean isAddressFieldEqual(String orderAddressField, String otherAddressField)
    {
        if (orderAddressField == null && otherAddressField == null)
        {
            return true;
        }

        if (orderAddressField == null)
        {
            return StringUtils.isEmpty(otherAddressField);
        }

        if (otherAddressField == null)
        {
            return StringUtils.isEmpty(orderAddressField);
        }

        return orderAddressField.equalsIgnoreCase(otherAddressField);
    }

    /**
     * Scans the collection in order and returns on the first match by addressesAreEqual; an empty
     * collection gives false.
     */
    public static boolean isAddressInList(OrderAddress address, Collection<OrderAddress> addressList)
    {
        for (OrderAddress listAddress : addressList)
        {
            if (addressesAreEqual(address, listAddress))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true if the billTo address of the specified order is empty and the account billingAddress is empty
     *
     * @param order order to check
     * @param account account to check billingAddress
     * @return true if order address is empty and account billingAddress is empty
     */
    public static boolean isBillToNotSet(Order order, Account account)
    {
        // A null account makes this false even when the order has no billTo. An existing billing
        // address whose first line is empty counts as not set.
        return order.getBillTo() == null && account != null &&
                (account.getBillingAddress() == null || StringUtils.isEmpty(account.getBillingAddress().getAddressLine1()));
    }

    /**
     * Builds the full object first and then overwrites email1 with the argument, so the argument
     * wins over the stored email. Android's JSONObject.put removes the key when the value is null.
     */
    public JSONObject createJsonObject(String emailAddress)
    {
        JSONObject addressJsonObject = createJsonObject();

        try
        {
            addressJsonObject.put(Json.EMAIL_1, emailAddress);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return addressJsonObject;
    }

    public long getAddressId()
    {
        return addressId;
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

    public AddressType getAddressType()
    {
        return addressType;
    }

    public String getCity()
    {
        return city;
    }

    public String getCountryCode()
    {
        return countryCode;
    }

    public String getCountryName()
    {
        return countryName;
    }

    public String getEmail()
    {
        return email;
    }

    public String getFirstName()
    {
        return firstName;
    }

    /**
     * Same as the three-argument form with no prefix and a newline separator.
     */
    public String getFormattedAddressString(boolean includeName)
    {
        return getFormattedAddressString(includeName, false);
    }

    /**
     * For "Ana" and "Lee" with the prefix this gives "REI - Ana Lee".
     */
    public String getFormattedName(boolean includeRegPrefix)
    {
        StringBuilder addressText = new StringBuilder();

        if (includeRegPrefix)
        {
            addressText.append("REI - ");
        }

        addressText.append(firstName);
        // The space is added only together with a non-empty last name, so a first name alone ends
        // with no trailing space.
        if (StringUtils.isNotEmpty(lastName))
        {
            addressText.append(" ");
            addressText.append(lastName);
        }
        return addressText.toString();
    }

    public String getLastName()
    {
        return lastName;
    }

    public String getMiddleName()
    {
        return middleName;
    }

    public String getPersonSuffix()
    {
        return personSuffix;
    }

    public String getPersonTitle()
    {
        return personTitle;
    }

    public String getPhone1()
    {
        return phone1;
    }

    public String getPhone2()
    {
        return phone2;
    }

    public CheckoutAddress.ScrubStatus getScrubStatus()
    {
        return scrubStatus;
    }

    public String getStateCode()
    {
        return stateCode;
    }

    public String getStoreId()
    {
        return storeId;
    }

    public String getZipCode()
    {
        return zipCode;
    }

    public boolean isCanadian()
    {
        return isCanadian;
    }

    public boolean isDefault()
    {
        return isDefault;
    }

    public boolean isDomestic()
    {
        return isDomestic;
    }

    public boolean isInternational()
    {
        return isInternational;
    }

    public boolean isMilitary()
    {
        return isMilitary;
    }

    public void setAddressId(long addressId)
    {
        this.addressId = addressId;
    }

    public void setAddressType(AddressType addressType)
    {
        this.addressType = addressType;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setScrubStatus(CheckoutAddress.ScrubStatus scrubStatus)
    {
        this.scrubStatus = scrubStatus;
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly;
     * scrubStatus is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(addressId);
        // The enum is written by name and rebuilt with AddressType.valueOf when the Parcel is
        // read.
        dest.writeString(addressType.name());
        dest.writeString(personTitle);
        dest.writeString(personSuffix);
        dest.writeString(firstName);
        dest.writeString(middleName);
        dest.writeString(lastName);
        dest.writeString(phone1);
        dest.writeString(phone2);
        dest.writeString(email);
        dest.writeString(storeId);
        dest.writeString(addressLine1);
        dest.writeString(addressLine2);
        dest.writeString(addressLine3);
        dest.writeString(city);
        dest.writeString(stateCode);
        dest.writeString(zipCode);
        dest.writeString(countryCode);
        dest.writeString(countryName);
        // Each flag takes one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte)(isDomestic ? 1 : 0));
        dest.writeByte((byte)(isCanadian ? 1 : 0));
        dest.writeByte((byte)(isInternational ? 1 : 0));
        dest.writeByte((byte)(isMilitary ? 1 : 0));
        dest.writeByte((byte)(isDefault ? 1 : 0));
    }

    /**
     * Uses a newline as the separator between the formatted parts.
     */
    public String getFormattedAddressString(boolean includeName, boolean includeRegPrefix)
    {
        return getFormattedAddressString(includeName, includeRegPrefix, '\n');
    }

    /**
     * Returns formatted address text separated by the specified separator.
     *
     * @param includeName true if the first and last names should be included
     * @return formatted address String
     */
    public String getFormattedAddressString(boolean includeName, boolean includeRegPrefix, char separator)
    {
        // For example, line "1 Main", city "Seattle", state "WA", zip "98101", country "United
        // States" with a newline and no name gives "1 Main\nSeattle, WA 98101\nUnited States".
        StringBuilder formattedAddress = new StringBuilder();

        if (includeName)
        {
            formattedAddress.append(getFormattedName(includeRegPrefix));
            formattedAddress.append(separator);
        }

        // Each part is written only when it is non-empty and is followed by the separator, so
        // blank lines never appear.
        if (StringUtils.isNotEmpty(addressLine1))
        {
            formattedAddress.append(addressLine1);
            formattedAddress.append(separator);
        }

        if (StringUtils.isNotEmpty(addressLine2))
        {
            formattedAddress.append(addressLine2);
            formattedAddress.append(separator);
        }

        if (StringUtils.isNotEmpty(addressLine3))
        {
            formattedAddress.append(addressLine3);
            formattedAddress.append(separator);
        }

        // No separator follows the city, so the state and zip are joined onto the same line.
        if (StringUtils.isNotEmpty(city))
        {
            formattedAddress.append(city);
        }

        boolean stateAdded = StringUtils.isNotEmpty(stateCode);
        boolean zipAdded = StringUtils.isNotEmpty(zipCode);
        // The comma is added whenever something has already been written and a state or zip
        // follows, except for military addresses. A military address reads "APO AE 09001" instead
        // of "APO, AE 09001".
        if (formattedAddress.length() > 0 && !isMilitary && (stateAdded || zipAdded))
        {
            formattedAddress.append(",");
        }

        if (stateAdded)
        {
            formattedAddress.append(" ");
            formattedAddress.append(stateCode);
        }

        if (zipAdded)
        {
            formattedAddress.append(" ");
            formattedAddress.append(zipCode);
        }

        // The country goes on its own line, after a leading separator rather than a trailing one.
        if (StringUtils.isNotEmpty(countryName))
        {
            formattedAddress.append(separator);
            formattedAddress.append(countryName);
        }

        return formattedAddress.toString();
    }

    /**
     * If any put throws, the trace is printed and the object is returned with only the keys
     * written so far.
     */
    public JSONObject createJsonObject()
    {
        JSONObject addressJsonObject = new JSONObject();

        try
        {
            addressJsonObject.put(Json.ADDRESS_ID, addressId);
            addressJsonObject.put(Json.ADDRESS_TYPE, addressType);
            addressJsonObject.put(Json.PERSON_TITLE, personTitle);
            addressJsonObject.put(Json.PERSON_SUFFIX, personSuffix);
            addressJsonObject.put(Json.FIRST_NAME, firstName);
            addressJsonObject.put(Json.MIDDLE_NAME, middleName);
            addressJsonObject.put(Json.LAST_NAME, lastName);
            addressJsonObject.put(Json.PHONE_1, phone1);
            addressJsonObject.put(Json.PHONE_2, phone2);
            addressJsonObject.put(Json.EMAIL_1, email);
            addressJsonObject.put(Json.STORE_ID, storeId);
            addressJsonObject.put(Json.ADDRESS_LINE_1, addressLine1);
            addressJsonObject.put(Json.ADDRESS_LINE_2, addressLine2);
            addressJsonObject.put(Json.ADDRESS_LINE_3, addressLine3);
            addressJsonObject.put(Json.CITY, city);
            addressJsonObject.put(Json.STATE_CODE, stateCode);

            // The zip key is left out when the zip is null or empty.
            if (StringUtils.isNotEmpty(zipCode))
            {
                addressJsonObject.put(Json.ZIP_CODE, zipCode);
            }

            addressJsonObject.put(Json.COUNTRY_CODE, countryCode);
            addressJsonObject.put(Json.COUNTRY_NAME, countryName);
            addressJsonObject.put(Json.IS_DOMESTIC, isDomestic);
            addressJsonObject.put(Json.IS_CANADIAN, isCanadian);
            addressJsonObject.put(Json.IS_INTERNATIONAL, isInternational);
            addressJsonObject.put(Json.IS_MILITARY, isMilitary);
            addressJsonObject.put(Json.IS_DEFAULT, isDefault);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return addressJsonObject;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Fields that are not passed here (title, suffix, middle name, phone2, storeId, addressLine3
     * and the region flags) stay null or false.
     */
    public OrderAddress(long addressId, AddressType addressType, String firstName, String lastName, String email, String phone1, String addressLine1, String addressLine2, String city, String stateCode, String zipCode, String countryName, String countryCode, boolean isDefault)
    {
        this.addressId = addressId;
        this.addressType = addressType;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone1 = phone1;
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.city = city;
        this.stateCode = stateCode;
        this.zipCode = zipCode;
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.isDefault = isDefault;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either method
     * scrambles every field after the change.
     */
    public OrderAddress(Parcel in)
    {
        addressId = in.readLong();
        addressType = AddressType.valueOf(in.readString());
        personTitle = in.readString();
        personSuffix = in.readString();
        firstName = in.readString();
        middleName = in.readString();
        lastName = in.readString();
        phone1 = in.readString();
        phone2 = in.readString();
        email = in.readString();
        storeId = in.readString();
        addressLine1 = in.readString();
        addressLine2 = in.readString();
        addressLine3 = in.readString();
        city = in.readString();
        stateCode = in.readString();
        zipCode = in.readString();
        countryCode = in.readString();
        countryName = in.readString();
        isDomestic = in.readByte() != 0;
        isCanadian = in.readByte() != 0;
        isInternational = in.readByte() != 0;
        isMilitary = in.readByte() != 0;
        isDefault = in.readByte() != 0;
    }

    public enum AddressType
    {
        SB, // Shipping and billing
        B, // Billing
        S, // Shipping
        SG,
        STORE; // Store

        /**
         * Matches the exact, case-sensitive constant name; null or an unknown string gives false.
         */
        public static boolean contains(String addressType)
        {
            for (AddressType type : AddressType.values())
            {
                if (type.name().equals(addressType))
                {
                    return true;
                }
            }

            return false;
        }
    }
}
