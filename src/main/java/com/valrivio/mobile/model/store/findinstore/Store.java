/*
 * Holds one store returned by a store search: address and phone text, coordinates, the distance
 * and product count the service returned, and the store's list of events. Gson fills the private
 * fields by reflection from the key in each @SerializedName. The getters and setters only read and
 * replace those fields.
 */
package com.valrivio.mobile.model.store.findinstore;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * The numeric fields are primitives, so a key missing from the JSON leaves them at 0 or 0.0. That
 * cannot be told apart from a real zero. The String and list fields stay null instead.
 */
public class Store {

    /*******************
     * FIELDS
     ******************/

    @SerializedName("address1")
    private String mAddress1;
    @SerializedName("address2")
    private String mAddress2;
    @SerializedName("address3")
    private String mAddress3;
    @SerializedName("city")
    private String mCity;
    @SerializedName("country")
    private String mCountry;
    /**
     * Taken from the response as given. Nothing in this class computes it from the latitude and
     * longitude.
     */
    @SerializedName("distance")
    private double mDistance;
    @SerializedName("latitude")
    private double mLatitude;
    @SerializedName("longitude")
    private double mLongitude;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("phone2")
    private String mPhone2;
    @SerializedName("productResultCount")
    private long mProductResultCount;
    @SerializedName("productSearchQuery")
    private String mProductSearchQuery;
    @SerializedName("state")
    private String mState;
    @SerializedName("storeDisplayName")
    private String mStoreDisplayName;
    /**
     * Each entry is deserialized into a StoreEvent, which holds its own list of StoreHour objects.
     * A store's hours are therefore reached through its events.
     */
    @SerializedName("storeEvents")
    private List<StoreEvent> mStoreEvents;
    @SerializedName("storeNumber")
    private int mStoreNumber;
    @SerializedName("storePageUrl")
    private String mStorePageUrl;
    @SerializedName("storeType")
    private String mStoreType;
    @SerializedName("zip")
    private String mZip;

    /*******************
     * GETTERS
     ******************/

    public String getAddress1() {
        return mAddress1;
    }

    public String getAddress2() {
        return mAddress2;
    }

    public String getAddress3() {
        return mAddress3;
    }

    public String getCity() {
        return mCity;
    }

    public String getCountry() {
        return mCountry;
    }

    public double getDistance() {
        return mDistance;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getPhone2() {
        return mPhone2;
    }

    public long getProductResultCount() {
        return mProductResultCount;
    }

    public String getProductSearchQuery() {
        return mProductSearchQuery;
    }

    public String getState() {
        return mState;
    }

    public String getStoreDisplayName() {
        return mStoreDisplayName;
    }

    /**
     * Returns the stored list itself, or null when the JSON had no storeEvents key. Callers need a
     * null check before iterating.
     */
    public List<StoreEvent> getStoreEvents() {
        return mStoreEvents;
    }

    public int getStoreNumber() {
        return mStoreNumber;
    }

    public String getStorePageUrl() {
        return mStorePageUrl;
    }

    public String getStoreType() {
        return mStoreType;
    }

    public String getZip() {
        return mZip;
    }

    /*******************
     * SETTERS
     ******************/

    public void setAddress1(String address1) {
        this.mAddress1 = address1;
    }

    public void setAddress2(String address2) {
        this.mAddress2 = address2;
    }

    public void setAddress3(String address3) {
        this.mAddress3 = address3;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public void setCountry(String country) {
        this.mCountry = country;
    }

    public void setDistance(double distance) {
        this.mDistance = distance;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public void setPhone2(String phone2) {
        this.mPhone2 = phone2;
    }

    public void setProductResultCount(long productResultCount) {
        this.mProductResultCount = productResultCount;
    }

    public void setProductSearchQuery(String productSearchQuery) {
        this.mProductSearchQuery = productSearchQuery;
    }

    public void setState(String state) {
        this.mState = state;
    }

    public void setStoreDisplayName(String storeDisplayName) {
        this.mStoreDisplayName = storeDisplayName;
    }

    /**
     * Stores the given list by reference. Later edits to it by the caller change this store's
     * events.
     */
    public void setStoreEvents(List<StoreEvent> storeEvents) {
        this.mStoreEvents = storeEvents;
    }

    public void setStoreNumber(int storeNumber) {
        this.mStoreNumber = storeNumber;
    }

    public void setStorePageUrl(String storePageUrl) {
        this.mStorePageUrl = storePageUrl;
    }

    public void setStoreType(String storeType) {
        this.mStoreType = storeType;
    }

    public void setZip(String zip) {
        this.mZip = zip;
    }

}
