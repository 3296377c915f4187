package com.valrivio.mobile.model.bundles

// Properties are named after the star rating they count
data class RatingHistogram(
        val `1`: Int,
        val `2`: Int,
        val `3`: Int,
        val `4`: Int,
        val `5`: Int
)
