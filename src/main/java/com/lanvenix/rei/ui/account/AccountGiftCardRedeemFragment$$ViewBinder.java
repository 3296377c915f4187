/*
 * Generated ButterKnife binder for AccountGiftCardRedeemFragment. bind finds three required views
 * by id in source and casts them into mNumberText, mPinText and mCloseButton, and unbind sets
 * those three fields back to null.
 */
package com.lanvenix.rei.ui.account;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class AccountGiftCardRedeemFragment$$ViewBinder<T extends AccountGiftCardRedeemFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // A missing id, or a view of the wrong class, stops binding with an error that names the
        // quoted field.
        View view;
        view = finder.findRequiredView(source, R.id.giftcard_redeem_number, "field 'mNumberText'");
        target.mNumberText = finder.castView(view, R.id.giftcard_redeem_number, "field 'mNumberText'");
        view = finder.findRequiredView(source, R.id.giftcard_redeem_pin, "field 'mPinText'");
        target.mPinText = finder.castView(view, R.id.giftcard_redeem_pin, "field 'mPinText'");
        view = finder.findRequiredView(source, R.id.giftcard_redeem_close_button, "field 'mCloseButton'");
        target.mCloseButton = finder.castView(view, R.id.giftcard_redeem_close_button, "field 'mCloseButton'");
    }

    @Override
    public void unbind(T target) {
        target.mNumberText = null;
        target.mPinText = null;
        target.mCloseButton = null;
    }
}
