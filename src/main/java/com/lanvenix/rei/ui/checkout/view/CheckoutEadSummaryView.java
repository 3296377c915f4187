/*
 * Splits an order's visible lines into sections and adds one CheckoutEadView per section to a
 * vertical container. setOrder sorts each line into a membership, e-gift card, per-date,
 * pre/back-order or unknown bucket. Lines are copied so that each copy can carry the quantity for
 * its own section. The sections are then emitted in a fixed order. A styleable read at
 * construction supplies the title and whether the section views show their edit link.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.model.SkuStatus;
import com.lanvenix.rei.model.checkout.Order;
import com.lanvenix.rei.model.checkout.OrderLine;
import com.lanvenix.rei.model.checkout.OrderLineEad;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class CheckoutEadSummaryView extends LinearLayout {
    /**
     * Fixed to the US locale so section titles use English day and month names on any device. dd
     * pads the day to two digits.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM dd", Locale.US);

    @Bind(R.id.checkout_eads_title)
    TextView mTitleView;

    @Bind(R.id.checkout_eads)
    LinearLayout mEadViews;

    /**
     * Read once in the constructor, defaulting to true, and passed to every section view that
     * setOrder creates.
     */
    private boolean showEdit;

    public CheckoutEadSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout.inflate(context, R.layout.view_checkout_ead_summary, this);
        ButterKnife.bind(this);

        // Index 1 holds the title resource and index 0 the edit flag. Each falls back to its
        // default when the attribute is absent, and the array is recycled once both are read.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.checkoutEadSummaryView, 0, 0);
        int titleRes = t.getResourceId(1, R.string.checkout_ead_summary_title);
        showEdit = t.getBoolean(0, true);
        mTitleView.setText(titleRes);

        t.recycle();
    }

    /**
     * Builds the copy by writing the line into a Parcel and reading a new object back. Setting the
     * quantity therefore touches only the copy. The read position must be rewound to 0 first, and
     * the parcel is recycled before returning.
     */
    private OrderLine copyWithQuantity(OrderLine orderLine, int quantity) {
        Parcel parcel = Parcel.obtain();
        parcel.writeValue(orderLine);
        parcel.setDataPosition(0);
        OrderLine ol = (OrderLine) parcel.readValue(OrderLine.class.getClassLoader());
        parcel.recycle();

        ol.setQuantity(quantity);

        return ol;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    /**
     * Clears the earlier sections first, so repeated calls redraw from scratch.
     */
    public void setOrder(Order order) {
        mEadViews.removeAllViews();

        Resources resources = getResources();

        List<OrderLine> egcLines = new ArrayList<>();
        List<OrderLine> unknownLines = new ArrayList<>();
        List<OrderLine> preOrderLines = new ArrayList<>();
        // TreeMap keeps dates in ascending order, so the earliest section comes first. Only lines
        // whose Date values are equal share a section.
        Map<Date, List<OrderLine>> dates = new TreeMap<>();
        // Only one membership line is kept; a later one replaces an earlier one.
        OrderLine membership = null;
        for(OrderLine orderLine : order.getOrderLines()) {
            if(orderLine.isHideItem()) {
                continue;
            }
            // The SKU's pre-order status applies to every EAD of the line.
            boolean preOrder = orderLine.getSkuInformation().getSkuStatus() == SkuStatus.PRE_ORDER;
            if(orderLine.isMembership()) {
                membership = orderLine;
            } else if(orderLine.isEmailGiftCertificate() || orderLine.isPromoGiftCertificate()) {
                egcLines.add(copyWithQuantity(orderLine, orderLine.getQuantity()));
            } else if(orderLine.getEads().isEmpty()) {
                unknownLines.add(copyWithQuantity(orderLine, orderLine.getQuantity()));
            } else {
                // A line is split per EAD, and each copy carries that EAD's fulfillment quantity.
                // For example, quantity 3 with EADs of 2 and 1 yields two copies, possibly in
                // different sections.
                for(OrderLineEad ead : orderLine.getEads()) {
                    OrderLine lovethis = copyWithQuantity(orderLine, ead.getFulfillmentQuantity());
                    Date date = ead.getEstimatedDeliveryDate();
                    // Pre-order or back-order takes precedence over a date. An undated EAD that is
                    // neither goes to unknown.
                    if(preOrder || ead.isBackOrdered()) {
                        preOrderLines.add(lovethis);
                    } else if(date == null) {
                        unknownLines.add(lovethis);
                    } else {
                        if(!dates.containsKey(date)) {
                            dates.put(date, new ArrayList<OrderLine>());
                        }
                        dates.get(date).add(lovethis);
                    }
                }
            }
        }

        // Sections are added in this order: membership, e-gift cards, dates ascending,
        // pre/back-order, unknown.
        if(membership != null) {
            CheckoutEadView ead = new CheckoutEadView(getContext(), null);

            CheckoutEadView.EadSection eads = new CheckoutEadView.EadSection();
            eads.setLines(Collections.singletonList(membership));
            eads.setTitle(resources.getString(R.string.checkout_ead_membership));
            eads.setNotice(resources.getString(R.string.checkout_ead_membership_notice));
            // Only the membership and pre-order sections set a notice. The other sections leave it
            // null, so CheckoutEadView hides their notice.
            eads.setNoticeColor(resources.getColor(R.color.architect_grey));

            ead.setShowEdit(showEdit);
            mEadViews.addView(ead);
            ead.setEads(eads);
        }

        if(!egcLines.isEmpty()) {
            CheckoutEadView ead = new CheckoutEadView(getContext(), null);

            CheckoutEadView.EadSection eads = new CheckoutEadView.EadSection();
            eads.setLines(egcLines);
            eads.setTitle(resources.getString(R.string.checkout_ead_e_gift_card));

            ead.setShowEdit(showEdit);
            mEadViews.addView(ead);
            ead.setEads(eads);
        }

        for(Date date : dates.keySet()) {
            CheckoutEadView ead = new CheckoutEadView(getContext(), null);

            CheckoutEadView.EadSection eads = new CheckoutEadView.EadSection();
            // Each date section gets its own list copy.
            eads.setLines(new ArrayList<>(dates.get(date)));
            eads.setTitle(resources.getString(R.string.checkout_ead_arrival_on, dateFormat.format(date)));

            ead.setShowEdit(showEdit);
            mEadViews.addView(ead);
            ead.setEads(eads);
        }

        if(!preOrderLines.isEmpty()) {
            CheckoutEadView ead = new CheckoutEadView(getContext(), null);

            CheckoutEadView.EadSection eads = new CheckoutEadView.EadSection();
            eads.setLines(preOrderLines);
            eads.setTitle(resources.getString(R.string.checkout_ead_pre_or_back_order_section_title));
            eads.setNotice(resources.getString(R.string.checkout_ead_pre_or_back_order_section_subtitle));
            eads.setNoticeColor(resources.getColor(R.color.warning));

            ead.setShowEdit(showEdit);
            mEadViews.addView(ead);
            ead.setEads(eads);
        }

        if(!unknownLines.isEmpty()) {
            CheckoutEadView ead = new CheckoutEadView(getContext(), null);

            CheckoutEadView.EadSection eads = new CheckoutEadView.EadSection();
            eads.setLines(unknownLines);
            eads.setTitle(resources.getString(R.string.checkout_ead_unavailable));

            ead.setShowEdit(showEdit);
            mEadViews.addView(ead);
            ead.setEads(eads);
        }
    }
}
