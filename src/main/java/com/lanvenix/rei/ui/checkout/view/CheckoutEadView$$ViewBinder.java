/*
 * Connects CheckoutEadView's five view fields to ids in its inflated layout and routes clicks on
 * the edit-cart view to onEditCartClick. bind finds each required view and casts it to its field
 * type. The edit view is the exception: it is stored as a plain View and given a click listener.
 * unbind nulls all five fields but does not remove that listener from the view.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.EqualHeightLinearLayout;

public class CheckoutEadView$$ViewBinder<T extends CheckoutEadView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.checkout_ead_scroller, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.checkout_ead_scroller, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.checkout_ead_title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.checkout_ead_title, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.checkout_ead_notice, "field 'mNoticeView'");
    target.mNoticeView = finder.castView(view, R.id.checkout_ead_notice, "field 'mNoticeView'");
    view = finder.findRequiredView(source, R.id.checkout_ead_line_items, "field 'mProductCells'");
    target.mProductCells = finder.castView(view, R.id.checkout_ead_line_items, "field 'mProductCells'");
    view = finder.findRequiredView(source, R.id.checkout_edit_cart, "field 'mEditView' and method 'onEditCartClick'");
    target.mEditView = view;
    // DebouncingOnClickListener ignores further clicks until its queued re-enable runs on the main
    // thread. A quick burst of taps therefore calls onEditCartClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onEditCartClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mScrollView = null;
    target.mTitleView = null;
    target.mNoticeView = null;
    target.mProductCells = null;
    target.mEditView = null;
  }
}
