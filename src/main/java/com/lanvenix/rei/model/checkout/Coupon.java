/*
 * Holds one coupon read from a JSON object and lets it travel between Android components as a
 * Parcelable. The fields are final, so the JSON and Parcel constructors are the only places that
 * set them. Two coupons are equal when their couponId values are equal, whatever their other
 * fields hold, and hashCode uses the same id so the two stay consistent.
 */
package com.lanvenix.rei.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.util.ObjectUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a Coupon
 */
public class Coupon implements Parcelable {

    /**
     * HTML version of coupon's description if any
     */
    private final String htmlMessage;

    private final boolean hideMessage;

    /**
     * Plain text coupon's description
     */
    private final String message;

    private final boolean applied;

    private final long couponId;

    private final CouponType type;

    private final double discount;

    private final String category;

    private final String name;

    private final CouponDisposition disposition;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Coupon coupon = (Coupon) o;
        // A coupon whose disposition changes between responses but keeps its id still counts as
        // equal, for example in a list lookup.
        return ObjectUtils.equalsNullSafe(couponId, coupon.couponId);
    }

    public String getCategory() {
        return category;
    }

    public long getCouponId() {
        return couponId;
    }

    public double getDiscount() {
        return discount;
    }

    public CouponDisposition getDisposition() {
        return disposition;
    }

    public String getHtmlMessage() {
        return htmlMessage;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public CouponType getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hashCodeOrZero(couponId);
    }

    public boolean isApplied() {
        return applied;
    }

    public boolean isHideMessage() {
        return hideMessage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(htmlMessage);
        // Booleans go out as ints 1 or 0, and the reader treats any nonzero value as true.
        dest.writeInt(hideMessage ? 1 : 0);
        dest.writeString(message);
        dest.writeInt(applied ? 1 : 0);
        dest.writeLong(couponId);
        // The enum fields are written with writeSerializable and cast back after readSerializable.
        dest.writeSerializable(type);
        dest.writeDouble(discount);
        dest.writeString(category);
        dest.writeString(name);
        dest.writeSerializable(disposition);
    }

    /**
     * Missing applied, type, category, name or disposition keys make a get call throw
     * JSONException. Missing optional keys fall back to defaults: an empty string for the
     * messages, 0 for couponId and NaN for discount. An unknown type or disposition name makes
     * valueOf throw IllegalArgumentException.
     */
    public Coupon(JSONObject json) throws JSONException {
        this.htmlMessage = json.optString("htmlMessage");
        this.hideMessage = json.optBoolean("hideMessage", false);
        this.message = json.optString("message");
        this.applied = json.getBoolean("applied");
        this.couponId = json.optLong("couponId");
        this.type = CouponType.valueOf(json.getString("type"));
        this.discount = json.optDouble("discount");
        this.category = json.getString("category");
        this.name = json.getString("name");
        this.disposition = CouponDisposition.valueOf(json.getString("disposition"));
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

    /**
     * Android uses this creator to rebuild coupons and coupon arrays from a Parcel.
     */
    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };

    public enum CouponDisposition {
        REJECT, ERROR, NA, PEND, APPLIED, REVIEW
    }

    public enum CouponType {
        AGENT, MANUAL, AUTO
    }
}
