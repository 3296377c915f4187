/*
 * Stock states a SKU can be in, plus UNKNOWN.
 */
package com.lanvenix.rei.model;

@SuppressWarnings("unused")
public enum SkuStatus {
    AVAILABLE,
    BACKORDER,
    PRE_ORDER,
    UNKNOWN;
}
