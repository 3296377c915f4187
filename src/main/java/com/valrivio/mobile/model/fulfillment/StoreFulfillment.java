/*
 * Pairs fulfillment information with a retail store, filled from JSON by Gson and passed between
 * Android components as a Parcelable. writeToParcel writes the store and then the fulfillment
 * information as nested Parcelables, and the Parcel constructor reads them back in that same
 * order. The CREATOR is what Android uses to rebuild an instance from a Parcel.
 */
package com.valrivio.mobile.model.fulfillment;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrivio.mobile.model.cart.FulfillmentInfo;
import com.valrivio.mobile.model.store.RetailStore;

import com.google.gson.annotations.SerializedName;

public class StoreFulfillment implements Parcelable {

    @SerializedName("fulfillmentInformation")
    private FulfillmentInfo fulfillmentInfo;

    @SerializedName("store")
    private RetailStore store;

    /**
     * Lets Gson and other callers build an empty instance; both fields stay null until they are
     * set.
     */
    public StoreFulfillment() {
    }

    public FulfillmentInfo getFulfillmentInfo() {
        return fulfillmentInfo;
    }

    public RetailStore getStore() {
        return store;
    }

    public void setFulfillmentInfo(FulfillmentInfo fulfillmentInfo) {
        this.fulfillmentInfo = fulfillmentInfo;
    }

    public void setStore(RetailStore store) {
        this.store = store;
    }


    ////////////////////////////////////////
    // Parcelable
    ////////////////////////////////////////

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The store goes first, and the Parcel constructor reads in this order. Swapping one side
        // without the other would read each value into the wrong field.
        dest.writeParcelable(this.store, flags);
        dest.writeParcelable(this.fulfillmentInfo, flags);
    }

    protected StoreFulfillment(Parcel in) {


        // Each read uses the nested class's own loader so the Parcel can find its CREATOR. A null
        // that was written comes back as null.
        this.store = in.readParcelable(RetailStore.class.getClassLoader());
        this.fulfillmentInfo = in.readParcelable(FulfillmentInfo.class.getClassLoader());
    }

    /**
     * Android finds this field by its name, CREATOR, so it must stay public, static and named this
     * way.
     */
    public static final Parcelable.Creator<StoreFulfillment> CREATOR =
            new Parcelable.Creator<StoreFulfillment>() {
                @Override
                public StoreFulfillment createFromParcel(Parcel source) {

                    return new StoreFulfillment(source);
                }

                @Override
                public StoreFulfillment[] newArray(int size) {

                    return new StoreFulfillment[size];
                }
            };
}
