/*
 * Binds each card row's menu button, title, description and expired label from one inflated row
 * view, and nulls them on unbind. The fragment's CardViewHolder constructor runs this bind for
 * every row it creates, so every row layout must contain all four ids or findRequiredView throws
 * with the quoted field name.
 */
package com.lanvenix.rei.ui.account;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class AccountCreditCardsFragment$CardViewHolder$$ViewBinder<T extends com.lanvenix.rei.ui.account.AccountCreditCardsFragment.CardViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.credit_card_actions, "field 'menu'");
    target.menu =finder.castView(view, R.id.credit_card_actions, "field 'menu'");
    view = finder.findRequiredView(source, R.id.credit_card_title, "field 'title'");
    target.title =finder.castView(view, R.id.credit_card_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.credit_card_description, "field 'description'");
    target.description =finder.castView(view, R.id.credit_card_description, "field 'description'");
    view = finder.findRequiredView(source, R.id.credit_card_expired, "field 'expired'");
    target.expired =finder.castView(view, R.id.credit_card_expired, "field 'expired'");
  }

  @Override
  public void unbind(T target) {
    target.menu = null;
    target.title = null;
    target.description = null;
    target.expired = null;
  }
}
