package com.valrivio.mobile.model.geo;

import com.google.gson.annotations.SerializedName;

/**
 * A point (latitude, longitude in degrees) that a store search is centred on: from the device
 * location, a zip code lookup or a place search. Geocoding answers name the two "lat" and "lng".
 */
public class GeoLocation {

    @SerializedName(value = "latitude", alternate = {"lat"})
    private double latitude;
    @SerializedName(value = "longitude", alternate = {"lng"})
    private double longitude;

    public GeoLocation() {
    }

    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
