/*
 * Binds SavedCreditCardView's two views from its inflated layout. It finds lblCrediCardInfo, casts
 * it to PatternRowView and attaches a click listener that calls onViewClicked, then finds
 * imgChecked as an AppCompatImageView. findRequiredView fails when an id is missing from the
 * layout, and the description string names the field or method in that failure.
 */
package com.lanvenix.rei.ui.checkout.checkoutPaymentPresenter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.PatternRowView;

public class SavedCreditCardView$$ViewBinder<T extends SavedCreditCardView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.lblCrediCardInfo, "field 'lblCrediCardInfo' and method 'onViewClicked'");
    target.lblCrediCardInfo = (PatternRowView) finder.castView(view, R.id.lblCrediCardInfo, "field 'lblCrediCardInfo'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.imgChecked, "field 'imgChecked'");
    target.imgChecked = (AppCompatImageView) finder.castView(view, R.id.imgChecked, "field 'imgChecked'");
  }

  @Override
  public void unbind(T target) {
    // Called through ButterKnife.unbind from onDetachedFromWindow. It clears both view references
    // on the target.
    target.lblCrediCardInfo = null;
    target.imgChecked = null;
  }
}
