/*
 * Drives the dialog for editing one cart item. It loads the product's details, picks the variation
 * to preselect, maps its state onto a CartItemEditView and submits a remove or update through
 * CartService. attachView must come first, because nearly every method calls getValue() on the
 * attached view, and setCartService and setEventBus must be called before a submit. At most one
 * request runs at a time, since each new load, update or remove first calls cancelRequests.
 * refreshView and updateButtonState read the same flags in the same order: product loading,
 * removing, updating, then the loaded details.
 */
package com.lanvenix.rei.ui.cart;

import android.os.Bundle;

import com.valrivio.mobile.model.cart.Cart;
import com.valrivio.mobile.service.CartService;
import com.lanvenix.http.HttpError;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.CartManager;
import com.lanvenix.rei.api.ErrorMessageHandler;
import com.lanvenix.rei.api.ProductDetailsRequest;
import com.lanvenix.rei.api.ReiServiceException;
import com.lanvenix.rei.api.ResultObserver;
import com.lanvenix.rei.event.CartItemChangedEvent;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductVariation;
import com.lanvenix.rei.ui.StateHolder;
import com.lanvenix.rei.util.ObjectUtils;

import rx.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.EventBus;
import unnamed.SchedulerProvider;
import org.apache.commons.lang3.StringUtils;
import rx.Subscription;

public class CartItemEditPresenter extends StateHolder<CartItemEditView> {

  private static final String KEY_PREVIOUS_SELECTION_SKU = "KEY_PREVIOUS_SELECTION_SKU";
  private static final String KEY_SELECTED_QUANTITY = "KEY_SELECTED_QUANTITY";

  private static final int MINIMUM_LOAD_TIME = 500;

  private String sku;
  private String previousSelectionSku;

  private long itemId;
  private int originalQuantity;
  /**
   * Starts equal to originalQuantity and is kept across state restore; the change check compares
   * against the quantity shown in the view instead.
   */
  private int selectedQuantity;

  private boolean variationMissing;
  /**
   * Set when the product loads; while true, submit removes the item instead of updating it.
   */
  private boolean priceUnavailable;

  private ProductDetails productDetails;
  private ProductDetailsRequest productLoadTask;

  private EventBus eventBus;
  private CartService cartService;
  private Subscription updateSubscription;
  private Subscription removeSubscription;

  private ProductVariation selectedVariation;

  /**
   * Wall-clock time at which the current product load began, used to pad the load to
   * MINIMUM_LOAD_TIME.
   */
  private long loadStartTime;

  public CartItemEditPresenter(String sku, long itemId, int originalQuantity) {
    this.sku = sku;
    this.itemId = itemId;
    this.originalQuantity = originalQuantity;
    this.selectedQuantity = originalQuantity;
  }

  /**
   * Detaching also cancels any running request, so no callback reaches a view that is gone.
   */
  @Override public void clearValue() {
    super.clearValue();
    cancelRequests();
  }

  @Override public void onRestoreState(Bundle bundle) {
    super.onRestoreState(bundle);
    if (bundle != null) {
      previousSelectionSku = bundle.getString(KEY_PREVIOUS_SELECTION_SKU);
      // getInt yields 0 if the key is absent.
      selectedQuantity = bundle.getInt(KEY_SELECTED_QUANTITY);
    }
  }

  @Override public void onSaveState(Bundle outState) {
    super.onSaveState(outState);
    // null is saved when nothing is selected, so after restore onProductLoaded falls back to sku.
    outState.putString(KEY_PREVIOUS_SELECTION_SKU, selectedVariation != null ? selectedVariation.getSku() : null);
    outState.putInt(KEY_SELECTED_QUANTITY, selectedQuantity);
  }

  public void attachView(CartItemEditView view) {
    setValue(view);
    // The quantity is pushed to the view before loading, because isQuantityOrVariationChanged and
    // updateItem read it back from the view.
    getValue().setQuantityValue(this.selectedQuantity);
    loadProductDetails();
  }

  public void setQuantity(int quantity) {
    this.selectedQuantity = quantity;
    updateButtonState();
  }

  public void setSelectedVariation(ProductVariation variation) {
    this.selectedVariation = variation;
    // Recording the sku lets onSaveState keep the choice and lets onProductLoaded reselect it
    // after a reload.
    previousSelectionSku = variation != null ? variation.getSku() : null;
    refreshView();
  }

  public void setEventBus(EventBus eventBus) {
    this.eventBus = eventBus;
  }

  public void setCartService(CartService cartService) {
    this.cartService = cartService;
  }

