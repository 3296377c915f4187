/*
 * Shows the ship-to-home part of a checkout order as a header with an item count and a single row
 * of product thumbnails. setOrder stores the order and rebuilds everything. The row holds as many
 * thumbnails as fit the screen width, and when the quantity exceeds that number the last slot
 * becomes a more icon. Taps on the label or the row, and edit requests, go to an optional
 * ShippingSummaryListener.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.mobile.model.checkout.CheckoutLineItem;
import com.valrivio.mobile.model.checkout.Order;
import com.lanvenix.rei.R;
import com.lanvenix.rei.model.checkout.CheckoutFulfillmentGroup;
import com.lanvenix.rei.ui.util.view.EqualHeightLinearLayout;
import com.lanvenix.rei.util.OrderUtils;

import java.util.List;

public class CheckoutCartShippingSummaryView extends LinearLayout implements CheckoutFulfillmentGroupView.Listener {

  @Bind(R.id.checkout_ship_container)
  RelativeLayout mShipContainer;
  @Bind(R.id.checkout_ship_label)
  TextView mShipLabel;
  @Bind(R.id.ship_item_count)
  TextView mShipItemCount;
  @Bind(R.id.checkout_ship_product)
  EqualHeightLinearLayout mShipProductContainer;

  private ShippingSummaryListener listener;
  private Order order;

  public CheckoutCartShippingSummaryView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupView(context);
  }

  private void setupView(Context context) {
    setOrientation(LinearLayout.VERTICAL);
    inflate(context, R.layout.view_checkout_cart_ship_summary, this);
    ButterKnife.bind(this);
  }

  private void refresh() {
    int totalShippingItems = OrderUtils.getShipQuantity(order);
    int totalPickupItems = OrderUtils.getStorePickupQuantity(order);
    List<CheckoutFulfillmentGroup> groups = OrderUtils.groupByFulfillment(order);

    mShipContainer.setVisibility(totalShippingItems > 0 ? VISIBLE : GONE);

    mShipItemCount.setText(getResources().getQuantityString(R.plurals.checkout_order_summary_count, totalShippingItems, totalShippingItems));

    mShipProductContainer.removeAllViews();
    if (totalShippingItems > 0) {

      final FrameLayout image = new CheckoutProductImage(getContext());
      // measure(0, 0) passes an unspecified size spec, so the image and the container report their
      // natural widths before the row is laid out.
      image.measure(0, 0);
      mShipProductContainer.measure(0, 0);
      int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
      // The padding is the dimension in pixels divided by density, truncated to a whole number,
      // then doubled. For example, 9 px at density 2 gives 4.5, which truncates to 4, giving 8.
      int horizontalPadding = (int) (getResources().getDimension(R.dimen.spacing_very_small) / getResources().getDisplayMetrics().density) * 2;
      int displayWidth = screenWidth - horizontalPadding - mShipProductContainer.getMeasuredWidth();
      // Integer division yields whole slots, so 1000 px available at 180 px per image gives 5.
      int imagesAllowed = displayWidth / image.getMeasuredWidth();

      int index = 0;
      for (CheckoutLineItem item : OrderUtils.getShipItems(order)) {
        CheckoutProductImage productImage = new CheckoutProductImage(getContext());

        // When the quantity exceeds the slot count, the last slot gets a rotated more icon and the
        // loop stops. With 5 slots and 8 items, 4 products are shown plus the icon. Otherwise each
        // item is bound in turn.
        if (index == imagesAllowed - 1 && totalShippingItems > imagesAllowed) {
          productImage.getImageView().setImageResource(R.drawable.more_functions);
          productImage.getImageView().setRotation(90f);
          productImage.getImageView().setContentDescription(getResources().getString(R.string.checkout_shipping_more));
          mShipProductContainer.addView(productImage);
          break;
        } else {
          productImage.bind(item);
          mShipProductContainer.addView(productImage);
        }

        index++;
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

  @OnClick(R.id.checkout_ship_label)
  public void onShippingClicked() {
    if (listener != null) {
      listener.onShippingRequested();
    }
  }

  @OnClick(R.id.checkout_ship_product)
  public void onShippingRowClicked() {
    if (listener != null) {
      listener.onShippingRequested();
    }
  }

  public void setListener(ShippingSummaryListener listener) {
    this.listener = listener;
  }

  public interface ShippingSummaryListener {
    void onShippingRequested();
    void onGroupsChanged();
  }
}
