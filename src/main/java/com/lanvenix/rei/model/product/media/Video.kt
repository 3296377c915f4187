/*
 * Holds a product video's fields, each a non-null String that construction must supply.
 */
package com.lanvenix.rei.model.product.media

data class Video(
        var articleUrl: String,
        var description: String,
        var embedCode: String,
        var heroImageUrl: String,
        var name: String,
        var sourceType: String,
        var status: String,
        var thumbnailUrl: String
)
