/*
 * Declares an empty interface with no endpoints or members.
 */
package com.valrivio.mobile.service;

public interface PlaceholderService {
}
