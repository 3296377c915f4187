/*
 * Connects the payment fragment's layout views to its fields and click handlers, and later clears
 * those fields. bind looks up each id in the source view passed from the fragment's onCreateView,
 * casts it to the field's type and stores it on the target. For ids that have a handler, it
 * attaches a DebouncingOnClickListener that calls the matching fragment method. unbind nulls the
 * same twelve fields and is reached from the fragment's onDestroyView.
 */
package com.lanvenix.rei.ui.checkout;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

/**
 * The type parameter lets any subclass of the fragment reuse this binding, because the code
 * touches only fields and methods declared on the fragment.
 */
public class CheckoutPaymentMethodRefactorFragment$$ViewBinder<T extends CheckoutPaymentMethodRefactorFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails with an exception if an id is missing, and the description string
     * names the field or method in that message, so the layout must contain every id listed here.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The same local is reused for each lookup, and listeners are attached to it rather than
        // to the cast field, so ids with no field can still get a click handler.
        View view;
        view = finder.findRequiredView(source, R.id.lnSavedCreditCardContainer, "field 'lnSavedCreditCardContainer'");
        target.lnSavedCreditCardContainer = finder.castView(view, R.id.lnSavedCreditCardContainer, "field 'lnSavedCreditCardContainer'");
        view = finder.findRequiredView(source, R.id.lnSavedCreditCardParent, "field 'lnSavedCreditCardParent'");
        target.lnSavedCreditCardParent = finder.castView(view, R.id.lnSavedCreditCardParent, "field 'lnSavedCreditCardParent'");
        view = finder.findRequiredView(source, R.id.btnScanCard, "field 'btnScanCard' and method 'onScanCardClicked'");
        target.btnScanCard = finder.castView(view, R.id.btnScanCard, "field 'btnScanCard'");
        // The debouncing listener lets only one click through until the main thread re-enables
        // clicks, so a fast double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onScanCardClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.txtNumberField, "field 'txtNumberField'");
        target.txtNumberField = finder.castView(view, R.id.txtNumberField, "field 'txtNumberField'");
        view = finder.findRequiredView(source, R.id.txtCvv, "field 'txtCvv'");
        target.txtCvv = finder.castView(view, R.id.txtCvv, "field 'txtCvv'");
        view = finder.findRequiredView(source, R.id.credit_card_cvv_wrapper, "field 'creditCardCvvWrapper'");
        target.creditCardCvvWrapper = finder.castView(view, R.id.credit_card_cvv_wrapper, "field 'creditCardCvvWrapper'");
        // The view with id btnSubmit is stored in the field btnUseNewCard, and its click runs
        // clickedOnUseNewCard, so the id and the field name differ.
        view = finder.findRequiredView(source, R.id.btnSubmit, "field 'btnUseNewCard' and method 'clickedOnUseNewCard'");
        target.btnUseNewCard = finder.castView(view, R.id.btnSubmit, "field 'btnUseNewCard'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.clickedOnUseNewCard();
            }
        });
        view = finder.findRequiredView(source, R.id.lnNewCreditCardContainer, "field 'lnNewCreditCardContainer'");
        target.lnNewCreditCardContainer = finder.castView(view, R.id.lnNewCreditCardContainer, "field 'lnNewCreditCardContainer'");
        view = finder.findRequiredView(source, R.id.lnPaypalContaner, "field 'lnPaypalContaner'");
        target.lnPaypalContaner = finder.castView(view, R.id.lnPaypalContaner, "field 'lnPaypalContaner'");
        view = finder.findRequiredView(source, R.id.payPalView, "field 'payPalView' and method 'clickOnPaypal'");
        target.payPalView = finder.castView(view, R.id.payPalView, "field 'payPalView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.clickOnPaypal();
            }
        });
        view = finder.findRequiredView(source, R.id.imgPayPalChecked, "field 'imgPayPalChecked'");
        target.imgPayPalChecked = finder.castView(view, R.id.imgPayPalChecked, "field 'imgPayPalChecked'");
        // lblExpireNumber is both a field and one of three views that open the expiration date
        // picker.
        view = finder.findRequiredView(source, R.id.lblExpireNumber, "field 'lblExpireNumber' and method 'clickedOnExpirationDate'");
        target.lblExpireNumber = finder.castView(view, R.id.lblExpireNumber, "field 'lblExpireNumber'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.clickedOnExpirationDate();
            }
        });
        // Only this handler receives the clicked view, which is passed on to the fragment's
        // onClick.
        view = finder.findRequiredView(source, R.id.btn_cvv_info, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // rlExpirationDate and lblExpirationDate have no fields and only get the same expiration
        // handler.
        view = finder.findRequiredView(source, R.id.rlExpirationDate, "method 'clickedOnExpirationDate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.clickedOnExpirationDate();
            }
        });
        view = finder.findRequiredView(source, R.id.lblExpirationDate, "method 'clickedOnExpirationDate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.clickedOnExpirationDate();
            }
        });
    }

    /**
     * Only the field references are cleared here, and the click listeners stay on their views.
     */
    @Override public void unbind(T target) {
        target.lnSavedCreditCardContainer = null;
        target.lnSavedCreditCardParent = null;
        target.btnScanCard = null;
        target.txtNumberField = null;
        target.txtCvv = null;
        target.creditCardCvvWrapper = null;
        target.btnUseNewCard = null;
        target.lnNewCreditCardContainer = null;
        target.lnPaypalContaner = null;
        target.payPalView = null;
        target.imgPayPalChecked = null;
        target.lblExpireNumber = null;
    }
}
