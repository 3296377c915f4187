/*
 * Lists the calls a cart screen must accept to show the cart and its saved-for-later list. These
 * cover loading and refresh progress, item counts and badges, cart totals and summary, and coupon
 * and shipping options. They also cover per-item errors and limits, confirmation prompts, and the
 * checkout button's type and enabled state. The interface declares no behaviour; each method is a
 * display or navigation request from whatever drives the screen.
 */
package com.lanvenix.rei.ui.cart;

import com.valrivio.domain.rei.cart.model.CartCheckoutButtonType;
import com.valrivio.domain.rei.cart.model.CheckingFulfillment;
import com.valrivio.mobile.model.cart.Cart;
import com.valrivio.mobile.model.cart.CartItem;
import com.valrivio.mobile.model.checkout.Coupon;
import com.valrivio.mobile.model.saveforlater.SaveForLaterItem;
import com.lanvenix.rei.model.checkout.CartItemUi;

import java.util.List;

public interface CartView {
  void navigateToCheckout();

  void renderCart(Cart cart);

  void showItemCount(int itemCount);

  void showLoadingIndicator();

  void hideProgress();

  void showCartItems(List<CartItemUi> cartItems);

  void showSaveForLaterItems(List<SaveForLaterItem> saveForLaterItems);

  void refreshUi();

  void showCartEmpty();

  void showNoStock();

  void showMessage(String message);

  void showSignInPrompt();

  void showPromoMessage();

  void showSaveForLaterEmpty();

  void showBadgeCount(int badgeCount);

  void setItemCount(int itemCount);

  void setBadgeCount(int badgeCount);

  void showCoupon(String promoCode);

  void showCartSummary(Cart data);

  void showGiftOption();

  void setCheckoutButtonType(CartCheckoutButtonType cartCheckoutButtonType);

  /**
   * The Boolean parameters here and below are boxed, so an implementation can receive null.
   */
  void setCheckoutEnabled(Boolean value);

  void setShippingEnabled(Boolean value);

  void showShippingOption(Boolean shippingOptionChecked, String firstName, String state);

  void showCouponResult(Boolean result, String errorMessage);

  void showEmptyCart();

  void showCartTotal(Cart cart, int cartSize);

  void showFooter();

  void hideSaveForLater();

  /**
   * Marks one row, chosen by position, with the given text and color.
   */
  void showItemError(int position, String errorText, int errorColor);

  void applyCoupon(String type, Coupon coupon);

  void showItemUnavailable(int position);

  void showMinimumQuantity(int quantity);

  void showQuantityLimit(int quantityLimit);

  void showRetryMessage();

  void showTitle(String title);

  void dismissDialog();

  void showItemRemoved(CartItem cartItem);

  void showLoadingFailed();

  void showFulfillment(CheckingFulfillment data);

  void setQuantity(int quantity);

  void showItemEdit(CartItem cartItem);

  void showUpdateProgress();

  void setRefreshing(boolean refresh);

  void showRemoveConfirm(CartItem cartItem);

  void showMoveToCart(SaveForLaterItem saveForLaterItem);

  void showCheckoutProgress();

  void hideCouponField();
}
