/*
 * An immutable store location read from JSON or a Parcel, which can be rendered as a multi-line
 * display address. Every field is final and set once by one of the two constructors. writeToParcel
 * and the private Parcel constructor must list the sixteen strings and the pickup byte in the same
 * order. getFormattedAddressString builds a store label and a city/state/postal line, then joins
 * the label, street lines, that line and the country code with a caller-chosen divider, skipping
 * blank parts.
 */
package com.lanvenix.rei.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.JsonFields;
import org.apache.commons.lang3.StringUtils;

public class StoreAddress implements Parcelable {

    /***** file private const *****/

    private static interface Json {
        public static final String ADDRESS1 = "address1";
        public static final String ADDRESS2 = "address2";
        public static final String ADDRESS3 = "address3";
        public static final String CITY = "city";
        public static final String COUNTRY_CODE = "countryCode";
        public static final String IS_RSPU_ALLOWED = "isRspuAllowed";
        public static final String PHONE_NUMBER = "phoneNumber";
        public static final String PHONE_NUMBER2 = "phoneNumber2";
        public static final String POSTAL_CODE = "postalCode";
        public static final String SHP_MTH_ID = "shpMthId";
        public static final String STATE_PROV = "stateProv";
        public static final String STORE_DISPLAY_NAME = "storeDisplayName";
        public static final String STORE_NAME = "storeName";
        public static final String STORE_NOT_ALLOWED_MESSAGE = "storeNotAllowedMessage";
        public static final String STORE_NUMBER = "storeNumber";
        public static final String STORE_PAGE_URL = "storePageUrl";
        public static final String STORE_SHIP_TO_NUMBER = "storeShipToNumber";
    }

    /***** end file private const *****/

