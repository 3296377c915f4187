/*
 * Declares the operations a home-screen presenter offers: greeting and cart count updates, account
 * status checks, follow-up navigation after login, wishlist adds, search text handling, tab
 * selection, order display and release of pending work.
 */
package com.lanvenix.rei.ui.home;

import android.app.Activity;

import com.lanvenix.rei.event.OrderSubmittedEvent;
import com.lanvenix.rei.event.WishListItemSelectedEvent;
import com.lanvenix.rei.ui.login.LoginActivity;

public interface HomePresenter {

    void updateGreeting();

    void addMembership();

    void loadAccountStatus();

    void updateCartCount();

    void onLoggedIn(LoginActivity.NavigationSource source);

    void onAddToWishlistRequest(WishListItemSelectedEvent event);

    void handleSearchText(Activity activity, String text);

    void selectTab(int id);

    void handleNavigation(LoginActivity.NavigationSource checkoutStart);

    void onOrderComplete(OrderSubmittedEvent event);

    void release();
}
