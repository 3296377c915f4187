/*
 * Builds a checkout account snapshot from a JSON object and a user id supplied by the caller, and
 * carries it between Android components as a Parcelable. The JSON constructor fills the scalar
 * fields, the nested addresses, the cards and the gift cards, and falls back on defaults where a
 * section is absent. The Parcel constructor restores the same fields in exactly the order
 * writeToParcel wrote them. The getters expose the parsed values, plus two derived views: a
 * space-joined billing name and a shipping list that can have the billing address appended.
 */
package com.lanvenix.rei.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrivio.mobile.model.user.MembershipType;
import com.valrivio.mobile.model.user.ReviewerRegistration;
import com.valrivio.mobile.model.user.UserGiftCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonFields;
import org.apache.commons.lang3.StringUtils;

public class Account implements Parcelable {

    private String memberNumber;
    private String joinDate;
    private String displayJoinDate;
    private OrderAddress billingAddress;
    private MembershipType membershipType;
    private long userId;
    /**
     * Stays null when the JSON has no dividend value, so callers can tell "no balance given" apart
     * from a balance of 0.
     */
    private Double dividendBalance = null;
    private List<OrderAddress> shippingAddresses = new ArrayList<>();
    private List<CreditCard> creditCards = new ArrayList<>();
    private List<UserGiftCard> giftCards = new ArrayList<>();
    private ReviewerRegistration reviewerRegistration;
    /**
     * Defaults to an empty string and is overwritten by the JSON constructor with optString, so it
     * is not null after JSON parsing.
     */
    private String universalId = "";

    /**
     * JSON key names read by the constructor; the reviewer registration is stored under the key
     * "reviewUser", not under its field name.
     */
    private interface Json {
        String MEMBER_NUMBER = "memberNumber";
        String JOIN_DATE = "joinDate";
        String DISPLAY_JOIN_DATE = "displayJoinDate";
        String MEMBER_TYPE = "memberType";
        String BILLING_ADDRESS = "billingAddress";
        String GIFT_CARDS = "giftCards";

        String REVIEWER_REGISTRATION = "reviewUser";
        String DIVIDEND = "dividendBalance";
        String SHIPPING_ADDRESSES = "shippingAddresses";
        String CREDIT_CARDS = "creditCards";
        String UNIVERSALID = "universalId";
    }

    /**
     * Sections that are absent or JSON null are skipped, which leaves the lists empty and the
     * objects null. A section that is present but of the wrong type, or a gift card without
     * "number" or "pin", makes the whole constructor throw JSONException.
     */
    public Account(JSONObject jsonAccount, long userId) throws JSONException {
        memberNumber = JsonFields.optStringValue(jsonAccount, Json.MEMBER_NUMBER, null);
        joinDate = JsonFields.optStringValue(jsonAccount, Json.JOIN_DATE, null);
        displayJoinDate = JsonFields.optStringValue(jsonAccount, Json.DISPLAY_JOIN_DATE, null);
        // isNull is true both for a missing key and for an explicit JSON null, so getJSONObject is
        // reached only when some value is present.
        if (!jsonAccount.isNull(Json.BILLING_ADDRESS)) {
            billingAddress = new OrderAddress(jsonAccount.getJSONObject(Json.BILLING_ADDRESS));
        }

        if (!jsonAccount.isNull(Json.SHIPPING_ADDRESSES)) {
            JSONArray addressArray = jsonAccount.getJSONArray(Json.SHIPPING_ADDRESSES);
            for (int i=0;i<addressArray.length();i++) {
                shippingAddresses.add(new OrderAddress(addressArray.getJSONObject(i)));
            }
        }

        if (!jsonAccount.isNull(Json.CREDIT_CARDS)) {
            JSONArray creditCardArray = jsonAccount.getJSONArray(Json.CREDIT_CARDS);
            for (int i = 0; i < creditCardArray.length(); i++) {
                creditCards.add(new CreditCard(creditCardArray.getJSONObject(i)));
            }
        }


        if (!jsonAccount.isNull(Json.GIFT_CARDS)) {
            JSONArray giftCardArray = jsonAccount.getJSONArray(Json.GIFT_CARDS);
            for (int i = 0; i < giftCardArray.length(); i++) {
                JSONObject card = giftCardArray.getJSONObject(i);
                // getString throws when "number" or "pin" is missing, so one incomplete gift card
                // aborts parsing of the whole account.
                giftCards.add(new UserGiftCard(card.getString("number"), card.getString("pin")));
            }
        }

        if (!jsonAccount.isNull(Json.DIVIDEND)) {
            // The fallback of 0 applies only when the key holds a value that is not numeric; an
            // absent key never reaches this line and leaves the balance null.
            dividendBalance = jsonAccount.optDouble(Json.DIVIDEND, 0);
        }

        // Defaults to the NOT_APPLICABLE constant name, so a missing member type parses without
        // error.
        final String membershipTypeString = JsonFields.optStringValue(jsonAccount, Json.MEMBER_TYPE, MembershipType.NOT_APPLICABLE.name());

        // valueOf is case-sensitive, so any string that is not an exact constant name, for example
        // a lowercase one, lands in the catch and becomes NOT_APPLICABLE.
        try {
            membershipType = MembershipType.valueOf(membershipTypeString);
        } catch (IllegalArgumentException e) {
            membershipType =  MembershipType.NOT_APPLICABLE;
        }

        if (!jsonAccount.isNull(Json.REVIEWER_REGISTRATION)) {
            JSONObject reviewUser = jsonAccount.getJSONObject(Json.REVIEWER_REGISTRATION);
            this.reviewerRegistration = new ReviewerRegistration();
            reviewerRegistration.setId(JsonFields.getStringValue(reviewUser, "id"));
            reviewerRegistration.setScreenName(JsonFields.getStringValue(reviewUser, "screenName"));
        }

        // userId comes from the caller rather than from the JSON.
        this.userId = userId;
        this.universalId = jsonAccount.optString(Json.UNIVERSALID, "");
    }

