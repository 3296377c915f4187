/*
 * Lets the user change their account email and submit the new address. The starting email arrives
 * in the arguments under "currentEmail". updateViews copies it into the field once, and keeps the
 * submit button enabled only while the field is non-empty and differs from that email. submit
 * sends a ChangeEmailRequest built from the session token, with an EmailRequestCallback holding
 * this fragment. The submitting, hasError and errorMessage fields are the state that updateViews
 * turns into spinner, error text and button visibility. findProgressDialog and showError both
 * clear submitting, and submit itself calls showError when no authentication exists.
 */
package com.lanvenix.rei.fragment.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.REIApplication;
import com.lanvenix.rei.data.AccountSession;
import com.lanvenix.rei.data.REIAccountAuthentication;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.util.ServiceErrorType;
import com.lanvenix.rei.util.ViewUtils;

import unnamed.ChangeEmailRequest;
import unnamed.ErrorMessages;
import unnamed.NetworkChecker;
import unnamed.StringUtils;

public class ChangeEmailFragment extends REIFragment implements TextWatcher, View.OnClickListener, FragmentCallbacks {
  /**
   * Null before onCreateView and after h(), which is why every method that touches views checks it
   * first.
   */
  private ChangeEmailViews views;

  /**
   * True from submit until findProgressDialog or showError runs; while true the spinner shows and
   * the submit button is hidden.
   */
  private boolean submitting;
  private boolean hasError;
  /**
   * Null or empty makes updateViews fall back to the generic error string.
   */
  private String errorMessage;

  // True once the original email has been put into the email field.
  private boolean emailLoaded;

  // When we programmatically set the email field text, we don't want that
  // to trigger a "user has modified the field" notification.  This
  // tracks whether we're currently programmatically setting the field text.
  private boolean ignoreTextChanges;

  // The current email, passed in through the arguments.
  private String originalEmail;

  /* *** STATIC FACTORY *** */

  public static ChangeEmailFragment newInstance(String email) {
    // The email is stored under "currentEmail", the same key the method a reads back.
    ChangeEmailFragment f = new ChangeEmailFragment();
    Bundle args = new Bundle();
    args.putString("currentEmail", email);
    f.g(args);
    return f;
  }

  /* *** ANDROID LIFECYCLE *** */

  @Override
  public void a(Bundle savedInstanceState) {
    super.a(savedInstanceState);

    Bundle args = j();
    originalEmail = args.getString("currentEmail");
    // Normalising null to "" lets isEmailChanged use equals directly and gives setText a real
    // string.
    if (originalEmail == null) {
      originalEmail = "";
    }

    // Reset here so the next updateViews copies originalEmail into the field exactly once.
    emailLoaded = false;
    ignoreTextChanges = false;
  }

  @Override
  public View onCreateView(
          LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.frag_change_email, container, false);
    views = new ChangeEmailViews(v);
    views.submitButton.setOnClickListener(this);
    // With this fragment as watcher, every user edit runs afterTextChanged, which rechecks the
    // button.
    views.emailField.addTextChangedListener(this);
    return v;
  }

  @Override
  public void h() {
    super.h();
    // Nulling the references makes updateViews, submit and isEmailChanged return early instead of
    // touching a discarded layout.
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

    // Spinner and button are mutually exclusive: e.g. submitting=true shows the spinner and hides
    // the button.
    ViewUtils.setVisible(views.progressView, submitting);
    ViewUtils.setVisible(views.errorView, hasError);
    ViewUtils.setVisible(views.submitButton, !submitting);

    if (hasError) {
      // The change_pw_error_generic string serves as the fallback when errorMessage is null or
      // empty.
      views.errorView.setText(
          StringUtils.isNotEmpty(errorMessage) ? errorMessage : getString(R.string.change_pw_error_generic));
    }

    if (!emailLoaded) {
      // Raising ignoreTextChanges around setText stops afterTextChanged from clearing hasError and
      // re-entering updateViews during the fill.
      ignoreTextChanges = true;
      views.emailField.setText(originalEmail);
      emailLoaded = true;
      ignoreTextChanges = false;
    }

    // Evaluated after the fill, so a field still equal to originalEmail yields a disabled button.
    views.submitButton.setEnabled(isEmailChanged());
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

    // Without a connection it returns before any flag changes, so the form is left as it was.
    if (!NetworkChecker.checkConnection(l())) {
      return;
    }

    hasError = false;
    submitting = true;

    String newEmail = views.emailField.getText().toString();

    // No authentication means no token to send; showError(null) then clears submitting, sets the
    // generic error and redraws.
    REIAccountAuthentication auth = AccountSession.getAuthentication();
    if (auth == null) {
      showError(null);
    } else {
      ChangeEmailRequest req = new ChangeEmailRequest(
              auth.getToken(), newEmail, new EmailRequestCallback(this));
      req.execute();

      updateViews();
    }
  }

  @Override
  public void afterTextChanged(Editable editable) {
    // Drops the change events produced by the programmatic fill in updateViews.
    if (ignoreTextChanges) {
      return;
    }

    // Any real edit hides an earlier error and re-evaluates whether submit may be enabled.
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

  private boolean isEmailChanged() {
    if (views == null) {
      return false;
    }

    String fieldEmail = views.emailField.getText().toString();
    if (!StringUtils.isNotEmpty(fieldEmail) || fieldEmail.equals(originalEmail)) {
      return false;
    }

    return true;
  }

  /* *** NAVIGATION *** */

  @Override
  public Fragment getBackFragment() {
    return null;
  }

  /* *** NETWORK REQUEST *** */

  final void findProgressDialog() {
    // Success path: both flags are cleared, and only when n() returns a host does it show a short
    // toast through the application instance and call c() on that host; updateViews is not called.
    submitting = false;
    hasError = false;

    android.support.v4.app.af fragmentHost = n();
    if (fragmentHost != null) {
      Toast.makeText(REIApplication.getInstance(), R.string.change_email_success_message, Toast.LENGTH_SHORT).show();
      fragmentHost.c();
    }
  }

  final void showError(HttpError error) {
    submitting = false;
    hasError = true;
    // Cleared first so text from an earlier failure cannot carry over.
    errorMessage = null;

    if (error != null) {
      if (error instanceof ErrorMessages) {
        ErrorMessages errorMessages = (ErrorMessages) error;

        // An invalid-form-parameter code gets the local invalid-email text instead of the server
        // wording.
        if (errorMessages.matchesErrorCode(ServiceErrorType.INVALID_FORM_PARAMETER.getErrorCode())) {
          errorMessage = getString(R.string.change_email_error_invalid);
        }
      }

      // Other errors fall back to getReasonableErrorMessage; a null error leaves errorMessage
      // null, so the generic string is shown.
      if (StringUtils.isEmpty(errorMessage)) {
        errorMessage = ErrorMessages.getReasonableErrorMessage(error);
      }
    }

    updateViews();
  }
}
