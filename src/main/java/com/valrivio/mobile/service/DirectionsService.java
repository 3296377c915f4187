package com.valrivio.mobile.service;

/**
 * Directions requests on the API host. Nothing in the app calls it yet, so it declares no request.
 */
public interface DirectionsService {
}
