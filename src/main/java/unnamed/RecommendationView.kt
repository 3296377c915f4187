/*
 * Callbacks a recommendation presenter uses to show found products or an error.
 */
package unnamed

import com.lanvenix.rei.util.RecommendationUtils.RecommendedItem as RichRecommendedItem
import java.util.ArrayList

interface RecommendationView {
    fun showProducts(products: ArrayList<RichRecommendedItem>)

    fun showError()
}
