/*
 * Holds a user's preferred store, read from JSON and passed between Android components as a
 * Parcelable. The Parcel constructor reads userId, storeNumber and storeName in the order
 * writeToParcel writes them, and CREATOR rebuilds instances through it.
 */
package com.valrivio.mobile.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserPreferences implements Parcelable {
    
    @SerializedName("userId")
    private long userId;
    /**
     * The JSON keys preferredStore and preferredStoreName map onto storeNumber and storeName.
     */
    @SerializedName("preferredStore")
    private int storeNumber;
    @SerializedName("preferredStoreName")
    private String storeName;
    
    /**
     * Gives an empty instance whose fields are 0 and null until they are set.
     */
    public UserPreferences() {
        
    }
    
    public String getStoreName() {
        return storeName;
    }

    public int getStoreNumber() {
        return storeNumber;
    }

    public long getUserId() {
        return userId;
    }
    
    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
    
    public void setStoreNumber(int storeNumber) {
        this.storeNumber = storeNumber;
    }
    
    public void setUserId(long userId) {
        this.userId = userId;
    }
    
    ///////////////////////////////
    //Parcelable Implementation
    ///////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Leaves storeName null until setStoreName is called.
     */
    public UserPreferences(long userId, int storeNumber) {
        this.storeNumber = storeNumber;
        this.userId = userId;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: a long, then an int, then a string.
        dest.writeLong(this.userId);
        dest.writeInt(this.storeNumber);
        dest.writeString(this.storeName);
    }
    
    protected UserPreferences(Parcel in) {
        this.userId = in.readLong();
        this.storeNumber = in.readInt();
        this.storeName = in.readString();
    }
    
    public static final Parcelable.Creator<UserPreferences> CREATOR = new Parcelable.Creator<UserPreferences>() {
        @Override
        public UserPreferences createFromParcel(Parcel source) {
            return new UserPreferences(source);
        }
        
        @Override
        public UserPreferences[] newArray(int size) {
            return new UserPreferences[size];
        }
    };
}
