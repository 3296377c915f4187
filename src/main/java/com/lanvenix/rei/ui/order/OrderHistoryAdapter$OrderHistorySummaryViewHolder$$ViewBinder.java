/*
 * Fills the four view fields of an order-history summary row holder from its layout and clears
 * them again on unbind. bind looks up each required view by id, casts it to the field's declared
 * type and assigns it, and unbind sets the same fields back to null.
 */
package com.lanvenix.rei.ui.order;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.FlowLayout;

public class OrderHistoryAdapter$OrderHistorySummaryViewHolder$$ViewBinder<T extends OrderHistoryAdapter.OrderHistorySummaryViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout lacking any of the four ids stops binding with an error
   * naming the field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.order_history_summary_time, "field 'time'");
    target.time = finder.castView(view, R.id.order_history_summary_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.order_history_summary_id, "field 'id'");
    target.id = finder.castView(view, R.id.order_history_summary_id, "field 'id'");
    view = finder.findRequiredView(source, R.id.order_history_summary_skus, "field 'skus'");
    target.skus = finder.castView(view, R.id.order_history_summary_skus, "field 'skus'");
    view = finder.findRequiredView(source, R.id.order_history_summary_type, "field 'type'");
    target.type = finder.castView(view, R.id.order_history_summary_type, "field 'type'");
  }

  @Override
  public void unbind(T target) {
    target.time = null;
    target.id = null;
    target.skus = null;
    target.type = null;
  }
}
