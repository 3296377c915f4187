/*
 * Renders one fulfillment group of an order: its title, a store or customer address, status
 * messages sorted by category, one OrderFulfillmentItemView row per item, and curbside pickup
 * hours. Each constructor inflates the layout and binds the child fields. setFulfillmentGroup then
 * fills them: it buckets the group's messages by MessageType, joins each bucket into HTML text in
 * its own TextView, and shows the message container only if any of those views got text. Created
 * rows are kept in itemViews, so setFulfillmentItemClickListener reaches only rows built by an
 * earlier setFulfillmentGroup call.
 */
package com.lanvenix.rei.ui.order;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrivio.mobile.model.order.MessageType;
import com.valrivio.mobile.model.order.OrderFulfillmentGroup;
import com.valrivio.mobile.model.order.OrderFulfillmentItem;
import com.valrivio.mobile.model.order.OrderFulfillmentMessage;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.CurbsidePickupHourView;
import com.lanvenix.rei.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class OrderFulfillmentGroupView extends FrameLayout {

    @Bind(R.id.curbsidePickupHourView)
    CurbsidePickupHourView curbsidePickupHourView;
    @Bind(R.id.order_history_fulfillment_detail)
    TextView mDetail;
    @Bind(R.id.order_history_fulfillment_ead)
    TextView mEad;
    @Bind(R.id.order_history_fulfillment_messaging)
    LinearLayout mMessaging;
    @Bind(R.id.order_history_details_ship_address)
    OrderHistoryAddressView mOrderHistoryAddressView;
    @Bind(R.id.order_history_fulfillment_products)
    LinearLayout mProducts;
    @Bind(R.id.order_history_fulfillment_summary)
    TextView mSummary;
    @Bind(R.id.order_history_fulfillment_title)
    TextView mTitle;
    @Bind(R.id.order_history_fulfillment_tracking)
    TextView mTracking;

    /**
     * Rows created by setFulfillmentGroup, kept so that a listener set later can be applied to
     * each of them.
     */
    private List<OrderFulfillmentItemView> itemViews = new ArrayList<>();
    /**
     * The last listener passed to setFulfillmentItemClickListener.
     */
    private View.OnClickListener itemClickListener;

    /**
     * Buckets message texts by type and keeps their arrival order within each bucket. For example,
     * SUMMARY "a", DETAIL "", SUMMARY "b" and an untyped "c" give {SUMMARY: [a, b]}. A type with
     * no usable text gets no key, so get returns null for it.
     */
    private Map<MessageType, List<String>> groupMessagesByType(OrderFulfillmentGroup fulfillmentGroup) {
        Map<MessageType, List<String>> result = new HashMap<>();

        for (OrderFulfillmentMessage message : fulfillmentGroup.getFulfillmentMessages()) {
            MessageType type = message.getType();
            String messageText = message.getValue();

            // ignore messages that we can't categorize or are empty
            if (type == null || StringUtils.isEmpty(messageText)) {
                continue;
            }

            // Creates the list the first time a type is seen, so the get on the next line never
            // returns null.
            if (!result.containsKey(type)) {
                result.put(type, new ArrayList<String>());
            }

            List<String> typeList = result.get(type);
            typeList.add(messageText);
        }

        return result;
    }

    public OrderFulfillmentGroupView(Context context) {
        super(context);
        initViews(context);
    }

    public OrderFulfillmentGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Both constructors share this. The bound fields stay null until ButterKnife.bind runs, and it
     * must run after inflation because binding looks ids up among the inflated children.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.view_order_history_details_fulfillment, this);
        ButterKnife.bind(this);
    }

    /**
     * Reads the text back out of the four message views, so it reflects the current group only
     * when called after bindMessageLines has filled them.
     */
    private boolean hasDetailText() {
        return StringUtils.isNotEmpty(mSummary.getText().toString())
                || StringUtils.isNotEmpty(mDetail.getText().toString())
                || StringUtils.isNotEmpty(mTracking.getText().toString())
                || StringUtils.isNotEmpty(mEad.getText().toString());
    }

    /**
     * Lines are joined with <br/>, so [x, y] becomes "x<br/>y" and renders as two lines. A null
     * list, or an empty one whose join is "", leaves bodyText null. The visibility passed to
     * ViewUtils.setVisibleOrGone depends on the parsed text being non-empty. LinkMovementMethod
     * makes any links in the parsed text respond to taps.
     */
    private void bindMessageLines(TextView view, List<String> lines) {
        Spanned bodyText = null;

        // the lines may contain links, so they are joined and parsed as HTML;
        // without any text the view is cleared and hidden
        String content = null;
        if (lines != null) {
            content = TextUtils.join("<br/>", lines);
        }
        if (StringUtils.isNotEmpty(content)) {
            bodyText = Html.fromHtml(content);
        }
        view.setText(bodyText);
        view.setMovementMethod(LinkMovementMethod.getInstance());

        ViewUtils.setVisibleOrGone(view, bodyText != null && bodyText.length() > 0);
    }

    public void setFulfillmentGroup(OrderFulfillmentGroup fulfillmentGroup,
                                    int shipmentNumber,
                                    boolean isForPickupInStore) {

        // A null group hides the whole view and leaves its children as they were.
        if (fulfillmentGroup == null) {
            setVisibility(View.GONE);
        } else {

            // Bind adress data if it exists
            if (fulfillmentGroup.getStoreAddress() != null) {
                // A store address takes precedence over a customer address. When neither is
                // present, the address view is not set here.
                mOrderHistoryAddressView.setAddress(fulfillmentGroup.getStoreAddress(), R.string.order_history_details_purchase_shipped_to);
            } else if (fulfillmentGroup.getCustomerAddress() != null) {
                mOrderHistoryAddressView.setAddress(fulfillmentGroup.getCustomerAddress(), R.string.order_history_details_purchase_shipped_to);
            }

            Resources resources = getResources();
            Map<MessageType, List<String>> messages = groupMessagesByType(fulfillmentGroup);

            // For in-store pickup, the address view is set again with the store address and a
            // different label, replacing whatever the branch above chose.
            if (isForPickupInStore) {
                mTitle.setText(R.string.order_history_details_shipping_items_retail_title);
                mOrderHistoryAddressView.setAddress(fulfillmentGroup.getStoreAddress(), R.string.order_history_details_store_address_purchased_at_title);
            } else {
                // The group id and shipmentNumber are passed, in that order, as format arguments
                // to the shipment title string.
                mTitle.setText(resources.getString(R.string.order_history_shipment_number, fulfillmentGroup.getId(), shipmentNumber));
            }
            bindMessageLines(mSummary, messages.get(MessageType.SUMMARY));
            bindMessageLines(mDetail, messages.get(MessageType.DETAIL));
            bindMessageLines(mTracking, messages.get(MessageType.TRACKING));
            bindMessageLines(mEad, messages.get(MessageType.EAD));

            // This must follow the four bindMessageLines calls, because hasDetailText reads the
            // text they produced.
            ViewUtils.setVisibleOrGone(mMessaging, hasDetailText());

            for (OrderFulfillmentItem item : fulfillmentGroup.getFulfillmentItems()) {
                OrderFulfillmentItemView itemView = new OrderFulfillmentItemView(getContext());
                itemView.setFulfillmentItem(item);
                itemViews.add(itemView);
                mProducts.addView(itemView);
            }

            curbsidePickupHourView.bindFulfillmentGroup(fulfillmentGroup);
        }
    }

    /**
     * Stores the listener and sets it on the rows that already exist. Rows added by a later
     * setFulfillmentGroup call do not get it, so call this after binding the group.
     */
    public void setFulfillmentItemClickListener(OnClickListener listener) {
        this.itemClickListener = listener;
        for (OrderFulfillmentItemView view : itemViews) {
            view.setOnClickListener(itemClickListener);
        }
    }

}
