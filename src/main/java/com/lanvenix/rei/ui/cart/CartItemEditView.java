package com.lanvenix.rei.ui.cart;

import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductVariation;

/**
 * Driven by CartItemEditPresenter. Each refreshView picks one state method and then calls the
 * button methods, so a button call follows every state change. getQuantity must return the
 * currently chosen value, since it feeds both the change check and the update request. dismiss may
 * come right after a success or error message, so those messages should outlive the view.
 */
public interface CartItemEditView {
  /**
   * Invoked while the product details are loading.
   */
  void showLoadingState();

  /**
   * Invoked when we know the loading spinner can be hidden.
   */
  void hideProgress();

  /**
   * Invoked if the product load method fails somehow.
   */
  void showProductLoadError();

  /**
   * Invoked when the item details should be displayed.
   *
   * @param productDetails The product information to display
   * @param selectedVariation The variation that we want to have selected initially
   * @param allowUpdate True if the item update button should be enabled
   */
  void showProductDetails(
      final ProductDetails productDetails,
      final ProductVariation selectedVariation,
      final boolean allowUpdate);

  /**
   * Invoked when the price is not available, but we should allow them to remove the item.
   */
  void showPriceUnavailable();

  /**
   * Invoked to update the button state when the price is not available.
   */
  void showQuantityUnavailable();

  /**
   * Invoked if some error occurs when trying to remove an item.
   */
  void showRemoveError();

  /**
   * Invoked if the value for an update message is null or empty.
   */
  void showEmptyError();

  /**
   * Invoked to display an error message to the user.
   *
   * @param message The error message to display
   */
  void showError(final String message);

  /**
   * Invoked when the variant selection mechanism is to be used.
   *
   * @param productDetails The product details to build the selection mechanism
   */
  void showVariantSelector(final ProductDetails productDetails);

  /**
   * Invoked to show the total price of the product.
   *
   * @param price The total price of the product
   */
  void showPrice(double price);

  /**
   * Invoked after a successful removal call from the server side.
   */
  void showRemoveSuccess();

  /**
   * Invoked after a successful update call from the server side.
   */
  void showUpdateSuccess();

  /**
   * Invoked when the remove call is underway.
   */
  void showRemovingState();

  /**
   * Displays a note informing the user that the variant originally chosen is no longer
   * available.
   */
  void showVariantMissingMessage();

  /**
   * Invoked when the update call is underway.
   */
  void showOutOfStockMessage();

  /**
   * Invoked when the close action is to be invoked on the view.
   */
  void dismiss();

  /**
   * Hides the fact that a price exists on the view.
   */
  void hidePrice();

  /**
   * Displays a default message asking the user to pick a variant type.
   */
  void showSelectVariantPrompt();

  /**
   * Disables the update button from being clicked/updated.
   */
  void disableUpdateButton();

  /**
   * Sets the quantity value of the view to a specific value.
   *
   * @param value The value of quantity to set
   */
  void setQuantityValue(int value);

  /**
   * Retrieves the quantity value of the view.
   *
   * @return The quantity value of the view
   */
  int getQuantity();
}
