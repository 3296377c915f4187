/*
 * Holds the current Cart as a process-wide singleton and fans changes out to CartListener
 * instances. loadCart fetches from the cart service on the io scheduler and delivers on the main
 * thread; on success it stores the cart and notifies listeners, and on failure it clears the cart
 * and reports the failure. On first creation the manager registers with AccountResourceManager, so
 * that a cleared account also clears the cart. Badge counts go only to listeners that are
 * CartActionBarIconView.
 */
package com.lanvenix.rei.api;

import com.valrivio.mobile.model.cart.Cart;
import com.valrivio.mobile.model.cart.CartItem;
import com.valrivio.mobile.model.cart.CartOrder;
import com.valrivio.mobile.model.checkout.CheckoutLineItem;
import com.valrivio.mobile.model.checkout.Order;
import com.lanvenix.rei.model.loader.SingletonResourceManager;
import com.lanvenix.rei.ui.cart.view.CartActionBarIconView;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import rx.Observable;
import unnamed.SchedulerProvider;
import rx.android.schedulers.AndroidSchedulers;

public class CartManager {
    public static int maxQuantity = 99;

    private static CartManager instance;

    /**
     * A copy-on-write list lets listeners add or remove themselves inside a callback, since each
     * loop walks a snapshot.
     */
    private List<CartListener> listeners = new CopyOnWriteArrayList<>();

    private Cart cart;

    private SingletonResourceManager.ResourceUpdateListener resourceListener =
            new SingletonResourceManager.SimpleResourceUpdateListener() {
        @Override
        public void onResourceCleared() {
            clearCart();
        }

        @Override
        public void onResourceLoadSuccess() {
        }
    };

    public interface CartListener {
        void onCartUpdated(Cart cart);
        void onCartLoadFailed();
        void onCartCleared();
    }

    public static synchronized CartManager getInstance() {
        if(instance == null) {
            instance = new CartManager();
            // Registration happens once, inside the synchronized creation, so the account listener
            // is never added twice.
            AccountResourceManager.getInstance().registerListener(instance.resourceListener);
        }
        return instance;
    }

    private void notifyCartChanged(Cart cart) {
        for(CartListener listener : listeners) {
            if(listener != null) {
                listener.onCartUpdated(cart);
            }
        }
    }

    public void addListener(CartListener listener) {
        listeners.add(listener);
    }

    public void clearCart() {
        cart = null;
        for(CartListener listener : listeners) {
            if(listener != null) {
                listener.onCartCleared();
            }
        }
    }

    public Cart getCart() {
        return cart;
    }

    public CartOrder getCartOrder() {
        return cart != null ? cart.getOrder() : null ;
    }

    public Observable<Cart> loadCart() {
        Observable<Cart> cartLoader = ApiServices.getCartService().getCart()
                .subscribeOn(SchedulerProvider.io()).observeOn(AndroidSchedulers.mainThread());

        // The manager subscribes itself, so the cart is stored even if the caller never subscribes
        // to the returned observable.
        cartLoader.subscribe(new ResultObserver<Cart>() {
            @Override
            public void onNext(Cart cart) {
                // The parameter shadows the field, so the outer instance has to be named
                // explicitly.
                CartManager.this.cart = cart;
                notifyCartChanged(cart);
            }

            @Override
            public void onError(Throwable e) {
                // A failed load drops any earlier cart before the listeners hear onCartLoadFailed.
                cart = null;
                for(CartListener listener : listeners) {
                    if(listener != null) {
                        listener.onCartLoadFailed();
                    }
                }
            }
        });

        return cartLoader;
    }

    public void removeListener(CartListener listener) {
        listeners.remove(listener);
    }

    public void removeMembershipItem() {
        // Only the first membership item is removed; the break right after remove also keeps the
        // loop from stepping through the modified list.
        if (cart != null && cart.getOrder() != null && cart.getOrder().getOrderItems() != null) {
            for (CartItem cartItem : cart.getOrder().getOrderItems()) {
                if (cartItem.isMembership()) {
                    cart.getOrder().getOrderItems().remove(cartItem);
                    cart.getOrder().setContainsMembership(false);
                    break;
                }
            }
        }
    }

    public void setCart(Cart cart) {
        this.cart = cart;
        notifyCartChanged(cart);
    }

    public void updateCartBadge(int itemCount) {
        for (CartListener listener : listeners) {
            if (listener != null && listener instanceof CartActionBarIconView) {
                ((CartActionBarIconView) listener).setItemCount(itemCount);
            }
        }
    }

    public void updateBadgeCount(Order order){
        int count = 0;
        // Sums line quantities and skips null ones; quantities 2, null and 3 give a badge of 5,
        // and a null or empty order gives 0.
        if(order != null && order.getCheckoutLineItems() != null && order.getCheckoutLineItems().size()> 0){
            for(CheckoutLineItem item : order.getCheckoutLineItems()){
                if(item.getQuantity() != null){
                    count = count + item.getQuantity();
                }
            }
        }
        updateCartBadge(count);
    }
}
