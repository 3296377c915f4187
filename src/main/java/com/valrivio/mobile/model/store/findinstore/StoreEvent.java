/*
 * Describes one event attached to a store: a title, a type, a starting date kept as unparsed text,
 * and the StoreHour entries that go with it. Gson fills the fields from the key in each
 * @SerializedName.
 */
package com.valrivio.mobile.model.store.findinstore;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class StoreEvent {

    /*******************
     * FIELDS
     ******************/

    @SerializedName("eventTitle")
    private String mEventTitle;
    @SerializedName("eventType")
    private String mEventType;
    @SerializedName("startingDate")
    private String mStartingDate;
    @SerializedName("storeHours")
    private List<StoreHour> mStoreHours;

    /*******************
     * GETTERS
     ******************/

    public String getEventTitle() {
        return mEventTitle;
    }

    public String getEventType() {
        return mEventType;
    }

    public String getStartingDate() {
        return mStartingDate;
    }

    /**
     * Returns the stored list itself, not a copy, or null when the JSON had no storeHours key.
     */
    public List<StoreHour> getStoreHours() {
        return mStoreHours;
    }

    /*******************
     * SETTERS
     ******************/

    public void setEventTitle(String eventTitle) {
        this.mEventTitle = eventTitle;
    }

    public void setEventType(String eventType) {
        this.mEventType = eventType;
    }

    public void setStartingDate(String startingDate) {
        this.mStartingDate = startingDate;
    }

    public void setStoreHours(List<StoreHour> storeHours) {
        this.mStoreHours = storeHours;
    }

}
