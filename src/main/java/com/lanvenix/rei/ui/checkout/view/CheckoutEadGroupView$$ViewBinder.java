/*
 * Connects the four view fields of CheckoutEadGroupView to children of its inflated layout, and
 * clears them again. bind looks up each id with findRequiredView and then casts the result to the
 * field's declared type. unbind nulls the same four fields. ButterKnife.bind(this) in the view's
 * init is what reaches this class.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.CurbsidePickupView;
import com.lanvenix.rei.ui.util.view.EqualHeightLinearLayout;

public class CheckoutEadGroupView$$ViewBinder<T extends CheckoutEadGroupView> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is absent from source, and the quoted field name is what
   * that failure message reports. castView then converts the view to the field's type, so each
   * widget in the layout must match its field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.arrival_date, "field 'mEadText'");
    target.mEadText = finder.castView(view, R.id.arrival_date, "field 'mEadText'");
    view = finder.findRequiredView(source, R.id.product_container, "field 'mProductContainer'");
    target.mProductContainer = finder.castView(view, R.id.product_container, "field 'mProductContainer'");
    view = finder.findRequiredView(source, R.id.arrival_date_warning, "field 'mEadTextWarning'");
    target.mEadTextWarning = finder.castView(view, R.id.arrival_date_warning, "field 'mEadTextWarning'");
    view = finder.findRequiredView(source, R.id.curbsidePickupView, "field 'mCurbsidePickupView'");
    target.mCurbsidePickupView = finder.castView(view, R.id.curbsidePickupView, "field 'mCurbsidePickupView'");
  }

  /**
   * Nulls exactly the fields bind set, so the view must be bound again before refresh touches
   * them.
   */
  @Override public void unbind(T target) {
    target.mEadText = null;
    target.mProductContainer = null;
    target.mEadTextWarning = null;
    target.mCurbsidePickupView = null;
  }
}
