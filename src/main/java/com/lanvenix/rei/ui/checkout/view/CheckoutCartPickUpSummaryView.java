/*
 * Shows the store-pickup part of a checkout order. setOrder stores the order and rebuilds the
 * header count plus one CheckoutFulfillmentGroupView per store group. Taps on the label or the
 * group area, and edit requests coming up from each group row, are forwarded to a single
 * PickUpSummaryListener, which may be null.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.mobile.model.checkout.Order;
import com.lanvenix.rei.R;
import com.lanvenix.rei.model.checkout.CheckoutFulfillmentGroup;
import com.lanvenix.rei.util.OrderUtils;

import java.util.List;

public class CheckoutCartPickUpSummaryView extends LinearLayout implements CheckoutFulfillmentGroupView.Listener {

  @Bind(R.id.pickup_header_container)
  RelativeLayout mPickupHeaderContainer;
  @Bind(R.id.pickup_item_count)
  TextView mPickupItemCount;
  @Bind(R.id.pickup_fulfillment_container)
  LinearLayout mPickupGroupContainer;

  private PickUpSummaryListener listener;
  private Order order;

  public CheckoutCartPickUpSummaryView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupView(context);
  }

  private void setupView(Context context) {
    setOrientation(LinearLayout.VERTICAL);
    // The layout is inflated into this view itself, so ButterKnife.bind must come after it or the
    // @Bind fields would find nothing.
    inflate(context, R.layout.view_checkout_cart_pick_up_summary, this);
    ButterKnife.bind(this);
  }

  private void refresh() {
    int totalPickupItems = OrderUtils.getStorePickupQuantity(order);
    List<CheckoutFulfillmentGroup> groups = OrderUtils.groupByFulfillment(order);

    // With no pickup items the header and the group list are both hidden, so a ship-only order
    // shows neither.
    mPickupHeaderContainer.setVisibility(totalPickupItems > 0 ? VISIBLE : GONE);
    mPickupGroupContainer.setVisibility(totalPickupItems > 0 ? VISIBLE : GONE);

    // The plural form follows the count: 1 picks the singular string and 3 the plural, with the
    // number filled in.
    mPickupItemCount.setText(getResources().getQuantityString(R.plurals.checkout_order_summary_count, totalPickupItems, totalPickupItems));

    // Rows are cleared before rebuilding so that a repeated setOrder does not stack duplicate
    // groups.
    mPickupGroupContainer.removeAllViews();
    if (totalPickupItems > 0) {
      for (CheckoutFulfillmentGroup group : groups) {
        // A group is shown only if its first item carries a shipping address with an address, and
        // the store name and id are read from that first item alone.
        if (group.getItems() != null &&
            group.getItems().size() > 0 &&
            group.getItems().get(0).getShippingAddress() != null &&
            group.getItems().get(0).getShippingAddress().getAddress() != null) {
          CheckoutFulfillmentGroupView view = new CheckoutFulfillmentGroupView(getContext());
          String storeName = group.getItems().get(0).getShippingAddress().getAddress().getStoreName();
          Long storeId = group.getItems().get(0).getShippingAddress().getAddress().getStoreId();
          view.setFulfillment(group.getItems(), storeName, storeId, group.getEad());
          // Registering this view routes each row's edit request to onEditRequested, which reports
          // onGroupsChanged.
          view.setListener(this);
          mPickupGroupContainer.addView(view);
        }
      }
    }
  }

  @Override
  public void onEditRequested() {
    if (listener != null) {
      listener.onGroupsChanged();
    }
  }

  public void setOrder(Order order) {
    this.order = order;
    refresh();
  }

  @OnClick(R.id.lblPickup)
  public void onPickupClicked() {
    if (listener != null) {
      listener.onPickUpRequested();
    }
  }


  @OnClick(R.id.pickup_fulfillment_container)
  public void onPickupRowClicked() {
    if (listener != null) {
      listener.onPickUpRequested();
    }
  }

  public void setListener(PickUpSummaryListener listener) {
    this.listener = listener;
  }

  public interface PickUpSummaryListener {
    void onPickUpRequested();
    void onGroupsChanged();
  }
}
