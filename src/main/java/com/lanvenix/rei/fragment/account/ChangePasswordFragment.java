/*
 * Collects the old password, a new password and its confirmation, and submits all three as a
 * ChangePasswordRequest. An edit in any of the fields clears a shown error. Through updateViews,
 * it also enables submit only when findProgressDialog reports that all three fields hold text.
 * submit sets submitting before firing the request with a PasswordRequestCallback holding this
 * fragment. onSuccess and showError clear submitting and record the outcome. The three strings go
 * to the request untrimmed and uncompared with one another.
 */
package com.lanvenix.rei.fragment.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.util.ServiceErrorType;
import com.lanvenix.rei.util.ViewUtils;

import unnamed.ChangePasswordRequest;
import unnamed.ErrorMessages;
import unnamed.NetworkChecker;
import unnamed.StringUtils;

public class ChangePasswordFragment extends REIFragment
    implements TextWatcher, View.OnClickListener, FragmentCallbacks {

  /**
   * Null outside the span from onCreateView to h(); each method using it checks for null first.
   */
  private ChangePasswordViews views;

  private boolean submitting;
  private boolean hasError;
  private String errorMessage;

  /* *** STATIC FACTORY *** */

  public static ChangePasswordFragment newInstance() {
    ChangePasswordFragment f = new ChangePasswordFragment();
    Bundle args = new Bundle();
    // No arguments are needed, so an empty bundle is handed to g.
    f.g(args);
    return f;
  }

  /* *** ANDROID LIFECYCLE *** */

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.frag_change_password, container, false);
    views = new ChangePasswordViews(v);
    views.submitButton.setOnClickListener(this);
    // All three fields share this fragment as watcher, so an edit in any one reruns
    // afterTextChanged.
    views.oldPasswordField.addTextChangedListener(this);
    views.newPasswordField.addTextChangedListener(this);
    views.confirmPasswordField.addTextChangedListener(this);
    return v;
  }

  @Override
  public void h() {
    super.h();
    // Clearing the references lets updateViews, submit and findProgressDialog bail out safely once
    // the view is gone.
    views = null;
  }

  @Override
  public void x() {
    super.x();

    l().setTitle(R.string.account);

    updateViews();
  }

  /* *** UTILITIES *** */

  private void updateViews() {
    if (views == null) {
      return;
    }

    // Spinner and submit button swap on submitting; the error view follows hasError.
    ViewUtils.setVisible(views.progressView, submitting);
    ViewUtils.setVisible(views.errorView, hasError);
    ViewUtils.setVisible(views.submitButton, !submitting);

    if (hasError) {
      views.errorView.setText(
          StringUtils.isNotEmpty(errorMessage) ? errorMessage : getString(R.string.change_pw_error_generic));
    }

    // findProgressDialog returns true only when all three fields hold text; e.g. old and new
    // filled with confirm empty gives a disabled button.
    views.submitButton.setEnabled(findProgressDialog());
  }

  /* *** EVENT HANDLING *** */

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.submit) {
      submit();
    }
  }

  private void submit() {
    if (views == null) {
      return;
    }

    // A missing connection returns before any state changes.
    if (!NetworkChecker.checkConnection(l())) {
      return;
    }

    hasError = false;
    submitting = true;

    // Read raw, without trim, so surrounding spaces are sent as part of each password.
    String oldPassword = views.oldPasswordField.getText().toString();
    String newPassword = views.newPasswordField.getText().toString();
    String confirmPassword = views.confirmPasswordField.getText().toString();

    ChangePasswordRequest req =
        new ChangePasswordRequest(
            oldPassword, newPassword, confirmPassword, new PasswordRequestCallback(this));
    req.execute();

    updateViews();
  }

  @Override
  public void afterTextChanged(Editable editable) {
    // No ignore flag is needed because this fragment never sets field text itself.
    hasError = false;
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

  /* *** EDIT VALIDATION *** */

  private boolean findProgressDialog() {
    if (views == null) {
      return false;
    }

    // Length counts any character, so a field holding only spaces counts as filled.
    return views.oldPasswordField.getText().length() > 0
        && views.newPasswordField.getText().length() > 0
        && views.confirmPasswordField.getText().length() > 0;
  }

  /* *** NAVIGATION *** */

  @Override
  public Fragment getBackFragment() {
    return null;
  }

  /* *** NETWORK REQUEST *** */

  final void onSuccess() {
    // Clears both flags and calls c() on the host from n() when one exists; the views are not
    // redrawn here.
    submitting = false;
    hasError = false;

    android.support.v4.app.af fragmentHost = n();
    if (fragmentHost != null) {
      fragmentHost.c();
    }
  }

  final void showError(HttpError error) {
    submitting = false;
    hasError = true;
    // Reset first so an earlier failure's text cannot remain.
    errorMessage = null;

    if (error != null) {
      if (error instanceof ErrorMessages) {
        ErrorMessages errorMessages = (ErrorMessages) error;

        if (errorMessages.matchesErrorCode(
            ServiceErrorType.INVALID_FORM_PARAMETER.getErrorCode())) {
          // An invalid-form-parameter code maps to the local form-fields message rather than the
          // server wording.
          errorMessage = getString(R.string.change_pw_error_form_fields);
        }
      }

      if (StringUtils.isEmpty(errorMessage)) {
        // Other errors use getReasonableErrorMessage; a null error leaves the message null, so
        // updateViews shows the generic text.
        errorMessage = ErrorMessages.getReasonableErrorMessage(error);
      }
    }

    updateViews();
  }
}
