// Stand-in for the recommendations SDK's PlacementResponse (one placement of an answer): only the members the app calls.
package com.torvoria.recommendations;

import java.util.List;

public class PlacementResponse {
    String strategyMessage;
    List<RecommendedProduct> recommendedProducts;

    public String getStrategyMessage() {
        return strategyMessage;
    }

    public List<RecommendedProduct> getRecommendedProducts() {
        return recommendedProducts;
    }
}
