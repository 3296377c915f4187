/*
 * Generated by ButterKnife for CreditCardVerifyRefactorFragment: bind looks up five views in the
 * inflated layout and stores them in the fragment's fields. It also attaches debounced click
 * handlers that call onSubmitClicked and onViewClicked. unbind clears the view fields.
 */
package com.lanvenix.rei.ui.creditcard;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

public class CreditCardVerifyRefactorFragment$$ViewBinder<T extends CreditCardVerifyRefactorFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the text names the field or method in
    // that error message.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.title, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.credit_card_number, "field 'mNumberText'");
    target.mNumberText = finder.castView(view, R.id.credit_card_number, "field 'mNumberText'");
    view = finder.findRequiredView(source, R.id.credit_card_expiry, "field 'mExpiryText'");
    target.mExpiryText = finder.castView(view, R.id.credit_card_expiry, "field 'mExpiryText'");
    view = finder.findRequiredView(source, R.id.cvv, "field 'mSecurityCode'");
    target.mSecurityCode = finder.castView(view, R.id.cvv, "field 'mSecurityCode'");
    view = finder.findRequiredView(source, R.id.submitBtn, "field 'mSubmitButton' and method 'onSubmitClicked'");
    target.mSubmitButton = finder.castView(view, R.id.submitBtn, "field 'mSubmitButton'");
    // The submit button is both stored and given a click handler, so one lookup serves both
    // bindings.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
    // The info button is not kept in a field; it only gets a click handler that passes the clicked
    // view on.
    view = finder.findRequiredView(source, R.id.btn_cvv_info, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mTitleText = null;
    target.mNumberText = null;
    target.mExpiryText = null;
    target.mSecurityCode = null;
    target.mSubmitButton = null;
  }
}
