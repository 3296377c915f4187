/*
 * Turns cart rows with stock problems into a single batch quantity update. Out-of-stock rows are
 * set to 0. Unfulfillable rows, and ship-to-store rows that are partly out of stock, are set to
 * the quantity a matching fulfillment can supply. Rows without one of these issues are left out,
 * and updateCart sends the batch through the cart service only when it holds at least one item.
 */
package com.lanvenix.rei.ui.cart;

import com.valrivio.mobile.model.cart.Cart;
import com.valrivio.mobile.model.cart.CartItem;
import com.valrivio.mobile.model.cart.Fulfillment;
import com.valrivio.mobile.service.CartService;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.model.checkout.CartItemUi;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Helper that updates the quantities of cart items marked as out of stock or unfulfillable.
 */
public class CartUpdateHelper {

  private static Long findFulfillmentQuantity(CartItem cartItem) {
    // Starts at 0, which is returned when no fulfillment matches or none yields a quantity.
    Long fulfillmentQty = 0L;
    List<Fulfillment> fulfillments = cartItem.getFulfillmentInfo().getFulfillments();
    CartItem.ShipMethod itemShipMethod = cartItem.getShipMethod();
    for (Fulfillment fulfillment : fulfillments) {
      Fulfillment.FulfillmentType fulfillmentType = fulfillment.getFulfillmentType();
      boolean isStandardFulfillment = (itemShipMethod == CartItem.ShipMethod.STANDARD && fulfillmentType == Fulfillment.FulfillmentType.SHIP);
      boolean isBopusFulfillment = (itemShipMethod == CartItem.ShipMethod.SHIP_TO_STORE && fulfillmentType == Fulfillment.FulfillmentType.PICKUP);
      // A fulfillment matches when the item has no ship method, or when STANDARD meets SHIP or
      // SHIP_TO_STORE meets PICKUP. The first match that yields a quantity stops the scan. If
      // neither the fulfillment nor the sku's sellable quantity gives one, the value is reset to 0
      // and the next fulfillment is tried.
      if (itemShipMethod == null || isStandardFulfillment || isBopusFulfillment) {
        try {
          fulfillmentQty = fulfillmentQuantity(fulfillment);
          if (fulfillmentQty == null) {
            fulfillmentQty = skuSellableQuantity(cartItem);
            if (fulfillmentQty == null) {
              fulfillmentQty = 0L;
              continue;
            }
          }
          break; // if we found it stop
        } catch (Exception ignored) {}
      }
    }

    return fulfillmentQty;
  }

  private static Long fulfillmentQuantity(Fulfillment fulfillment) {
    Long fulfillmentQty;
    try {
      // Reads the first detail of the first allowed ship method; a null or empty link anywhere in
      // the chain is caught and gives null.
      fulfillmentQty = fulfillment.getShipMethodsInformation().getAllowedShipMethods().get(0).getFulfillmentDetails().get(0).getFulfillmentQty();
    } catch (Exception ignored) {
      fulfillmentQty = null;
    }
    return fulfillmentQty;
  }

  private static Long skuSellableQuantity(CartItem cartItem) {
    Long fulfillmentQty;
    try {
      fulfillmentQty = cartItem.getFulfillmentInfo().getSkuInformation().getSellableQuantity();
    } catch (Exception ignored) {
      fulfillmentQty = null;
    }
    return fulfillmentQty;
  }

  private static CartService.OrderItemList buildCartItemRequest(List<CartItemUi> items) {
    List<CartService.OrderItem> orderItems = new ArrayList<>();
    for (CartItemUi itemUi : items) {
      CartItem cartItem = itemUi.getCartItem();
      if (itemUi.getIssueType() == CartItemUi.IssueType.OUT_OF_STOCK) {
        orderItems.add(new CartService.OrderItem(cartItem.getItemId(), cartItem.getSku(), 0));
      } else if (itemUi.getIssueType() == CartItemUi.IssueType.UNFULFILLABLE ||
          itemUi.getIssueType() == CartItemUi.IssueType.SHIP_TO_STORE_BUT_PARTIALLY_OUT_OF_STOCK) {
        long fulfillmentQty = findFulfillmentQuantity(cartItem);
        // The long quantity is narrowed to int for the order item.
        orderItems.add(new CartService.OrderItem(cartItem.getItemId(), cartItem.getSku(), (int) fulfillmentQty));
      }
    }
    return new CartService.OrderItemList(orderItems);
  }

  public static Observable<Cart> updateCart(List<CartItemUi> cartItems) {
    // The request is built as soon as updateCart is called. An empty batch is filtered out, so the
    // observable completes without emitting and no network call is made.
    return Observable.just(buildCartItemRequest(cartItems))
        .filter(cart -> cart.getOrderItems().size() > 0)
        .flatMap(cart -> ApiServices.getCartService().updateCartItems(cart)
        );
  }
}
