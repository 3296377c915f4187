/*
 * Wires AccountCreateFragment's view fields to its inflated layout. bind looks up each view by id
 * in source, casts it into the matching field and attaches the create-button click handler; unbind
 * sets all ten fields back to null. The description string passed with each lookup names the field
 * in ButterKnife's error when a required view is missing.
 */
package com.lanvenix.rei.ui.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.PatternSwitchRowView;

public class AccountCreateFragment$$ViewBinder<T extends AccountCreateFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.emailField, "field 'mEmail'");
        target.mEmail = finder.castView(view, R.id.emailField, "field 'mEmail'");
        view = finder.findRequiredView(source, R.id.passwordField, "field 'mPassword'");
        target.mPassword = finder.castView(view, R.id.passwordField, "field 'mPassword'");
        view = finder.findRequiredView(source, R.id.password2Field, "field 'mPasswordConfirm'");
        target.mPasswordConfirm = finder.castView(view, R.id.password2Field, "field 'mPasswordConfirm'");
        view = finder.findRequiredView(source, R.id.firstNameField, "field 'mFirstName'");
        target.mFirstName = finder.castView(view, R.id.firstNameField, "field 'mFirstName'");
        view = finder.findRequiredView(source, R.id.lastNameField, "field 'mLastName'");
        target.mLastName = finder.castView(view, R.id.lastNameField, "field 'mLastName'");
        view = finder.findRequiredView(source, R.id.zipcodeField, "field 'mPostalCode'");
        target.mPostalCode = finder.castView(view, R.id.zipcodeField, "field 'mPostalCode'");
        view = finder.findRequiredView(source, R.id.create_account_gearmail, "field 'mGearmail'");
        target.mGearmail = finder.castView(view, R.id.create_account_gearmail, "field 'mGearmail'");
        view = finder.findRequiredView(source, R.id.lblTermOfUse, "field 'mTermsOfUse'");
        target.mTermsOfUse = finder.castView(view, R.id.lblTermOfUse, "field 'mTermsOfUse'");
        view = finder.findRequiredView(source, R.id.lblPrivacyPolicy, "field 'mPrivacyPolicy'");
        target.mPrivacyPolicy = finder.castView(view, R.id.lblPrivacyPolicy, "field 'mPrivacyPolicy'");
        view = finder.findRequiredView(source, R.id.createAccountBtn, "field 'mCreateAccount' and method 'onClickCreateAccount'");
        target.mCreateAccount = finder.castView(view, R.id.createAccountBtn, "field 'mCreateAccount'");
        // The debouncing listener ignores rapid repeated taps, so a double tap does not call
        // onClickCreateAccount twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickCreateAccount();
            }
        });
    }

    /**
     * Only the fields are cleared; the listener set in bind stays on the button view.
     */
    @Override public void unbind(T target) {
        target.mEmail = null;
        target.mPassword = null;
        target.mPasswordConfirm = null;
        target.mFirstName = null;
        target.mLastName = null;
        target.mPostalCode = null;
        target.mGearmail = null;
        target.mTermsOfUse = null;
        target.mPrivacyPolicy = null;
        target.mCreateAccount = null;
    }
}
