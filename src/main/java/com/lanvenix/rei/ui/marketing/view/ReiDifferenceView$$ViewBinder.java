/*
 * Binds a ReiDifferenceView to its layout: it stores the button row and three buttons in the
 * target's fields, and connects each button's clicks to the matching target method. bind looks up
 * each required view in source, casts it to its field type and assigns it, then attaches a
 * listener that forwards clicks. unbind only nulls the four fields and leaves the listeners on the
 * views, so the target clears those itself.
 */
package com.lanvenix.rei.ui.marketing.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

public class ReiDifferenceView$$ViewBinder<T extends ReiDifferenceView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field, and for the buttons also the method, in the error
    // raised when the view id is missing from source.
    view = finder.findRequiredView(source, R.id.rei_difference_buttons, "field 'mButtons'");
    target.mButtons = (LinearLayout) finder.castView(view, R.id.rei_difference_buttons, "field 'mButtons'");
    view = finder.findRequiredView(source, R.id.rei_difference_underlay, "field 'mUnderlayButton' and method 'onDifferenceClicked'");
    target.mUnderlayButton = (Button) finder.castView(view, R.id.rei_difference_underlay, "field 'mUnderlayButton'");
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap
    // reaches onDifferenceClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onDifferenceClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.rei_difference_call, "field 'mCallButton' and method 'onCallClicked'");
    target.mCallButton = (Button) finder.castView(view, R.id.rei_difference_call, "field 'mCallButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCallClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.rei_difference_help, "field 'mHelpbutton' and method 'onHelpClicked'");
    target.mHelpbutton = (Button) finder.castView(view, R.id.rei_difference_help, "field 'mHelpbutton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onHelpClicked();
      }
    });
  }

  /**
   * The click listeners are not removed here; ReiDifferenceView.onDetachedFromWindow clears them
   * before calling unbind.
   */
  @Override public void unbind(T target) {
    target.mButtons = null;
    target.mUnderlayButton = null;
    target.mCallButton = null;
    target.mHelpbutton = null;
  }
}
