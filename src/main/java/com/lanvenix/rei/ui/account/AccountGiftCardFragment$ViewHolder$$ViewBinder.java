/*
 * Looks up seven views by resource ID within a source view and stores each one, cast to its widget
 * type, in the matching field of AccountGiftCardFragment.ViewHolder. unbind clears those same
 * fields. ButterKnife.bind in the holder's constructor drives bind, and ButterKnife.unbind in the
 * fragment drives unbind, so each field is non-null only between those two calls.
 */
package com.lanvenix.rei.ui.account;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class AccountGiftCardFragment$ViewHolder$$ViewBinder<T extends AccountGiftCardFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {

    View view;
    // findRequiredView fails with an error naming the field when the ID is absent from the source,
    // and castView fails the same way when the view is not of the field's type, so a layout
    // mismatch shows up at bind time rather than as a later null.
    view = (View) finder.findRequiredView(source, R.id.account_giftcard_number_header, "field 'cardNumberText'");

    target.cardNumberText = (TextView) finder.castView(view, R.id.account_giftcard_number_header, "field 'cardNumberText'");

    view = (View) finder.findRequiredView(source, R.id.account_giftcard_balance, "field 'cardBalanceText'");

    target.cardBalanceText = (TextView) finder.castView(view, R.id.account_giftcard_balance, "field 'cardBalanceText'");

    view = (View) finder.findRequiredView(source, R.id.account_giftcard_balance_details, "field 'cardBalanceDetailsText'");

    target.cardBalanceDetailsText = (TextView) finder.castView(view, R.id.account_giftcard_balance_details, "field 'cardBalanceDetailsText'");

    view = (View) finder.findRequiredView(source, R.id.account_giftcard_image, "field 'cardImage'");

    target.cardImage = (ImageView) finder.castView(view, R.id.account_giftcard_image, "field 'cardImage'");

    view = (View) finder.findRequiredView(source, R.id.giftcard_account_redeem_button, "field 'redeemCardButton'");

    target.redeemCardButton = (Button) finder.castView(view, R.id.giftcard_account_redeem_button, "field 'redeemCardButton'");

    view = (View) finder.findRequiredView(source, R.id.giftcard_account_remove_button, "field 'removeCardButton'");

    target.removeCardButton = (Button) finder.castView(view, R.id.giftcard_account_remove_button, "field 'removeCardButton'");

    view = (View) finder.findRequiredView(source, R.id.giftcard_details_progress_overlay, "field 'progressOverlay'");

    target.progressOverlay = (RelativeLayout) finder.castView(view, R.id.giftcard_details_progress_overlay, "field 'progressOverlay'");

  }

  @Override
  public void unbind(T target) {

    // Nulling every bound field releases the view references once the fragment's view is gone, and
    // any later access through the holder then finds null.
    target.cardNumberText = null;
    target.cardBalanceText = null;
    target.cardBalanceDetailsText = null;
    target.cardImage = null;
    target.redeemCardButton = null;
    target.removeCardButton = null;
    target.progressOverlay = null;

  }
}
