/*
 * Carries a color's code, family and two labels, all non-null.
 */
package com.lanvenix.rei.model.product.media

data class Color(
        var code: String,
        var colorFamily: String,
        var displayLabel: String,
        var label: String
)
