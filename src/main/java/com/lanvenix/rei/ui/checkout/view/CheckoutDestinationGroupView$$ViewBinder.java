/*
 * Binds the four widgets of a CheckoutDestinationGroupView, points the edit button's clicks at the
 * target's onEditClicked, and nulls the fields on unbind. Each view must exist in the source and
 * match its field's type.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

public class CheckoutDestinationGroupView$$ViewBinder<T extends com.lanvenix.rei.ui.checkout.view.CheckoutDestinationGroupView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_count, "field 'mItemCountText'");
    target.mItemCountText = finder.castView(view, R.id.item_count, "field 'mItemCountText'");
    view = finder.findRequiredView(source, R.id.destination, "field 'mDestinationMessage'");
    target.mDestinationMessage = finder.castView(view, R.id.destination, "field 'mDestinationMessage'");
    view = finder.findRequiredView(source, R.id.pickup_edit, "field 'mEditCartButton' and method 'onEditClicked'");
    target.mEditCartButton = finder.castView(view, R.id.pickup_edit, "field 'mEditCartButton'");
    // This DebouncingOnClickListener ignores repeat taps until the current one is handled. Setting
    // a listener also makes the button clickable, which is why the view's init disables it only
    // after binding.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onEditClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.ead_group_container, "field 'mEadGroupContainer'");
    target.mEadGroupContainer = finder.castView(view, R.id.ead_group_container, "field 'mEadGroupContainer'");
  }

  /**
   * The click listener stays on the button after unbind; only the fields are cleared.
   */
  @Override public void unbind(T target) {
    target.mItemCountText = null;
    target.mDestinationMessage = null;
    target.mEditCartButton = null;
    target.mEadGroupContainer = null;
  }
}