  public void onSubmitClicked() {
    // A missing price turns submit into a removal; an unchanged item just closes the dialog.
    if (priceUnavailable) {
      removeItem();

    } else if (isQuantityOrVariationChanged()) {
      updateItem();

    } else {
      AnalyticsTracker.trackFormatted("cart_cancel");
      getValue().dismiss();
    }
  }

  private void removeItem() {
    cancelRequests();
    removeSubscription = cartService.removeCartItem(itemId)
        .subscribeOn(SchedulerProvider.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResultObserver<Cart>() {
          @Override
          public void onNext(Cart cart) {
            onRemoveSuccess();
          }

          @Override
          public void onError(Throwable throwable) {
            onRemoveError();
          }
        });
    // Called after the subscription is stored, so isRemoving is true and the removing state is
    // shown.
    refreshView();
  }

  private void updateItem() {
    cancelRequests();
    // selectedVariation is non-null here, because updateItem is reached only when
    // isQuantityOrVariationChanged holds, and that check requires a selection.
    CartService.OrderItem orderItem = new CartService.OrderItem(itemId, selectedVariation.getSku(), getValue().getQuantity());
    updateSubscription = cartService.updateCartItem(itemId, orderItem)
        .subscribeOn(SchedulerProvider.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResultObserver<Cart>() {
          @Override
          public void onNext(Cart cart) {
            onUpdateSuccess();
          }

          @Override
          public void onError(Throwable throwable) {
            onUpdateError(throwable);
          }
        });
    refreshView();
  }

  private void updateButtonState() {
    final boolean removing = isRemoving();
    final boolean updating = isUpdating();

    // Any request in flight disables the button. With details loaded, a selected, changed and
    // priced variation shows its total; for example, price 25.0 with quantity 3 shows 75.0.
    if (isProductLoading()) {
      getValue().disableUpdateButton();

    } else if (removing) {
      getValue().disableUpdateButton();

    } else if (updating) {
      getValue().disableUpdateButton();

    } else if (productDetails != null) {
      final boolean singleVariation = productDetails.getVariations().size() == 1;
      if (priceUnavailable) {
        getValue().showQuantityUnavailable();

      } else if (singleVariation && selectedVariation == null) {
        getValue().showSelectVariantPrompt();

      } else if (selectedVariation == null) {
        getValue().disableUpdateButton();

      } else if (!isQuantityOrVariationChanged()) {
        getValue().disableUpdateButton();

      } else if (selectedVariation.shouldHidePrice()) {
        getValue().hidePrice();

      } else {
        final double price = selectedVariation.getPrice();
        getValue().showPrice(price * getValue().getQuantity());
      }
    }
  }

  private void refreshView() {
    final boolean removing = isRemoving();
    final boolean updating = isUpdating();

    if (isProductLoading()) {
      getValue().showLoadingState();

    } else if (removing) {
      getValue().showRemovingState();

    } else if (updating) {
      getValue().showOutOfStockMessage();

    } else if (productDetails != null) {
      final boolean singleVariation = productDetails.getVariations().size() == 1;
      if (priceUnavailable) {
        getValue().showPriceUnavailable();

      } else if (singleVariation) {
        getValue().showVariantSelector(productDetails);

      } else {
        getValue().showProductDetails(productDetails, selectedVariation, isQuantityOrVariationChanged());
        if (variationMissing) {
          getValue().showVariantMissingMessage();
        }
      }
    }

    // Always ends by updating the button so it matches the new view state.
    updateButtonState();
  }

  private void cancelRequests() {
    if (updateSubscription != null) {
      updateSubscription.unsubscribe();
    }
    if (removeSubscription != null) {
      removeSubscription.unsubscribe();
    }
    if (productLoadTask != null) {
      // The callback is cleared before cancelling so a result that still arrives is not delivered,
      // and nulling the task makes isProductLoading false.
      productLoadTask.setCallback(null);
      productLoadTask.cancel(true);
      productLoadTask = null;
    }
  }

  private boolean isQuantityOrVariationChanged() {
    // Example: sku A, selection A, original quantity 2 and view quantity 3 counts as a change; the
    // same sku with quantity 2 does not. Without loaded details or a selection it is never a
    // change.
    final boolean equalSkus = selectedVariation != null && ObjectUtils.equalsNullSafe(sku, selectedVariation.getSku());
    final boolean equalQuantities = originalQuantity == getValue().getQuantity();
    return productDetails != null && selectedVariation != null && (!equalSkus || !equalQuantities);
  }

