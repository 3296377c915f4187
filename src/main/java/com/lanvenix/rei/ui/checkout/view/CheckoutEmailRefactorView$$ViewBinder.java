/*
 * Connects a CheckoutEmailRefactorView to its layout. bind looks up three views by resource id and
 * stores each in the target's matching field. It also routes clicks on the email row and the info
 * button to the target's handlers through debouncing listeners. unbind sets the same three fields
 * back to null.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

public class CheckoutEmailRefactorView$$ViewBinder<T extends com.lanvenix.rei.ui.checkout.view.CheckoutEmailRefactorView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, so the inflated
    // layout must contain every id used here; the description string names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.checkout_email, "field 'mEmailRow' and method 'onEmailClicked'");
    target.mEmailRow = finder.castView(view, R.id.checkout_email, "field 'mEmailRow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onEmailClicked();
      }
    });
    // The gearmail row gets no click listener here; its switch is wired in the view's own
    // constructor.
    view = finder.findRequiredView(source, R.id.checkout_gearmail_notifications, "field 'mGearmailRow'");
    target.mGearmailRow = finder.castView(view, R.id.checkout_gearmail_notifications, "field 'mGearmailRow'");
    view = finder.findRequiredView(source, R.id.checkout_gearmail_notifications_info, "field 'mGearmailInfo' and method 'onGearmailInfoClicked'");
    target.mGearmailInfo = finder.castView(view, R.id.checkout_gearmail_notifications_info, "field 'mGearmailInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onGearmailInfoClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mEmailRow = null;
    target.mGearmailRow = null;
    target.mGearmailInfo = null;
  }
}
