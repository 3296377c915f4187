/*
 * Groups a cart's allowed shipping methods, its fulfillment restrictions and its informational
 * message strings as Gson reads them from JSON, and makes the group a Parcelable. The two lists
 * are parceled with writeList and readList, which write and read each element by value. Their
 * AllowedShipMethod and FulfillmentRestriction elements must therefore be types that Parcel can
 * write. The lists are written first and then the string array, and the constructor reads them
 * back in that order.
 */
package com.valrivio.mobile.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ShipMethodsInformation implements Parcelable{

    @SerializedName("allowedShipMethods")
    private List<AllowedShipMethod> mAllowedShipMethods;
    @SerializedName("restrictions")
    private List<FulfillmentRestriction> mRestrictions;
    @SerializedName("informationalMessages")
    private String[] informationalMessages;

    public ShipMethodsInformation() {
    }

    public List<AllowedShipMethod> getAllowedShipMethods() {
        return mAllowedShipMethods;
    }

    public String[] getInformationalMessages() {
        return informationalMessages;
    }

    public List<FulfillmentRestriction> getRestrictions() {
        return mRestrictions;
    }

    public void setAllowedShipMethods(List<AllowedShipMethod> mAllowedShipMethods) {
        this.mAllowedShipMethods = mAllowedShipMethods;
    }

    public void setInformationalMessages(String[] informationalMessages) {
        this.informationalMessages = informationalMessages;
    }

    public void setRestrictions(List<FulfillmentRestriction> mRestrictions) {
        this.mRestrictions = mRestrictions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.mAllowedShipMethods);
        dest.writeList(this.mRestrictions);
        dest.writeStringArray(this.informationalMessages);
    }

    /**
     * Each list is created empty before readList appends to it, so after a round trip neither list
     * is null. A null list, written as length -1, comes back empty. createStringArray returns null
     * for a null array, so the messages keep their null.
     */
    protected ShipMethodsInformation(Parcel in) {
        this.mAllowedShipMethods = new ArrayList<AllowedShipMethod>();
        // The element class's loader lets the reader resolve each element's class while rebuilding
        // the list.
        in.readList(this.mAllowedShipMethods, AllowedShipMethod.class.getClassLoader());
        this.mRestrictions = new ArrayList<FulfillmentRestriction>();
        in.readList(this.mRestrictions, FulfillmentRestriction.class.getClassLoader());
        this.informationalMessages = in.createStringArray();
    }

    public static final Parcelable.Creator<ShipMethodsInformation> CREATOR = new Parcelable.Creator<ShipMethodsInformation>() {
        @Override
        public ShipMethodsInformation createFromParcel(Parcel source) {
            return new ShipMethodsInformation(source);
        }

        @Override
        public ShipMethodsInformation[] newArray(int size) {
            return new ShipMethodsInformation[size];
        }
    };
}
