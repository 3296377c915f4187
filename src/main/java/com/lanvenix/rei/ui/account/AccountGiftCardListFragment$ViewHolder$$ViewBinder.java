/*
 * Generated ButterKnife binder that fills the ten view fields of
 * AccountGiftCardListFragment.ViewHolder from a root view and later clears them. bind looks up
 * each id in source through the Finder and casts the view to the field's declared type. unbind
 * sets every field back to null. The ViewHolder constructor starts bind through ButterKnife.bind,
 * and the fragment's onDestroyView starts unbind through ButterKnife.unbind.
 */
package com.lanvenix.rei.ui.account;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class AccountGiftCardListFragment$ViewHolder$$ViewBinder<T extends AccountGiftCardListFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.giftcard_my_cards_header, "field 'myCardsHeader'");
        target.myCardsHeader = finder.castView(view, R.id.giftcard_my_cards_header, "field 'myCardsHeader'");
        view = finder.findRequiredView(source, R.id.giftcard_my_cards_container, "field 'myCardsContainer'");
        target.myCardsContainer = finder.castView(view, R.id.giftcard_my_cards_container, "field 'myCardsContainer'");
        view = finder.findRequiredView(source, R.id.giftcard_my_card_rows, "field 'myCards'");
        target.myCards = finder.castView(view, R.id.giftcard_my_card_rows, "field 'myCards'");
        view = finder.findRequiredView(source, R.id.account_giftcard_number_field, "field 'numberEditText'");
        target.numberEditText = finder.castView(view, R.id.account_giftcard_number_field, "field 'numberEditText'");
        view = finder.findRequiredView(source, R.id.account_giftcard_pin_field, "field 'pinEditText'");
        target.pinEditText = finder.castView(view, R.id.account_giftcard_pin_field, "field 'pinEditText'");
        view = finder.findRequiredView(source, R.id.account_giftcard_scan, "field 'scanButton'");
        target.scanButton = finder.castView(view, R.id.account_giftcard_scan, "field 'scanButton'");
        view = finder.findRequiredView(source, R.id.giftcard_list_add_error, "field 'addErrorText'");
        target.addErrorText = finder.castView(view, R.id.giftcard_list_add_error, "field 'addErrorText'");
        view = finder.findRequiredView(source, R.id.giftcard_list_error, "field 'savedErrorText'");
        target.savedErrorText = finder.castView(view, R.id.giftcard_list_error, "field 'savedErrorText'");
        view = finder.findRequiredView(source, R.id.giftcard_account_save, "field 'saveButton'");
        target.saveButton = finder.castView(view, R.id.giftcard_account_save, "field 'saveButton'");
        view = finder.findRequiredView(source, R.id.giftcard_account_progress_overlay, "field 'progressOverlay'");
        target.progressOverlay = finder.castView(view, R.id.giftcard_account_progress_overlay, "field 'progressOverlay'");
    }

    @Override
    public void unbind(T target) {
        target.myCardsHeader = null;
        target.myCardsContainer = null;
        target.myCards = null;
        target.numberEditText = null;
        target.pinEditText = null;
        target.scanButton = null;
        target.addErrorText = null;
        target.savedErrorText = null;
        target.saveButton = null;
        target.progressOverlay = null;
    }
}
