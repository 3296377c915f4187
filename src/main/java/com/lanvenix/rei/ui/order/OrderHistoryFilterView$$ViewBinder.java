/*
 * Fills the five view fields of the order-history filter header from its inflated layout and
 * clears them on unbind. bind looks up each required id, casts it to the field's declared type
 * (text views, the year spinner and the membership card) and assigns it. unbind sets the same
 * fields back to null so the binder leaves no references to them.
 */
package com.lanvenix.rei.ui.order;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class OrderHistoryFilterView$$ViewBinder<T extends OrderHistoryFilterView> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a missing id stops binding with an error naming the field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.order_history_notice, "field 'mNoticeView'");
    target.mNoticeView = finder.castView(view, R.id.order_history_notice, "field 'mNoticeView'");
    view = finder.findRequiredView(source, R.id.order_history_year, "field 'mYearView'");
    target.mYearView = finder.castView(view, R.id.order_history_year, "field 'mYearView'");
    view = finder.findRequiredView(source, R.id.order_history_membership_disclaimer, "field 'mMembershipDisclaimer'");
    target.mMembershipDisclaimer = finder.castView(view, R.id.order_history_membership_disclaimer, "field 'mMembershipDisclaimer'");
    view = finder.findRequiredView(source, R.id.order_history_attach_membership, "field 'mAttachMembershipView'");
    target.mAttachMembershipView = finder.castView(view, R.id.order_history_attach_membership, "field 'mAttachMembershipView'");
    view = finder.findRequiredView(source, R.id.order_history_attach_membership_text, "field 'mAttachMembershipText'");
    target.mAttachMembershipText = finder.castView(view, R.id.order_history_attach_membership_text, "field 'mAttachMembershipText'");
  }

  @Override
  public void unbind(T target) {
    target.mNoticeView = null;
    target.mYearView = null;
    target.mMembershipDisclaimer = null;
    target.mAttachMembershipView = null;
    target.mAttachMembershipText = null;
  }
}
