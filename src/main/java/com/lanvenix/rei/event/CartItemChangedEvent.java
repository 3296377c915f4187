package com.lanvenix.rei.event;

/**
 * Posted when a cart line was changed or removed, with that line's item id.
 */
public class CartItemChangedEvent {

    private final long itemId;

    public CartItemChangedEvent(long itemId) {
        this.itemId = itemId;
    }

    public long getItemId() {
        return itemId;
    }
}
