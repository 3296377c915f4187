/*
 * Builds the account-creation form and passes its widgets to helper listeners instead of reading
 * input itself. onCreateView pre-fills the email from the arguments on first creation only. It
 * wires CreateAccountClickListener, SpamOptInClickListener and one CreateAccountFormWatcher, which
 * is shared by all six text fields. The create button starts disabled, and nothing in this class
 * enables it. x sets the title, marks the account drawer entry and records a page view.
 */
package com.lanvenix.rei.fragment.account;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.fragment.drawer.DrawerItem;
import com.lanvenix.rei.util.ViewUtils;

import unnamed.Analytics;
import unnamed.PasswordFieldWatcher;

public class CreateAccountFragment extends REIFragment {

  /**
   * Argument key for the pre-filled email, shared by newInstanceWithEmail and onCreateView.
   */
  private static final String KEY_DEFAULT_EMAIL = "KEY_DEFAULT_EMAIL";

  public static Fragment newInstance() {
    // An empty default leaves the email field blank.
    return newInstanceWithEmail("");
  }

  public static Fragment newInstanceWithEmail(String email) {
    CreateAccountFragment createAccountFragment = new CreateAccountFragment();
    Bundle bundle = new Bundle();
    bundle.putString(KEY_DEFAULT_EMAIL, email);
    createAccountFragment.g(bundle);
    return createAccountFragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View myFragmentView = inflater.inflate(R.layout.account_create, container, false);
    TextView emailField = (TextView) ViewUtils.findView(myFragmentView, R.id.emailField);
    TextView firstNameField = (TextView) ViewUtils.findView(myFragmentView, R.id.firstNameField);
    TextView lastNameField = (TextView) ViewUtils.findView(myFragmentView, R.id.lastNameField);
    TextView zipcodeField = (TextView) ViewUtils.findView(myFragmentView, R.id.zipcodeField);
    Button createAccountBtn = (Button) ViewUtils.findView(myFragmentView, R.id.createAccountBtn);
    CompoundButton notifyCheckBox = (CompoundButton) ViewUtils.findView(myFragmentView, R.id.notifyCheckBox);
    View sendMeSpamButton = ViewUtils.findView(myFragmentView, R.id.btn_send_me_spam);

    TextView passwordField = (TextView) ViewUtils.findView(myFragmentView, R.id.passwordField);
    TextView password2Field = (TextView) ViewUtils.findView(myFragmentView, R.id.password2Field);
    // A non-null saved state skips the pre-fill, so the argument email is applied only on first
    // creation.
    if (savedInstanceState == null) {
      String emailParam = j().getString(KEY_DEFAULT_EMAIL);
      emailField.setText(emailParam);
    }
    passwordField.setTypeface(Typeface.DEFAULT);
    // Each password field gets its own PasswordFieldWatcher in addition to the shared form watcher
    // added below, so both run on every edit.
    passwordField.addTextChangedListener(new PasswordFieldWatcher(passwordField));
    password2Field.setTypeface(Typeface.DEFAULT);
    password2Field.addTextChangedListener(new PasswordFieldWatcher(password2Field));

    // The opt-in box is checked on every view creation, including ones with saved state.
    notifyCheckBox.setChecked(true);

    sendMeSpamButton.setOnClickListener(new SpamOptInClickListener(this, notifyCheckBox));

    // The listener receives the widgets themselves rather than snapshot strings, so their contents
    // at click time are what it has access to.
    createAccountBtn.setOnClickListener(
        new CreateAccountClickListener(
            this,
            passwordField,
            password2Field,
            firstNameField,
            lastNameField,
            zipcodeField,
            emailField,
            notifyCheckBox));

    // One watcher instance is registered on all six text fields and also holds the create button.
    CreateAccountFormWatcher formWatcher =
        new CreateAccountFormWatcher(
            this,
            createAccountBtn,
            emailField,
            passwordField,
            password2Field,
            firstNameField,
            lastNameField,
            zipcodeField);

    emailField.addTextChangedListener(formWatcher);
    passwordField.addTextChangedListener(formWatcher);
    password2Field.addTextChangedListener(formWatcher);
    firstNameField.addTextChangedListener(formWatcher);
    lastNameField.addTextChangedListener(formWatcher);
    zipcodeField.addTextChangedListener(formWatcher);

    // Starts disabled regardless of any pre-filled email.
    createAccountBtn.setEnabled(false);
    return myFragmentView;
  }

  @Override
  public void x() {
    super.x();
    // After the title, the object from l() is cast to REIShoppingDrawerActivity, which throws
    // ClassCastException under any other type.
    l().setTitle(R.string.createAccount);
    ((REIShoppingDrawerActivity) l()).setDrawerSelection(DrawerItem.DrawerType.ACCOUNT);
    Analytics.trackPage("checkout:create account", "your account", "your account", false);
  }

  public CreateAccountHost getHost() {
    // Unchecked cast: a host that does not implement CreateAccountHost throws ClassCastException.
    return (CreateAccountHost) l();
  }
}
