/*
 * Carries the id of a newly created user together with the Session built from the JSON tokens
 * object. It can also be passed between components as a Parcelable: the session is written by
 * Session's own writeToParcel and rebuilt with Session's class loader.
 */
package com.valrivio.mobile.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrivio.mobile.model.auth.Session;

import com.google.gson.annotations.SerializedName;

/**
 * Response with the id of the newly created user and authentication tokens.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class UserCreatedResponse implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("tokens")
    private Session session;

    public long getId() {
        return id;
    }

    public Session getSession() {
        return session;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    // region Parcelable
    public static final Creator<UserCreatedResponse> CREATOR = new Creator<UserCreatedResponse>() {
        @Override
        public UserCreatedResponse createFromParcel(Parcel in) {
            return new UserCreatedResponse(in);
        }

        @Override
        public UserCreatedResponse[] newArray(int size) {
            return new UserCreatedResponse[size];
        }
    };

    public UserCreatedResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        // writeParcelable writes a null marker for a missing session, so a response without tokens
        // comes back with a null session.
        dest.writeParcelable(session, flags);
    }

    protected UserCreatedResponse(Parcel in) {
        // Reads id first, matching the order in which writeToParcel wrote it.
        id = in.readLong();
        session = in.readParcelable(Session.class.getClassLoader());
    }
    // endregion
}
