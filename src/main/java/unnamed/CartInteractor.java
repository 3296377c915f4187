package unnamed;

import com.lanvenix.rei.model.checkout.CartItemUi;
import com.valrivio.domain.rei.cart.model.CartCheckoutButtonType;
import com.valrivio.domain.rei.cart.model.CheckingFulfillment;
import com.valrivio.domain.rei.cart.model.MoveToCartResult;
import com.valrivio.mobile.model.cart.Cart;
import com.valrivio.mobile.model.saveforlater.SaveForLaterItem;
import com.valrivio.mobile.model.store.RetailStore;

import java.util.List;

import rx.Observable;

/**
 * What the cart screen asks of the domain layer: the cart, moving items into it, how a saved item
 * can be fulfilled, and the checkout button.
 */
public interface CartInteractor {

    /** How the saved item could be fulfilled if it moved to the cart. */
    Observable<CheckingFulfillment> checkFulfillment(SaveForLaterItem item);

    /** Adds the sku to the cart for pickup at the store (outlet stock when useGarage). */
    Observable<MoveToCartResult> addToCart(int itemId, String sku, int quantity, boolean useGarage, RetailStore retailStore);

    /** The checkout button kind the A/B test gives. */
    Observable<CartCheckoutButtonType> observeCheckoutButtonType();

    Observable<Cart> loadCart();

    /** True when an item of the cart has an issue that keeps the order from checkout. */
    boolean isCheckoutRestricted(List<CartItemUi> cartItemUis);
}