  private boolean isProductLoading() {
    return productLoadTask != null && !productLoadTask.isCancelled();
  }

  private boolean isRemoving() {
    return removeSubscription != null && !removeSubscription.isUnsubscribed();
  }

  private boolean isUpdating() {
    return updateSubscription != null && !updateSubscription.isUnsubscribed();
  }

  private class ProductDetailsCallback extends ErrorMessageHandler<ProductDetails> {

    public ProductDetailsCallback() {
      super(0);
    }

    @Override
    public void handleNetworkRequestSuccess(ProductDetails productDetails) {
      onProductLoaded(productDetails);
    }

    @Override
    public void handleNetworkRequestError(HttpError error) {
      onProductLoadError();
    }
  }

  private void loadProductDetails() {
    cancelRequests();

    loadStartTime = System.currentTimeMillis();
    productLoadTask = new ProductDetailsRequest(new ProductDetailsCallback(), sku) {
      @Override protected ProductDetails doInBackground(Void... params) {
        final ProductDetails productDetails = super.doInBackground(params);
        final long elapsedTime = System.currentTimeMillis() - loadStartTime;
        // Runs on the background thread after the request. A response after 200 ms sleeps another
        // 300 ms, so the loading state shows for at least 500 ms; an interrupt from cancel ends
        // the sleep early.
        if (elapsedTime < MINIMUM_LOAD_TIME) {
          try {
            Thread.sleep(MINIMUM_LOAD_TIME - elapsedTime);
          } catch (InterruptedException ignored) {
          }
        }
        return productDetails;
      }
    };
    productLoadTask.execute();
    refreshView();
  }

  private void onRemoveError() {
    // Unsubscribing makes isRemoving false, so refreshView leaves the removing state.
    removeSubscription.unsubscribe();
    getValue().showRemoveError();
    refreshView();
  }

  private void onRemoveSuccess() {
    AnalyticsTracker.trackFormatted("cart_item edit_removed");
    removeSubscription.unsubscribe();
    eventBus.post(new CartItemChangedEvent(itemId));
    getValue().showRemoveSuccess();
    getValue().dismiss();
  }

  private void onUpdateError(Throwable throwable) {
    updateSubscription.unsubscribe();
    String message = null;
    boolean dismiss = false;
    if (throwable instanceof ReiServiceException) {
      ReiServiceException e = (ReiServiceException) throwable;
      message = e.getErrorMessage();
      // If the exception carries any of these listed codes, the cart is reloaded and the dialog
      // dismissed; otherwise the dialog stays open and is refreshed.
      if (e.containsAnyError(
          3501,
          2409,
          2400)) {
        CartManager.getInstance().loadCart();
        dismiss = true;
      }
    }

    // An exception of another type, or one without a message, shows the generic empty error.
    if (StringUtils.isEmpty(message)) {
      getValue().showEmptyError();
    } else {
      getValue().showError(message);
    }

    if (dismiss) {
      getValue().dismiss();
    } else {
      refreshView();
    }
  }

  private void onUpdateSuccess() {
    AnalyticsTracker.trackFormatted("cart_update");
    updateSubscription.unsubscribe();
    // Posts the item id on the event bus so subscribers can react to the changed item before the
    // dialog closes.
    eventBus.post(new CartItemChangedEvent(itemId));
    getValue().showUpdateSuccess();
    getValue().dismiss();
  }

  private void onProductLoadError() {
    productLoadTask = null;
    getValue().showProductLoadError();
    // A failed load closes the dialog, since nothing can be edited without the details.
    getValue().dismiss();
  }

  private void onProductLoaded(ProductDetails productDetails) {
    productLoadTask = null;
    this.productDetails = productDetails;
    // priceUnavailable makes submit remove the item, and variationMissing adds a note that the
    // original sku is no longer offered.
    priceUnavailable = productDetails.getVariations().isEmpty() || this.productDetails.getDisplayPriceRange().isInvalid();
    variationMissing = this.productDetails.getVariation(sku) == null;
    // A selection restored from state wins over the item's own sku, and if neither matches a
    // variation nothing is selected. Example: previousSelectionSku B with variations A and B
    // selects B.
    final String initialSelection = (previousSelectionSku == null) ? sku : previousSelectionSku;

    if (initialSelection != null) {
      for (ProductVariation variant : productDetails.getVariations()) {
        if (ObjectUtils.equalsNullSafe(initialSelection, variant.getSku())) {
          selectedVariation = variant;
          break;
        }
      }
    }
    refreshView();
    getValue().hideProgress();
  }
}
