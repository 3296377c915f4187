/*
 * Shows the order's manual coupon either as an applied name and message or, once the user has
 * tried to apply one, as an error. Apply and remove taps go to a Listener, and the view never
 * changes the order itself. setOrder is the only path to a redraw, so a new order has to be passed
 * in before the result of an apply or remove appears. The click handlers exist only while the view
 * is attached to a window. applyPending is set by an apply tap and cleared on detach, and it
 * decides whether an unapplied coupon's message is shown.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrivio.mobile.model.checkout.Coupon;
import com.valrivio.mobile.model.checkout.Order;
import com.lanvenix.rei.R;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.OrderUtils;

import org.apache.commons.lang3.StringUtils;

public class CheckoutCouponRefactorView extends FrameLayout {
  /**
   * The apply callback receives the typed text as entered. The remove callback receives the name
   * of the manual coupon on the current order.
   */
  public interface Listener {
    void onCouponApplied(String couponCode);
    void onCouponRemoved(String couponCode);
  }

  private Order order;
  /**
   * Becomes true on any apply tap with non-empty text and stays true across later setOrder calls
   * until detach. It therefore gates whether the error is shown, not whether a request is
   * outstanding.
   */
  private boolean applyPending;
  private Listener listener;

  @Bind(R.id.checkout_coupon_edit_text) EditText mCouponEditText;
  @Bind(R.id.checkout_coupon_apply) Button mApplyCoupon;
  @Bind(R.id.checkout_coupon_error) TextView mCouponError;
  @Bind(R.id.checkout_coupon_applied) LinearLayout mAppliedCoupon;
  @Bind(R.id.checkout_coupon_remove) ImageButton mRemoveCoupon;
  @Bind(R.id.checkout_coupon_applied_name) TextView mAppliedCouponName;
  @Bind(R.id.checkout_coupon_long_message) TextView mAppliedCouponMessage;

  public CheckoutCouponRefactorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.view_checkout_coupon, this);
    // Must follow inflate, because the required lookups search the children that inflate just
    // added.
    ButterKnife.bind(this);
  }

  private void refreshCoupon() {
    // The input is cleared on every refresh, including after a failed apply, so the user has to
    // retype the code.
    mCouponEditText.setText("");

    Coupon manualCoupon = OrderUtils.getManualCoupon(order);
    if (manualCoupon == null) {
      mAppliedCoupon.setVisibility(View.GONE);
      mCouponError.setVisibility(View.GONE);
    } else {
      boolean isApplied = manualCoupon.isApplied();
      // isApplied and isError are exact opposites, so at most one of the applied row and the error
      // is visible. For example, an unapplied coupon shows only the error after an apply tap and
      // nothing before one.
      boolean isError = !manualCoupon.isApplied();

      // Only show error after application has been attempted.
      mCouponError.setVisibility(isError && applyPending ? View.VISIBLE : View.GONE);
      if (isError) mCouponError.setText(manualCoupon.getHtmlMessage());
      mAppliedCoupon.setVisibility(isApplied ? View.VISIBLE : View.GONE);
      if (manualCoupon.isApplied()) {
        String message = manualCoupon.getHtmlMessage();
        // Drops the "name: " text so the name isn't repeated beside its own label. For example,
        // name "SAVE10" with message "SAVE10: 10% off" leaves "10% off". replace removes every
        // occurrence, not only a leading one.
        if (message.contains(manualCoupon.getName() + ": ")) {
          message = message.replace(manualCoupon.getName() + ": ", "");
        }
        mAppliedCouponName.setText(manualCoupon.getName());
        mAppliedCouponMessage.setText(message);
      }
    }
  }

  public void setOrder(Order order) {
    this.order = order;
    refreshCoupon();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The handlers are attached here and removed on detach, so taps are handled only while the
    // view is attached. Empty text does nothing: the flag stays unset and no callback fires.
    mApplyCoupon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (StringUtils.isNotEmpty(mCouponEditText.getText().toString())) {
          // Set before the callback, so a listener that calls setOrder synchronously already gets
          // the error shown.
          applyPending = true;
          AndroidUtil.hideKeyboard(v);
          if (listener != null) {
            listener.onCouponApplied(mCouponEditText.getText().toString());
          }
        }
      }
    });

    mRemoveCoupon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          // The coupon is read from the latest order at tap time. Nothing is reported when there
          // is no manual coupon or no listener.
          Coupon coupon = OrderUtils.getManualCoupon(order);
          if (listener != null && coupon != null) {
            listener.onCouponRemoved(coupon.getName());
          }
      }
    });
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    mApplyCoupon.setOnClickListener(null);
    mRemoveCoupon.setOnClickListener(null);
    // After a reattach, an unapplied coupon's error stays hidden until apply is tapped again.
    applyPending = false;
  }

  /**
   * May be null; both click handlers check for it before calling.
   */
  public void setListener(Listener listener) {
    this.listener = listener;
  }
}
