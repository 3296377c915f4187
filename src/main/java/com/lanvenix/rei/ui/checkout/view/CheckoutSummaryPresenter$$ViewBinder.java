/*
 * Attaches CheckoutSummaryPresenter's fields to views found under the given source. The subtotal
 * and oversize views are required, while the total, pinned total, shipping, coupon, tender and tax
 * views are optional and stay null when the layout lacks them, which is why the presenter checks
 * those for null. A click on the tax info view, if found, is routed to onTaxInfoClicked through a
 * debounced listener.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

public class CheckoutSummaryPresenter$$ViewBinder<T extends CheckoutSummaryPresenter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing required id makes findRequiredView fail with the quoted description, so these
    // three views must exist in every layout the presenter is bound to.
    view = finder.findRequiredView(source, R.id.checkout_summary_subtotal, "field 'mSubtotalView'");
    target.mSubtotalView = finder.castView(view, R.id.checkout_summary_subtotal, "field 'mSubtotalView'");
    view = finder.findRequiredView(source, R.id.checkout_summary_oversize_label, "field 'mOversizeLabelView'");
    target.mOversizeLabelView = finder.castView(view, R.id.checkout_summary_oversize_label, "field 'mOversizeLabelView'");
    view = finder.findRequiredView(source, R.id.checkout_summary_oversize_charge, "field 'mOversizeView'");
    target.mOversizeView = finder.castView(view, R.id.checkout_summary_oversize_charge, "field 'mOversizeView'");
    // findOptionalView returns null for a missing id, and castView passes that null through to the
    // field.
    view = finder.findOptionalView(source, R.id.checkout_summary_total, null);
    target.mTotalView = finder.castView(view, R.id.checkout_summary_total, "field 'mTotalView'");
    view = finder.findOptionalView(source, R.id.checkout_summary_pinned_total, null);
    target.mPinnedTotalView = finder.castView(view, R.id.checkout_summary_pinned_total, "field 'mPinnedTotalView'");
    view = finder.findOptionalView(source, R.id.checkout_summary_shipping_methods, null);
    target.mShipMethodLayout = finder.castView(view, R.id.checkout_summary_shipping_methods, "field 'mShipMethodLayout'");
    view = finder.findOptionalView(source, R.id.checkout_summary_coupons, null);
    target.mCouponsLayout = finder.castView(view, R.id.checkout_summary_coupons, "field 'mCouponsLayout'");
    view = finder.findOptionalView(source, R.id.checkout_summary_tenders, null);
    target.mTendersLayout = finder.castView(view, R.id.checkout_summary_tenders, "field 'mTendersLayout'");
    view = finder.findOptionalView(source, R.id.checkout_summary_tax, null);
    target.mTaxTextView = finder.castView(view, R.id.checkout_summary_tax, "field 'mTaxTextView'");
    view = finder.findOptionalView(source, R.id.checkout_summary_tax_info, null);
    // No field holds the tax info view, so the listener is attached only when the view was found.
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onTaxInfoClicked();
        }
      });
    }
  }

  /**
   * Only field references are cleared; the tax info click listener stays attached to its view.
   */
  @Override public void unbind(T target) {
    target.mSubtotalView = null;
    target.mOversizeLabelView = null;
    target.mOversizeView = null;
    target.mTotalView = null;
    target.mPinnedTotalView = null;
    target.mShipMethodLayout = null;
    target.mCouponsLayout = null;
    target.mTendersLayout = null;
    target.mTaxTextView = null;
  }
}
