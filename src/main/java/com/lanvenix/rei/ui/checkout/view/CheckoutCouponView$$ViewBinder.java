/*
 * Fills the seven coupon widget fields of a CheckoutCouponView from the given source and nulls
 * them again on unbind. findRequiredView stops binding with an error as soon as one id is missing.
 * castView then checks the view against the field's type, such as EditText or LinearLayout. The
 * quoted field names appear only in those failure messages.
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

public class CheckoutCouponView$$ViewBinder<T extends com.lanvenix.rei.ui.checkout.view.CheckoutCouponView> implements ButterKnife.ViewBinder<T> {
  /**
   * Triggered by ButterKnife.bind in the view's constructor, after inflate has added the layout.
   * The field assignments have no ordering dependency on each other.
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
   * Only the widget fields are cleared. Listeners set on the widgets and the target's order and
   * eventBus stay in place, and any target code that touches a widget afterwards throws.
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
