/*
 * Shared base for cart screens: fills price rows (subtotal, shipping, gift box, tax, tenders,
 * balance, coupon) into a given view from an Order, and handles cart-item actions. Quantity
 * changes and removals each start a MembershipTask with a progress dialog and a CartUpdateCallback
 * that carries an error string and the row view. Removal goes through a confirmation dialog first.
 * The latest task is held in pendingTask so h can cancel it, and subclasses supply refresh.
 */
package com.lanvenix.rei.fragment.checkout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.data.checkout.Order;
import com.lanvenix.rei.data.checkout.OrderLine;
import com.lanvenix.rei.data.checkout.OrderTender;
import com.lanvenix.rei.data.checkout.OrderTenderType;
import com.lanvenix.rei.data.checkout.ShippingCategory;
import com.lanvenix.rei.data.checkout.ShippingOption;
import com.lanvenix.rei.fragment.ProductNavigator;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.fragment.WebPageDisplayer;
import com.lanvenix.rei.fragment.dialog.ConfirmationDialogFragment;
import com.lanvenix.rei.fragment.drawer.DrawerItem;
import com.lanvenix.rei.ui.NavigationSource;
import com.lanvenix.rei.ui.adapter.CartActionListener;
import com.lanvenix.rei.ui.adapter.CartListAdapter;
import com.lanvenix.rei.util.ActivityUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiSessionReset;
import unnamed.MembershipTask;
import unnamed.RemoveItemsRequest;

public abstract class BaseCartFragment extends REIFragment implements CartActionListener {

    /**
     * Prints 1234.5 as "$1,234.50" and 0.5 as "$.50", since the pattern has no required digit
     * before the point; negatives get a leading minus, as "-$12.50".
     */
    protected final DecimalFormat priceFormat = new DecimalFormat("$###,###.00");

    /**
     * Holds the most recent cart request; each new request replaces the reference.
     */
    MembershipTask pendingTask;

    @Override
    public void h() {
        super.h();
        // Cancelling and clearing stops a finished request from reaching a fragment whose views
        // are gone.
        if (this.pendingTask != null) {
            this.pendingTask.cancel();
            this.pendingTask = null;
        }
    }

    /**
     * Marks the cart entry in the drawer; the cast throws ClassCastException if l() is not a
     * REIShoppingDrawerActivity.
     */
    @Override
    public void x() {
        super.x();
        ((REIShoppingDrawerActivity) l()).setDrawerSelection(DrawerItem.DrawerType.CART);
    }

    @Override
    public void onRemoveItemClicked(CartListAdapter.CartListItem item, View view) {
        android.support.v4.app.af manager = n();
        // The listener keeps this fragment, the item and the row view, so the confirmed removal
        // can act on that row.
        ConfirmationDialogFragment dialog = ConfirmationDialogFragment.newInstanceWithTitle(R.string.cartRemoveAreYouSureTitle,
                R.string.cartRemoveAreYouSure, R.string.cancel, R.string.btn_continue, -1);
        dialog.setCallback(new RemoveItemConfirmationListener(this,item, view));
        dialog.a(manager, "confirmation_dialog");
    }

    protected void removeItem(CartListAdapter.CartListItem item, View view) {
        this.showProgressDialog(R.string.loadingDeleteItemFromCartMessage);
        // Removal sends the item's delete quantity through RemoveItemsRequest with the deleting
        // error message.
        this.pendingTask = new MembershipTask(new RemoveItemsRequest(item.getItemId(), item.getDeleteQuantity()),
                new CartUpdateCallback(this, R.string.error_deleting_item_from_cart, view));
        this.pendingTask.execute();

    }

    @Override
    public void onQuantityChanged(CartListAdapter.CartListItem item, int qty, View view) {
        // A quantity of 0 is treated as removal and goes through the confirmation dialog; any
        // other value sends a RemoveItemsRequest with the new quantity.
        if (qty == 0) {
            this.onRemoveItemClicked(item, view);
        }
        else {
            this.showProgressDialog(R.string.loadingUpdateQuantityInCartMessage);
            this.pendingTask = new MembershipTask(new RemoveItemsRequest(item.getItemId(), qty),
                    new CartUpdateCallback(this, R.string.error_updating_item_quantity_from_cart, view));
            this.pendingTask.execute();
        }
    }

