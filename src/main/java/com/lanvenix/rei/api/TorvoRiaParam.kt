/*
 * Gives each parameter the key string that TorvoRiaManager uses in its request maps.
 */
package com.lanvenix.rei.api

enum class TorvoRiaParam(val rawValue: String) {
    INCLUDE_STRATEGY_DATA("includeStrategyData"),
    PLACEMENTS("placements"),
    SEARCH_TERM("searchTerm"),

    PRODUCT_ID("productId"),
    FPB("fpb"),
    QUANTITY("q"),
    PRICE_CENT("ppc"),
    PRICE("pp"),
    ORDER("o")
}
