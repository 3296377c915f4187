/*
 * Connects OrderSearchView to the views of its inflated form. bind looks up eight required views
 * by id, casts each one to its field type and stores it, and also attaches the submit click
 * handler; unbind sets all eight fields back to null but leaves the click listener on the submit
 * view.
 */
package com.lanvenix.rei.ui.order;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.returninfo.ReturnInfoView;
import com.lanvenix.rei.ui.util.ProgressButton;
import com.lanvenix.rei.ui.util.view.PatternRowView;

// Generated code from Butter Knife. Do not modify!
public class OrderSearchView$$ViewBinder<T extends OrderSearchView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if an id is missing from the source, and the description string
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.order_history_find_order_number, "field 'mOrderId'");
    target.mOrderId = finder.castView(view, R.id.order_history_find_order_number, "field 'mOrderId'");
    view = finder.findRequiredView(source, R.id.order_history_find_last_name, "field 'mLastName'");
    target.mLastName = finder.castView(view, R.id.order_history_find_last_name, "field 'mLastName'");
    view = finder.findRequiredView(source, R.id.order_history_find_postal_code, "field 'mPostalCode'");
    target.mPostalCode = finder.castView(view, R.id.order_history_find_postal_code, "field 'mPostalCode'");
    view = finder.findRequiredView(source, R.id.order_history_search_header, "field 'mHeader'");
    target.mHeader = finder.castView(view, R.id.order_history_search_header, "field 'mHeader'");
    view = finder.findRequiredView(source, R.id.order_history_find_submit, "field 'mSubmit' and method 'onClickSubmit'");
    target.mSubmit = finder.castView(view, R.id.order_history_find_submit, "field 'mSubmit'");
    // The debouncing listener drops further clicks until the main thread has run its re-enable
    // step, so a quick double tap calls onClickSubmit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickSubmit();
      }
    });
    view = finder.findRequiredView(source, R.id.order_history_find_order_online_support, "field 'onlineSupport'");
    target.onlineSupport = finder.castView(view, R.id.order_history_find_order_online_support, "field 'onlineSupport'");
    view = finder.findRequiredView(source, R.id.order_history_find_order_phone_support, "field 'phoneSupport'");
    target.phoneSupport = finder.castView(view, R.id.order_history_find_order_phone_support, "field 'phoneSupport'");
    // Bound like the other views; its return callback is set in the OrderSearchView constructor
    // after binding.
    view = finder.findRequiredView(source, R.id.returnInfoView, "field 'returnInfoView'");
    target.returnInfoView = finder.castView(view, R.id.returnInfoView, "field 'returnInfoView'");
  }

  @Override public void unbind(T target) {
    target.mOrderId = null;
    target.mLastName = null;
    target.mPostalCode = null;
    target.mHeader = null;
    target.mSubmit = null;
    target.onlineSupport = null;
    target.phoneSupport = null;
    target.returnInfoView = null;
  }
}
