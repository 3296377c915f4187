/*
 * Shows a mixed list of saved-for-later items and cart items as cards in a RecyclerView. Each
 * holder gets a new CartCardViewV2, and each position is bound according to the runtime type of
 * its element. The list is held by reference, not copied, so clearItems and removeItemById change
 * the caller's list and then report the exact positions removed.
 */
package com.lanvenix.rei.ui.cart.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.mobile.model.cart.CartItem;
import com.valrivio.mobile.model.saveforlater.SaveForLaterItem;
import com.lanvenix.rei.model.checkout.CartItemUi;
import com.lanvenix.rei.ui.cart.view.CartCardView;
import com.lanvenix.rei.ui.cart.view.CartCardViewV2;

import java.util.List;

public class CartCardAdapter extends RecyclerView.Adapter<CartCardAdapter.CartCardViewHolder> {

    protected class CartCardViewHolder extends RecyclerView.ViewHolder {
        CartCardViewV2 cardView;

        public CartCardViewHolder(CartCardViewV2 v) {
            super(v);

            cardView = v;
        }
    }

    /**
     * Untyped so one list can hold both kinds of element; an element of neither bound type gets no
     * bind call, only the listener.
     */
    private List<?> items;
    private CartCardView.CartCardListener listener;

    public CartCardAdapter(List<?> items, CartCardView.CartCardListener listener) {
        setItems(items);
        // Reports every element as inserted at positions 0 through size - 1 right after setItems
        // stored the list.
        notifyItemRangeInserted(0, this.items.size());

        this.listener = listener;
    }

    public void clearItems() {
        int size = items.size();
        items.clear();
        // The size is read before clearing because the removed range must be reported from the old
        // count; an empty list reports a range of zero.
        notifyItemRangeRemoved(0, size);
    }

    @Override
    public CartCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CartCardViewV2 view = new CartCardViewV2(parent.getContext());
        return new CartCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CartCardViewHolder holder, int position) {
        Object item = items.get(position);

        if (item instanceof SaveForLaterItem) {
            holder.cardView.bindSaveForLaterItem((SaveForLaterItem) item);
        }
        else if (item instanceof CartItemUi){
            holder.cardView.bindCartItem((CartItemUi) item);
        }

        // Set on every bind, whatever the element's type, so a recycled card always reports to
        // this adapter's listener.
        holder.cardView.setCartCardListener(listener);
    }


    /**
     * Walks the list in order and removes only the first element whose id equals itemId, notifying
     * just that position; with no match the list stays unchanged. Example: ids [4, 9, 2] and
     * itemId 9 remove index 1.
     */
    public void removeItemById(int itemId) {
        int itemPosition = 0;
        int id = 0;

        for (Object i : items) {
            if (i instanceof CartItem) {
                id = ((CartItem) i).getItemId();
            }
            else if (i instanceof SaveForLaterItem) {
                id = ((SaveForLaterItem) i).getId();
            }


            if (id == itemId) {
                // Returning right after the removal stops the for-each from advancing over a list
                // it has just modified.
                items.remove(itemPosition);
                notifyItemRemoved(itemPosition);
                return;
            }

            itemPosition++;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<?> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
