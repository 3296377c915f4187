/*
 * Binds a summary row's label and charge text views from the row view; both ids are required, so
 * every inflated row layout must contain them, and unbind clears both.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class CheckoutSummaryPresenter$SummaryRowViewHolder$$ViewBinder<T extends CheckoutSummaryPresenter.SummaryRowViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.label, "field 'mLabel'");
    target.mLabel = finder.castView(view, R.id.label, "field 'mLabel'");
    view = finder.findRequiredView(source, R.id.charge, "field 'mCharge'");
    target.mCharge = finder.castView(view, R.id.charge, "field 'mCharge'");
  }

  @Override public void unbind(T target) {
    target.mLabel = null;
    target.mCharge = null;
  }
}
