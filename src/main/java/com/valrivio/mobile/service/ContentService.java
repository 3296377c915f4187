package com.valrivio.mobile.service;

/**
 * Content requests on the API host. Its one caller hands it to the store search as the zip code
 * lookup, which expects a ZipCodeService; nothing calls a request on it here, so it declares none.
 */
public interface ContentService {
}
