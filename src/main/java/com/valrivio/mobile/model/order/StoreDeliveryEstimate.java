/*
 * Pairs an estimated arrival value with the RetailStore it applies to, filled by Gson from
 * "estimatedArrivalDate" and "store" and passed between Android components as a Parcel. The long
 * is written first and the nested store second, and the Parcel constructor reads them back in that
 * order.
 */
package com.valrivio.mobile.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrivio.mobile.model.store.RetailStore;

import com.google.gson.annotations.SerializedName;

public class StoreDeliveryEstimate implements Parcelable {

    @SerializedName("estimatedArrivalDate")
    private long estimatedArrivalDate;
    @SerializedName("store")
    private RetailStore store;

    public long getEstimatedArrivalDate() {
        return estimatedArrivalDate;
    }

    public RetailStore getStore() {
        return store;
    }

    public void setEstimatedArrivalDate(final long estimatedArrivalDate) {
        this.estimatedArrivalDate = estimatedArrivalDate;
    }

    public void setStore(final RetailStore store) {
        this.store = store;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(this.estimatedArrivalDate);
        // The store is written as a nested Parcelable together with its class name, so RetailStore
        // must itself be Parcelable. A null store is written as a null marker and read back as
        // null.
        dest.writeParcelable(this.store, flags);
    }

    public StoreDeliveryEstimate() {
    }

    protected StoreDeliveryEstimate(final Parcel in) {
        this.estimatedArrivalDate = in.readLong();
        // RetailStore's class loader lets Parcel resolve the class name recorded on write.
        this.store = in.readParcelable(RetailStore.class.getClassLoader());
    }

    public static final Parcelable.Creator<StoreDeliveryEstimate> CREATOR =
            new Parcelable.Creator<StoreDeliveryEstimate>() {
                @Override
                public StoreDeliveryEstimate createFromParcel(final Parcel source) {
                    return new StoreDeliveryEstimate(source);
                }

                @Override
                public StoreDeliveryEstimate[] newArray(final int size) {
                    return new StoreDeliveryEstimate[size];
                }
            };
}
