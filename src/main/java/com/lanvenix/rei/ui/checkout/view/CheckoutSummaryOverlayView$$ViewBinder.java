/*
 * Wires the overlay's views and submit click handler from a layout. bind looks up each view by id,
 * casts it into the target's field, and gives the submit button a debounced listener that forwards
 * to onSubmitClicked; unbind drops the field references.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

public class CheckoutSummaryOverlayView$$ViewBinder<T extends CheckoutSummaryOverlayView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so each of these
    // ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.checkout_footer_toggle, "field 'mToggleImageView'");
    target.mToggleImageView = finder.castView(view, R.id.checkout_footer_toggle, "field 'mToggleImageView'");
    view = finder.findRequiredView(source, R.id.checkout_footer_pinned_total, "field 'mPinnedTotal'");
    target.mPinnedTotal = finder.castView(view, R.id.checkout_footer_pinned_total, "field 'mPinnedTotal'");
    view = finder.findRequiredView(source, R.id.checkout_footer_summary_content, "field 'mSummaryContent'");
    target.mSummaryContent = finder.castView(view, R.id.checkout_footer_summary_content, "field 'mSummaryContent'");
    view = finder.findRequiredView(source, R.id.checkout_footer_rei_difference, "field 'mReiDifference'");
    target.mReiDifference = finder.castView(view, R.id.checkout_footer_rei_difference, "field 'mReiDifference'");
    view = finder.findRequiredView(source, R.id.checkout_footer_submit_order, "field 'mSubmitButton' and method 'onSubmitClicked'");
    target.mSubmitButton = finder.castView(view, R.id.checkout_footer_submit_order, "field 'mSubmitButton'");
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so a double
    // tap reaches onSubmitClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onSubmitClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.checkout_summary_tax_info, "field 'mTaxInfoButton'");
    // The tax info view is stored uncast as a plain View, and no click listener is attached here.
    target.mTaxInfoButton = view;
  }

  /**
   * Only field references are cleared; the submit listener set in bind stays on its view.
   */
  @Override public void unbind(T target) {
    target.mToggleImageView = null;
    target.mPinnedTotal = null;
    target.mSummaryContent = null;
    target.mReiDifference = null;
    target.mSubmitButton = null;
    target.mTaxInfoButton = null;
  }
}
