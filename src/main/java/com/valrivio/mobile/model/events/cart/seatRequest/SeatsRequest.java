/*
 * Holds the body of a seat request, mapped to and from JSON by Gson: whether the organizer takes
 * part, the organizer's index, a list of people and an Integer array under the events key. The
 * getters and setters pass the same list and array references in and out, with no copying or
 * checks.
 */
package com.valrivio.mobile.model.events.cart.seatRequest;

import com.valrivio.mobile.model.events.cart.PeopleItem;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a seat request. Field names map to JSON through SerializedName, so renaming a field keeps the
 * wire key unchanged.
 */
public class SeatsRequest {

    /**
     * A primitive boolean, so a body without this key leaves it false rather than null.
     */
    @SerializedName("organizerIsParticipating")
    private boolean organizerIsParticipating;

    /**
     * A primitive int, so it reads as 0 when the key is absent.
     */
    @SerializedName("organizerIndex")
    private int organizerIndex;

    @SerializedName("people")
    private List<PeopleItem> people;

    /**
     * The elements are boxed, so a JSON null inside the array stays a null element.
     */
    @SerializedName("events")
    private Integer[] events;

    /**
     * Returns the stored array itself, so changing its elements changes this request.
     */
    public Integer[] getEvents() {
        return events;
    }

    public int getOrganizerIndex() {
        return organizerIndex;
    }

    public List<PeopleItem> getPeople() {
        return people;
    }

    public boolean isOrganizerIsParticipating() {
        return organizerIsParticipating;
    }

    public void setEvents(Integer[] events) {
        this.events = events;
    }

    public void setOrganizerIndex(int organizerIndex) {
        this.organizerIndex = organizerIndex;
    }

    public void setOrganizerIsParticipating(boolean organizerIsParticipating) {
        this.organizerIsParticipating = organizerIsParticipating;
    }

    public void setPeople(List<PeopleItem> people) {
        this.people = people;
    }

    @Override
    public String toString() {
        return "SeatsRequest{" +
                "organizerIsParticipating = '" + organizerIsParticipating + '\'' +
                ",organizerIndex = '" + organizerIndex + '\'' +
                ",people = '" + people + '\'' +
                "}";
    }
}
