/*
 * Hosts the cart screen and routes the results of the checkout, login and store-picker activities
 * back into it. onActivityResult only records each result in fields. onResumeFragments then
 * applies at most one of them once the fragments have resumed, in a fixed order: checkout result,
 * buy-now, checkout requested after login, store for a cart item, then store for a saved-for-later
 * item. The login-return flag is handled before that chain, so it can combine with any branch. The
 * bopus item survives recreation through the saved instance state.
 */
package com.lanvenix.rei.ui.cart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valrivio.mobile.model.cart.CartItem;
import com.valrivio.mobile.model.checkout.Order;
import com.valrivio.mobile.model.store.RetailStore;
import com.lanvenix.rei.R;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.ui.DrawerNavigationActivity;
import com.lanvenix.rei.ui.checkout.CheckoutLoginActivity;
import com.lanvenix.rei.ui.checkout.CheckoutRefactorActivity;
import com.lanvenix.rei.ui.drawer.DrawerNavigationFragment;

public class CartActivity extends DrawerNavigationActivity {

  /**
   * Bundle key under which bopusItem is saved and restored across recreation.
   */
  private static final String STATE_BOPUS_ITEM = "STATE_BOPUS_ITEM";
  private static final String EXTRA_CART_TAB = "EXTRA_CART_TAB";
  private static final String EXTRA_BUY_NOW = "EXTRA_BUY_NOW";

  /**
   * Set when the login activity (request code 2) returns, and cleared on the next
   * onResumeFragments after the fragment's loading state is refreshed.
   */
  private boolean returnedFromLogin;
  private boolean checkoutRequested;

  /**
   * Result of the checkout activity (request code 0), held until onResumeFragments. Only a
   * positive value triggers handling, and it is then reset to 0 so a later resume does not replay
   * it.
   */
  private int resultCode;
  private Intent resultData;

  /**
   * Stores picked for a cart item (request 1) and for a saved-for-later item (request 3). Each is
   * applied once on resume and then cleared.
   */
  private RetailStore pendingCartStore;
  private RetailStore pendingSflStore;

  /**
   * Read from the launching intent and cleared by startCheckoutFlow, so the buy-now checkout
   * starts only on the first resume.
   */
  private boolean buyNow;

  private CartItem bopusItem;

  public static Intent newIntent(Context context, CartFragment.CartTab cartTab) {
    final Intent intent = new Intent(context, CartActivity.class);
    intent.putExtra(EXTRA_CART_TAB, cartTab);
    return intent;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_cart;
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    readBuyNowExtra();
    // Fragments are added only on a fresh start; after recreation the FragmentManager restores
    // them and only bopusItem is read back.
    if (savedInstanceState == null) {
      showCartFragment();

    } else {
      bopusItem = savedInstanceState.getParcelable(STATE_BOPUS_ITEM);
    }
  }

  @Override protected void onResumeFragments() {
    super.onResumeFragments();
    if (returnedFromLogin) {
      returnedFromLogin = false;
      // The loading state view is enabled only when no checkout is about to start.
      final boolean enableView = !checkoutRequested;
      ((CartFragment) getCurrentFragment()).showLoadingState(enableView);
    }

    if (resultCode > 0) {
      handleCheckoutResult(resultCode, resultData);
      resultCode = 0;
      resultData = null;

    } else if (buyNow) {
      startCheckoutFlow(true);
    }  else if (checkoutRequested) {
      checkoutRequested = false;
      startCheckout();

    } else if (pendingCartStore != null ) {
      applyCartStore(pendingCartStore, bopusItem);
      pendingCartStore = null;

    } else if (pendingSflStore != null) {
      applySflStore(pendingSflStore, bopusItem);
      pendingSflStore = null;
    }
  }

  private void readBuyNowExtra() {
    buyNow = getIntent().getBooleanExtra(EXTRA_BUY_NOW, false);
  }

