package com.valrivio.mobile.service;

/**
 * Requests to the maps host. Nothing in the app calls it yet, so it declares no request.
 */
public interface MapsService {
}
