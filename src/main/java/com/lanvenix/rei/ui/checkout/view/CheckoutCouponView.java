/*
 * Shows the order's manual coupon as an applied name and message or, after an apply tap, as an
 * error. Apply and remove taps are turned into events posted on the application-wide EventBus. The
 * manual coupon is found by scanning the order's coupons for the first one of MANUAL type. Redraws
 * happen only through setOrder. The click handlers live only while the view is attached, and
 * detaching also clears applyPending, which gates the error text.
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

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.ApplyCouponEvent;
import com.lanvenix.rei.event.RemoveCouponEvent;
import com.lanvenix.rei.model.checkout.Coupon;
import com.lanvenix.rei.model.checkout.Order;
import com.lanvenix.rei.util.AndroidUtil;

import org.greenrobot.eventbus.EventBus;
import org.apache.commons.lang3.StringUtils;

public class CheckoutCouponView extends FrameLayout {

  private Order order;
  private boolean applyPending;
  /**
   * Obtained from the application in the constructor. This view only posts to it and subscribes to
   * nothing, so results come back only through setOrder.
   */
  private EventBus eventBus;

  @Bind(R.id.checkout_coupon_edit_text) EditText mCouponEditText;
  @Bind(R.id.checkout_coupon_apply) Button mApplyCoupon;
  @Bind(R.id.checkout_coupon_error) TextView mCouponError;
  @Bind(R.id.checkout_coupon_applied) LinearLayout mAppliedCoupon;
  @Bind(R.id.checkout_coupon_remove) ImageButton mRemoveCoupon;
  @Bind(R.id.checkout_coupon_applied_name) TextView mAppliedCouponName;
  @Bind(R.id.checkout_coupon_long_message) TextView mAppliedCouponMessage;

  public CheckoutCouponView(Context context, AttributeSet attrs) {
    super(context, attrs);

    eventBus = ReiApplication.getAppState();

    inflate(context, R.layout.view_checkout_coupon, this);
    // The fields can be used only after this call, and it must come after inflate.
    ButterKnife.bind(this);
  }

  private void refreshCoupon() {
    // Clearing on every refresh empties the field even when the apply failed.
    mCouponEditText.setText("");

    Coupon manualCoupon = getManualCoupon();
    if (manualCoupon == null) {
      mAppliedCoupon.setVisibility(View.GONE);
      mCouponError.setVisibility(View.GONE);
    } else {
      boolean isApplied = manualCoupon.isApplied();
      boolean isError = !manualCoupon.isApplied();

      // Only show error after application has been attempted.
      mCouponError.setVisibility(isError && applyPending ? View.VISIBLE : View.GONE);
      // Error and applied states are mutually exclusive. An unapplied coupon shows its message as
      // an error only if apply was tapped since the last attach.
      if (isError) mCouponError.setText(manualCoupon.getHtmlMessage());
      mAppliedCoupon.setVisibility(isApplied ? View.VISIBLE : View.GONE);
      if (manualCoupon.isApplied()) {
        String message = manualCoupon.getHtmlMessage();
        // For example, name "FALL" with message "FALL: free shipping" shows "FALL" and "free
        // shipping". Every occurrence of the prefix is removed.
        if (message.contains(manualCoupon.getName() + ": ")) {
          message = message.replace(manualCoupon.getName() + ": ", "");
        }
        mAppliedCouponName.setText(manualCoupon.getName());
        mAppliedCouponMessage.setText(message);
      }
    }
  }

  /**
   * Returns the first coupon of MANUAL type, or null when the order has none. For example, a list
   * holding a non-manual coupon and then two manual ones yields the first manual one. It is
   * reached only from refreshCoupon, after setOrder has stored the order.
   */
  private Coupon getManualCoupon() {
    for (Coupon coupon : order.getCoupons()) {
      if (coupon.getType() == Coupon.CouponType.MANUAL) {
        return coupon;
      }
    }
    return null;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    mApplyCoupon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (StringUtils.isNotEmpty(mCouponEditText.getText().toString())) {
          // Set before posting, so a subscriber that delivers a new order synchronously already
          // sees the error allowed.
          applyPending = true;
          AndroidUtil.hideKeyboard(v);
          eventBus.post(new ApplyCouponEvent(mCouponEditText.getText().toString()));
        }
      }
    });

    mRemoveCoupon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The remove event carries no coupon code and is posted even when the order has no manual
        // coupon.
        eventBus.post(new RemoveCouponEvent());
      }
    });
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    mApplyCoupon.setOnClickListener(null);
    mRemoveCoupon.setOnClickListener(null);
    // A later reattach starts with the error hidden again.
    applyPending = false;
  }

  public void setOrder(Order order) {
    this.order = order;
    refreshCoupon();
  }
}
