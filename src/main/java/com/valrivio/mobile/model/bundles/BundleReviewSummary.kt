/*
 * Holds an average rating, a count and a star histogram, each nullable.
 */
package com.valrivio.mobile.model.bundles

data class BundleReviewSummary(
        val averageRating: Double?,
        val count: Int?,
        val ratingHistogram: RatingHistogram?
)
