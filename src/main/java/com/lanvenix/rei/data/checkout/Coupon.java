/*
 * Holds one coupon from a checkout response: its messages, whether it was applied, its id, type,
 * discount, category, name and disposition. All fields are final and are set only by the JSON
 * constructor or by the private Parcel constructor. The Parcel constructor reads in the same order
 * that writeToParcel writes.
 */
package com.lanvenix.rei.data.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Coupon implements Parcelable {

    private final String htmlMessage;
    private final boolean hideMessage;
    private final String message;
    private final boolean applied;
    private final long couponId;
    private final CouponType type;
    private final double discount;
    private final String category;
    private final String name;
    private final CouponDisposition disposition;
    public static final Creator CREATOR = new CouponCreator();

    /**
     * applied, type, category, name and disposition are required: getBoolean and getString throw
     * JSONException when one is missing, and valueOf throws IllegalArgumentException for a type or
     * disposition outside the enums. Optional fields default to "" for strings, false for
     * hideMessage, 0 for couponId and NaN for discount.
     */
    public Coupon(JSONObject couponJson) throws JSONException {
        htmlMessage = couponJson.optString("htmlMessage");
        hideMessage = couponJson.optBoolean("hideMessage", false);
        message = couponJson.optString("message");
        applied = couponJson.getBoolean("applied");
        couponId = couponJson.optLong("couponId");
        type = CouponType.valueOf(couponJson.getString("type"));
        discount = couponJson.optDouble("discount");
        category = couponJson.getString("category");
        name = couponJson.getString("name");
        disposition = CouponDisposition.valueOf(couponJson.getString("disposition"));
    }

    public int describeContents() {
        return 0;
    }

    public String getHtmlMessage() {
        return htmlMessage;
    }

    public boolean isApplied() {
        return applied;
    }

    public CouponType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(htmlMessage);
        dest.writeInt(hideMessage ? 1 : 0);
        dest.writeString(message);
        dest.writeInt(applied ? 1 : 0);
        dest.writeLong(couponId);
        // Enums travel as Serializable and are cast back on read.
        dest.writeSerializable(type);
        dest.writeDouble(discount);
        dest.writeString(category);
        dest.writeString(name);
        dest.writeSerializable(disposition);
    }

    private Coupon(Parcel in) {
        htmlMessage = in.readString();
        hideMessage = in.readInt() != 0;
        message = in.readString();
        applied = in.readInt() != 0;
        couponId = in.readLong();
        type = (CouponType) in.readSerializable();
        discount = in.readDouble();
        category = in.readString();
        name = in.readString();
        disposition = (CouponDisposition) in.readSerializable();
    }

    public enum CouponDisposition {
        REJECT,
        ERROR,
        NA,
        PEND,
        APPLIED,
        REVIEW;
    }

    public enum CouponType {
        AGENT,
        MANUAL,
        AUTO
    }
}
