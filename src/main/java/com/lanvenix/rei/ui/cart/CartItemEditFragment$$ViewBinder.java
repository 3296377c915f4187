/*
 * Binds the views of the cart item edit layout onto a CartItemEditFragment and releases them
 * again. bind looks up each required view by its layout id in the source, casts it to the type of
 * the matching target field and assigns it. The quoted field names are the description ButterKnife
 * reports if a required view is missing or of the wrong type. unbind sets the same eleven fields
 * back to null, so after unbinding the fragment holds no view references.
 */
package com.lanvenix.rei.ui.cart;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.product.view.ProductDetailsBadgeInfoView;
import com.lanvenix.rei.ui.product.view.ProductSmallBadgeView;
import com.lanvenix.rei.ui.product.view.ProductVariantSelectionView;

public class CartItemEditFragment$$ViewBinder<T extends CartItemEditFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The target's fields are assigned directly, so they must be reachable from this package rather
   * than private.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cart_item_edit_quantity, "field 'mQuantitySpinner'");
    target.mQuantitySpinner = finder.castView(view, R.id.cart_item_edit_quantity, "field 'mQuantitySpinner'");
    view = finder.findRequiredView(source, R.id.cart_item_edit_variants, "field 'mVariants'");
    target.mVariants = finder.castView(view, R.id.cart_item_edit_variants, "field 'mVariants'");
    view = finder.findRequiredView(source, R.id.cart_item_edit_backorder, "field 'mBackorder'");
    target.mBackorder = finder.castView(view, R.id.cart_item_edit_backorder, "field 'mBackorder'");
    view = finder.findRequiredView(source, R.id.cart_item_edit_progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.cart_item_edit_progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.cart_item_edit_details, "field 'mDetails'");
    target.mDetails = finder.castView(view, R.id.cart_item_edit_details, "field 'mDetails'");
    view = finder.findRequiredView(source, R.id.cart_item_edit_submit, "field 'mSubmit'");
    target.mSubmit = finder.castView(view, R.id.cart_item_edit_submit, "field 'mSubmit'");
    view = finder.findRequiredView(source, R.id.cart_item_edit_progress_message, "field 'mProgressMessage'");
    target.mProgressMessage = finder.castView(view, R.id.cart_item_edit_progress_message, "field 'mProgressMessage'");
    view = finder.findRequiredView(source, R.id.cart_item_edit_invalid, "field 'mInvalid'");
    target.mInvalid = finder.castView(view, R.id.cart_item_edit_invalid, "field 'mInvalid'");
    view = finder.findRequiredView(source, R.id.cart_item_edit_badge, "field 'mBadge'");
    target.mBadge = finder.castView(view, R.id.cart_item_edit_badge, "field 'mBadge'");
    view = finder.findRequiredView(source, R.id.cart_item_edit_badge_info, "field 'mBadgeInfo'");
    target.mBadgeInfo = finder.castView(view, R.id.cart_item_edit_badge_info, "field 'mBadgeInfo'");
    view = finder.findRequiredView(source, R.id.cart_item_edit_unavailable, "field 'mStatusError'");
    target.mStatusError = finder.castView(view, R.id.cart_item_edit_unavailable, "field 'mStatusError'");
  }

  /**
   * Must cover every field bound in bind, so each view reference taken there is released here.
   */
  @Override public void unbind(T target) {
    target.mQuantitySpinner = null;
    target.mVariants = null;
    target.mBackorder = null;
    target.mProgress = null;
    target.mDetails = null;
    target.mSubmit = null;
    target.mProgressMessage = null;
    target.mInvalid = null;
    target.mBadge = null;
    target.mBadgeInfo = null;
    target.mStatusError = null;
  }
}
