/*
 * Connects a CheckoutGiftCardRowView to its layout. bind finds six views by id, casts each to the
 * matching field's type and stores it in the target; unbind sets the same six fields back to null.
 * No click listeners are attached here; the apply and remove buttons get theirs from
 * setApplyButtonListener and setRemoveButtonListener.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class CheckoutGiftCardRowView$$ViewBinder<T extends com.lanvenix.rei.ui.checkout.view.CheckoutGiftCardRowView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the inflated row layout, so each of these
    // ids must exist there; the field name in the message identifies which one.
    view = finder.findRequiredView(source, R.id.giftcard_button_container, "field 'mButtonContainer'");
    target.mButtonContainer = finder.castView(view, R.id.giftcard_button_container, "field 'mButtonContainer'");
    view = finder.findRequiredView(source, R.id.giftcard_remove_button, "field 'mRemoveButton'");
    target.mRemoveButton = finder.castView(view, R.id.giftcard_remove_button, "field 'mRemoveButton'");
    view = finder.findRequiredView(source, R.id.giftcard_apply_button, "field 'mApplyButton'");
    target.mApplyButton = finder.castView(view, R.id.giftcard_apply_button, "field 'mApplyButton'");
    view = finder.findRequiredView(source, R.id.applied_giftcard_hint, "field 'mHintText'");
    target.mHintText = finder.castView(view, R.id.applied_giftcard_hint, "field 'mHintText'");
    view = finder.findRequiredView(source, R.id.applied_giftcard_secondary, "field 'mCardDetailsText'");
    target.mCardDetailsText = finder.castView(view, R.id.applied_giftcard_secondary, "field 'mCardDetailsText'");
    view = finder.findRequiredView(source, R.id.applied_giftcard_third_line, "field 'mMessageText'");
    target.mMessageText = finder.castView(view, R.id.applied_giftcard_third_line, "field 'mMessageText'");
  }

  @Override public void unbind(T target) {
    target.mButtonContainer = null;
    target.mRemoveButton = null;
    target.mApplyButton = null;
    target.mHintText = null;
    target.mCardDetailsText = null;
    target.mMessageText = null;
  }
}
