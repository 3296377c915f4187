/*
 * Fills the four views of one credit card row (detach button, title, description, expired label)
 * from a row layout, and nulls them in unbind. CardViewHolder calls bind from its constructor.
 * Every lookup is required, so a row layout that lacks any of these ids fails at bind.
 */
package com.lanvenix.rei.ui.checkout;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class CheckoutCreditCardListRefactorFragment$CardViewHolder$$ViewBinder<T extends com.lanvenix.rei.ui.checkout.CheckoutCreditCardListRefactorFragment.CardViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.credit_card_detach, "field 'detach'");
    target.detach = finder.castView(view, R.id.credit_card_detach, "field 'detach'");
    view = finder.findRequiredView(source, R.id.credit_card_title, "field 'title'");
    target.title = finder.castView(view, R.id.credit_card_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.credit_card_description, "field 'description'");
    target.description = finder.castView(view, R.id.credit_card_description, "field 'description'");
    view = finder.findRequiredView(source, R.id.credit_card_expired, "field 'expired'");
    target.expired = finder.castView(view, R.id.credit_card_expired, "field 'expired'");
  }

  @Override
  public void unbind(T target) {
    target.detach = null;
    target.title = null;
    target.description = null;
    target.expired = null;
  }
}
