/*
 * Looks up an order from its order number, billing last name and an optional billing zip code.
 * searchState drives updateViews: idle shows the form, in-progress swaps the button for a spinner
 * and disables the fields, and failed shows error text. submitSearch sends a FindOrderRequest with
 * this fragment as NetworkRequestListener. handleNetworkRequestSuccess passes the result to
 * showOrderDetails, which hands it to an AccountNavigator host. handleNetworkRequestError moves to
 * the failed state, and editing any field afterwards returns it to idle.
 */
package com.lanvenix.rei.fragment.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.data.account.OrderHistoryDetail;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.util.ActivityUtils;
import com.lanvenix.rei.util.ServiceErrorType;

import unnamed.ErrorMessages;
import unnamed.FindOrderRequest;
import unnamed.NetworkChecker;
import unnamed.NetworkRequestListener;
import unnamed.StringUtils;

public class FindOrderFragment extends REIFragment
    implements TextWatcher, View.OnClickListener, FragmentCallbacks, NetworkRequestListener {

  private FindOrderViews views;

  // 0: idle, 1: request in progress, 2: request failed.
  private int searchState;

  /**
   * Set only by handleNetworkRequestError; null means the default not-found text is shown.
   */
  private String errorMessage;

  /* *** STATIC FACTORY *** */

  public static FindOrderFragment newInstance() {
    FindOrderFragment f = new FindOrderFragment();
    Bundle args = new Bundle();
    f.g(args);
    return f;
  }

  /* *** ANDROID LIFECYCLE *** */

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.frag_find_order_form, container, false);
    views = new FindOrderViews(v);
    views.submitButton.setOnClickListener(this);
    // All three fields report to this fragment, so any edit reruns afterTextChanged.
    views.orderNumberField.addTextChangedListener(this);
    views.lastNameField.addTextChangedListener(this);
    views.zipCodeField.addTextChangedListener(this);
    // Html.fromHtml turns the help string's markup into spans, and LinkMovementMethod makes its
    // links clickable.
    views.helpView.setText(Html.fromHtml(getString(R.string.find_order_need_help_body)));
    views.helpView.setMovementMethod(LinkMovementMethod.getInstance());
    return v;
  }

  @Override
  public void h() {
    super.h();
    // With views null, updateViews and submitSearch return early, and a late error only resets
    // searchState.
    views = null;
  }

  @Override
  public void f() {
    super.f();

    // Redraws from the current searchState whenever f runs.
    updateViews();
  }

  /* *** NAVIGATION *** */

  @Override
  public Fragment getBackFragment() {
    return null;
  }

  /* *** UTILITIES *** */

  private void updateViews() {
    if (views == null) {
      return;
    }

    // E.g. searchState 1 shows the spinner, hides the button and disables all fields; 2 shows the
    // error with the button and fields enabled.
    views.progressView.setVisibility(searchState == 1 ? View.VISIBLE : View.GONE);
    views.submitButton.setVisibility(searchState == 1 ? View.GONE : View.VISIBLE);
    views.errorView.setVisibility(searchState == 2 ? View.VISIBLE : View.GONE);
    // findProgressDialog requires a non-empty order number and last name; the zip code is not
    // checked.
    views.submitButton.setEnabled(findProgressDialog());
    views.orderNumberField.setEnabled(searchState != 1);
    views.lastNameField.setEnabled(searchState != 1);
    views.zipCodeField.setEnabled(searchState != 1);

    // Text is written only in the failed state; in other states the view is hidden and keeps its
    // old text.
    if (searchState == 2) {
      views.errorView.setText(
          StringUtils.isNotEmpty(errorMessage) ? errorMessage : getString(R.string.find_order_not_found));
    }
  }

  /* *** EVENT HANDLING *** */

  @Override
  public void onClick(View view) {
    // && short-circuits, so checkConnection runs only for clicks on the submit button.
    if (view.getId() == R.id.submit && NetworkChecker.checkConnection(l())) {
      submitSearch();
    }
  }

  @Override
  public void afterTextChanged(Editable editable) {
    // Only the failed state returns to idle; an in-progress search is left as is.
    if (searchState == 2) {
      searchState = 0;
    }

    updateViews();
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // unused
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // unused
  }

  /* *** NETWORK REQUEST *** */

  private void submitSearch() {
    if (views == null) {
      return;
    }

    // Trimmed before sending while the enable check uses raw text, so e.g. an order number of "  "
    // enables the button but sends "".
    String orderNumber = views.orderNumberField.getText().toString().trim();
    String billingLastName = views.lastNameField.getText().toString().trim();
    String billingZipCode = views.zipCodeField.getText().toString().trim();

    FindOrderRequest req =
        new FindOrderRequest(
            orderNumber,
            billingLastName,
            billingZipCode,
            /* listener = */ this);
    req.execute();

    // The state moves to in-progress only after execute, then updateViews swaps in the spinner and
    // locks the fields.
    searchState = 1;
    updateViews();
  }

  // Called by the handleNetworkRequestSuccess
  public void showOrderDetails(OrderHistoryDetail orderDetail) {
    AccountNavigator navigator = (AccountNavigator) ActivityUtils.asInstance(l(), AccountNavigator.class);

    // With no AccountNavigator host, nothing happens and searchState stays as it was.
    if (null != navigator) {
      // Reset before navigating so the form is idle if this fragment is shown again.
      searchState = 0;

      navigator.displayOrderHistoryDetails(orderDetail);
    }
  }

  @Override
  public void handleNetworkRequestError(HttpError error) {
    // Once the view is gone, the error is dropped and searchState returns to idle.
    if (null == views) {
      searchState = 0;
      return;
    }

    searchState = 2;
    errorMessage = null;

    // An ORDER_NOT_FOUND code or a non-ErrorMessages error keeps errorMessage null, giving the
    // not-found text; any other code uses the server message trimmed, when non-empty.
    if (error instanceof ErrorMessages) {
      ErrorMessages errorMessages = (ErrorMessages) error;
      if (!errorMessages.matchesErrorCode(ServiceErrorType.ORDER_NOT_FOUND.getErrorCode())) {
        String errorFromServer = ErrorMessages.getReasonableErrorMessage(errorMessages);
        if (StringUtils.isNotEmpty(errorFromServer)) {
          errorMessage = errorFromServer.trim();
        }
      }
    }

    updateViews();
  }

  @Override
  public void handleNetworkRequestSuccess(Object result) {
    // Unchecked cast: a result of any other type throws ClassCastException.
    showOrderDetails((OrderHistoryDetail) result);
  }

  /* *** VALIDATION *** */

  private boolean findProgressDialog() {

    // No null check on views here; updateViews, the only caller, has already checked it.
    String orderNumber = views.orderNumberField.getText().toString();
    String billingLastName = views.lastNameField.getText().toString();
    // Billing Zip Code is optional.

    return StringUtils.isNotEmpty(orderNumber) && StringUtils.isNotEmpty(billingLastName);
  }
}
