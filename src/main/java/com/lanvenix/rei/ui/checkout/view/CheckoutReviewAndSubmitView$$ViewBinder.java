/*
 * Binds the group container field of a CheckoutReviewAndSubmitView to the required view with that
 * id and sets it back to null on unbind. A missing view makes bind fail instead of leaving the
 * field null.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

// Generated code from Butter Knife. Do not modify!
public class CheckoutReviewAndSubmitView$$ViewBinder<T extends CheckoutReviewAndSubmitView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.groups_container, "field 'mGroupContainer'");
    target.mGroupContainer = finder.castView(view, R.id.groups_container, "field 'mGroupContainer'");
  }

  @Override public void unbind(T target) {
    target.mGroupContainer = null;
  }
}
