package unnamed;

/**
 * Decides what a cart item card ({@link CartItemView2}) shows for its item.
 */
public interface CartItemPresenter {

    /** The card has bound the item's fulfillment options: lays out ship/store, store and errors. */
    void onFulfillmentOptionsUpdated();

    /** The card has bound the item's quantity: adjustable controls or the plain quantity. */
    void onQuantityBound();

    /** The card goes away; later calls change nothing. */
    void release();
}
