/*
 * Describes one coupon on a checkout: its name, type, whether it was applied, its messages and a
 * list of CouponEffect entries. Gson fills it from JSON, and it is passed on as a Parcelable. The
 * effect list is parceled through CouponEffect's own writeToParcel and CREATOR, so any change to
 * CouponEffect's parcel layout carries into this class.
 */
package com.valrivio.mobile.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Coupon implements Parcelable {

    /**
     * Enum to hold Coupon Type information
     */

    public enum CouponType {
        /**
         * Gson maps these constants by name. In the parcel they travel as ordinals: AGENT 0,
         * MANUAL 1, AUTO 2, with -1 for null.
         */
        AGENT,
        MANUAL,
        AUTO
    }

    @SerializedName("applied")
    private boolean mApplied;

    @SerializedName("htmlMessage")
    private String mHtmlMessage;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("name")
    private String mName;

    @SerializedName("reiRefId")
    private String reiRefId;

    @SerializedName("type")
    private CouponType mType;

    @SerializedName("couponEffects")
    private List<CouponEffect> couponEffectList;

    public List<CouponEffect> getCouponEffectList() {
        return couponEffectList;
    }

    public void setCouponEffectList(List<CouponEffect> couponEffectList) {
        this.couponEffectList = couponEffectList;
    }

    public String getHtmlMessage() {
        return mHtmlMessage;
    }

    public void setHtmlMessage(String htmlMessage) {
        mHtmlMessage = htmlMessage;
    }

    public boolean isApplied() {
        return mApplied;
    }

    public void setApplied(boolean applied) {
        mApplied = applied;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getReiRefId() {
        return reiRefId;
    }

    public void setReiRefId(String reiRefId) {
        this.reiRefId = reiRefId;
    }

    public CouponType getType() {
        return mType;
    }

    public void setType(CouponType type) {
        mType = type;
    }

    public Coupon() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mName);
        dest.writeInt(this.mType == null ? -1 : this.mType.ordinal());
        dest.writeByte(this.mApplied ? (byte) 1 : (byte) 0);
        dest.writeString(this.mMessage);
        dest.writeString(this.mHtmlMessage);
        dest.writeString(this.reiRefId);
        // writeTypedList writes the list size followed by each element's own parcel data. A null
        // list is written as a size of -1, which createTypedArrayList turns back into null.
        dest.writeTypedList(this.couponEffectList);
    }

    protected Coupon(Parcel in) {
        this.mName = in.readString();
        int tmpMType = in.readInt();
        this.mType = tmpMType == -1 ? null : CouponType.values()[tmpMType];
        this.mApplied = in.readByte() != 0;
        this.mMessage = in.readString();
        this.mHtmlMessage = in.readString();
        this.reiRefId = in.readString();
        // The effect list is read last because it was written last. Each element is rebuilt
        // through CouponEffect.CREATOR.
        this.couponEffectList = in.createTypedArrayList(CouponEffect.CREATOR);
    }

    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel source) {
            return new Coupon(source);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
