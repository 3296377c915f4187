/*
 * Binds CheckoutEadSummaryView's title text and its section container to ids in the inflated
 * layout, and unbind nulls both. The view's constructor binds right after inflating, so both
 * required lookups must succeed at that point.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class CheckoutEadSummaryView$$ViewBinder<T extends CheckoutEadSummaryView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.checkout_eads_title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.checkout_eads_title, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.checkout_eads, "field 'mEadViews'");
    target.mEadViews = finder.castView(view, R.id.checkout_eads, "field 'mEadViews'");
  }

  @Override public void unbind(T target) {
    target.mTitleView = null;
    target.mEadViews = null;
  }
}
