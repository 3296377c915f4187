/*
 * Drives adding things to the cart (product variations, gift cards, the lifetime membership and a
 * default item) and reports the outcome to an optional CartView. Each action wraps its service
 * call in ensureAuthenticated, runs it on the io scheduler and handles the result on the main
 * thread. On success the cart is stored in CartManager or reloaded, the view is told, and the
 * added-to-cart push tag is set. Failures become an error message. Two flags, set from outside
 * through markAdding and dismissSplashPage, are sent with each product add request.
 */
package com.lanvenix.rei.api;

import com.valrivio.mobile.model.auth.Session;
import com.valrivio.mobile.model.cart.Cart;
import com.valrivio.mobile.service.CartService;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.model.REIAccountAuthentication;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.model.product.CustomGiftCard;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductVariation;
import com.lanvenix.rei.push.PushTagManager;
import com.lanvenix.rei.push.REIPushTag;
import com.lanvenix.rei.util.ErrorParsing;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Func1;
import unnamed.ResultSubscriber;
import unnamed.SchedulerProvider;

public class CartPresenter
{
   /**
    * May be null or replaced through setView. Every view call is guarded, so results that arrive
    * while detached only have their non-view side effects.
    */
   private CartView view;

   // true once the product (if any) splash page has been dismissed.
   private boolean splashDismissed = false;
   /**
    * Product from the latest addItemToCart call; shouldShowSplashPage reads its splash page.
    */
   private ProductDetails product;
   // sent along with each cart add request; cleared again after a successful add.
   private boolean addingInProgress = false;

   public CartPresenter(CartView view)
   {
      this.view = view;
   }

   /**
    * Success handler for the membership and default-item adds. There is no product to show, so the
    * view gets nulls and a quantity of 0.
    */
   private void notifyAddedToCart()
   {
      if (view != null)
      {
         String message = ReiApplication.getInstance().getString(R.string.addedToCart);

         view.showAddedMessage(message, null, null, 0);
      }

      PushTagManager.addTag(REIPushTag.ADDED_ITEM_TO_CART);

      addingInProgress = false;
   }

   private void notifyItemAdded(ProductDetails product, ProductVariation productVariation, int quantity)
   {
      if (view != null)
      {
         String message = ReiApplication.getInstance().getString(R.string.addedToCart);

         view.showAddedMessage(message, product, productVariation, quantity);

      }

      PushTagManager.addTag(REIPushTag.ADDED_ITEM_TO_CART);

      addingInProgress = false;
   }

   private void notifyGiftCardAdded(CustomGiftCard giftCard)
   {
      if (view != null)
      {
         String message = ReiApplication.getInstance().getString(R.string.addedToCart);

         view.showGiftCardAdded(message, giftCard);
      }

      PushTagManager.addTag(REIPushTag.ADDED_ITEM_TO_CART);

      addingInProgress = false;
   }


   /**
    * Leaves addingInProgress untouched, so after a failure the flag keeps its value for the next
    * request.
    */
   private void showAddError(Throwable error)
   {
      if (view != null)
      {
         String message;

         String errorMsg = ReiApplication.getInstance().getString(R.string.error_adding_item_to_cart);
         message = ErrorParsing.getErrorMessageWithFallback(error, errorMsg, ReiApplication.getInstance().getApplicationContext());
         view.showError(message, error);
      }
   }

