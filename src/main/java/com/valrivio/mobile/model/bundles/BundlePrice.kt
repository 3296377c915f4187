/*
 * Holds a maximum and a minimum price as non-null doubles.
 */
package com.valrivio.mobile.model.bundles

data class BundlePrice(
        val maximum: Double,
        val minimum: Double
)
