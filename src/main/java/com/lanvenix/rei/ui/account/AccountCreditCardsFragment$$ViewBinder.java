/*
 * Copies three required views from the fragment's inflated layout into its bound fields (the row
 * container, the add button and the progress overlay) and nulls them again on unbind.
 * findRequiredView throws when an id is absent, naming the quoted field, so the layout must keep
 * all three ids.
 */
package com.lanvenix.rei.ui.account;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class AccountCreditCardsFragment$$ViewBinder<T extends com.lanvenix.rei.ui.account.AccountCreditCardsFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.credit_card_rows, "field 'mCardRows'");
    target.mCardRows =finder.castView(view, R.id.credit_card_rows, "field 'mCardRows'");
    view = finder.findRequiredView(source, R.id.credit_card_add, "field 'mAddButton'");
    target.mAddButton =finder.castView(view, R.id.credit_card_add, "field 'mAddButton'");
    view = finder.findRequiredView(source, R.id.credit_card_progress_overlay, "field 'mProgressOverlay'");
    target.mProgressOverlay =finder.castView(view, R.id.credit_card_progress_overlay, "field 'mProgressOverlay'");
  }

  @Override
  public void unbind(T target) {
    target.mCardRows = null;
    target.mAddButton = null;
    target.mProgressOverlay = null;
  }
}
