/*
 * Defines the UI operations a home presenter drives: screen and tab switching, web links, info
 * dialogs given by string resource ids, progress and loading indicators, the cart count, the
 * greeting name, account warnings, logout, search, outlet navigation and order display.
 */
package com.lanvenix.rei.ui.home;

import com.valrivio.mobile.model.checkout.Order;

public interface HomeView {

    void showOrder(Order order);

    void setPendingProductId(String pendingProductId);

    void openWebLink(String linkUrl);

    void showAccountBlocked();

    void logoutUser();

    void setCartCount(int count);

    void navigateToOutlet();

    void showInfoDialog(int header, int linkUrlResId);

    void refreshAccountView();

    void setSelectedTab(int position);

    void showAccountDeprecated();

    void openScreen(Class<?> destinationScreen);

    void setUserName(String userName);

    void refreshWishlist();

    void showError(String message);

    void refreshCart();

    void performSearch(String query);

    void showLoading(int message);

    void finishLogin();

    void showProgressDialog();

    void hideProgress();

}
