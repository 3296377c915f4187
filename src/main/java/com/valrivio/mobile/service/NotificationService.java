package com.valrivio.mobile.service;

/**
 * Notification requests on the API host. Its one caller holds it as an OrderHistoryService; nothing
 * calls a request on it here, so it declares none.
 */
public interface NotificationService {
}
