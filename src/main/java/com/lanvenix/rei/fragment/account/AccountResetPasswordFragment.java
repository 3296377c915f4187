/*
 * Collects a new password twice and wires the update button to a listener that takes this
 * fragment. Each password field gets its own PasswordTextWatcher. One AccountFormWatcher holds the
 * button and both fields and is added to both, so an edit in either field is judged against the
 * pair. The result host is the activity cast to ResetPasswordHost.
 */
package com.lanvenix.rei.fragment.account;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.fragment.drawer.DrawerItem.DrawerType;

import unnamed.AccountFormWatcher;
import unnamed.PasswordTextWatcher;

public class AccountResetPasswordFragment extends REIFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_reset_password, container, false);
        TextView passwordView = (TextView) view.findViewById(R.id.passwordField);
        // Each field is set to Typeface.DEFAULT; the confirm field below gets the same setting so
        // both render alike.
        passwordView.setTypeface(Typeface.DEFAULT);
        passwordView.addTextChangedListener(new PasswordTextWatcher(passwordView));

        TextView passwordConfirmView = (TextView) view.findViewById(R.id.passwordConfirmField);
        passwordConfirmView.setTypeface(Typeface.DEFAULT);
        passwordConfirmView.addTextChangedListener(new PasswordTextWatcher(passwordConfirmView));

        View updateBtn = view.findViewById(R.id.updatePasswordBtn);
        updateBtn.setOnClickListener(new UpdatePasswordClickListener(this));

        AccountFormWatcher formWatcher =
                new AccountFormWatcher(updateBtn, passwordView, passwordConfirmView);
        passwordView.addTextChangedListener(formWatcher);
        passwordConfirmView.addTextChangedListener(formWatcher);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.createNewPassword);
        ((REIShoppingDrawerActivity) getActivity()).setDrawerSelection(DrawerType.ACCOUNT);
    }

    public ResetPasswordHost getHost() {
        // Throws ClassCastException if the activity does not implement ResetPasswordHost.
        return (ResetPasswordHost) getActivity();
    }
}
