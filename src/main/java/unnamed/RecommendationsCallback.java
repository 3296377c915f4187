package unnamed;

import com.lanvenix.rei.util.RecommendationUtils;

import java.util.ArrayList;

/**
 * Told when a {@link RecommendationsSource} has loaded recommendations or failed to.
 */
public interface RecommendationsCallback {

    void onRecommendationsLoaded(ArrayList<RecommendationUtils.RecommendedItem> recommendations);

    void onRecommendationsFailed();
}
