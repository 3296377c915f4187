package com.valrivio.mobile.service;

/**
 * Shopping-list requests on the API host. Its callers hold it as a WishListService; nothing calls a
 * request on it here, so it declares none.
 */
public interface ShoppingService {
}
