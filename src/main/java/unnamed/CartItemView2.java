package unnamed;

import com.lanvenix.rei.model.MessageObject;

import java.util.List;

/**
 * A cart item card as its {@link CartItemPresenter} drives it: the fulfillment choice (ship or
 * store pickup), the store shown, the item's error messages and the quantity controls.
 */
public interface CartItemView2 {

    /** Which fulfillment options can be picked, and whether store pickup is the chosen one. */
    void updateFulfillmentChoice(boolean storeEnabled, boolean shipEnabled, boolean isStorePickup);

    void showErrors(List<MessageObject> errorMessages);

    void hideErrors();

    void showShipContainer();

    void hideShipContainer();

    void showStoreContainer();

    void hideStoreContainer();

    void showBottomContainer();

    void hideBottomContainer();

    void showEditLink();

    void hideEditLink();

    void setStoreLocation(String location);

    void showStoreLocation();

    void hideStoreLocation();

    void setCurbsidePickupVisible(boolean visibility);

    void showQuantityAdjustment();

    void hideQuantityAdjustment();

    /** The quantity as plain text, for items whose quantity can't be changed. */
    void showNonQuantityAdjustment(int quantity);

    void hideNonQuantityAdjustment();
}
