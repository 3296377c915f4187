/*
 * View contract for a bundle product screen: it holds the current bundle, shows the chosen product
 * and the current step, and reports messages, the end of loading, and fulfillment options along
 * with install and binding flags.
 */
package unnamed;

import com.valrivio.mobile.model.cart.FulfillmentInfo;
import com.lanvenix.rei.model.bundle.BundleUIObject;
import com.lanvenix.rei.model.product.ProductDetails;

import java.util.List;

public interface BundleProductView {

    BundleUIObject getBundle();

    void setBundle(BundleUIObject bundleUIObject);

    void setProduct(ProductDetails product);

    void showProduct(ProductDetails product);

    void setStep(int step);

    void showMessage(String message);

    void hideProgress();

    void showFulfillment(List<FulfillmentInfo> fulfillmentInfos, boolean isBasicInstall, boolean isBindingRequired);
}
