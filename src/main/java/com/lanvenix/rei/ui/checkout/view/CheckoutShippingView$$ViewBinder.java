/*
 * Generated ButterKnife binder that fills the @Bind fields of CheckoutShippingView from its
 * inflated layout and clears them again. bind looks up each view by resource id and casts it to
 * the field's type, and unbind sets all eight fields back to null. bind must run after the layout
 * has been inflated into the target, because every lookup uses findRequiredView.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.PatternRowView;

public class CheckoutShippingView$$ViewBinder<T extends com.lanvenix.rei.ui.checkout.view.CheckoutShippingView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which throws if the id is absent from source, and castView
   * reports the field name if the found view has the wrong type. Either failure stops binding
   * partway, leaving the later fields null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.checkout_ship_radios, "field 'mShipRadioGroup'");
    target.mShipRadioGroup = (RadioGroup) finder.castView(view, R.id.checkout_ship_radios, "field 'mShipRadioGroup'");
    view = finder.findRequiredView(source, R.id.checkout_ship_to_address, "field 'mShipToCustomerButton'");
    target.mShipToCustomerButton = (RadioButton) finder.castView(view, R.id.checkout_ship_to_address, "field 'mShipToCustomerButton'");
    view = finder.findRequiredView(source, R.id.checkout_ship_to_store, "field 'mShipToStoreButton'");
    target.mShipToStoreButton = (RadioButton) finder.castView(view, R.id.checkout_ship_to_store, "field 'mShipToStoreButton'");
    view = finder.findRequiredView(source, R.id.checkout_ship_notices, "field 'mShipLimitationsTextView'");
    target.mShipLimitationsTextView = (TextView) finder.castView(view, R.id.checkout_ship_notices, "field 'mShipLimitationsTextView'");
    view = finder.findRequiredView(source, R.id.checkout_ship_to, "field 'mShipToRow'");
    target.mShipToRow = (PatternRowView) finder.castView(view, R.id.checkout_ship_to, "field 'mShipToRow'");
    view = finder.findRequiredView(source, R.id.checkout_ship_option, "field 'mShipOptionRow'");
    target.mShipOptionRow = (PatternRowView) finder.castView(view, R.id.checkout_ship_option, "field 'mShipOptionRow'");
    // mEmployeeInfo is declared as a plain View, so the found view is assigned directly without
    // castView.
    view = finder.findRequiredView(source, R.id.checkout_ship_employee, "field 'mEmployeeInfo'");
    target.mEmployeeInfo = view;
    view = finder.findRequiredView(source, R.id.checkout_ship_employee_hq_disclaimer, "field 'mEmployeeDisclaimer'");
    target.mEmployeeDisclaimer = (TextView) finder.castView(view, R.id.checkout_ship_employee_hq_disclaimer, "field 'mEmployeeDisclaimer'");
  }

  /**
   * Only drops the field references; listeners the target attached to these views stay on the
   * views themselves.
   */
  @Override public void unbind(T target) {
    target.mShipRadioGroup = null;
    target.mShipToCustomerButton = null;
    target.mShipToStoreButton = null;
    target.mShipLimitationsTextView = null;
    target.mShipToRow = null;
    target.mShipOptionRow = null;
    target.mEmployeeInfo = null;
    target.mEmployeeDisclaimer = null;
  }
}