   /**
    * Returns the observable unchanged when authentication is already stored. Otherwise it first
    * fetches a session, then builds and stores an REIAccountAuthentication from its tokens and
    * user id. Only after that does it switch to the given observable through flatMap. That order
    * holds only if the passed observable does its work when subscribed.
    */
   private <T> Observable<T> ensureAuthenticated(final Observable<T> observable)
   {
      if (REIAccountInfo.getAuthentication() == null)
      {
         return ApiServices.getUserService().getSession()
            .subscribeOn(SchedulerProvider.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(new Func1<Session, Observable<T>>()
            {
               @Override
               public Observable<T> call(Session session)
               {
                  REIAccountAuthentication account;

                  account = new REIAccountAuthentication(session.getUnsecureToken(), session.getSecureToken(), session.getRememberMeToken(), session.getUserId(), false, true);

                  REIAccountInfo.setAuthentication(account);

                  return observable;
               }
            });
      }
      else
      {
         return observable;
      }
   }

   /**
    * Observable.create defers emitCartItem until subscription. As a result, addingInProgress and
    * splashDismissed are read when the request is actually sent, after any session fetch, not when
    * the chain is built.
    */
   private Observable<CartService.CartItemRequest> buildCartItemObservable(final ProductVariation productVariation, final int quantity, final boolean isGarageStore, final boolean forceQuantity, final CartService.FulfillmentMethod fulfillmentMethod, final int expeditedFulfillmentMethod)
   {
      return Observable.create(subscriber -> emitCartItem(isGarageStore, fulfillmentMethod, productVariation, quantity, forceQuantity, expeditedFulfillmentMethod, subscriber));
   }

   /**
    * Emits exactly one CartItemRequest, then completes. The garage flag picks the GARAGE store id,
    * otherwise DEFAULT is used.
    */
   private void emitCartItem(boolean isGarageStore, CartService.FulfillmentMethod fulfillmentMethod, ProductVariation productVariation, int quantity, boolean forceQuantity, int expeditedFulfillmentMethod, rx.Subscriber<? super CartService.CartItemRequest> s)
   {
      CartService.StoreId storeId;

      if (isGarageStore)
      {
         storeId = CartService.StoreId.GARAGE;
      }
      else
      {
         storeId = CartService.StoreId.DEFAULT;
      }

      // Only ship-to-store requests carry the fulfillment method and the expedited value. For any
      // other method both are dropped; for example, addItem passes STANDARD with 11 and gets the
      // six-argument request.
      if (fulfillmentMethod == CartService.FulfillmentMethod.SHIP_TO_STORE)
      {
         s.onNext(new CartService.CartItemRequest(productVariation.getSku(), quantity, storeId, addingInProgress, splashDismissed, forceQuantity, fulfillmentMethod, expeditedFulfillmentMethod));
      }
      else
      {
         s.onNext(new CartService.CartItemRequest(productVariation.getSku(), quantity, storeId, addingInProgress, splashDismissed, forceQuantity));
      }

      s.onCompleted();
   }

   /**
    * True only while the splash has not been dismissed and the product has one. While
    * splashDismissed is false, product must be non-null.
    */
   private boolean shouldShowSplashPage()
   {
      // if the product has a splash page and the splash page has not been dismissed yet.
      if (!splashDismissed && product.getSplashPage() != null)
      {
         return true;
      }

      return false;
   }

   /**
    * Adds the lifetime membership to the cart; the view shows progress only when asked to. On
    * success the returned cart replaces the cached one before the view is told.
    */
   public void addMembership(final boolean showProgress)
   {
      if (showProgress && view != null)
      {
         view.showProgress2();
      }

      addAndReplaceCart(ApiServices.getCartService().addToCart(new CartService.LifetimeMembershipRequest()), this::notifyAddedToCart);
   }

   public void addGiftCard(final CustomGiftCard giftCard)
   {
      // Add gift card to the cart
      if (view != null)
      {
         view.showProgress2();
      }

      // Only the media code of the chosen media type is sent.
      String mediaCode = giftCard.getMediaType().getMediaCode();

      CartService.GiftCardItemRequest request = new CartService.GiftCardItemRequest(giftCard.getSenderName(), giftCard.getRecipientName(), giftCard.getRecipientEmail(), giftCard.getMessage(), mediaCode, giftCard.getAmount());

      addAndReplaceCart(ApiServices.getCartService().addGiftCardItem(request), () -> notifyGiftCardAdded(giftCard));

   }

   /**
    * Shared by the membership and gift card adds. The cart is stored before notifyAdded runs, so
    * the view and anything it triggers see the new cart.
    */
   private void addAndReplaceCart(Observable<Cart> add, final Runnable notifyAdded)
   {
      ensureAuthenticated(add)
         .subscribeOn(SchedulerProvider.io())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(new ResultObserver<Cart>()
         {
            @Override
            public void onNext(Cart cart)
            {
               CartManager.getInstance().setCart(cart);

               notifyAdded.run();
            }

            @Override
            public void onError(Throwable e)
            {
               showAddError(e);
            }
         });
   }

   /**
    * Sends a DefaultItemRequest through addDefaultItem. The returned cart is not stored;
    * CartManager reloads the cart only when shouldReload is true. shouldReload must not be null,
    * because unboxing null throws NullPointerException.
    */
   public void clearCart(final Boolean shouldReload)
   {
      if (view != null)
      {
         view.showProgress2();
      }

      CartService.DefaultItemRequest request = new CartService.DefaultItemRequest();

      ensureAuthenticated(ApiServices.getCartService().addDefaultItem(request))
         .subscribeOn(SchedulerProvider.io())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(new ResultObserver<Cart>()
         {
            @Override
            public void onNext(Cart cart)
            {
               // If shouldReload is true, load the cart.
               if(shouldReload)
                  CartManager.getInstance().loadCart();

               notifyAddedToCart();
            }

            @Override
            public void onError(Throwable e)
            {
               showAddError(e);
            }
         });

   }

   public void addItem(ProductDetails product, final ProductVariation productVariation, final int quantity, final boolean isGarageStore)
   {
      // Uses standard fulfillment, so the 11 passed along is not included in the request (see
      // emitCartItem).
      addItemToCart(product, productVariation, quantity, isGarageStore, false, CartService.FulfillmentMethod.STANDARD, 11);
   }

   // add the item to cart.  The differentiation between this and default add item is that this enables the forceQuantity flag
   public void addItemWithFlag(ProductDetails product, final ProductVariation productVariation, final int quantity, final boolean isGarageStore, final boolean forceQuantity)
   {
      addItemToCart(product, productVariation, quantity, isGarageStore, forceQuantity, CartService.FulfillmentMethod.STANDARD, 11);
   }

   /**
    * Records the product first. When a view is attached, it either shows the splash page and
    * returns without sending anything, or shows progress. With no view the splash check is skipped
    * and the item is added directly.
    */
   public void addItemToCart(ProductDetails product, final ProductVariation productVariation, final int quantity, final boolean isGarageStore, final boolean forceQuantity, final CartService.FulfillmentMethod fulfillmentMethod, final int expeditedFulfillmentMethod)
   {
      this.product = product;

      if (view != null)
      {
         if (shouldShowSplashPage())
         {
            view.showSplashPage(product);

            return;
         }
         else
         {
            view.showProgress2();
         }
      }

      ensureAuthenticated(buildCartItemObservable(productVariation, quantity, isGarageStore, forceQuantity, fulfillmentMethod, expeditedFulfillmentMethod)
         .flatMap(new Func1<CartService.CartItemRequest, Observable<Cart>>()
         {
            @Override
            public Observable<Cart> call(CartService.CartItemRequest cartItemRequest)
            {

               // Called once per emitted request, which is one per addItemToCart call.
               return ApiServices.getCartService().addCartItem(cartItemRequest);
            }
         }))
         .subscribeOn(SchedulerProvider.io())
         .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResultObserver<Cart>()
         {
            @Override
            public void onNext(Cart cart)
            {
               // Stores the returned cart before notifying, in the same order as
               // addAndReplaceCart.
               CartManager.getInstance().setCart(cart);
               notifyItemAdded(product, productVariation, quantity);
            }

            @Override
            public void onError(Throwable e)
            {
               showAddError(e);
            }
         });
   }

   public boolean isAddingInProgress()
   {
      return addingInProgress;
   }

   public boolean isSplashDismissed()
   {
      return splashDismissed;
   }

   /**
    * Sets the flag sent with the next item request; the next successful add clears it again.
    */
   public void markAdding()
   {
      this.addingInProgress = true;
   }

   /**
    * One-way: nothing in this class sets the flag back to false, so all later adds skip the splash
    * page.
    */
   public void dismissSplashPage()
   {
      this.splashDismissed = true;
   }

   /**
    * Pass null to detach; results that are still pending then skip every view call.
    */
   public void setView(CartView view)
   {
      this.view = view;
   }

   /**
    * The presenter calls showProgress2 before most requests and then calls showError or one of the
    * added messages. It never hides progress itself.
    */
   public interface CartView
   {
      public void showError(String msg, Throwable error);
      public void showAddedMessage(String messageType, ProductDetails product, ProductVariation productVariation, int quantity);
      public void showSplashPage(ProductDetails product);
      public void showProgress2();
      public void showGiftCardAdded(String messageType, CustomGiftCard giftCard);
   }

}
