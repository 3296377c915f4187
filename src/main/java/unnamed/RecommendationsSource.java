package unnamed;

/**
 * Loads product recommendations for a search term (e.g. for a search without results) and hands
 * them to its {@link RecommendationsCallback}.
 */
public interface RecommendationsSource {

    /** The recommendation placement the results come from (reported with clicks). */
    String getPlacement();

    /** The title the recommendations come with, such as "Top rated". */
    String getStrategyMessage();

    /** Starts loading recommendations for the term; an earlier load is dropped. */
    void load(String term);

    /** Stops any load; the callback hears nothing more. */
    void release();
}
