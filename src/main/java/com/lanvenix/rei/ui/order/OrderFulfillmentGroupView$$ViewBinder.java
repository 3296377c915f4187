/*
 * Copies the child views of an inflated OrderFulfillmentGroupView layout into that view's
 * package-visible fields, and clears them again on unbind. ButterKnife.bind(this) in
 * OrderFulfillmentGroupView.initViews triggers bind after the layout has been inflated into the
 * target, so every id lookup runs against those children. unbind nulls the same nine fields that
 * bind assigns.
 */
package com.lanvenix.rei.ui.order;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

// Generated code from Butter Knife. Do not modify!
public class OrderFulfillmentGroupView$$ViewBinder<T extends com.lanvenix.rei.ui.order.OrderFulfillmentGroupView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field follows the same two steps. findRequiredView looks the id up in source and fails
   * with the quoted field description if the id is absent. castView then casts the view to the
   * field's declared type and fails with the same description if the type does not match.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.order_history_fulfillment_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.order_history_fulfillment_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.order_history_fulfillment_summary, "field 'mSummary'");
    target.mSummary = finder.castView(view, R.id.order_history_fulfillment_summary, "field 'mSummary'");
    view = finder.findRequiredView(source, R.id.order_history_fulfillment_detail, "field 'mDetail'");
    target.mDetail = finder.castView(view, R.id.order_history_fulfillment_detail, "field 'mDetail'");
    view = finder.findRequiredView(source, R.id.order_history_fulfillment_tracking, "field 'mTracking'");
    target.mTracking = finder.castView(view, R.id.order_history_fulfillment_tracking, "field 'mTracking'");
    view = finder.findRequiredView(source, R.id.order_history_fulfillment_ead, "field 'mEad'");
    target.mEad = finder.castView(view, R.id.order_history_fulfillment_ead, "field 'mEad'");
    view = finder.findRequiredView(source, R.id.order_history_fulfillment_messaging, "field 'mMessaging'");
    target.mMessaging = finder.castView(view, R.id.order_history_fulfillment_messaging, "field 'mMessaging'");
    view = finder.findRequiredView(source, R.id.order_history_fulfillment_products, "field 'mProducts'");
    target.mProducts = finder.castView(view, R.id.order_history_fulfillment_products, "field 'mProducts'");
    view = finder.findRequiredView(source, R.id.order_history_details_ship_address, "field 'mOrderHistoryAddressView'");
    target.mOrderHistoryAddressView = finder.castView(view, R.id.order_history_details_ship_address, "field 'mOrderHistoryAddressView'");
    // This id and the field both use the name curbsidePickupHourView, matching the @Bind
    // annotation on the target's field.
    view = finder.findRequiredView(source, R.id.curbsidePickupHourView, "field 'curbsidePickupHourView'");
    target.curbsidePickupHourView = finder.castView(view, R.id.curbsidePickupHourView, "field 'curbsidePickupHourView'");
  }

  /**
   * Nulls every field that bind assigns, so the target stops referencing its inflated children.
   * Any field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mSummary = null;
    target.mDetail = null;
    target.mTracking = null;
    target.mEad = null;
    target.mMessaging = null;
    target.mProducts = null;
    target.mOrderHistoryAddressView = null;
    target.curbsidePickupHourView = null;
  }
}
