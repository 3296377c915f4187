/*
 * Models the cart screen's data: the order, coupon notes, free member shipping info, member and
 * non-member thresholds, the member type and several user flags. Gson fills the fields by their
 * annotated JSON keys. The object moves between Android components as a Parcelable, and nested
 * CartOrder and FreeMemberShippingInfo objects are written as Parcelables of their own. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.valrivio.mobile.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Cart implements Parcelable {
    @SerializedName("order") private CartOrder order;
    @SerializedName("couponNotes") private List<String> couponNotes;
    @SerializedName("freeMemberShippingInfo") private FreeMemberShippingInfo freeMemberShippingInfo;
    @SerializedName("showPhotos") private boolean showPhotos;
    /**
     * These are primitive ints, so if the JSON has no value they keep their default of 0.
     */
    @SerializedName("memberThreshold") private int memberThreshold;
    @SerializedName("nonMemberThreshold") private int nonMemberThreshold;
    @SerializedName("freeShippingOffers") private List<String> freeShippingOffers;
    /**
     * The JSON key "userIsMember" maps to userMember, and "isUserEmployee" maps to userEmployee.
     */
    @SerializedName("userIsMember") private boolean userMember;
    @SerializedName("isUserEmployee") private boolean userEmployee;
    @SerializedName("memberType") private String memberType;
    @SerializedName("userLoggedIn") private boolean userLoggedIn;

    /**
     * Creates an empty cart in which the objects and lists are null, the flags false and the
     * thresholds 0.
     */
    public Cart() { }

    public List<String> getCouponNotes() {
        return couponNotes;
    }

    public FreeMemberShippingInfo getFreeMemberShippingInfo() {
        return freeMemberShippingInfo;
    }

    public List<String> getFreeShippingOffers() {
        return freeShippingOffers;
    }

    public int getMemberThreshold() {
        return memberThreshold;
    }

    public String getMemberType() {
        return memberType;
    }

    public int getNonMemberThreshold() {
        return nonMemberThreshold;
    }

    public CartOrder getOrder() {
        return order;
    }

    public boolean isShowPhotos() {
        return showPhotos;
    }

    public boolean isUserEmployee() {
        return userEmployee;
    }

    public boolean isUserLoggedIn() {
        return userLoggedIn;
    }

    public boolean isUserMember() {
        return userMember;
    }

    public void setCouponNotes(final List<String> couponNotes) {
        this.couponNotes = couponNotes;
    }

    public void setFreeMemberShippingInfo(final FreeMemberShippingInfo freeMemberShippingInfo) {
        this.freeMemberShippingInfo = freeMemberShippingInfo;
    }

    public void setFreeShippingOffers(final List<String> freeShippingOffers) {
        this.freeShippingOffers = freeShippingOffers;
    }

    public void setMemberThreshold(final int memberThreshold) {
        this.memberThreshold = memberThreshold;
    }

    public void setMemberType(final String memberType) {
        this.memberType = memberType;
    }

    public void setNonMemberThreshold(final int nonMemberThreshold) {
        this.nonMemberThreshold = nonMemberThreshold;
    }

    public void setOrder(final CartOrder order) {
        this.order = order;
    }

    public void setShowPhotos(final boolean showPhotos) {
        this.showPhotos = showPhotos;
    }

    public void setUserEmployee(final boolean userEmployee) {
        this.userEmployee = userEmployee;
    }

    public void setUserLoggedIn(final boolean userLoggedIn) {
        this.userLoggedIn = userLoggedIn;
    }

    public void setUserMember(final boolean userMember) {
        this.userMember = userMember;
    }

    /* parcelable methods */

    protected Cart(Parcel in) {
        // writeParcelable records the class name, so readParcelable needs a class loader that can
        // find CartOrder. A null order written there reads back as null.
        order = in.readParcelable(CartOrder.class.getClassLoader());
        // createStringArrayList returns null when writeStringList was given null, and otherwise a
        // new list with the same strings.
        couponNotes = in.createStringArrayList();
        freeMemberShippingInfo = in.readParcelable(FreeMemberShippingInfo.class.getClassLoader());
        // Booleans are single bytes, 1 for true and 0 for false, and any nonzero value reads as
        // true.
        showPhotos = in.readByte() != 0;
        // Both thresholds are read back to back in the same order they were written,
        // memberThreshold first. Swapping either side would exchange the two values without any
        // error.
        memberThreshold = in.readInt();
        nonMemberThreshold = in.readInt();
        freeShippingOffers = in.createStringArrayList();
        userMember = in.readByte() != 0;
        userEmployee = in.readByte() != 0;
        memberType = in.readString();
        userLoggedIn = in.readByte() != 0;
    }

    /**
     * The framework looks up this static CREATOR to rebuild Cart objects from a Parcel. newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<Cart> CREATOR = new Creator<Cart>() {
        @Override
        public Cart createFromParcel(Parcel in) {
            return new Cart(in);
        }

        @Override
        public Cart[] newArray(int size) {
            return new Cart[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on so the nested Parcelables see the same write context as the cart
        // itself.
        dest.writeParcelable(order, flags);
        dest.writeStringList(couponNotes);
        dest.writeParcelable(freeMemberShippingInfo, flags);
        dest.writeByte((byte) (showPhotos ? 1 : 0));
        dest.writeInt(memberThreshold);
        dest.writeInt(nonMemberThreshold);
        // The sequence continues in step with the constructor: offers list, two flag bytes, the
        // memberType string, then the logged-in byte last.
        dest.writeStringList(freeShippingOffers);
        dest.writeByte((byte) (userMember ? 1 : 0));
        dest.writeByte((byte) (userEmployee ? 1 : 0));
        // memberType is a plain string, so a null written here is read back as null.
        dest.writeString(memberType);
        dest.writeByte((byte) (userLoggedIn ? 1 : 0));
    }
}