  private void showCartFragment() {
    final FragmentManager fragmentManager = getSupportFragmentManager();
    // A missing tab extra falls back to the CART tab.
    final CartFragment.CartTab cartTab =
        (CartFragment.CartTab) getIntent().getSerializableExtra(EXTRA_CART_TAB);
    final CartFragment cartFragment =
        CartFragment.newInstance(cartTab != null ? cartTab : CartFragment.CartTab.CART);
    final FragmentTransaction fragmentTransaction =
        fragmentManager.beginTransaction();
    fragmentTransaction.replace(R.id.fragment_container,
        cartFragment, "TAG_CART");
    fragmentTransaction.commit();
    // After the cart fragment transaction is committed, a drawer navigation fragment is handed to
    // the base class's replaceFragment.
    replaceFragment(DrawerNavigationFragment.newInstance());
  }

  private void handleCheckoutResult(int resultCode, Intent resultData) {
    // Only result code 1 carries an order, in the EXTRA_ORDER extra; other codes are ignored.
    if (resultCode == 1) {
      Order order = resultData.getParcelableExtra("EXTRA_ORDER");
      onOrderReceived(order);
    }
  }

  private void applySflStore(RetailStore retailStore, CartItem cartItem) {
    final FragmentManager fragmentManager = getSupportFragmentManager();
    // The store is applied only if a CartFragment currently fills the container; otherwise the
    // selection is dropped.
    final Fragment activeFragment = fragmentManager.findFragmentById(R.id.fragment_container);
    if (activeFragment instanceof CartFragment) {
      final CartFragment cartFragment = (CartFragment) activeFragment;
      cartFragment.onStoreSelectedForSfl(retailStore, cartItem);
    }
  }

  private void applyCartStore(RetailStore retailStore, CartItem cartItem) {
    final FragmentManager fragmentManager = getSupportFragmentManager();
    final Fragment activeFragment = fragmentManager.findFragmentById(R.id.fragment_container);
    if (activeFragment instanceof CartFragment) {
      final CartFragment cartFragment = (CartFragment) activeFragment;
      cartFragment.onStoreSelectedForCart(retailStore, cartItem);
    }
  }

  private void startCheckoutFlow(boolean afterResume) {
    // Logged-in users go straight to checkout. Others are sent to login with request code 2, whose
    // result onActivityResult records.
    if (REIAccountInfo.isLoggedIn()) {
      startCheckout();

    } else {
      ((CartFragment) getCurrentFragment()).hideLoadingState();
      // If we aren't signed in dont attempt to hit the server
      startActivityForResult(CheckoutLoginActivity.createIntent(this), 2);
      if (buyNow) {
      }
    }
    // Cleared on both paths so onResumeFragments starts the buy-now flow only once.
    buyNow = false;
  }

  private void startCheckout() {
    startActivityForResult(CheckoutRefactorActivity.createIntent(CartActivity.this), 0);
  }

  @Override protected void onActivityResult(
      int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      // checkout
      case 0:
        this.resultCode = resultCode;
        resultData = data;
        break;

      // login before checkout
      case 2:
        // Result code 3 from login marks checkout as requested, so the next resume starts checkout
        // instead of only refreshing the loading state.
        returnedFromLogin = true;
        if (resultCode == 3) {
          checkoutRequested = true;
        }
        break;

      // store picked for a cart item
      case 1:
        if (resultCode == Activity.RESULT_OK) {
          // The cart fragment is deactivated as soon as a store is chosen; the store itself is
          // applied later in onResumeFragments.
          if (getCurrentFragment() instanceof CartFragment) {
            ((CartFragment) getCurrentFragment()).setActive(false);
          }
          pendingCartStore = data.getParcelableExtra("EXTRA_SELECTED_STORE");
        }
        break;

      // store picked for a saved-for-later item
      case 3:
        if (resultCode == Activity.RESULT_OK) {
          if (getCurrentFragment() instanceof CartFragment) {
            ((CartFragment) getCurrentFragment()).setActive(false);
          }
          pendingSflStore = data.getParcelableExtra("EXTRA_SELECTED_STORE");
        }
        break;

      // Request codes not handled above fall through to the base activity.
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable(STATE_BOPUS_ITEM, bopusItem);
  }

  private void onOrderReceived(Order order) {
  }
}
