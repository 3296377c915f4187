/*
 * Signals that no store matched a requested store URL path.
 */
package com.valrivio.domain.rei.stores

class RetailStoreNotFoundException : Exception()
