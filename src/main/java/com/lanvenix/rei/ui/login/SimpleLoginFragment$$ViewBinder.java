/*
 * Binds the createAccountBtn and loginBtn buttons into the fragment's fields and clears both on
 * unbind. Each lookup is required, so a layout missing either view fails at bind time, and
 * castView fails if the view is not a Button.
 */
package com.lanvenix.rei.ui.login;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class SimpleLoginFragment$$ViewBinder<T extends SimpleLoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.createAccountBtn, "field 'mCreateAccountButton'");
    target.mCreateAccountButton = (Button) finder.castView(view, R.id.createAccountBtn, "field 'mCreateAccountButton'");
    view = (View) finder.findRequiredView(source, R.id.loginBtn, "field 'mLoginButton'");
    target.mLoginButton = (Button) finder.castView(view, R.id.loginBtn, "field 'mLoginButton'");
  }

  @Override public void unbind(T target) {
    target.mCreateAccountButton = null;
    target.mLoginButton = null;
  }
}
