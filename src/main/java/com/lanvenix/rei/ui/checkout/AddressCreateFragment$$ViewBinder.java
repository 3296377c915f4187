/*
 * Binds the address entry fragment's annotated view fields to their views in a layout, and clears
 * them again. bind looks up each id with findRequiredView, which reports an error naming the field
 * if the view is missing, then casts the view to the field's declared type. The submit view also
 * gets a click listener that calls the fragment's submit handler. unbind nulls the same fields, so
 * the fragment must not use its views after that call.
 */
package com.lanvenix.rei.ui.checkout;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

/**
 * The type bound on T lets one binder serve AddressCreateFragment and any subclass of it, since
 * every field it writes is declared there.
 */
public class AddressCreateFragment$$ViewBinder<T extends AddressCreateFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root the caller passes in, and finder decides how to search it. Each pair of
   * lines finds one required view, then passes it through castView with the same id and a
   * description that is used in any failure message.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scroller, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scroller, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.restriction_text, "field 'mRestrictionLabel'");
    target.mRestrictionLabel = finder.castView(view, R.id.restriction_text, "field 'mRestrictionLabel'");
    view = finder.findRequiredView(source, R.id.error_text, "field 'mErrorLabel'");
    target.mErrorLabel = finder.castView(view, R.id.error_text, "field 'mErrorLabel'");
    view = finder.findRequiredView(source, R.id.country_spinner, "field 'mCountrySpinner'");
    target.mCountrySpinner = finder.castView(view, R.id.country_spinner, "field 'mCountrySpinner'");
    view = finder.findRequiredView(source, R.id.first_name, "field 'mFirstName'");
    target.mFirstName = finder.castView(view, R.id.first_name, "field 'mFirstName'");
    view = finder.findRequiredView(source, R.id.last_name, "field 'mLastName'");
    target.mLastName = finder.castView(view, R.id.last_name, "field 'mLastName'");
    view = finder.findRequiredView(source, R.id.address1, "field 'mAddressLine1'");
    target.mAddressLine1 = finder.castView(view, R.id.address1, "field 'mAddressLine1'");
    view = finder.findRequiredView(source, R.id.address2, "field 'mAddressLine2'");
    target.mAddressLine2 = finder.castView(view, R.id.address2, "field 'mAddressLine2'");
    view = finder.findRequiredView(source, R.id.zip_label, "field 'mZipCodeLabel'");
    target.mZipCodeLabel = finder.castView(view, R.id.zip_label, "field 'mZipCodeLabel'");
    view = finder.findRequiredView(source, R.id.zip_code, "field 'mZipCode'");
    target.mZipCode = finder.castView(view, R.id.zip_code, "field 'mZipCode'");
    view = finder.findRequiredView(source, R.id.city_label, "field 'mCityLabel'");
    target.mCityLabel = finder.castView(view, R.id.city_label, "field 'mCityLabel'");
    view = finder.findRequiredView(source, R.id.city, "field 'mCity'");
    target.mCity = finder.castView(view, R.id.city, "field 'mCity'");
    view = finder.findRequiredView(source, R.id.state_container, "field 'mStateContainer'");
    target.mStateContainer = finder.castView(view, R.id.state_container, "field 'mStateContainer'");
    view = finder.findRequiredView(source, R.id.state_label, "field 'mStateLabel'");
    target.mStateLabel = finder.castView(view, R.id.state_label, "field 'mStateLabel'");
    view = finder.findRequiredView(source, R.id.state_spinner, "field 'mStateSpinner'");
    target.mStateSpinner = finder.castView(view, R.id.state_spinner, "field 'mStateSpinner'");
    view = finder.findRequiredView(source, R.id.phone, "field 'mPhone'");
    target.mPhone = finder.castView(view, R.id.phone, "field 'mPhone'");
    view = finder.findRequiredView(source, R.id.shipping_as_billing_container, "field 'mShipAsBillingContainer'");
    target.mShipAsBillingContainer = finder.castView(view, R.id.shipping_as_billing_container, "field 'mShipAsBillingContainer'");
    view = finder.findRequiredView(source, R.id.default_address, "field 'mDefaultAddressSwitch'");
    target.mDefaultAddressSwitch = finder.castView(view, R.id.default_address, "field 'mDefaultAddressSwitch'");
    view = finder.findRequiredView(source, R.id.shipping_as_billing, "field 'mShipAsBillingSwitch'");
    target.mShipAsBillingSwitch = finder.castView(view, R.id.shipping_as_billing, "field 'mShipAsBillingSwitch'");
    view = finder.findRequiredView(source, R.id.shipping_as_billing_warning, "field 'mShipAsBillingWarning'");
    target.mShipAsBillingWarning = finder.castView(view, R.id.shipping_as_billing_warning, "field 'mShipAsBillingWarning'");
    // The description names both the field and the click method, because a missing submit view
    // breaks both bindings at once.
    view = finder.findRequiredView(source, R.id.submit, "field 'mSubmitButton' and method 'onSubmitClicked'");
    target.mSubmitButton = finder.castView(view, R.id.submit, "field 'mSubmitButton'");
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a fast double tap submits the address once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        // The fragment's handler returns early once unbind has cleared mSubmitButton.
        target.onSubmitClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.progress_overlay, "field 'mProgressOverlay'");
    target.mProgressOverlay = finder.castView(view, R.id.progress_overlay, "field 'mProgressOverlay'");
  }

  /**
   * Nulls every field that bind set, in the same order. The click listener stays on the submit
   * view itself and is not removed here.
   */
  @Override public void unbind(T target) {
    target.mScrollView = null;
    target.mTitle = null;
    target.mRestrictionLabel = null;
    target.mErrorLabel = null;
    target.mCountrySpinner = null;
    target.mFirstName = null;
    target.mLastName = null;
    target.mAddressLine1 = null;
    target.mAddressLine2 = null;
    target.mZipCodeLabel = null;
    target.mZipCode = null;
    target.mCityLabel = null;
    target.mCity = null;
    target.mStateContainer = null;
    target.mStateLabel = null;
    target.mStateSpinner = null;
    target.mPhone = null;
    target.mShipAsBillingContainer = null;
    target.mDefaultAddressSwitch = null;
    target.mShipAsBillingSwitch = null;
    target.mShipAsBillingWarning = null;
    target.mSubmitButton = null;
    target.mProgressOverlay = null;
  }
}