    private final String address1;
    private final String address2;
    private final String address3;
    private final String city;
    private final String countryCode;
    /**
     * From JSON this is false when the key is absent, because optBoolean is used without a
     * default.
     */
    private final boolean isRspuAllowed;
    private final String phoneNumber;
    private final String phoneNumber2;
    private final String postalCode;
    private final String shpMthId;
    private final String stateProv;
    private final String storeDisplayName;
    private final String storeName;
    private final String storeNotAllowedMessage;
    private final String storeNumber;
    private final String storePageUrl;
    private final String storeShipToNumber;

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAddress3() {
        return address3;
    }

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Uses a newline divider, so each address part goes on its own line.
     */
    public String getFormattedAddressString() {
        return getFormattedAddressString("\n");
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumber2() {
        return phoneNumber2;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getShpMthId() {
        return shpMthId;
    }

    public String getStateProv() {
        return stateProv;
    }

    public String getStoreDisplayName() {
        return storeDisplayName;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreNotAllowedMessage() {
        return storeNotAllowedMessage;
    }

    public String getStoreNumber() {
        return storeNumber;
    }

    public String getStorePageUrl() {
        return storePageUrl;
    }

    public String getStoreShipToNumber() {
        return storeShipToNumber;
    }

    public boolean isRspuAllowed() {
        return isRspuAllowed;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(address3);
        dest.writeString(city);
        dest.writeString(countryCode);
        // Stored as one byte, 1 or 0. The Parcel constructor treats only 1 as true.
        dest.writeByte((byte) (isRspuAllowed ? 1 : 0));
        dest.writeString(phoneNumber);
        dest.writeString(phoneNumber2);
        dest.writeString(postalCode);
        dest.writeString(shpMthId);
        dest.writeString(stateProv);
        dest.writeString(storeDisplayName);
        dest.writeString(storeName);
        dest.writeString(storeNotAllowedMessage);
        dest.writeString(storeNumber);
        dest.writeString(storePageUrl);
        dest.writeString(storeShipToNumber);
    }

    /**
     * Only the pickup flag uses optBoolean. Every string field goes through JsonFields.getString.
     */
    public StoreAddress(JSONObject json) {
        address1 = JsonFields.getString(json, Json.ADDRESS1);
        address2 = JsonFields.getString(json, Json.ADDRESS2);
        address3 = JsonFields.getString(json, Json.ADDRESS3);
        city = JsonFields.getString(json, Json.CITY);
        countryCode = JsonFields.getString(json, Json.COUNTRY_CODE);
        isRspuAllowed = json.optBoolean(Json.IS_RSPU_ALLOWED);
        phoneNumber = JsonFields.getString(json, Json.PHONE_NUMBER);
        phoneNumber2 = JsonFields.getString(json, Json.PHONE_NUMBER2);
        postalCode = JsonFields.getString(json, Json.POSTAL_CODE);
        shpMthId = JsonFields.getString(json, Json.SHP_MTH_ID);
        stateProv = JsonFields.getString(json, Json.STATE_PROV);
        storeDisplayName = JsonFields.getString(json, Json.STORE_DISPLAY_NAME);
        storeName = JsonFields.getString(json, Json.STORE_NAME);
        storeNotAllowedMessage = JsonFields.getString(json, Json.STORE_NOT_ALLOWED_MESSAGE);
        storeNumber = JsonFields.getString(json, Json.STORE_NUMBER);
        storePageUrl = JsonFields.getString(json, Json.STORE_PAGE_URL);
        storeShipToNumber = JsonFields.getString(json, Json.STORE_SHIP_TO_NUMBER);
    }

    /**
     * The label prefers storeDisplayName over storeName when it isn't blank. For example, a blank
     * display name with storeName "Downtown" gives "REI Downtown", and two blank names give "REI
     * Store".
     */
    public String getFormattedAddressString(String divider) {
        StringBuilder addressBuilder = new StringBuilder();

        // The local copy shadows the field, so the field itself is never modified by formatting.
        String storeName = this.storeName;
        if (StringUtils.isNotBlank(storeDisplayName)) {
            storeName = storeDisplayName;
        }
        if (StringUtils.isBlank(storeName)) {
            storeName = "REI Store";
        } else {
            storeName = "REI " + storeName;
        }

        StringBuilder cityStateZip = new StringBuilder();
        // City, state/province and postal code are each passed with their own separator ("", ", ",
        // " ") and gathered into one line before being added as a single block.
        com.lanvenix.rei.util.StringUtils.appendIfNotBlank(cityStateZip, city, "");
        com.lanvenix.rei.util.StringUtils.appendIfNotBlank(cityStateZip, stateProv, ", ");
        com.lanvenix.rei.util.StringUtils.appendIfNotBlank(cityStateZip, postalCode, " ");

        // The order of this array fixes the order of the output lines: label, three street lines,
        // city/state/postal line, then country code.
        String[] blocks = new String[]{storeName, address1, address2, address3, cityStateZip.toString(), countryCode};
        for (String block : blocks) {
            com.lanvenix.rei.util.StringUtils.appendIfNotBlank(addressBuilder, block, divider);
        }

        return addressBuilder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Private, so a Parcel can only be turned into an instance through CREATOR. The reads mirror
     * writeToParcel field for field.
     */
    private StoreAddress(Parcel in) {
        address1 = in.readString();
        address2 = in.readString();
        address3 = in.readString();
        city = in.readString();
        countryCode = in.readString();
        isRspuAllowed = in.readByte() == 1;
        phoneNumber = in.readString();
        phoneNumber2 = in.readString();
        postalCode = in.readString();
        shpMthId = in.readString();
        stateProv = in.readString();
        storeDisplayName = in.readString();
        storeName = in.readString();
        storeNotAllowedMessage = in.readString();
        storeNumber = in.readString();
        storePageUrl = in.readString();
        storeShipToNumber = in.readString();
    }

    public static final Parcelable.Creator<StoreAddress> CREATOR = new Parcelable.Creator<StoreAddress>() {
        @Override
        public StoreAddress createFromParcel(Parcel source) {
            return new StoreAddress(source);
        }

        @Override
        public StoreAddress[] newArray(int size) {
            return new StoreAddress[size];
        }
    };
}