    @Override
    public void onItemClicked(CartListAdapter.CartListItem item) {
    }

    protected void showSubtotal(View v, Order order) {
        View subtotalCell = v.findViewById(R.id.cartPriceSubtotalCell);
        ((TextView)subtotalCell.findViewById(android.R.id.text1)).setText(R.string.subtotal);
        ((TextView)subtotalCell.findViewById(android.R.id.text2)).setText(priceFormat.format(order.getTotalProductPrice()));
    }

    protected abstract boolean refresh(boolean shipping);

    /**
     * The container is cleared first so repeated calls do not stack rows. When total is false it
     * stays empty, and only MERCHANDISE and GIFT_CARD options get a row.
     */
    protected void showShippingCharges(View v, Order order, boolean total) {
        LayoutInflater inflater = LayoutInflater.from(v.getContext());
        ViewGroup shippingContainer = (ViewGroup) v.findViewById(R.id.shippingContainer);
        shippingContainer.removeAllViews();
        List<ShippingOption> options = order.getShippingOptions();
        if (total) {
            for (ShippingOption option : options) {
                ShippingCategory category = option.getCategory();
                if (ShippingCategory.MERCHANDISE.equals(category) || ShippingCategory.GIFT_CARD.equals(category)) {
                    View row = inflater.inflate(R.layout.view_title_value_cell, shippingContainer, false);
                    ((TextView) row.findViewById(android.R.id.text1)).setText(category.getTitleResourceId());

                    // Free options show the free label; others show "$" followed by getCost in its
                    // string form.
                    String text = option.isFree() ? b(R.string.free) :
                        "$" + option.getCost();
                    ((TextView)row.findViewById(android.R.id.text2)).setText(text);
                    shippingContainer.addView(row);
                }

            }
        }
    }

    protected void showGiftBoxCharge(View v, Order order) {
        View giftCell = v.findViewById(R.id.cartPriceGiftBoxCell);
        // The cell shows only for a positive charge and is hidden at zero or below.
        if (order.getTotalGiftBoxCharge() > 0) {
            giftCell.setVisibility(View.VISIBLE);
            ((TextView)giftCell.findViewById(android.R.id.text2)).setText(priceFormat.format(order.getTotalGiftBoxCharge()));
        }
        else {
            giftCell.setVisibility(View.GONE);
        }
    }

    protected void showTax(View v, Order order) {
        View taxCell = v.findViewById(R.id.cartPriceTaxCell);
        ((TextView)taxCell.findViewById(android.R.id.text2)).setText(priceFormat.format(order.getTotalTax()));

        // Tapping the info image goes to a TaxInfoClickListener bound to this fragment.
        taxCell.findViewById(R.id.infoImage).setOnClickListener(
                new TaxInfoClickListener(this));
    }

