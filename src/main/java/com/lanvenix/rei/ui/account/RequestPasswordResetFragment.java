/*
 * Screen that asks for a password-reset email. The user enters an email or keeps the prefilled
 * account email, and a send tap or the keyboard's Done action passes it to
 * RequestPasswordResetViewModel. The fragment observes two LiveData streams from that view model:
 * one drives the progress dialog, and the other carries the server response to the host activity
 * through ResetEmailListener.onResetLinkSent. The view model must be fetched in initViews before
 * initListeners runs and before any send.
 */
package com.lanvenix.rei.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.valrivio.mobile.model.user.forgotpassword.ForgotPasswordResponse;
import com.lanvenix.rei.R;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.ui.base.BaseLiveDataFragment;
import com.lanvenix.rei.ui.base.BaseViewModel;
import com.lanvenix.rei.ui.drawer.DrawerType;
import com.lanvenix.rei.ui.util.RequiredFieldsWatcher;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.StringUtils;

import unnamed.NetworkUtil;

public class RequestPasswordResetFragment extends BaseLiveDataFragment
{
    private RequestPasswordResetViewModel viewModel;

    public static RequestPasswordResetFragment newInstance()
    {
        // The Bundle is empty, and this fragment's code reads no arguments.
        Bundle args = new Bundle();
        RequestPasswordResetFragment fragment = new RequestPasswordResetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private View.OnClickListener setSendButtonListener(TextView emailField)
    {
        return view -> {
            AndroidUtil.hideKeyboard(view);

            // The && short-circuits: when offline, validateEmail is skipped, so no field error
            // appears and nothing is sent.
            if (NetworkUtil.isNetworkAvailable(getActivity()) && validateEmail()) {
                String email = emailField.getText().toString();
                viewModel.resetPasswordTriggered(email);
            }
        };
    }
    private void onSendingChanged(boolean sending)
    {
        if (sending) {
            showProgressDialog(R.string.sending_email_message);
        } else {
            hideProgressDialog();
        }
    }

    /**
     * Passes only the expiry time in minutes from the response on to the host.
     */
    private void onResetResponse(ForgotPasswordResponse resetResponse)
    {
        getListener().onResetLinkSent(resetResponse.getExpiresAfterMinutes());
    }

    @Override
    public BaseViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public void initViews()
    {
        // The view model is scoped to this fragment and is shared by initListeners and
        // getViewModel.
        viewModel = ViewModelProviders.of(this).get(RequestPasswordResetViewModel.class);
    }

    @Override
    public void initListeners()
    {
        // Observers are tied to this fragment's lifecycle, so updates arrive only while it is
        // active; this dereferences viewModel, so initViews must have run first.
        viewModel.getShowProgressDialogLiveData().observe(this, this::onSendingChanged);
        viewModel.getResetPasswordLiveData().observe(this, this::onResetResponse);
    }

    public ResetEmailListener getListener()
    {
        // The host activity must implement ResetEmailListener, or this cast throws
        // ClassCastException.
        return (ResetEmailListener) getActivity();
    }

    protected boolean validateEmail()
    {
        View v = getView();
        TextView errorField = v.findViewById(R.id.errorText);
        TextView emailField = v.findViewById(R.id.emailField);
        String email = emailField.getText().toString();
        // The separate error text is hidden on every check, and invalid input is marked on the
        // email field instead.
        errorField.setVisibility(View.GONE);
        if (!StringUtils.isValidEmail(email)) {
            emailField.setError(getString(R.string.error_invalid_email_reset_password));
            return false;
        }
        return true;
    }

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        TextView emailField = view.findViewById(R.id.emailField);
        View sendButton = view.findViewById(R.id.sendPasswordBtn);
        sendButton.setOnClickListener(setSendButtonListener(emailField));
        emailField.setOnEditorActionListener((v, actionId, event) -> {
            // Done triggers the same click handler only while the button is enabled; returning
            // false lets other editor actions keep their default handling.
            if ((actionId == EditorInfo.IME_ACTION_DONE) && (sendButton.isEnabled())) {
                sendButton.performClick();
                return true;
            }
            return false;
        });

        // Enable the send button only while the email field is filled.
        emailField.addTextChangedListener(new RequiredFieldsWatcher(sendButton, emailField));

        String currentEmail = REIAccountInfo.getEmail();
        // The text is set after the watcher is attached, so the required-fields watcher also sees
        // the prefilled email.
        emailField.setText(currentEmail);
        return view;
    }

    @Override public void onResume()
    {
        super.onResume();
        setActionBarTitle(R.string.forgot_password_title);
        setDrawerType(DrawerType.ACCOUNT);
    }

    @Override
    protected boolean isAccountRequired() {
        return true;
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_password_reset;
    }

    public interface ResetEmailListener
    {
        void onResetLinkSent(int expiresAfterMinutes);
    }
}
