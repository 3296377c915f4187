/*
 * Lays out the checkout review as a vertical list of destination groups built from an order's line
 * items. setOrderAndMode stores the order and a mode, and the mode picks one builder. Each builder
 * sorts the line items into kinds, turns each kind into groups, and hands the combined list to
 * displayGroups, which replaces the container's children with one group view per group. Two
 * helpers do the grouping: one groups by shipping group id, and the other puts every item into a
 * single group.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrivio.mobile.model.cart.FulfillmentDetails;
import com.valrivio.mobile.model.checkout.CheckoutLineItem;
import com.valrivio.mobile.model.checkout.Order;
import com.lanvenix.rei.R;
import com.lanvenix.rei.model.checkout.CheckoutDestinationGroup;
import com.lanvenix.rei.model.checkout.CheckoutEadItem;
import com.lanvenix.rei.util.FulfillmentUtil;
import com.lanvenix.rei.util.OrderUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckoutReviewAndSubmitView extends LinearLayout {
    public enum MODE { SHIPPING_WITH_ADDRESS, SHIPPING_WITHOUT_ADDRESS, PICKUP, ALL }

    @Bind(R.id.groups_container)
    LinearLayout mGroupContainer;

    private Order order;
    private MODE mode = MODE.SHIPPING_WITHOUT_ADDRESS;

    public CheckoutReviewAndSubmitView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.view_checkout_review_submit, this);
        ButterKnife.bind(this);
    }

    /**
     * Clears the container first, so each render replaces the previous groups. Every group view is
     * full width and wraps its height, and one params object is shared by all of them.
     */
    private void displayGroups(List<CheckoutDestinationGroup> groups) {
        mGroupContainer.removeAllViews();
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        for (CheckoutDestinationGroup group : groups) {
            CheckoutDestinationGroupView groupView = new CheckoutDestinationGroupView(getContext());
            groupView.setGroup(group);
            mGroupContainer.addView(groupView, params);
        }
    }

    /**
     * Makes one entry per fulfillment detail, carrying that detail's ead and quantity and treating
     * a null backorder flag as false. An item with no fulfillment or no details becomes one entry
     * with a null ead and its whole quantity. Entries are keyed by their line item's shipping
     * group id, so an item of quantity 3 split into details of 2 and 1 gives two entries in the
     * same group. A null id is a valid HashMap key, so items without an id share one group.
     */
    private List<CheckoutDestinationGroup> groupByShippingGroup(List<CheckoutLineItem> lineItems,
                                                                CheckoutDestinationGroup.DestinationGroupType type) {
        List<CheckoutEadItem> splitLineItems = new ArrayList<>();

        for (CheckoutLineItem item : lineItems) {
            if (item.getFulfillment() != null && item.getFulfillment().getFulfillmentDetails() != null) {
                for (FulfillmentDetails eadDetails : item.getFulfillment().getFulfillmentDetails()) {
                    CheckoutEadItem eadItem = new CheckoutEadItem(item, eadDetails.getEad(), eadDetails.getFulfillmentQty());
                    eadItem.setBackOrder(Boolean.TRUE.equals(eadDetails.getBackordered()));
                    splitLineItems.add(eadItem);
                }
            } else {
                splitLineItems.add(new CheckoutEadItem(item, null, item.getQuantity().longValue()));
            }
        }

        // group by shipping group id
        HashMap<Long, List<CheckoutEadItem>> itemsByShippingGroup = new HashMap<>();
        for (CheckoutEadItem item : splitLineItems) {
            Long lid = item.getLineItem().getShippingGroupId();
            if (itemsByShippingGroup.containsKey(lid)) {
                itemsByShippingGroup.get(lid).add(item);
            } else {
                itemsByShippingGroup.put(lid, new ArrayList<>(Collections.singletonList(item)));
            }
        }

        // to list of groups
        List<CheckoutDestinationGroup> groups = new ArrayList<>();
        // HashMap iteration order is unspecified, so the final order of groups comes from
        // sortDestinationGroups, not from the order of the line items.
        for (Map.Entry<Long, List<CheckoutEadItem>> entry : itemsByShippingGroup.entrySet()) {
            groups.add(new CheckoutDestinationGroup(entry.getValue(), type));
        }

        // sort
        FulfillmentUtil.sortDestinationGroups(groups);
        return groups;
    }

    /**
     * Every entry is keyed by the same timestamp, read once before the loop, so the result is one
     * group holding all the items, or no group when the list is empty. Each entry has a null ead
     * and the line item's full quantity, and fulfillment details are ignored.
     */
    private List<CheckoutDestinationGroup> groupByTime(List<CheckoutLineItem> lineItems,
                                                       CheckoutDestinationGroup.DestinationGroupType type) {
        List<CheckoutEadItem> splitLineItems = new ArrayList<>();
        for (CheckoutLineItem item : lineItems) {
            splitLineItems.add(new CheckoutEadItem(item, null, item.getQuantity().longValue()));
        }

        // group by "right now" => single group
        HashMap<Long, List<CheckoutEadItem>> itemsByTime = new HashMap<>();
        Calendar now = Calendar.getInstance();
        long nowTime = now.getTimeInMillis();
        for (CheckoutEadItem item : splitLineItems) {
            if (itemsByTime.containsKey(nowTime)) {
                itemsByTime.get(nowTime).add(item);
            } else {
                itemsByTime.put(nowTime, new ArrayList<>(Collections.singletonList(item)));
            }
        }

        // to list of groups
        List<CheckoutDestinationGroup> groups = new ArrayList<>();
        for (Map.Entry<Long, List<CheckoutEadItem>> entry : itemsByTime.entrySet()) {
            groups.add(new CheckoutDestinationGroup(entry.getValue()));
        }

        // sort
        FulfillmentUtil.sortDestinationGroups(groups);
        return groups;
    }

    /**
     * Each line item goes to the first bucket whose test it passes, checked in this order: special
     * SKU, ship-to-store, electronic gift card, promo gift card, and otherwise ship. The order
     * decides where an item that passes more than one test ends up.
     */
    private void buildAllGroups() {
        List<CheckoutDestinationGroup> groups = new ArrayList<>();
        List<CheckoutLineItem> pickupItems = new ArrayList<>();
        List<CheckoutLineItem> shipItems = new ArrayList<>();
        List<CheckoutLineItem> eGiftCardItems = new ArrayList<>();
        List<CheckoutLineItem> bonusItems = new ArrayList<>();
        CheckoutLineItem membershipSku = null;

        // split up the line items
        for (CheckoutLineItem lineItem : order.getCheckoutLineItems()) {
            if (OrderUtils.isSpecialSku(lineItem)) {
                membershipSku = lineItem;
            } else if (OrderUtils.isShipToStoreItem(lineItem)) {
                pickupItems.add(lineItem);
            } else if (OrderUtils.isElectronicGiftCardItem(lineItem)) {
                eGiftCardItems.add(lineItem);
            } else if (OrderUtils.isPromoGiftCardItem(lineItem)) {
                bonusItems.add(lineItem);
            } else {
                shipItems.add(lineItem);
            }
        }

        // group membership sku separately
        if (membershipSku != null) {
            // Blocks are appended in call order: membership here, then e-gift card, bonus, pickup
            // and ship. Each block is sorted on its own, so sorting never mixes kinds.
            groups.addAll(groupByShippingGroup(Collections.singletonList(membershipSku), CheckoutDestinationGroup.DestinationGroupType.MEMBERSHIP));
        }

        // build part of list for each type
        groups.addAll(groupByShippingGroup(eGiftCardItems, CheckoutDestinationGroup.DestinationGroupType.EGIFTCARD));
        groups.addAll(groupByShippingGroup(bonusItems, CheckoutDestinationGroup.DestinationGroupType.BONUS));
        groups.addAll(groupByShippingGroup(pickupItems, CheckoutDestinationGroup.DestinationGroupType.PICKUP));
        groups.addAll(groupByShippingGroup(shipItems, CheckoutDestinationGroup.DestinationGroupType.SHIP));

        // display
        displayGroups(groups);
    }

    /**
     * Keeps only ship-to-store items and groups them by shipping group id as pickup groups.
     */
    private void buildPickupGroups() {
        List<CheckoutLineItem> pickupItems = new ArrayList<>();

        // extract
        for (CheckoutLineItem lineItem : order.getCheckoutLineItems()) {
            if (OrderUtils.isShipToStoreItem(lineItem)) {
                pickupItems.add(lineItem);
            }
        }

        // group
        List<CheckoutDestinationGroup> groups = groupByShippingGroup(pickupItems, CheckoutDestinationGroup.DestinationGroupType.PICKUP);

        // display
        displayGroups(new ArrayList<>(groups));
    }

    /**
     * Sorts non-pickup items into ship, membership, e-gift card and bonus buckets, as
     * buildAllGroups does, but appends the ship groups first and membership after them.
     */
    private void buildShippingWithAddressGroups() {
        // NOTE: We do not show any pickup items in this case.

        List<CheckoutLineItem> shipItems = new ArrayList<>();
        List<CheckoutLineItem> eGiftItems = new ArrayList<>();
        List<CheckoutLineItem> bonusItems = new ArrayList<>();
        CheckoutLineItem membershipSku = null;
        boolean hasPickupItems = OrderUtils.hasStorePickupItems(order);

        // extract
        for (CheckoutLineItem lineItem : order.getCheckoutLineItems()) {
            if (hasPickupItems && !OrderUtils.isShipToStoreItem(lineItem)) {
                if (OrderUtils.isSpecialSku(lineItem)) {
                    membershipSku = lineItem;
                } else if (OrderUtils.isElectronicGiftCardItem(lineItem)) {
                    eGiftItems.add(lineItem);
                } else if (OrderUtils.isPromoGiftCardItem(lineItem)) {
                    bonusItems.add(lineItem);
                } else {
                    shipItems.add(lineItem);
                }
            }
        }

        // group
        List<CheckoutDestinationGroup> groups = new ArrayList<>();
        groups.addAll(groupByShippingGroup(shipItems, CheckoutDestinationGroup.DestinationGroupType.SHIP));

        if (membershipSku != null) {
            groups.addAll(groupByShippingGroup(Collections.singletonList(membershipSku), CheckoutDestinationGroup.DestinationGroupType.MEMBERSHIP));
        }

        groups.addAll(groupByShippingGroup(eGiftItems, CheckoutDestinationGroup.DestinationGroupType.EGIFTCARD));
        groups.addAll(groupByShippingGroup(bonusItems, CheckoutDestinationGroup.DestinationGroupType.BONUS));

        // display
        displayGroups(groups);
    }

    /**
     * Every item that is not ship-to-store ends up in a single ship group, because groupByTime
     * puts all items together.
     */
    private void buildShippingWithoutAddressGroups() {
        List<CheckoutLineItem> shipItems = new ArrayList<>();

        // extract
        for (CheckoutLineItem lineItem : order.getCheckoutLineItems()) {
            if (!OrderUtils.isShipToStoreItem(lineItem)) {
                shipItems.add(lineItem);
            }
        }

        // group by time (all in current group)
        List<CheckoutDestinationGroup> groups = groupByTime(shipItems, CheckoutDestinationGroup.DestinationGroupType.SHIP);

        // display
        displayGroups(new ArrayList<>(groups));
    }

    /**
     * SHIPPING_WITHOUT_ADDRESS shares its branch with default.
     */
    private void renderByMode() {
        switch (mode) {
            case ALL:
                buildAllGroups();
                break;

            case SHIPPING_WITH_ADDRESS:
                buildShippingWithAddressGroups();
                break;

            case PICKUP:
                buildPickupGroups();
                break;

            case SHIPPING_WITHOUT_ADDRESS:
            default:
                buildShippingWithoutAddressGroups();
                break;
        }
    }

    /**
     * Both fields are read during rendering, so they are set together before it; each call
     * rebuilds the whole list.
     */
    public void setOrderAndMode(Order order, MODE mode) {
        this.order = order;
        this.mode = mode;
        renderByMode();
    }
}