    protected void showTenders(View v, Order order) {
        LayoutInflater inflater = LayoutInflater.from(v.getContext());
        ViewGroup tenderContainer = (ViewGroup) v.findViewById(R.id.tenderContainer);
        tenderContainer.removeAllViews();

        // The expedited gift-card shipping row is added only when the charge is positive.
        if (order.getGiftCardExpeditedShippingCharge() > 0) {
            View xSCell = inflater.inflate(R.layout.view_title_value_cell, tenderContainer, false);
            ((TextView)xSCell.findViewById(android.R.id.text1)).setText(R.string.giftCardExpeditedShipping);
            ((TextView)xSCell.findViewById(android.R.id.text2)).setText(priceFormat.format(order.getGiftCardExpeditedShippingCharge()));
            tenderContainer.addView(xSCell);
        }

        // Only positive oversize charges are summed: lines with 5.00, 0 and 7.50 give one row of
        // "$12.50".
        double oversizeCharges = 0;
        for (OrderLine orderLine : order.getOrderLines()) {
            double oversize = orderLine.getOversizeCharge().getAmount();
            if (oversize > 0) {
                oversizeCharges += oversize;
            }
        }

        if (oversizeCharges > 0) {
            View xSCell = inflater.inflate(R.layout.view_title_value_cell, tenderContainer, false);
            ((TextView)xSCell.findViewById(android.R.id.text1)).setText(R.string.oversizeShipping);
            ((TextView)xSCell.findViewById(android.R.id.text2)).setText(priceFormat.format(oversizeCharges));
            tenderContainer.addView(xSCell);
        }

        // Tenders are merged by type, with E_GIFT_CARD folded into GIFT_CARD and NaN amounts
        // counted as 0. GIFT_CARD 20 and E_GIFT_CARD 15 give one GIFT_CARD row of 35. HashMap
        // order leaves the row order unfixed.
        Map<OrderTenderType, Double> mergedMap = new HashMap<>();
        for (OrderTender tender : order.getTenders()) {
            OrderTenderType tenderType = tender.getTenderType();
            if (tenderType == OrderTenderType.E_GIFT_CARD) {
                tenderType = OrderTenderType.GIFT_CARD;
            }
            double amount = 0;
            if (!Double.isNaN(tender.getAmount()))
                amount = tender.getAmount();
            if (mergedMap.containsKey(tenderType))
                amount += mergedMap.get(tenderType);
            mergedMap.put(tenderType, amount);
        }

        for (Map.Entry<OrderTenderType,Double> entry : mergedMap.entrySet()) {
            OrderTenderType tenderType = entry.getKey();
            if (tenderType == OrderTenderType.UNKNOWN || tenderType == OrderTenderType.CREDIT_CARD
                    || tenderType == OrderTenderType.CREDIT_CARD_REPOSITORY) {
                // Unknown and credit card tenders are not shown.
                continue;
            }
            addTenderRow(inflater, tenderContainer, tenderType.getTitleResourceId(),
                    entry.getValue());
        }

    }

    /**
     * The value is negated, so a 35 tender shows as "-$35.00", a deduction from the total.
     */
    private void addTenderRow(LayoutInflater inflater, ViewGroup tenderContainer,
            int titleResourceId, double value) {
        View tenderCell = inflater.inflate(R.layout.view_title_value_cell, tenderContainer, false);
        ((TextView)tenderCell.findViewById(android.R.id.text1)).setText(titleResourceId);
        ((TextView)tenderCell.findViewById(android.R.id.text2)).setText(priceFormat.format(-value));
        tenderContainer.addView(tenderCell);
    }

    protected void showBalance(View v, Order order) {
        ((TextView) v.findViewById(R.id.cartPriceBalance)).setText(priceFormat.format(order.getBalance()));
    }

    protected void showAppliedCoupon(View v, Order order) {
        TextView appliedCoupon = (TextView)v.findViewById(R.id.appliedCoupon);
        // The view is only hidden here, so with a coupon it keeps the visibility the layout or an
        // earlier call left.
        if (order.hasManualCoupon()) {
            appliedCoupon.setText(order.getManualCoupon().getCode());
        }
        else {
            appliedCoupon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBecomeMemberClicked() {
        // The page URL comes from the "pageBecomeAMember" key, and the cast needs a
        // WebPageDisplayer host.
        String url = ApiSessionReset.getPageUrl("pageBecomeAMember");
        ((WebPageDisplayer) l()).displayWebPage(b(R.string.becomeMember), url);
    }

    @Override
    public void onBonusCardClicked() {
        String url = ApiSessionReset.getPageUrl("pageBonusCard");
        ((WebPageDisplayer) l()).displayWebPage(b(R.string.bonus_card), url);
    }

    @Override
    public void onProductClicked(String id, String source) {
        // The tap does nothing when no ProductNavigator is found; details open with CART as the
        // source and false.
        ProductNavigator nav = (ProductNavigator)
                ActivityUtils.getImplementation(l(), ProductNavigator.class);
        if (nav != null) {
            nav.displayProductDetails(id, NavigationSource.CART, false, source);
        }
    }

    @Override
    public void onBuyGiftCardClicked(boolean newAccount) {
        ProductNavigator nav = (ProductNavigator)
                ActivityUtils.getImplementation(l(), ProductNavigator.class);
        if (nav != null) {
            nav.displayBuyGiftCard(newAccount);
        }
    }
}
