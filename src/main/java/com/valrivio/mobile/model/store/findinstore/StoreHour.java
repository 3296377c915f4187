/*
 * Holds one opening-hours entry: the days it covers, open and close times, an effective date and a
 * closed flag. Everything except the flag is text, and none of it is parsed here.
 */
package com.valrivio.mobile.model.store.findinstore;

import com.google.gson.annotations.SerializedName;

public class StoreHour {

    /*******************
     * FIELDS
     ******************/

    @SerializedName("closeAt")
    private String mCloseAt;
    /**
     * A primitive boolean, so an absent closed key reads as false, exactly like an explicit false.
     */
    @SerializedName("closed")
    private boolean mClosed;
    @SerializedName("days")
    private String mDays;
    @SerializedName("effectiveDate")
    private String mEffectiveDate;
    @SerializedName("openAt")
    private String mOpenAt;

    /*******************
     * GETTERS
     ******************/

    public String getCloseAt() {
        return mCloseAt;
    }

    public String getDays() {
        return mDays;
    }

    public String getEffectiveDate() {
        return mEffectiveDate;
    }

    public String getOpenAt() {
        return mOpenAt;
    }

    /**
     * The is-prefix in this name does not affect Gson, which reads and writes the field rather
     * than this method.
     */
    public boolean isClosed() {
        return mClosed;
    }

    /*******************
     * SETTERS
     ******************/

    public void setCloseAt(String closeAt) {
        this.mCloseAt = closeAt;
    }

    public void setClosed(boolean closed) {
        this.mClosed = closed;
    }

    public void setDays(String days) {
        this.mDays = days;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.mEffectiveDate = effectiveDate;
    }

    public void setOpenAt(String openAt) {
        this.mOpenAt = openAt;
    }

}
