/*
 * Hooks four buttons on the lockout screen to the fragment's call, international call, email and
 * reset password methods; no fields are bound.
 */
package com.lanvenix.rei.ui.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

public class LoginLockoutFragment$$ViewBinder<T extends LoginLockoutFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing, naming the method in the message.
    view = finder.findRequiredView(source, R.id.account_locked_call_us, "method 'onClickCall'");
    // The debouncing listener drops rapid repeat clicks, so a double tap runs the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCall();
      }
    });
    view = finder.findRequiredView(source, R.id.account_locked_call_us_international, "method 'onClickCallInternational'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCallInternational();
      }
    });
    view = finder.findRequiredView(source, R.id.account_locked_email_us, "method 'onClickEmailUs'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickEmailUs();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_reset_password, "method 'onClickResetPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickResetPassword();
      }
    });
  }

  /**
   * Nothing to clear, since bind stores no references on the target.
   */
  @Override public void unbind(T target) {
  }
}
