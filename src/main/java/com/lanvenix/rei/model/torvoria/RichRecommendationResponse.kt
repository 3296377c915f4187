/*
 * A mutable holder for recommended items with their strategy name, message and placement.
 */
package com.lanvenix.rei.model.torvoria

import com.lanvenix.rei.util.RecommendationUtils

class RichRecommendationResponse {
    var richRecommendedProduct = ArrayList<RecommendationUtils.RecommendedItem>()
    var strategyMessage = ""
    var strategyName = ""
    var placement = ""
}