    /**
     * Joins non-empty parts with single spaces and adds no leading space; for example, parts "Dr",
     * "Ann", "", "Lee" produce "Dr Ann Lee".
     */
    private static void appendNamePart(StringBuilder text, String namePart) {
        if (StringUtils.isNotEmpty(namePart)) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(namePart);
        }
    }

    public OrderAddress getBillingAddress() {
		return billingAddress;
	}

    public String getBillingEmail() {
        OrderAddress address = getBillingAddress();
        return address != null ? address.getEmail() : null;
    }

    /**
     * Returns the internal list itself, so changes made by a caller are visible in this account
     * and in what it later parcels.
     */
    public List<CreditCard> getCreditCards() {

        return creditCards;
    }

    public String getDisplayJoinDate() {
        return displayJoinDate;
    }

    public Double getDividendBalance() {
        return dividendBalance;
    }

    /**
     * Returns null when there is no billing address, and an empty string when every name part is
     * empty. The part order is fixed as title, first, middle, last, suffix.
     */
    public String getFormattedBillingUserName() {
        OrderAddress billingAddress = getBillingAddress();

        if (billingAddress == null) {
            return null;
        } else {
            StringBuilder text = new StringBuilder();
            appendNamePart(text, billingAddress.getPersonTitle());
            appendNamePart(text, billingAddress.getFirstName());
            appendNamePart(text, billingAddress.getMiddleName());
            appendNamePart(text, billingAddress.getLastName());
            appendNamePart(text, billingAddress.getPersonSuffix());

            return text.toString();
        }
    }

    public List<UserGiftCard> getGiftCards() {
        return this.giftCards;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public String getMemberNumber() {
        return memberNumber;
    }

    public MembershipType getMembershipType() {
        return membershipType;
    }

    public ReviewerRegistration getReviewerRegistration() {
        return reviewerRegistration;
    }

    /**
     * With false, returns the internal list itself. With true, returns a new copy so that
     * appending the billing address never changes the stored list.
     */
    public List<OrderAddress> getShippingAddresses(boolean includeBillingAddress) {
        if (!includeBillingAddress) {
            return shippingAddresses;
        }

        List<OrderAddress> shippingWithBillingAddresses = new ArrayList<>(shippingAddresses);
        OrderAddress billingAddress = getBillingAddress();

        // The billing address is appended only when it has a first address line and
        // OrderAddress.isAddressInList does not already find it. It goes at the end of the copy,
        // after every stored shipping address.
        if (billingAddress != null && billingAddress.getAddressLine1() != null && !OrderAddress.isAddressInList(billingAddress, shippingWithBillingAddresses)) {
            shippingWithBillingAddresses.add(billingAddress);
        }

        return shippingWithBillingAddresses;
    }

    public String getUniversalId() {
        return universalId;
    }

    public long getUserId() {
        return userId;
    }

    public void setReviewerRegistration(ReviewerRegistration reviewerRegistration) {
        this.reviewerRegistration = reviewerRegistration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userId);
        dest.writeString(this.memberNumber);
        dest.writeString(this.joinDate);
        dest.writeString(this.displayJoinDate);
        dest.writeParcelable(this.billingAddress, flags);
        // Writes the enum ordinal, or -1 for null. The reader indexes MembershipType.values() with
        // it, so the writer and the reader must see the same constant order.
        dest.writeInt(this.membershipType == null ? -1 : this.membershipType.ordinal());
        // writeValue keeps a null balance as null, unlike a primitive double write.
        dest.writeValue(this.dividendBalance);
        dest.writeTypedList(this.shippingAddresses);
        dest.writeTypedList(this.creditCards);
        dest.writeTypedList(this.giftCards);
        dest.writeParcelable(this.reviewerRegistration, flags);
        dest.writeString(this.universalId);
    }

    protected Account(Parcel in) {
        this.userId = in.readLong();
        this.memberNumber = in.readString();
        this.joinDate = in.readString();
        this.displayJoinDate = in.readString();
        this.billingAddress = in.readParcelable(OrderAddress.class.getClassLoader());
        int tmpMembershipType = in.readInt();
        // Reverses the ordinal encoding: -1 goes back to null, and any other value indexes the
        // enum constants.
        this.membershipType = tmpMembershipType == -1 ? null : MembershipType.values()[tmpMembershipType];
        this.dividendBalance = (Double) in.readValue(Double.class.getClassLoader());
        this.shippingAddresses = in.createTypedArrayList(OrderAddress.CREATOR);
        this.creditCards = in.createTypedArrayList(CreditCard.CREATOR);
        this.giftCards = in.createTypedArrayList(UserGiftCard.CREATOR);
        this.reviewerRegistration = in.readParcelable(ReviewerRegistration.class.getClassLoader());
        this.universalId = in.readString();
    }

    /**
     * Android uses this to recreate accounts from a Parcel through the protected Parcel
     * constructor.
     */
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel source) {
            return new Account(source);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
