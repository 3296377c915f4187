/*
 * Fills an order summary's views from an Order: bindOrder stores the order and runs a fixed
 * sequence of bind steps for shipping rows, oversize charge, subtotal, tax, coupon, tenders and
 * total. The views are attached once in the constructor; optional ones may be null, and each step
 * that uses one returns early or skips it in that case. Shipping, coupon and tender rows are
 * inflated from a shared row layout into their container after clearing it, so binding a new order
 * replaces rows rather than appending. Amounts go through a shared currency format, and a tap on
 * tax info tracks an analytics event and posts a navigation event.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.mobile.model.checkout.CheckoutTender;
import com.valrivio.mobile.model.checkout.Coupon;
import com.valrivio.mobile.model.checkout.Order;
import com.valrivio.mobile.model.checkout.ShippingChargeGroup;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.event.NavigationEvent;
import com.lanvenix.rei.util.FulfillmentUtil;
import com.lanvenix.rei.util.OrderUtils;
import com.lanvenix.rei.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Handle binding of txOrder summary
 *
 */
public class CheckoutSummaryPresenter {

    /**
     * Set on every bindOrder call, including null, and read by each private bind step, which all
     * assume it is non-null.
     */
    private Order order;
    /**
     * Maps tender types to label string resources; filled once in the static block below and read
     * only in bindTenders.
     */
    private static final Map<CheckoutTender.CheckoutTenderType, Integer> tenderTypeLabels = new HashMap<>();
    @Bind(R.id.checkout_summary_subtotal)
    TextView mSubtotalView;
    @Bind(R.id.checkout_summary_oversize_label)
    TextView mOversizeLabelView;
    @Bind(R.id.checkout_summary_oversize_charge)
    TextView mOversizeView;

    @Nullable
    @Bind(R.id.checkout_summary_total)
    TextView mTotalView;

    @Nullable
    @Bind(R.id.checkout_summary_pinned_total)
    TextView mPinnedTotalView;
    @Nullable
    @Bind(R.id.checkout_summary_shipping_methods)
    ViewGroup mShipMethodLayout;
    @Nullable
    @Bind(R.id.checkout_summary_coupons)
    ViewGroup mCouponsLayout;

    @Nullable
    @Bind(R.id.checkout_summary_tenders)
    ViewGroup mTendersLayout;
    @Nullable
    @Bind(R.id.checkout_summary_tax)
    TextView mTaxTextView;

    static {
        tenderTypeLabels.put(CheckoutTender.CheckoutTenderType.DIVIDEND, R.string.checkout_tender_type_dividend);
        tenderTypeLabels.put(CheckoutTender.CheckoutTenderType.GIFTCARD, R.string.checkout_tender_type_gift_cards);
        tenderTypeLabels.put(CheckoutTender.CheckoutTenderType.PROMO_GCD, R.string.checkout_tender_type_promo);
        tenderTypeLabels.put(CheckoutTender.CheckoutTenderType.MERCH_CREDIT, R.string.checkout_tender_type_return);
        tenderTypeLabels.put(CheckoutTender.CheckoutTenderType.PAYPAL, R.string.checkout_tender_type_paypal);
        // Both PayPal types share one label, as do the two credit card types.
        tenderTypeLabels.put(CheckoutTender.CheckoutTenderType.PAYPAL_EXPRESS, R.string.checkout_tender_type_paypal);
        tenderTypeLabels.put(CheckoutTender.CheckoutTenderType.GIFTCERT, R.string.e_gift_card);
        tenderTypeLabels.put(CheckoutTender.CheckoutTenderType.CREDITCARD, R.string.creditCardTitle);
        tenderTypeLabels.put(CheckoutTender.CheckoutTenderType.CREDITCARD_REPOSITORY, R.string.creditCardTitle);
        tenderTypeLabels.put(CheckoutTender.CheckoutTenderType.RETAIL_VOUCHER, R.string.voucher);
        tenderTypeLabels.put(CheckoutTender.CheckoutTenderType.UNKNOWN, R.string.unkown);
    }

