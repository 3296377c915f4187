/*
 * Builds an UpdateCartItemsRequest that sets the quantity of every listed cart item to 0, with a
 * fixed result of false. Item ids become keys in a LongSparseArray, so duplicate ids collapse into
 * one entry, and an empty collection gives an empty update.
 */
package com.lanvenix.rei.api;

import com.lanvenix.rei.ui.cart.adapter.CartListAdapter;

import java.util.Collection;

import android.util.LongSparseArray;

public class CartUpdateRequestFactory implements TaskFactory<Boolean>
{
   private LongSparseArray<Integer> quantities;
   private boolean value;

   public CartUpdateRequestFactory(Collection<CartListAdapter.CartListItem> cartListItems)
   {
      quantities = new LongSparseArray<>();

      for (CartListAdapter.CartListItem item : cartListItems)
      {
         quantities.put(item.getCartItemId(), 0);
      }

      value = false;
   }

   @Override
   public UpdateCartItemsRequest createTask(RequestCallback<Boolean> callback)
   {
      return new UpdateCartItemsRequest(callback, quantities, value);
   }

}
