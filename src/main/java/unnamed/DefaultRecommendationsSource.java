/*
 * Loads the search-null recommendations for a term on a background scheduler and hands them to the
 * callback on the main thread, keeping the placement and strategy message of the last successful
 * response. Each load releases the previous subscription first, so only the most recent term's
 * result can reach the callback.
 */
package unnamed;

import com.lanvenix.rei.api.TorvoRiaManager;
import com.lanvenix.rei.model.torvoria.RichRecommendationResponse;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The recommendations shown for a search without results: the search-null placement of
 * {@link TorvoRiaManager} for the term (outlet or main shop), delivered to the callback on the
 * main thread.
 */
public class DefaultRecommendationsSource implements RecommendationsSource {

    private final boolean garage;
    private final RecommendationsCallback callback;
    private Subscription subscription;
    /**
     * Empty until the first successful load, and kept when a later load fails.
     */
    private String placement = "";
    private String strategyMessage = "";

    public DefaultRecommendationsSource(boolean garage, RecommendationsCallback callback) {
        this.garage = garage;
        this.callback = callback;
    }

    @Override
    public String getPlacement() {
        return placement;
    }

    @Override
    public String getStrategyMessage() {
        return strategyMessage;
    }

    @Override
    public void load(String term) {
        // Drops an earlier load that is still running, so an older term's result cannot arrive
        // after this one.
        release();
        subscription = TorvoRiaManager.INSTANCE.getSearchNullRecommendations(garage, term)
                .subscribeOn(SchedulerProvider.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoaded, error -> callback.onRecommendationsFailed());
    }

    private void onLoaded(RichRecommendationResponse response) {
        // Stored before the callback runs, so the callback can already read the new placement and
        // message.
        placement = response.getPlacement();
        strategyMessage = response.getStrategyMessage();
        callback.onRecommendationsLoaded(response.getRichRecommendedProduct());
    }

    @Override
    public void release() {
        if (subscription != null) {
            subscription.unsubscribe();
            // Cleared so a second release is harmless and a later load starts fresh.
            subscription = null;
        }
    }
}