    /**
     * Looks up the annotated views inside the given container, so that view must already hold the
     * summary layout.
     */
    public CheckoutSummaryPresenter(View orderSummaryContainer) {
        ButterKnife.bind(this, orderSummaryContainer);
    }

    /**
     * Returns the label for the first charge group of the given category, or an empty string when
     * there is none. A pickup group yields the store pickup text; any other group yields its ship
     * method label, a space and the shipping text, or nothing if that ship method label is blank.
     */
    private String buildShippingLabel(ShippingChargeGroup.ShippingCategory category, Order order) {
        List<ShippingChargeGroup> shippingChargeGroups = order.getShippingChargeGroups();
        StringBuffer sb = new StringBuffer();

        for (ShippingChargeGroup shippingChargeGroup : shippingChargeGroups) {
            if (shippingChargeGroup.getShippingGroupCategory() != category) {
                continue;
            }

            if (category == ShippingChargeGroup.ShippingCategory.STORE_PICKUP) {
                sb.append(ReiApplication.getInstance().getApplicationContext().getString(R.string.rei_store_pickup));
            } else {
                String label = FulfillmentUtil.getShipMethodLabel(ReiApplication.getInstance().getApplicationContext(), shippingChargeGroup.getShipMethodId());

                if (org.apache.commons.lang3.StringUtils.isNotBlank(label)) {
                    sb.append(label);
                    sb.append(" ");
                    sb.append(ReiApplication.getInstance().getApplicationContext().getString(R.string.shipping));
                }
            }

            // Stops at the first matching group even when it produced no text, so a later group of
            // the same category is never tried.
            break;
        }
        return sb.toString();
    }

    /**
     * Shows one row naming the manual coupon only when it exists and is applied; otherwise the
     * container is hidden and emptied.
     */
    private void bindCoupons() {
        if (mCouponsLayout == null) {
            return; // ButterKnife view not bound
        }
        LayoutInflater inflater = LayoutInflater.from(mCouponsLayout.getContext());

        Coupon coupon = OrderUtils.getManualCoupon(order);
        boolean isCouponApplied = coupon != null && coupon.isApplied();

        mCouponsLayout.setVisibility(isCouponApplied ? View.VISIBLE : View.GONE);
        mCouponsLayout.removeAllViews();

        if (isCouponApplied) {
            SummaryRowViewHolder row = new SummaryRowViewHolder(inflater.inflate(R.layout.view_checkout_summary_row, mCouponsLayout, false));
            row.mLabel.setText(R.string.checkout_summary_coupon);
            row.mCharge.setText(coupon.getName());

            mCouponsLayout.addView(row.rowView);
        }


    }

    private void bindOversize() {

        // Both oversize views appear only for a charge above zero, e.g. 0.0 hides them; the charge
        // text is still written in either case.
        boolean shouldShowOversize = order.getTotalPrice().getTotalOversizedCharge() > 0d;
        mOversizeLabelView.setVisibility(shouldShowOversize ? View.VISIBLE : View.GONE);
        mOversizeView.setVisibility(shouldShowOversize ? View.VISIBLE : View.GONE);

        mOversizeView.setText(StringUtils.CURRENCY_FORMAT.format(order.getTotalPrice().getTotalOversizedCharge()));
    }

