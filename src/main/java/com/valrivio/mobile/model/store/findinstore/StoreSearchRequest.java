/*
 * Describes the location search behind a result: a centre point, a distance value, a store count,
 * and the nested SearchRequest for the product query. Each is mapped by Gson from its
 * @SerializedName key.
 */
package com.valrivio.mobile.model.store.findinstore;

import com.google.gson.annotations.SerializedName;

public class StoreSearchRequest {

    /*******************
     * FIELDS
     ******************/

    @SerializedName("distance")
    private double mDistance;
    /**
     * Coordinates and distance are primitive doubles, so missing keys read as 0.0 rather than
     * null. A point at 0.0, 0.0 cannot be told apart from an absent one.
     */
    @SerializedName("latitude")
    private double mLatitude;
    @SerializedName("longitude")
    private double mLongitude;
    @SerializedName("numberOfStores")
    private long mNumberOfStores;
    /**
     * Deserialized into a SearchRequest. It is null when the key is absent or its value is JSON
     * null.
     */
    @SerializedName("searchRequest")
    private SearchRequest mSearchRequest;

    /*******************
     * GETTERS
     ******************/

    public double getDistance() {
        return mDistance;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public long getNumberOfStores() {
        return mNumberOfStores;
    }

    public SearchRequest getSearchRequest() {
        return mSearchRequest;
    }

    /*******************
     * SETTERS
     ******************/

    public void setDistance(double distance) {
        this.mDistance = distance;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public void setNumberOfStores(long numberOfStores) {
        this.mNumberOfStores = numberOfStores;
    }

    public void setSearchRequest(SearchRequest searchRequest) {
        this.mSearchRequest = searchRequest;
    }

}
