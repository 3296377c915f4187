/*
 * Links the drawer fragment's layout views to its fields and tap handlers. bind looks up each view
 * by resource id in source through the finder, stores it on the target and, for every entry except
 * the store locator, attaches a debounced listener that forwards taps to the matching target
 * method. unbind clears the same eleven fields, so they hold views only between a bind call and
 * the next unbind call.
 */
package com.lanvenix.rei.ui.drawer;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

/**
 * The type parameter lets one binder serve DrawerNavigationFragment and any subclass, while still
 * writing the fields declared on the base fragment.
 */
public class DrawerNavigationFragment$$ViewBinder<T extends DrawerNavigationFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Binds in a fixed order and stops at the first missing view, because findRequiredView throws
   * when the id is absent; fields bound before that point stay set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only feeds the error message raised when the view is missing or has
    // the wrong type, naming both the field and the handler that depend on it.
    view = finder.findRequiredView(source, R.id.drawer_shop_brands, "field 'mShopBrands' and method 'onBrandsClicked'");
    target.mShopBrands = finder.castView(view, R.id.drawer_shop_brands, "field 'mShopBrands'");
    // Repeated taps in quick succession are dropped by the debouncing listener, so a double tap
    // calls onBrandsClicked once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onBrandsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.drawer_shop_products, "field 'mShopProducts' and method 'onProductsClicked'");
    target.mShopProducts = finder.castView(view, R.id.drawer_shop_products, "field 'mShopProducts'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onProductsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.drawer_shop_garage, "field 'mShopGarage' and method 'onGarageClicked'");
    target.mShopGarage = finder.castView(view, R.id.drawer_shop_garage, "field 'mShopGarage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onGarageClicked();
      }
    });
    // Only the field is bound here; no listener is attached, so taps on this row reach no method
    // through this binder.
    view = finder.findRequiredView(source, R.id.drawer_store_locator, "field 'mStoreLocator'");
    target.mStoreLocator = finder.castView(view, R.id.drawer_store_locator, "field 'mStoreLocator'");
    view = finder.findRequiredView(source, R.id.drawer_wish_list, "field 'mWishList' and method 'onWishlistClicked'");
    target.mWishList = finder.castView(view, R.id.drawer_wish_list, "field 'mWishList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onWishlistClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.drawer_account, "field 'mAccount' and method 'onAccountClicked'");
    target.mAccount = finder.castView(view, R.id.drawer_account, "field 'mAccount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onAccountClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.drawer_cart, "field 'mCart' and method 'onCartClicked'");
    target.mCart = finder.castView(view, R.id.drawer_cart, "field 'mCart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onCartClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.drawer_support, "field 'mSupport' and method 'onSupportClicked'");
    target.mSupport = finder.castView(view, R.id.drawer_support, "field 'mSupport'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onSupportClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.drawer_uservoice, "field 'mUserVoice' and method 'onUserVoiceClicked'");
    target.mUserVoice = finder.castView(view, R.id.drawer_uservoice, "field 'mUserVoice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onUserVoiceClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.drawer_home, "field 'mHome' and method 'onHomeClicked'");
    target.mHome = finder.castView(view, R.id.drawer_home, "field 'mHome'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onHomeClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.drawer_rei_difference, "field 'mReiDifference' and method 'onDifferenceClicked'");
    // Stored as a plain View without castView, so no type check runs and the field must accept
    // View.
    target.mReiDifference = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onDifferenceClicked();
      }
    });
  }

  /**
   * Nulls each field set in bind; the listeners attached there stay on the views and still hold
   * the target.
   */
  @Override public void unbind(T target) {
    target.mShopBrands = null;
    target.mShopProducts = null;
    target.mShopGarage = null;
    target.mStoreLocator = null;
    target.mWishList = null;
    target.mAccount = null;
    target.mCart = null;
    target.mSupport = null;
    target.mUserVoice = null;
    target.mHome = null;
    target.mReiDifference = null;
  }
}
