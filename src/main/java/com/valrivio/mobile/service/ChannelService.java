package com.valrivio.mobile.service;

/**
 * Calls on the bare site host (no API path). Nothing in the app calls it yet, so it declares no request.
 */
public interface ChannelService {
}
