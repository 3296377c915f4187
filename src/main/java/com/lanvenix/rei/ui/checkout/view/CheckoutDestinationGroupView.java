/*
 * Renders one checkout destination group: an item count line, a destination text chosen by group
 * type, and one CheckoutEadGroupView per subgroup stacked below. setGroup stores the group and
 * rebuilds all of this from it, including removing old subgroup views. The edit button is hidden
 * and made unclickable at construction, so onEditClicked reaches the Listener only if other code
 * shows the button or calls the method directly.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.mobile.model.checkout.CheckoutAddress;
import com.lanvenix.rei.R;
import com.lanvenix.rei.model.checkout.CheckoutDestinationGroup;
import com.lanvenix.rei.model.checkout.CheckoutEadGroup;
import com.lanvenix.rei.util.FulfillmentUtil;
import com.lanvenix.rei.util.OrderUtils;

public class CheckoutDestinationGroupView extends LinearLayout {

  public interface Listener {
    void onEditRequested();
  }

  private CheckoutDestinationGroup group;
  private Listener listener;

  @Bind(R.id.item_count) TextView mItemCountText;
  @Bind(R.id.destination) TextView mDestinationMessage;
  @Bind(R.id.pickup_edit) Button mEditCartButton;
  @Bind(R.id.ead_group_container) LinearLayout mEadGroupContainer;

  public CheckoutDestinationGroupView(Context context) {
    super(context);
    init(context);
  }

  public CheckoutDestinationGroupView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    // Shared by both constructors. Vertical orientation stacks the inflated children.
    setOrientation(VERTICAL);
    inflate(context, R.layout.view_checkout_destination_group, this);
    ButterKnife.bind(this);
    // Disable the edit button
    mEditCartButton.setClickable(false);
    mEditCartButton.setVisibility(View.GONE);
  }

  private void updateView() {
    CheckoutAddress address = group.getAddress();

    String destinationMessage;
    // Membership, e-gift card and bonus groups get a fixed message and no count line. Every other
    // type shows the count and uses the formatted address.
    switch (group.getType()) {
      case MEMBERSHIP:
        destinationMessage = getResources().getString(R.string.checkout_membership_ship_message);
        mItemCountText.setVisibility(GONE);
        break;
      case EGIFTCARD:
        destinationMessage = getResources().getString(R.string.buyGiftCard_shippingMessage_eGiftCard);
        mItemCountText.setVisibility(GONE);
        break;
      case BONUS:
        destinationMessage = getResources().getString(R.string.checkout_shipping_option_details_bonus);
        mItemCountText.setVisibility(GONE);
        break;
      default:
        mItemCountText.setVisibility(VISIBLE);
        destinationMessage = OrderUtils.getFormattedAddress(address);
    }

    long totalQuantity = FulfillmentUtil.getTotalQuantity(group);
    String itemCountText;
    // The choice is a pickup count when the address has a store id, a no-address text when the
    // address is null, and otherwise a shipping count. The total is narrowed to int both to pick
    // the plural form and to fill it in; for example, 3 selects the plural for 3 and prints 3.
    if (address != null && address.getStoreId() != null) {
      itemCountText = getResources().getQuantityString(R.plurals.checkout_pickup_destination_count, (int)totalQuantity, (int)totalQuantity);
    } else if (address == null) {
      itemCountText = getResources().getQuantityString(R.plurals.checkout_ship_item_count_without_address, (int)totalQuantity, (int) totalQuantity);
    } else {
      itemCountText = getResources().getQuantityString(R.plurals.checkout_ship_destination_count, (int)totalQuantity, (int)totalQuantity);
    }
    mItemCountText.setText(itemCountText);

    // The destination text appears only when an address exists, even for the fixed-message types.
    // INVISIBLE keeps its space in the layout.
    if (address != null) {
      mDestinationMessage.setText(destinationMessage);
      mDestinationMessage.setVisibility(VISIBLE);
    } else {
      mDestinationMessage.setVisibility(View.INVISIBLE);
    }

    // Cleared first so that repeated setGroup calls don't stack up old subgroup views.
    mEadGroupContainer.removeAllViews();
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    for (CheckoutEadGroup eadGroup : group.getGroups()) {
      CheckoutEadGroupView eadView = new CheckoutEadGroupView(getContext());
      // Each child also gets the parent group's type, so it can render by destination kind.
      eadView.setGroup(eadGroup, group.getType());
      mEadGroupContainer.addView(eadView, params);
    }
  }

  public void setGroup(CheckoutDestinationGroup group) {
    this.group = group;
    updateView();
  }

  /**
   * Also wired by the binder, so both paths call this same method.
   */
  @OnClick(R.id.pickup_edit)
  public void onEditClicked() {
    if (listener != null) {
      listener.onEditRequested();
    }
  }

  /**
   * May be null; onEditClicked checks before calling.
   */
  public void setListener(Listener listener) {
    this.listener = listener;
  }
}
