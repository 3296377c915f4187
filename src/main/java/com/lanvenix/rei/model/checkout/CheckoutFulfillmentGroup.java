/*
 * Groups checkout line items that share a store id and an ead value, both held as Long and either
 * possibly null. The constructor derives a group id from the two values, and callers test whether
 * an item belongs with matchesLineItem before calling addItem. Matching compares ead values by
 * calendar day, but the group id is built from the exact value, and the setters change fields
 * without rebuilding the id.
 */
package com.lanvenix.rei.model.checkout;

import com.valrivio.mobile.model.checkout.CheckoutLineItem;
import com.lanvenix.rei.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CheckoutFulfillmentGroup {
    private String mGroupId;

    private Long mStoreId;

    private Long mEad;

    private List<CheckoutLineItem> mItems;

    public CheckoutFulfillmentGroup(Long storeId, Long ead) {
        super();

        // Null parts become "-1" and the two parts are joined with no separator, so storeId 12
        // with a null ead gives "12-1".
        String groupId = storeId != null ? Long.toString(storeId) : "-1";
        groupId += ead != null ? Long.toString(ead) : "-1";

        mGroupId = groupId;
        mEad = ead;
        mStoreId = storeId;

        mItems = new ArrayList<>();
    }

    public void addItem(CheckoutLineItem item) {
        mItems.add(item);
    }

    public Long getEad() {
        return mEad;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public List<CheckoutLineItem> getItems() {
        return mItems;
    }

    public Long getStoreId() {
        return mStoreId;
    }

    /**
     * A null storeId never matches. Ead values match when both are null, or when both are set and
     * DateUtils.areSameDay reports the same day for them read as epoch milliseconds.
     */
    public boolean matchesLineItem(Long storeId, Long ead) {
        boolean storeMatch = storeId != null && storeId.equals(mStoreId);
        boolean eadMatch = ead == null && mEad == null;
        if (!eadMatch) {
            eadMatch = ead != null && mEad != null && DateUtils.areSameDay(new Date(ead), new Date(mEad));
        }

        return storeMatch && (eadMatch);
    }

    public void setEad(Long ead) {
        mEad = ead;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public void setItems(List<CheckoutLineItem> items) {
        mItems = items;
    }

    public void setStoreId(Long storeId) {
        mStoreId = storeId;
    }
}
