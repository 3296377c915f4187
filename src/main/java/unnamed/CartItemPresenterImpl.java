/*
 * Pushes one cart item card's visibility and values into its view each time the card binds
 * fulfillment options or quantity. The item model is fixed at construction; the view is the only
 * changing state, and release clears it so both bind callbacks then return early.
 */
package unnamed;

import com.lanvenix.rei.model.MessageObject;
import com.lanvenix.rei.model.checkout.CartItemUi;
import com.valrivio.mobile.model.cart.CartItem;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

/**
 * Lays out one cart item card from its {@link CartItemUi}: the ship and store options the item
 * allows (a membership card neither, an RSPU-only item no shipping), which one is chosen, the
 * pickup store with curbside pickup, the item's warnings, and whether its quantity can change.
 */
public class CartItemPresenterImpl implements CartItemPresenter {

    /**
     * Not final because release sets it to null.
     */
    private CartItemView2 view;
    private final CartItemUi itemUi;

    public CartItemPresenterImpl(CartItemView2 view, CartItemUi itemUi) {
        this.view = view;
        this.itemUi = itemUi;
    }

    @Override
    public void onFulfillmentOptionsUpdated() {
        // After release, bind calls do nothing.
        if (view == null) {
            return;
        }
        CartItem item = itemUi.getCartItem();
        boolean showShip = itemUi.canShowShipToAddressFulfillment();
        boolean showStore = itemUi.canShowPickupInStoreFulfillment();

        if (showShip) {
            view.showShipContainer();
        } else {
            view.hideShipContainer();
        }
        if (showStore) {
            view.showStoreContainer();
        } else {
            view.hideStoreContainer();
        }
        // The bottom container is hidden only when neither option is shown.
        if (showShip || showStore) {
            view.showBottomContainer();
        } else {
            view.hideBottomContainer();
        }

        // Store pickup as the chosen method also drives the store location and curbside visibility
        // below.
        boolean isStorePickup = item.getShipMethod() == CartItem.ShipMethod.SHIP_TO_STORE;
        view.updateFulfillmentChoice(itemUi.isStoreFulfillable(), itemUi.isShipFulfillable(), isStorePickup);

        String location = itemUi.getStoreLocation();
        // A known location stays hidden unless store pickup is chosen.
        if (isStorePickup && StringUtils.isNotEmpty(location)) {
            view.setStoreLocation(location);
            view.showStoreLocation();
        } else {
            view.hideStoreLocation();
        }
        view.setCurbsidePickupVisible(isStorePickup && itemUi.hasCurbsidePickup());

        List<MessageObject> messages = itemUi.getWaringAndMessageList();
        // The message list is used without a null check, so itemUi must return a non-null list.
        if (messages.isEmpty()) {
            view.hideErrors();
        } else {
            view.showErrors(messages);
        }

        // Membership cards never show the edit link.
        if (item.isMembership()) {
            view.hideEditLink();
        } else {
            view.showEditLink();
        }
    }

    @Override
    public void onQuantityBound() {
        if (view == null) {
            return;
        }
        CartItem item = itemUi.getCartItem();
        // Quantity is adjustable only for updateable non-membership items; each branch hides the
        // other control before showing its own.
        if (item.isUpdateable() && !item.isMembership()) {
            view.hideNonQuantityAdjustment();
            view.showQuantityAdjustment();
        } else {
            view.hideQuantityAdjustment();
            view.showNonQuantityAdjustment(item.getQuantity());
        }
    }

    @Override
    public void release() {
        // Drops the view reference; the early returns in the bind methods depend on it.
        view = null;
    }
}
