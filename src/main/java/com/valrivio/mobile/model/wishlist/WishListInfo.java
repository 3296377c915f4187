/*
 * Wraps one WishList under the JSON key "list" and makes the wrapper Parcelable, so a reply shaped
 * as {"list": {...}} can be parsed and passed on as a single object.
 */
package com.valrivio.mobile.model.wishlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WishListInfo implements Parcelable {
    @SerializedName("list")
    private WishList list;

    public WishList getList() {
        return list;
    }

    public void setList(WishList list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the WishList class name before the list's fields, which is why
        // the constructor reads it back with WishList's class loader. A null list round-trips as
        // null.
        dest.writeParcelable(this.list, 0);
    }

    public WishListInfo() {
    }

    protected WishListInfo(Parcel in) {
        this.list = in.readParcelable(WishList.class.getClassLoader());
    }

    public static final Parcelable.Creator<WishListInfo> CREATOR = new Parcelable.Creator<WishListInfo>() {
        @Override
        public WishListInfo createFromParcel(Parcel source) {
            return new WishListInfo(source);
        }

        @Override
        public WishListInfo[] newArray(int size) {
            return new WishListInfo[size];
        }
    };
}
