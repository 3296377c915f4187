/*
 * Turns a parsed placement response into a list of rich recommendations by delegating wholly to
 * MappingUtil.toRichRecommendations; the override narrows Func1's List result to MutableList.
 */
package com.valrivio.domain.torvoria

import com.valrivio.domain.util.MappingUtil
import com.torvoria.recommendations.PlacementResponseInfo
import com.lanvenix.rei.model.torvoria.RichRecommendationResponse
import rx.functions.Func1

internal object RecommendationMapper : Func1<PlacementResponseInfo, List<RichRecommendationResponse>> {
    override fun call(responseInfo: PlacementResponseInfo): MutableList<RichRecommendationResponse> {
        return MappingUtil.toRichRecommendations(responseInfo)
    }
}
