/*
 * Shows the cart's total item quantity as a badge over a bag icon in the action bar. While the
 * view is attached to a window it is registered as a listener on the CartManager singleton, and it
 * unregisters when detached. Every cart callback (update, clear or load failure) reads the current
 * cart order again and redraws the icon and the label.
 */
package com.lanvenix.rei.ui.cart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrivio.mobile.model.cart.Cart;
import com.valrivio.mobile.model.cart.CartOrder;
import com.lanvenix.rei.R;
import com.lanvenix.rei.api.CartManager;

public class CartActionBarIconView extends RelativeLayout implements CartManager.CartListener {

    public CartActionBarIconView(Context context) {
        super(context);
    }

    @Override
    public void onCartLoadFailed() {
        // A failed load still redraws, so the badge shows whatever order the manager holds; a null
        // order reads as an empty cart.
        refreshItemCount();
    }

    /**
     * Looks up both children on every call, so they must already be present in this layout when it
     * runs. Counts above the cap show the cap plus "+"; with a cap of N, N+1 items reads "N+".
     * Zero or a negative count switches to the empty bag and makes the label INVISIBLE, which
     * keeps its layout space.
     */
    public void setItemCount(int itemCount) {

        ImageView img = (ImageView) findViewById(R.id.cartActionBarIcon);
        TextView label = (TextView) findViewById(R.id.cartActionBarItemCount);

        // Set icon source
        img.setImageResource(itemCount > 0 ? R.drawable.ic_cart_bag_white : R.drawable.ic_cart_bag_white_empty);

        // Set quantity label
        if (itemCount > CartManager.maxQuantity) {
            label.setVisibility(VISIBLE);
            label.setText(CartManager.maxQuantity + "+");
        } else if (itemCount > 0) {
            label.setVisibility(VISIBLE);
            label.setText(String.valueOf(itemCount));
        } else {
            label.setVisibility(INVISIBLE);
        }
    }

    public void refreshItemCount() {
        CartOrder cartOrder = CartManager.getInstance().getCartOrder();
        // A null cart order is treated as zero items.
        setItemCount(cartOrder != null ? cartOrder.getTotalItemQuantity() : 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Register for cart changes
        CartManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregister from cart changes
        CartManager.getInstance().removeListener(this);
    }

    @Override
    public void onCartUpdated(Cart cart) {
        refreshItemCount();
    }

    @Override
    public void onCartCleared() {
        refreshItemCount();
    }

    public CartActionBarIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CartActionBarIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
