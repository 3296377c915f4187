/*
 * Connects a CheckoutContactView to its inflated layout. The email row, the gearmail switch row
 * and the gearmail info button go into fields, and the email row and info button get click
 * listeners. unbind nulls all three fields.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

public class CheckoutContactView$$ViewBinder<T extends CheckoutContactView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.checkout_email, "field 'mEmailRow' and method 'onEmailClicked'");
    target.mEmailRow = finder.castView(view, R.id.checkout_email, "field 'mEmailRow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onEmailClicked();
      }
    });
    // The gearmail row gets no click listener here, because the view attaches its own switch
    // listener.
    view = finder.findRequiredView(source, R.id.checkout_gearmail_notifications, "field 'mGearmailRow'");
    target.mGearmailRow = finder.castView(view, R.id.checkout_gearmail_notifications, "field 'mGearmailRow'");
    // The info button is both a field and a click target, and its taps are debounced like the
    // email row's.
    view = finder.findRequiredView(source, R.id.checkout_gearmail_notifications_info, "field 'mGearmailInfo' and method 'onGearmailInfoClicked'");
    target.mGearmailInfo = finder.castView(view, R.id.checkout_gearmail_notifications_info, "field 'mGearmailInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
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
