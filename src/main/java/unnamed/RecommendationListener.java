/*
 * Callback contract for a recommendations screen: progress and loading state, errors, bundles,
 * messages, rich recommendation responses with a position, and a retry hook.
 */
package unnamed;

import com.lanvenix.rei.model.MessageObject;
import com.lanvenix.rei.model.bundle.BundleUIObject;
import com.lanvenix.rei.model.torvoria.RichRecommendationResponse;

import java.util.List;

public interface RecommendationListener {

    void showError(String message);

    void showProgress();

    void hideProgress();

    void showBundle(BundleUIObject bundle);

    void showMessages(List<MessageObject> messages);

    void showRichRecommendations(RichRecommendationResponse rrResponse, int position);

    void setLoading(boolean loading);

    void onRetry();
}
