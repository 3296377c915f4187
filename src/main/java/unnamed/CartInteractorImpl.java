/*
 * Forwards each cart call to a ShopApi repository and reshapes the answers. The fulfillment check
 * sends a one-line shipping-options request and classifies the first returned FulfillmentInfo.
 * Adding to the cart builds a ship-to-store item request, then looks up the id of the cart line
 * holding the sku. Loading the cart passes straight through, and the checkout button type comes
 * from a new AbTestManager. The restriction check only scans the UI items, with no remote call;
 * the repository is the only state and is set once at construction.
 */
package unnamed;

import com.lanvenix.rei.R;
import com.lanvenix.rei.model.checkout.CartItemUi;
import com.lanvenix.rei.util.ShippingDateUtils;
import com.valrivio.domain.rei.cart.model.CartCheckoutButtonType;
import com.valrivio.domain.rei.cart.model.CheckingFulfillment;
import com.valrivio.domain.rei.cart.model.MoveToCartResult;
import com.valrivio.mobile.model.cart.Cart;
import com.valrivio.mobile.model.cart.CartItem;
import com.valrivio.mobile.model.cart.FulfillmentInfo;
import com.valrivio.mobile.service.CartService;
import com.valrivio.mobile.service.FulfillmentService;
import com.valrivio.mobile.model.saveforlater.SaveForLaterItem;
import com.valrivio.mobile.model.store.RetailStore;

import java.util.Collections;
import java.util.List;

import rx.Observable;

/**
 * The cart's domain calls on the shop API ({@link ShopApi}).
 */
public class CartInteractorImpl implements CartInteractor {

    /**
     * Every remote call of this class goes through this repository; it never changes after
     * construction.
     */
    private final ShopApi repository;

    public CartInteractorImpl() {
        // The no-argument form builds a DefaultReiRepository; other ShopApi implementations come
        // through the second constructor.
        this(new DefaultReiRepository());
    }

    public CartInteractorImpl(ShopApi repository) {
        this.repository = repository;
    }

    /**
     * Asks the fulfillment options of the saved sku at its quantity: neither shipping nor pickup
     * (or an item no longer available) is UNAVAILABLE_BOTH_SHIP_AND_PICKUP, pickup without
     * shipping STORE_PICKUP, fewer units than saved PARTIALLY_UNFULFILLMENT, else AVAILABLE.
     */
    @Override
    public Observable<CheckingFulfillment> checkFulfillment(final SaveForLaterItem item) {
        // A single order line is sent, so only the first FulfillmentInfo of the answer is read
        // below.
        FulfillmentService.OrderLineRequest line = new FulfillmentService.OrderLineRequest(item.getId(), item.getSku(), item.getQuantity());
        FulfillmentService.ShippingOptionsRequest request = new FulfillmentService.ShippingOptionsRequest(Collections.singletonList(line));
        // A null or empty answer maps to a null info, which toCheckingFulfillment treats as
        // neither shipping nor pickup.
        return repository.getFulfillmentInfos(request, true, false)
                .map(infos -> toCheckingFulfillment(item, infos == null || infos.isEmpty() ? null : infos.get(0)));
    }

    /**
     * Availability is checked first, so an item marked unavailable is
     * UNAVAILABLE_BOTH_SHIP_AND_PICKUP even when the info offers shipping; e.g. ship true, saved
     * quantity 3, info quantity 2 gives PARTIALLY_UNFULFILLMENT, while info quantity null gives
     * AVAILABLE.
     */
    static CheckingFulfillment toCheckingFulfillment(SaveForLaterItem item, FulfillmentInfo info) {
        boolean ship = info != null && ShippingDateUtils.hasShipFulfillment(info);
        boolean pickup = info != null && ShippingDateUtils.isPickupAvailable(info);

        CheckingFulfillment.FulfillmentType type;
        // Only the STORE_PICKUP branch replaces this text, so AVAILABLE and
        // PARTIALLY_UNFULFILLMENT results also carry the no-longer-in-stock status.
        int statusRes = R.string.this_item_is_no_longer_in_stock;
        if (!item.isAvailable() || (!ship && !pickup)) {
            type = CheckingFulfillment.FulfillmentType.UNAVAILABLE_BOTH_SHIP_AND_PICKUP;
        } else if (!ship) {
            type = CheckingFulfillment.FulfillmentType.STORE_PICKUP;
            statusRes = R.string.this_item_is_available_for_in_store_pickup_only;
        } else if (info.getQuantity() != null && info.getQuantity() < item.getQuantity()) {
            type = CheckingFulfillment.FulfillmentType.PARTIALLY_UNFULFILLMENT;
        } else {
            type = CheckingFulfillment.FulfillmentType.AVAILABLE;
        }
        // The partial message and the unavailable text are the same for every type.
        return new CheckingFulfillment(type, item,
                new CheckingFulfillment.Status(statusRes),
                new CheckingFulfillment.PartialMessage(null, R.string.cart_partially_available),
                R.string.this_item_is_no_longer_available_to_shipped_to_or_picked_up_at_your_selected_destination);
    }

    /**
     * The cart item that holds the sku after the add gives the result's id; the given item id
     * when the answer has no such line.
     */
    @Override
    public Observable<MoveToCartResult> addToCart(final int itemId, final String sku, int quantity, boolean useGarage, RetailStore retailStore) {
        // retailStore must be non-null because its store number is read here; useGarage only
        // switches the store id between GARAGE and DEFAULT.
        CartService.CartItemRequest request = new CartService.CartItemRequest(sku, quantity,
                useGarage ? CartService.StoreId.GARAGE : CartService.StoreId.DEFAULT,
                true, true, false,
                CartService.FulfillmentMethod.SHIP_TO_STORE, retailStore.getStoreNumber());
        return repository.addCartItem(request).map(cart -> new MoveToCartResult(cartItemId(cart, sku, itemId)));
    }

    /**
     * Returns the item id of the first order line whose sku matches; e.g. lines (A, 5) and (B, 9)
     * with sku B give 9, and a missing sku, null sku or null cart, order or item list gives the
     * fallback.
     */
    private static int cartItemId(Cart cart, String sku, int fallback) {
        if (cart != null && cart.getOrder() != null && cart.getOrder().getOrderItems() != null) {
            for (CartItem cartItem : cart.getOrder().getOrderItems()) {
                if (sku != null && sku.equals(cartItem.getSku())) {
                    return cartItem.getItemId();
                }
            }
        }
        return fallback;
    }

    @Override
    public Observable<CartCheckoutButtonType> observeCheckoutButtonType() {
        // Each call builds a new AbTestManager for its observable.
        return new AbTestManager().createCheckoutButtonObservable();
    }

    @Override
    public Observable<Cart> loadCart() {
        return repository.getCart();
    }

    @Override
    public boolean isCheckoutRestricted(List<CartItemUi> cartItemUis) {
        // Null and empty lists both count as unrestricted; the loop stops at the first item that
        // has an error.
        if (cartItemUis == null) {
            return false;
        }
        for (CartItemUi itemUi : cartItemUis) {
            if (itemUi.hasError()) {
                return true;
            }
        }
        return false;
    }
}
