package com.valrivio.mobile.model.store.findinstore;

import unnamed.ci;

public class StoreHour {

    /*******************
     * FIELDS
     ******************/

    @ci("closeAt")
    private String mCloseAt;
    /**
     * A primitive boolean, so an unset value reads as false, meaning open. Nothing ties this flag
     * to openAt or closeAt.
     */
    @ci("closed")
    private boolean mClosed;
    @ci("days")
    private String mDays;
    @ci("effectiveDate")
    private String mEffectiveDate;
    /**
     * openAt and closeAt are raw Strings. Neither is parsed, and no ordering between them is
     * checked here.
     */
    @ci("openAt")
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
