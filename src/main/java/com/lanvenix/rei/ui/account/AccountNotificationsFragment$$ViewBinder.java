/*
 * ButterKnife view binder for AccountNotificationsFragment. bind looks up each of the four switch
 * rows by id, stores the row in the matching fragment field, and attaches a debouncing click
 * listener that calls the fragment's handler for that row. unbind nulls the four fields again.
 */
package com.lanvenix.rei.ui.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.PatternSwitchRowView;

public class AccountNotificationsFragment$$ViewBinder<T extends AccountNotificationsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and the handler; findRequiredView uses it in the
    // error it raises when the layout has no view with this id.
    view = (View) finder.findRequiredView(source, R.id.notifications_allow, "field 'mNotificationsSwitch' and method 'onAllowNotificationsClicked'");
    target.mNotificationsSwitch = (PatternSwitchRowView) finder.castView(view, R.id.notifications_allow, "field 'mNotificationsSwitch'");
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap toggles the switch only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onAllowNotificationsClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.notifications_sales, "field 'mSalesSwitch' and method 'onSalesCouponsClicked'");
    target.mSalesSwitch = (PatternSwitchRowView) finder.castView(view, R.id.notifications_sales, "field 'mSalesSwitch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSalesCouponsClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.notifications_classes, "field 'mClassesSwitch' and method 'onClassesEventsClicked'");
    target.mClassesSwitch = (PatternSwitchRowView) finder.castView(view, R.id.notifications_classes, "field 'mClassesSwitch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClassesEventsClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.notifications_garage, "field 'mGarageSwitch' and method 'onGarageClicked'");
    target.mGarageSwitch = (PatternSwitchRowView) finder.castView(view, R.id.notifications_garage, "field 'mGarageSwitch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onGarageClicked();
      }
    });
  }

  /**
   * Only the view fields are cleared; the click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mNotificationsSwitch = null;
    target.mSalesSwitch = null;
    target.mClassesSwitch = null;
    target.mGarageSwitch = null;
  }
}
