/*
 * Looks up the seven coupon widgets of a CheckoutCouponRefactorView inside the given source and
 * stores each one in the matching field, then clears those same fields on unbind. Each lookup goes
 * through the ButterKnife Finder: findRequiredView fails when the id is absent from the source,
 * and castView converts the found view to the field's declared type. The quoted text names the
 * field so that a failure message points at it.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class CheckoutCouponRefactorView$$ViewBinder<T extends com.lanvenix.rei.ui.checkout.view.CheckoutCouponRefactorView> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs when the view's constructor calls ButterKnife.bind, right after inflation. From then on
   * every field below is non-null, and methods such as refreshCoupon can use them without checks.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.checkout_coupon_edit_text, "field 'mCouponEditText'");
    target.mCouponEditText = finder.castView(view, R.id.checkout_coupon_edit_text, "field 'mCouponEditText'");
    view = finder.findRequiredView(source, R.id.checkout_coupon_apply, "field 'mApplyCoupon'");
    target.mApplyCoupon = finder.castView(view, R.id.checkout_coupon_apply, "field 'mApplyCoupon'");
    view = finder.findRequiredView(source, R.id.checkout_coupon_error, "field 'mCouponError'");
    target.mCouponError = finder.castView(view, R.id.checkout_coupon_error, "field 'mCouponError'");
    view = finder.findRequiredView(source, R.id.checkout_coupon_applied, "field 'mAppliedCoupon'");
    target.mAppliedCoupon = finder.castView(view, R.id.checkout_coupon_applied, "field 'mAppliedCoupon'");
    view = finder.findRequiredView(source, R.id.checkout_coupon_remove, "field 'mRemoveCoupon'");
    target.mRemoveCoupon = finder.castView(view, R.id.checkout_coupon_remove, "field 'mRemoveCoupon'");
    view = finder.findRequiredView(source, R.id.checkout_coupon_applied_name, "field 'mAppliedCouponName'");
    target.mAppliedCouponName = finder.castView(view, R.id.checkout_coupon_applied_name, "field 'mAppliedCouponName'");
    view = finder.findRequiredView(source, R.id.checkout_coupon_long_message, "field 'mAppliedCouponMessage'");
    target.mAppliedCouponMessage = finder.castView(view, R.id.checkout_coupon_long_message, "field 'mAppliedCouponMessage'");
  }

  /**
   * Nulls every field that bind filled, so any later read of them on the target throws a
   * NullPointerException. The target's own state, such as order, applyPending and listener, is
   * left as it is.
   */
  @Override public void unbind(T target) {
    target.mCouponEditText = null;
    target.mApplyCoupon = null;
    target.mCouponError = null;
    target.mAppliedCoupon = null;
    target.mRemoveCoupon = null;
    target.mAppliedCouponName = null;
    target.mAppliedCouponMessage = null;
  }
}
