/*
 * Helpers that pick values from product data: case-insensitive string deduplication, and choosing
 * a variation or price by color.
 */
package com.lanvenix.rei.util

import com.lanvenix.rei.model.product.ProductDetails
import com.lanvenix.rei.model.product.ProductVariation
import java.util.Locale

/**
 * Keeps the first spelling seen, so ["Red", "red", "Blue"] gives ["Red", "Blue"].
 */
fun List<String>.distinctByItself(): List<String> = distinctBy { it.lowercase(Locale.US) }

fun ProductDetails.getDefaultPriceBasedOnColor(color: String?): Double {
    // Uses the first variation whose label equals color exactly; when none matches, the price is
    // 0.0.
    val variation = variations.find { variation -> variation.colorLabel == color }
    return variation?.price ?: 0.0
}

// Cheapest variation of the most frequent non-black image color (black only as a fallback).
fun ProductDetails.getDefaultVariation(): ProductVariation? {
    val colorCount = mutableMapOf<String?, Int>()
    val bgColorCount = mutableMapOf<String, Int>()
    for (image in images) {
        if (image.color == null) continue
        if (image.color.equals("black", ignoreCase = true)) {
            bgColorCount[image.color] = (bgColorCount[image.color] ?: 0) + 1
            continue
        }
        colorCount[image.color] = (colorCount[image.color] ?: 0) + 1
    }
    val maxValue = colorCount.maxOfOrNull { it.value }
    // Ties break by ascending string order, so counts of red 2 and blue 2 pick blue.
    var colorSelected = colorCount.filterValues { it == maxValue }.keys.sortedBy { it }.firstOrNull()
    if (colorSelected == null) {
        // When no image has a non-black color, black is used if any image had it.
        colorSelected = bgColorCount.keys.firstOrNull()
    }
    return variations.filter { it.colorLabel == colorSelected }.sortedBy { it.price }.firstOrNull()
}
