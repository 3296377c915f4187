/*
 * Parcelable holder that pairs a login's REIAccountAuthentication with a success flag, so the two
 * can travel in a Bundle or Intent.
 */
package com.lanvenix.rei.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.model.REIAccountAuthentication;

public class LoginTaskResult implements Parcelable {
    private REIAccountAuthentication accountAuthentication;
    private boolean success;

    public LoginTaskResult(REIAccountAuthentication accountAuthentication, boolean success) {
        this.accountAuthentication = accountAuthentication;
        this.success = success;
    }

    public REIAccountAuthentication getAccountAuthentication() {
        return accountAuthentication;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, authentication first and then one byte, must match the read order in
        // the Parcel constructor.
        dest.writeParcelable(this.accountAuthentication, flags);
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
    }

    protected LoginTaskResult(Parcel in) {
        // The class loader of REIAccountAuthentication is needed to rebuild the nested parcelable.
        this.accountAuthentication = in.readParcelable(REIAccountAuthentication.class.getClassLoader());
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        this.success = in.readByte() != 0;
    }

    public static final Parcelable.Creator<LoginTaskResult> CREATOR = new Parcelable.Creator<LoginTaskResult>() {
        @Override
        public LoginTaskResult createFromParcel(Parcel source) {
            return new LoginTaskResult(source);
        }

        @Override
        public LoginTaskResult[] newArray(int size) {
            return new LoginTaskResult[size];
        }
    };
}
