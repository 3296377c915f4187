/*
 * Shows a single-email form for requesting a password reset, prefilled with the email stored in
 * AccountSession. The send button and the keyboard action both go through listener objects that
 * take this fragment, and a form watcher holding the email field and the button reacts to each
 * edit. validateEmail checks the field on demand, and getListener returns the hosting activity as
 * a ForgotPasswordHost.
 */
package com.lanvenix.rei.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.data.AccountSession;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.fragment.drawer.DrawerItem.DrawerType;
import com.lanvenix.rei.util.DisplayUtils;
import com.lanvenix.rei.util.EmailValidator;

import unnamed.AccountFormWatcher;

public class AccountForgotPasswordFragment extends REIFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_forgot_password, container, false);
        TextView emailView = (TextView) view.findViewById(R.id.emailField);

        View sendButton = view.findViewById(R.id.sendPasswordBtn);
        sendButton.setOnClickListener(new SendPasswordClickListener(this));
        emailView.setOnEditorActionListener(new SendPasswordEditorActionListener(this, sendButton));

        AccountFormWatcher watcher = new AccountFormWatcher(sendButton, emailView);
        // The watcher is attached before the stored email is written into the field, so that
        // prefill also passes through it.
        emailView.addTextChangedListener(watcher);
        
        String email = AccountSession.getEmail();
        emailView.setText(email);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.forgotPassword);
        ((REIShoppingDrawerActivity) getActivity()).setDrawerSelection(DrawerType.ACCOUNT);
    }

    /**
     * Returns false and marks the email field when its text fails EmailValidator; the shared error
     * text is hidden first so a message from an earlier attempt does not stay on screen.
     */
    boolean validateEmail() {
        boolean result = true;
        View rootView = getView();

        TextView errorView = (TextView) rootView.findViewById(R.id.errorText);
        errorView.setVisibility(View.GONE);

        TextView textView = (TextView) rootView.findViewById(R.id.emailField);
        if (!EmailValidator.isValid(textView.getText().toString())) {
            DisplayUtils.showError(
                (TextView) rootView.findViewById(R.id.emailField),
                R.string.error_invalid_email_reset_password
            );
            result = false;
        }
        return result;
    }

    public ForgotPasswordHost getListener() {
        // The activity must implement ForgotPasswordHost or this cast throws ClassCastException.
        return (ForgotPasswordHost) getActivity();
    }
}
