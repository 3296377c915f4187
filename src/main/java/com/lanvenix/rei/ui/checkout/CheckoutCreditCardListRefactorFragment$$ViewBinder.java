/*
 * Copies the credit card list fragment's views from its layout into the fragment's fields, and
 * clears those fields again in unbind. bind looks up each view by id with findRequiredView and
 * then casts it to the field's type with castView. The quoted text names the field, and the finder
 * uses it to describe a view that is missing or of the wrong type. The fragment calls bind after
 * its view exists and unbind from onDestroyView.
 */
package com.lanvenix.rei.ui.checkout;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

public class CheckoutCreditCardListRefactorFragment$$ViewBinder<T extends com.lanvenix.rei.ui.checkout.CheckoutCreditCardListRefactorFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.credit_cards_applied_header, "field 'mAttachedHeader'");
    target.mAttachedHeader = finder.castView(view, R.id.credit_cards_applied_header, "field 'mAttachedHeader'");
    view = finder.findRequiredView(source, R.id.credit_cards_applied_rows, "field 'mAttachedRows'");
    target.mAttachedRows = finder.castView(view, R.id.credit_cards_applied_rows, "field 'mAttachedRows'");
    view = finder.findRequiredView(source, R.id.credit_cards_applied_container, "field 'mAttachedContainer'");
    target.mAttachedContainer = finder.castView(view, R.id.credit_cards_applied_container, "field 'mAttachedContainer'");
    view = finder.findRequiredView(source, R.id.credit_cards_detached_header, "field 'mDetachedHeader'");
    target.mDetachedHeader = finder.castView(view, R.id.credit_cards_detached_header, "field 'mDetachedHeader'");
    view = finder.findRequiredView(source, R.id.credit_cards_detached_rows, "field 'mDetachedRows'");
    target.mDetachedRows = finder.castView(view, R.id.credit_cards_detached_rows, "field 'mDetachedRows'");
    view = finder.findRequiredView(source, R.id.credit_cards_detached_container, "field 'mDetachedContainer'");
    target.mDetachedContainer = finder.castView(view, R.id.credit_cards_detached_container, "field 'mDetachedContainer'");
    // The description names both the field and the method because this one view fills mAddButton
    // and also gets the click handler.
    view = finder.findRequiredView(source, R.id.credit_cards_add, "field 'mAddButton' and method 'onNewCardClicked'");
    target.mAddButton = finder.castView(view, R.id.credit_cards_add, "field 'mAddButton'");
    // The debouncing listener calls doClick on a tap and ignores a second tap that arrives right
    // after, so a double tap does not start the new-card flow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewCardClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.credit_cards_progress_overlay, "field 'mProgressOverlay'");
    target.mProgressOverlay = finder.castView(view, R.id.credit_cards_progress_overlay, "field 'mProgressOverlay'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every field lets the destroyed view tree be released while the fragment instance
    // lives on; the click listener stays on the old view.
    target.mAttachedHeader = null;
    target.mAttachedRows = null;
    target.mAttachedContainer = null;
    target.mDetachedHeader = null;
    target.mDetachedRows = null;
    target.mDetachedContainer = null;
    target.mAddButton = null;
    target.mProgressOverlay = null;
  }
}
