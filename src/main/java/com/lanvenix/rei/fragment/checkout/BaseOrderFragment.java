/*
 * Builds on the cart base to list an order's items in sections: e-gift cards, then one section per
 * estimated arrival date, then pre- or back-ordered items, then items with no delivery estimate.
 * showItems sorts each line, or each delivery estimate of a line, into wrappers that carry the
 * quantity for that part. addSection then draws a header and the rows with a new CartListAdapter
 * for each section, set up by the subclass through configureAdapter. Back press returns to the
 * cart.
 */
package com.lanvenix.rei.fragment.checkout;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.data.checkout.Order;
import com.lanvenix.rei.data.checkout.OrderLine;
import com.lanvenix.rei.data.checkout.OrderLineEad;
import com.lanvenix.rei.data.checkout.OrderLineFulfillmentWrapper;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.fragment.FragmentHost;
import com.lanvenix.rei.ui.adapter.CartAdapterConfig;
import com.lanvenix.rei.ui.adapter.CartListAdapter;
import com.lanvenix.rei.util.StringUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class BaseOrderFragment extends BaseCartFragment implements FragmentCallbacks, FragmentHost {

    @Override
    public Fragment getContentFragment() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        ((REIShoppingDrawerActivity) l()).displayCart();
        // Returning true consumes the back press after opening the cart.
        return true;
    }

    protected void showItems(View v, Order order) {
        ViewGroup container = (ViewGroup) v.findViewById(R.id.cartItemContainer);
        container.removeAllViews();

        List<OrderLineFulfillmentWrapper> eGCs = new ArrayList<>();
        List<OrderLineFulfillmentWrapper> ineligibles = new ArrayList<>();
        List<OrderLineFulfillmentWrapper> rush = new ArrayList<>();
        // The TreeMap keeps dates sorted, so date sections come out earliest first.
        SortedMap<java.util.Date, List<OrderLineFulfillmentWrapper>> eads = new TreeMap<>();

        for (OrderLine orderLine : order.getOrderLines()) {
            // Hidden lines are skipped; gift certificate lines and lines with no estimates keep
            // their full quantity.
            if (orderLine.isHidden()) {
                continue;
            } else if (orderLine.isEmailGiftCertificate() || orderLine.isPromoGiftCertificate()) {
                eGCs.add(new OrderLineFulfillmentWrapper(orderLine, orderLine.getQuantity()));
            } else if (orderLine.getEads().isEmpty()) {
                ineligibles.add(new OrderLineFulfillmentWrapper(orderLine, orderLine.getQuantity()));
            } else {
                for (OrderLineEad ead : orderLine.getEads()) {
                    // A dated estimate goes to its date's bucket even when back-ordered, an
                    // undated back-order goes to rush, and any other goes to ineligibles. Example:
                    // a line of 3 with (date A, 2) and (back-ordered, no date, 1) puts 2 under A
                    // and 1 in rush.
                    if (ead.isBackOrdered() || ead.getEstimatedDeliveryDate() != null) {
                        if (ead.getEstimatedDeliveryDate() != null) {
                            List<OrderLineFulfillmentWrapper> wrappers = eads.get(ead.getEstimatedDeliveryDate());
                            if (wrappers == null) {
                                wrappers = new ArrayList<>();
                                eads.put(ead.getEstimatedDeliveryDate(), wrappers);
                            }
                            wrappers.add(new OrderLineFulfillmentWrapper(orderLine, ead.getFulfillmentQuantity()));
                        } else {
                            rush.add(new OrderLineFulfillmentWrapper(orderLine, ead.getFulfillmentQuantity()));
                        }
                    } else {
                        ineligibles.add(new OrderLineFulfillmentWrapper(orderLine, ead.getFulfillmentQuantity()));
                    }
                }
            }
        }

        LayoutInflater inflater = LayoutInflater.from(v.getContext());
        // Dates print as month/day/two-digit year, so the arrival title reads like "03/07/25".
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);

        if (!eGCs.isEmpty()) {
            addSection(inflater, container, eGCs, b(R.string.ead_e_gift_card), null);
        }
        for (Map.Entry<Date, List<OrderLineFulfillmentWrapper>> entry : eads.entrySet()) {
            addSection(inflater, container, entry.getValue(), a(R.string.ead_arrival_on, dateFormat.format(entry.getKey())), null);
        }
        if (!rush.isEmpty()) {
            addSection(inflater, container, rush, b(R.string.ead_pre_or_back_order_section_title), b(R.string.ead_pre_or_back_order_section_subtitle));
        }
        if (!ineligibles.isEmpty()) {
            addSection(inflater, container, ineligibles, b(R.string.ead_unavailable), null);
        }
    }

    private void addSection(LayoutInflater inflater, ViewGroup container, List<OrderLineFulfillmentWrapper> wrappers, String title, String subtitle) {
        View v = inflater.inflate(R.layout.view_ead_header, container, false);
        TextView titleView = (TextView) ViewUtils.findView(v, R.id.ead_title);
        // The subtitle shows only when non-empty; otherwise it keeps the layout's visibility.
        if (StringUtils.isNotEmpty(subtitle)) {
            TextView subtitleView = (TextView) ViewUtils.findView(v, R.id.ead_subTitle);
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        }
        titleView.setText(title);
        container.addView(v);
        CartListAdapter adapter = new CartListAdapter(inflater.getContext(), this);
        // Flags are set before the items, so the adapter builds rows with the subclass's setup.
        configureAdapter(adapter.getFlags());
        adapter.setItems(wrappers);
        // Every item gets a divider, but a hidden item gets no row, so its divider still shows.
        for (int i = 0; i < adapter.getCount(); i++) {
            View separator = adapter.getInflater().inflate(R.layout.preference_divider, container, false);
            container.addView(separator);
            if (!adapter.getItemAt(i).isHidden()) {
                container.addView(adapter.getView(i, null, container));
            }
        }
    }

    /**
     * Subclasses set the adapter flags for each section before the items are added.
     */
    protected abstract void configureAdapter(CartAdapterConfig config);

}
