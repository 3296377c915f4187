/*
 * Groups checkout items bound for one destination into arrival groups. The one-argument
 * constructor puts every item into a single SHIP group. The typed constructor splits the items by
 * estimated arrival day and by backorder state. The address is taken from the first item's
 * shipping address.
 */
package com.lanvenix.rei.model.checkout;

import com.valrivio.mobile.model.checkout.CheckoutAddress;
import com.lanvenix.rei.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CheckoutDestinationGroup {

    /**
     * items must be non-empty, because get(0) throws on an empty list; the address stays null when
     * the first line item has no shipping address.
     */
    public CheckoutDestinationGroup(List<CheckoutEadItem> items) {
        if (items.get(0).getLineItem().getShippingAddress() != null) {
            address = items.get(0).getLineItem().getShippingAddress().getAddress();
        }

        groups = new ArrayList<>();
        // Counts list entries, not the sum of their quantities.
        itemCount = items.size();
        type = DestinationGroupType.SHIP;
        // The no-arg group leaves arrivalDate null and the backorder flag false, no matter what
        // the items are.
        CheckoutEadGroup eadGroup = new CheckoutEadGroup();
        eadGroup.getItems().addAll(items);
        groups.add(eadGroup);
    }

    public enum DestinationGroupType {
        SHIP,
        PICKUP,
        MEMBERSHIP,
        EGIFTCARD,
        BONUS;

    }

    private DestinationGroupType type;
    private int itemCount;
    private List<CheckoutEadGroup> groups;
    private CheckoutAddress address;

    public CheckoutDestinationGroup(List<CheckoutEadItem> items, DestinationGroupType type ) {
        if (items.get(0).getLineItem().getShippingAddress() != null) {
            address = items.get(0).getLineItem().getShippingAddress().getAddress();
        }

        groups = new ArrayList<>();
        itemCount = items.size();
        this.type = type;

        // Items join an existing group when both arrive on the same (future) day, or when both are backorders
        for (CheckoutEadItem item : items) {
            Long eadDate = item.getEad();
            boolean isBackOrder = item.isBackOrder();
            boolean foundAGroup = false;
            // An item joins the first matching group, or starts a new one. For example, A (not
            // backordered, due on a future day D), B (backordered) and C (not backordered, also
            // due on D) give the groups [A, C] and [B].
            for (CheckoutEadGroup group : groups) {
                // The day match is allowed only between non-backorder items whose date is not
                // past, and is compared against the arrival date of the group's first item. A
                // non-backorder item whose date is past therefore always starts its own group.
                boolean foundGroup = !isBackOrder && !group.isBackOrder() && !DateUtils.isPast(new Date(eadDate)) &&
                        DateUtils.areSameDay(group.getArrivalDate(), new Date(eadDate));
                boolean isSameBackOrderFlag = isBackOrder && group.isBackOrder();
                if(foundGroup || (isSameBackOrderFlag)) {
                    group.getItems().add(item);
                    foundAGroup = true;
                    break;
                }
            }

            if (!foundAGroup) {
                groups.add(new CheckoutEadGroup(item));
            }
        }
    }

    public CheckoutAddress getAddress() {
        return address;
    }

    public List<CheckoutEadGroup> getGroups() {
        return groups;
    }

    public int getItemCount() {
        return itemCount;
    }

    public DestinationGroupType getType() {
        return type;
    }

    public void setAddress(CheckoutAddress address) {
        this.address = address;
    }

    public void setGroups(List<CheckoutEadGroup> groups) {
        this.groups = groups;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setType(DestinationGroupType type) {
        this.type = type;
    }
}
