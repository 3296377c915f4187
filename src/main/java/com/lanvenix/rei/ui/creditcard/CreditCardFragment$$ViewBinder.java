/*
 * Connects the credit card fragment's layout to its fields and click handlers through ButterKnife.
 * bind looks up each required view by ID in the root view, casts it to the field's type and stores
 * it in the fragment. Three of the views also get debounced click listeners that call fragment
 * methods. unbind clears every field that bind set. The fragment calls bind from onCreateView and
 * unbind from onDestroyView, so the fields are only non-null while its view exists.
 */
package com.lanvenix.rei.ui.creditcard;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

/**
 * The generic bound lets the binder fill any CreditCardFragment subtype; it writes the fields
 * directly, so they cannot be private in the fragment.
 */
public class  CreditCardFragment$$ViewBinder<T extends CreditCardFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the inflated root view handed to ButterKnife.bind; findRequiredView fails with the
   * given description instead of returning null when an ID is missing from the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.numberField, "field 'mCardNumber'");
    target.mCardNumber = finder.castView(view, R.id.numberField, "field 'mCardNumber'");
    // This view backs both a field and a click method, so its lookup description names both.
    view = finder.findRequiredView(source, R.id.number_clear, "field 'mNumberClearButton' and method 'onClearNumberClicked'");
    target.mNumberClearButton = finder.castView(view, R.id.number_clear, "field 'mNumberClearButton'");
    // The debouncing listener drops further clicks until the main thread re-enables it, so a fast
    // double tap clears the number once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClearNumberClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.spinnerMonth, "field 'mMonthSpinner'");
    target.mMonthSpinner = finder.castView(view, R.id.spinnerMonth, "field 'mMonthSpinner'");
    view = finder.findRequiredView(source, R.id.spinnerYear, "field 'mYearSpinner'");
    target.mYearSpinner = finder.castView(view, R.id.spinnerYear, "field 'mYearSpinner'");
    view = finder.findRequiredView(source, R.id.creditCardExpiredError, "field 'mCardExpiredError'");
    target.mCardExpiredError = finder.castView(view, R.id.creditCardExpiredError, "field 'mCardExpiredError'");
    view = finder.findRequiredView(source, R.id.errorText, "field 'mErrorText'");
    target.mErrorText = finder.castView(view, R.id.errorText, "field 'mErrorText'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'mSubmitButton' and method 'onSubmitClicked'");
    target.mSubmitButton = finder.castView(view, R.id.btn_submit, "field 'mSubmitButton'");
    // A quick double tap on submit therefore reaches onSubmitClicked only once per debounce
    // window.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.cvv, "field 'mSecurityCode'");
    target.mSecurityCode = finder.castView(view, R.id.cvv, "field 'mSecurityCode'");
    view = finder.findRequiredView(source, R.id.credit_card_add_to_account_wrapper, "field 'mAccountContainer'");
    target.mAccountContainer = finder.castView(view, R.id.credit_card_add_to_account_wrapper, "field 'mAccountContainer'");
    view = finder.findRequiredView(source, R.id.credit_card_existing_card_wrapper, "field 'mExistingCardContainer'");
    target.mExistingCardContainer = finder.castView(view, R.id.credit_card_existing_card_wrapper, "field 'mExistingCardContainer'");
    view = finder.findRequiredView(source, R.id.credit_card_add_to_account_toggle, "field 'mSaveSwitch'");
    target.mSaveSwitch = finder.castView(view, R.id.credit_card_add_to_account_toggle, "field 'mSaveSwitch'");
    view = finder.findRequiredView(source, R.id.removeExistingCardInfo, "field 'mReplaceCardInfo'");
    // The field is declared as a plain View, so no cast is needed.
    target.mReplaceCardInfo = view;
    view = finder.findRequiredView(source, R.id.credit_card_existing_card_spinner, "field 'mExistingCardSpinner'");
    target.mExistingCardSpinner = finder.castView(view, R.id.credit_card_existing_card_spinner, "field 'mExistingCardSpinner'");
    view = finder.findRequiredView(source, R.id.progress_overlay, "field 'mProgressOverlay'");
    target.mProgressOverlay = finder.castView(view, R.id.progress_overlay, "field 'mProgressOverlay'");
    view = finder.findRequiredView(source, R.id.credit_card_cvv_wrapper, "field 'creditCardCvvWrapper'");
    target.creditCardCvvWrapper = finder.castView(view, R.id.credit_card_cvv_wrapper, "field 'creditCardCvvWrapper'");
    // This ID is bound only to a method, not to a field, so unbind has nothing to clear for it;
    // the handler receives the clicked view.
    view = finder.findRequiredView(source, R.id.btn_cvv_info, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulling the fields stops the fragment from holding views after its view is destroyed; the null
   * checks in getCardNumber, setSubmitEnabled and checkInput depend on this.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mCardNumber = null;
    target.mNumberClearButton = null;
    target.mMonthSpinner = null;
    target.mYearSpinner = null;
    target.mCardExpiredError = null;
    target.mErrorText = null;
    target.mSubmitButton = null;
    target.mSecurityCode = null;
    target.mAccountContainer = null;
    target.mExistingCardContainer = null;
    target.mSaveSwitch = null;
    target.mReplaceCardInfo = null;
    target.mExistingCardSpinner = null;
    target.mProgressOverlay = null;
    target.creditCardCvvWrapper = null;
  }
}
