/*
 * Response wrapper whose only content is a REIAccountAuthentication, read by Gson from the
 * "tokens" key and carried through a Parcel as a nested Parcelable.
 */
package com.lanvenix.rei.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderCreateAccountResponse implements Parcelable {
    @SerializedName("tokens")
    private REIAccountAuthentication mAuthentication;

    /**
     * No-argument constructor Gson can use before setting the field by reflection.
     */
    public OrderCreateAccountResponse() {
    }

    public REIAccountAuthentication getAuthentication() {
        return mAuthentication;
    }

    public static final Parcelable.Creator<OrderCreateAccountResponse> CREATOR = new Parcelable.Creator<OrderCreateAccountResponse>() {
        @Override
        public OrderCreateAccountResponse createFromParcel(Parcel source) {
            return new OrderCreateAccountResponse(source);
        }

        @Override
        public OrderCreateAccountResponse[] newArray(int size) {
            return new OrderCreateAccountResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mAuthentication, 0);
    }

    protected OrderCreateAccountResponse(Parcel in) {
        // The nested class's own loader is passed so its CREATOR can be found; a null written by
        // writeParcelable reads back as null.
        this.mAuthentication = in.readParcelable(REIAccountAuthentication.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