    /**
     * Bind shipping rows for the order's charges
     */
    private void bindShippingRows() {
        if (mShipMethodLayout == null) {
            return; // ButterKnife view not bound
        }
        Context context = mShipMethodLayout.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        Resources res = context.getResources();
        // Rows then go in a fixed order: merchandise shipping, gift boxing, then store pickup,
        // each only when it applies.
        mShipMethodLayout.removeAllViews();

        String label = buildShippingLabel(ShippingChargeGroup.ShippingCategory.MERCHANDISE, order);
        if (org.apache.commons.lang3.StringUtils.isNotBlank(label)) {
            SummaryRowViewHolder row = new SummaryRowViewHolder(inflater.inflate(R.layout.view_checkout_summary_row, mShipMethodLayout, false));

            Double shipPrice = order.getTotalPrice().getTotalShippingChargeAdjusted();
            // The adjusted shipping charge is compared with zero exactly, so 0.0 shows the free
            // text while 4.95 is shown formatted.
            boolean isFree = shipPrice == 0d;

            row.rowView.setVisibility(View.VISIBLE);
            row.mLabel.setText(label);

            if (isFree) {
                row.mCharge.setText(res.getString(R.string.checkout_shipping_free));
            } else {
                row.mCharge.setText(StringUtils.CURRENCY_FORMAT.format(shipPrice));
            }

            mShipMethodLayout.addView(row.rowView);

        }

        Double giftboxingPrice = order.getTotalPrice().getTotalGiftboxChargeAdjusted();

        // Gift boxing gets a row only for a positive adjusted charge.
        if (giftboxingPrice > 0) {
            SummaryRowViewHolder row = new SummaryRowViewHolder(inflater.inflate(R.layout.view_checkout_summary_row, mShipMethodLayout, false));
            row.mLabel.setText(R.string.checkout_summary_shipping_gift_boxing);
            row.mCharge.setText(StringUtils.CURRENCY_FORMAT.format(giftboxingPrice));
            mShipMethodLayout.addView(row.rowView);

        }

        // A store pickup row always shows the free text, whatever the order's charges.
        label = buildShippingLabel(ShippingChargeGroup.ShippingCategory.STORE_PICKUP, order);
        if (org.apache.commons.lang3.StringUtils.isNotBlank(label)) {
            SummaryRowViewHolder row = new SummaryRowViewHolder(inflater.inflate(R.layout.view_checkout_summary_row, mShipMethodLayout, false));

            row.rowView.setVisibility(View.VISIBLE);
            row.mLabel.setText(label);
            row.mCharge.setText(res.getString(R.string.checkout_shipping_free));

            mShipMethodLayout.addView(row.rowView);
        }
    }

    private void bindSubtotal() {
        mSubtotalView.setText(StringUtils.CURRENCY_FORMAT.format(order.getTotalPrice().getTotalProductAdjusted()));
    }

    private void bindTax() {
        if (mTaxTextView == null) {
            return; // view not bound
        }

        // The dash placeholder stays when the order carries no taxes object.
        String taxText = "--";

        if (order.getTaxes() != null) {
            taxText = StringUtils.CURRENCY_FORMAT.format(order.getTaxes().getTotal());
        }

        mTaxTextView.setText(taxText);
    }

