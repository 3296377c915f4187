/*
 * Generated ButterKnife binder for CheckoutSummaryInlineView. It binds the submit button field and
 * routes that button's clicks to onSubmitClicked through a debouncing listener. unbind clears only
 * the field.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

public class CheckoutSummaryInlineView$$ViewBinder<T extends com.lanvenix.rei.ui.checkout.view.CheckoutSummaryInlineView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.checkout_submit_order, "field 'mSubmitOrderButton' and method 'onSubmitClicked'");
    target.mSubmitOrderButton = (Button) finder.castView(view, R.id.checkout_submit_order, "field 'mSubmitOrderButton'");
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap reaches onSubmitClicked only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onSubmitClicked(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mSubmitOrderButton = null;
  }
}
