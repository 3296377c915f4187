/*
 * Status values for Geocoding, parceled by ordinal, so constant order matters.
 */
package com.valrivio.mobile.model.geo;

public enum GeocodingResultStatus {
    OK,
    ZERO_RESULTS,
    OVER_QUERY_LIMIT,
    REQUEST_DENIED,
    INVALID_REQUEST,
    UNKNOWN_ERROR
}
