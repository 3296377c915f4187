/*
 * Page event for product recommendations. Its name joins the page source and the product id, with
 * the id first passed through AnalyticsTracker.truncateToSix.
 */
package unnamed;

import com.lanvenix.rei.analytics.AnalyticsTracker;

import java.util.Map;

public class ProductRecommendationEvent extends AbstractPageEvent {

    private String productId;
    public ProductRecommendationEvent(String pageSource, String productId) {
        super(String.format("rei:product recommendations:%s_%s", pageSource, AnalyticsTracker.truncateToSix(productId)), "rei_commerce", "prod_page", true);
        this.productId = AnalyticsTracker.truncateToSix(productId);

    }

    @Override
    protected void addContextData(Map<String, String> keyValuePairs) {
        super.addContextData(keyValuePairs);
        // The value is the stored id after a semicolon. For example, id X gives ";X".
        keyValuePairs.put("&&products", String.format(";%s",this.productId ));
    }
}