    private void bindTenders() {
        // Returns without touching the tenders container when either the tenders or the coupons
        // container is missing.
        if (mTendersLayout == null || mCouponsLayout == null) {
            return; // ButterKnife view not bound
        }
        mTendersLayout.removeAllViews();

        if (order.getTenders() == null || order.getTenders().isEmpty()) {
            mTendersLayout.setVisibility(View.GONE);
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(mTendersLayout.getContext());

        // Sums amounts per tender type so several tenders of one type show as a single row, e.g.
        // gift card tenders of 10.0 and 5.5 become one entry of 15.5.
        Map<CheckoutTender.CheckoutTenderType, Double> groupedTenders = new HashMap<>();
        for (CheckoutTender t : order.getTenders()) {
            CheckoutTender.CheckoutTenderType type = t.getType();

            if (type == CheckoutTender.CheckoutTenderType.UNKNOWN || type == CheckoutTender.CheckoutTenderType.CREDITCARD || type == CheckoutTender.CheckoutTenderType.CREDITCARD_REPOSITORY || type == CheckoutTender.CheckoutTenderType.PAYPAL || type == CheckoutTender.CheckoutTenderType.PAYPAL_EXPRESS) {
                // card, PayPal and unknown tenders are not listed
                continue;
            }

            double amount = t.getAmount();

            if (groupedTenders.containsKey(type)) {
                amount += groupedTenders.get(type);
            }

            groupedTenders.put(type, amount);
        }

        // The container is hidden when every tender was skipped by type.
        mTendersLayout.setVisibility(groupedTenders.isEmpty() ? View.GONE : View.VISIBLE);

        // HashMap iteration order is not defined, so tender rows may appear in any order.
        for (Map.Entry<CheckoutTender.CheckoutTenderType, Double> tender : groupedTenders.entrySet()) {
            CheckoutTender.CheckoutTenderType type = tender.getKey();
            // The cutoff is 0.001, so a grouped total of 0.0005, or a net negative sum, gets no
            // row.
            if (tender.getValue() < 0.001) {
                continue; // skip zero or negative amounts
            }

            SummaryRowViewHolder row = new SummaryRowViewHolder(inflater.inflate(R.layout.view_checkout_summary_row, mTendersLayout, false));
            // A type absent from the static table still gets a row, with its label hidden and only
            // the charge shown.
            Integer labelRes = tenderTypeLabels.get(type);
            String label = "";

            if (labelRes != null) {
                row.mLabel.setVisibility(View.VISIBLE);
                if (type != CheckoutTender.CheckoutTenderType.DIVIDEND) {
                    row.mLabel.setText(labelRes);
                } else {
                    // dividend tenders use the reward title from the launch settings
                    label = ReiApplication.getLaunchSettings().getRewardTitle();
                    row.mLabel.setText(label);
                }
            } else {
                row.mLabel.setVisibility(View.GONE);
            }

            // The summed amount is negated so tenders read as deductions, e.g. 15.5 is formatted
            // from -15.5.
            row.mCharge.setText(StringUtils.CURRENCY_FORMAT.format(-tender.getValue()));
            mTendersLayout.addView(row.rowView);

        }
    }

    /**
     * Writes the order balance, not a sum of the rows shown, to the total and, when present, the
     * pinned total, so both carry the same text.
     */
    private void bindTotal() {
        if (mTotalView == null) {
            return; // ButterKnife view not bound
        }
        String totalText = StringUtils.CURRENCY_FORMAT.format(order.getBalance());
        mTotalView.setText(totalText);

        if (mPinnedTotalView != null) {
            mPinnedTotalView.setText(totalText);
        }
    }

    public void bindOrder(Order order) {
        this.order = order;

        // A null order is stored but returns before any view changes, so the views keep whatever
        // the previous order left.
        if (order == null) {
            return;
        }

        // Each step reads the order field, so the assignment above must come before them.
        bindShippingRows();
        bindOversize();
        bindSubtotal();
        bindTax();
        bindCoupons();
        bindTenders();
        bindTotal();
    }

    @OnClick(R.id.checkout_summary_tax_info)
    public void onTaxInfoClicked() {
        // The analytics event is always tracked; the NavigationEvent is posted only when app state
        // is available.
        AnalyticsTracker.trackFormatted("checkout_tax info");
        if (ReiApplication.getAppState() != null) {
            ReiApplication.getAppState().post(new NavigationEvent());
        }
    }

	/*
     * Static Classes
	 */

    static class SummaryRowViewHolder {
        /**
         * The inflated row, kept so callers can add it to a container after setting its texts.
         */
        View rowView;

        @Bind(R.id.label)
        TextView mLabel;
        @Bind(R.id.charge)
        TextView mCharge;

        SummaryRowViewHolder(View rowView) {
            // Binds the label and charge before storing the row; both ids must exist in the row
            // layout.
            ButterKnife.bind(this, rowView);

            this.rowView = rowView;
        }
    }
}
