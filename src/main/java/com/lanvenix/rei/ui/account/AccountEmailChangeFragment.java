/*
 * Lets the user replace the account email. The field is prefilled with the current address, and
 * the submit button is enabled only while no request runs and the field holds a non-empty value
 * different from that address. Submitting runs ChangeEmailTask in the background, and its callback
 * reaches the fragment through a weak reference. On success it shows a toast and navigates back;
 * on failure it stores an error for updateView, which redraws progress, error text and the button
 * from the loading, showError and errorMessage fields.
 */
package com.lanvenix.rei.ui.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.api.ChangeEmailTask;
import com.lanvenix.rei.api.RequestCallback;
import com.lanvenix.rei.api.ReiServiceError;
import com.lanvenix.rei.model.REIAccountAuthentication;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.drawer.DrawerType;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.ServiceErrorType;
import com.lanvenix.rei.util.ToastUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.lang.ref.WeakReference;

import unnamed.NetworkUtil;
import org.apache.commons.lang3.StringUtils;

@Instrumented
public class AccountEmailChangeFragment extends ThemeableFragment
    implements View.OnClickListener, TextWatcher {

  /**
   * This is null whenever no view exists (before onCreateView and after onDestroyView), which is
   * why each view-touching method checks it first.
   */
  private AccountEmailChangeFragment.EmailFormViewHolder views;

  private boolean prefilled;
  /**
   * Set while updateView prefills the field, so afterTextChanged ignores that programmatic change
   * and does not clear an error.
   */
  private boolean updatingText;
  private boolean loading;
  private boolean showError;
  private String errorMessage;
  private String originalEmail;

  public static AccountEmailChangeFragment newInstance(String currentEmail) {
    AccountEmailChangeFragment fragment = new AccountEmailChangeFragment();

    Bundle b = new Bundle();
    b.putString("currentEmail", currentEmail);

    fragment.setArguments(b);

    return fragment;
  }

  /**
   * Uses the invalid-email string when the service error carries the INVALID_FORM_PARAMETER code,
   * otherwise ReiServiceError.getUserMessage; a null error or an empty result leaves updateView to
   * show the generic error text.
   */
  private void handleChangeError(HttpError error) {
    loading = false;
    showError = true;
    errorMessage = null;

    if (error != null) {
      if (error instanceof ReiServiceError && ((ReiServiceError) error).hasErrorCode(ServiceErrorType.INVALID_FORM_PARAMETER.getErrorCode())) {
        errorMessage = getString(R.string.change_email_error_invalid);
      }

      if (StringUtils.isEmpty(errorMessage)) {
        errorMessage = ReiServiceError.getUserMessage(error);
      }
    }

    updateView();
  }

  private void handleChangeSuccess() {
    loading = false;
    showError = false;

    ToastUtils.showToastResource(R.string.change_email_success_message);

    navigateBack();
  }

  private boolean isEmailChanged() {
    if (views == null) {
      return false;
    }

    String emailVal = views.emailField.getText().toString();

    if (StringUtils.isNotEmpty(emailVal) && !emailVal.equals(originalEmail)) {
      return true;
    } else {
      return false;
    }
  }

  private void submitChange() {
    if (views == null) {
      return;
    }

    // Without a network the tap does nothing: no error is shown and the state stays unchanged.
    if (!NetworkUtil.isNetworkAvailable(getActivity())) {
      return;
    }

    showError = false;
    loading = true;

    String email = views.emailField.getText().toString();
    REIAccountAuthentication authentication = REIAccountInfo.getAuthentication();

    // No authentication means no user id to send, so this is handled as a failed request that
    // shows the generic message.
    if (authentication == null) {
      handleChangeError(null);
    } else {
      AndroidUtil.hideKeyboard(views.emailField);

      // The callback holds only a weak reference, so a running task does not keep a closed
      // fragment reachable; the following updateView shows progress and disables the button.
      AsyncTaskInstrumentation.execute(new ChangeEmailTask(authentication.getUserId(), email,
          new AccountEmailChangeFragment.EmailChangeCallback(this)), new Void[0]);

      updateView();
    }
  }

  private void updateView() {
    if (views == null) {
      return;
    }

    ViewUtils.setVisibleOrGone(views.progressView, loading);

    ViewUtils.setVisibleOrGone(views.errorView, showError);
    if (showError) {
      views.errorView.setText(StringUtils.isNotEmpty(errorMessage) ? errorMessage : getString(R.string.change_email_error_generic));
    }

    // Prefill the current email once, without treating it as user input
    if (!prefilled) {
      updatingText = true;
      views.emailField.setText(originalEmail);
      prefilled = true;
      updatingText = false;
    }

    views.submitButton.setEnabled(!loading && isEmailChanged());
  }

  @Override
  public void afterTextChanged(Editable s) {
    if (!updatingText) {
      showError = false;
      updateView();
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.submit:
        submitChange();
        break;

      default:
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A missing argument becomes an empty string, so the prefill and isEmailChanged never work
    // with null.
    originalEmail = getArguments().getString("currentEmail");
    if (originalEmail == null) {
      originalEmail = "";
    }

    prefilled = false;
    updatingText = false;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);

    views = new AccountEmailChangeFragment.EmailFormViewHolder(view);

    views.submitButton.setOnClickListener(this);
    views.emailField.addTextChangedListener(this);

    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    views = null;
  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_email;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void onResume() {
    super.onResume();

    setToolbarTitle(R.string.account);
    setDrawerType(DrawerType.ACCOUNT);

    updateView();
  }

  @Override
  protected boolean hasBackNavigation() {
    return true;
  }

  private final static class EmailFormViewHolder {

    public final EditText emailField;
    public final Button submitButton;
    public final View progressView;
    public final TextView errorView;

    public EmailFormViewHolder(View view) {
      emailField = (EditText) ViewUtils.findView(view, R.id.email);
      submitButton = (Button) ViewUtils.findView(view, R.id.submit);
      progressView = ViewUtils.findView(view, R.id.progress);
      errorView = (TextView) ViewUtils.findView(view, R.id.error);
    }

  }

  /**
   * Relays task results to the fragment if it still exists; otherwise it shows the matching toast
   * through the application context.
   */
  private final static class EmailChangeCallback implements RequestCallback<String> {

    private WeakReference<AccountEmailChangeFragment> fragmentRef;

    public EmailChangeCallback(AccountEmailChangeFragment fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleNetworkRequestError(HttpError error) {
      AccountEmailChangeFragment fragment = fragmentRef.get();

      if (fragment != null) {
        fragment.handleChangeError(error);
      } else {
        Toast.makeText(ReiApplication.getInstance(), R.string.change_email_error_generic, Toast.LENGTH_SHORT)
            .show();
      }
    }

    @Override
    public void handleNetworkRequestSuccess(String response) {
      AccountEmailChangeFragment fragment = fragmentRef.get();

      if (fragment != null) {
        // A success with an empty response is handled as an error with the generic message.
        if (StringUtils.isNotEmpty(response)) {
          fragment.handleChangeSuccess();
        } else {
          fragment.handleChangeError(null);
        }
      } else {
        Toast.makeText(ReiApplication.getInstance(), StringUtils.isNotEmpty(response)
            ? R.string.change_email_success_message : R.string.change_email_error_generic, Toast.LENGTH_SHORT)
            .show();
      }
    }

  }

}
