/*
 * Shows the full details of one past order: the order number, date and ship-to address, the
 * payment tenders, the billing address, one block per fulfillment group with its items, and a list
 * of charges. The order comes either from a bundle or from a MembershipTask request started when
 * none is held. The loading and error flags, together with the order, decide whether updateView
 * shows progress, an error panel or the content. Every redraw clears and rebuilds the dynamic
 * rows, so it can safely run after each state change.
 */
package com.lanvenix.rei.fragment.account;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.REIApplication;
import com.lanvenix.rei.data.CertificateInfo;
import com.lanvenix.rei.data.account.FulfillmentGroup;
import com.lanvenix.rei.data.account.FulfillmentItem;
import com.lanvenix.rei.data.account.OrderHistoryDetail;
import com.lanvenix.rei.data.checkout.CreditCardType;
import com.lanvenix.rei.data.checkout.OrderTender;
import com.lanvenix.rei.data.checkout.Sku;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.util.StringUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.Analytics;
import unnamed.MembershipTask;
import unnamed.ProductImageTask;
import unnamed.NetworkCallbacks;
import unnamed.NetworkChecker;

/**
 * Fragment that renders one order. It is also the NetworkCallbacks for its own request, so results
 * arrive through showOrder or the error handler below.
 */
public class OrderHistoryDetailsFragment
        extends REIFragment
        implements FragmentCallbacks, NetworkCallbacks
{
    /**
     * Shared by the tender, item price, gift card and charge formatting. The pattern forces two
     * decimals and at least one integer digit, so 1234.5 gives "$1,234.50" and 0.5 gives "$0.50".
     */
    private static final DecimalFormat currencyFormat = new DecimalFormat("$###,##0.00");

    /**
     * Id of the order to show. It is written to and read from bundles under the "orderId" key.
     */
    String orderId;

    private DateFormat dateFormat;
    /**
     * Null until the order is restored from a bundle or delivered by the network request. f() uses
     * null here to decide whether to load.
     */
    private OrderHistoryDetail order;

    /**
     * Holder for the inflated layout. It is null before onCreateView and after h(), so every UI
     * update checks it first.
     */
    private OrderHistoryDetailsViews views;

    /**
     * Together with error, this selects what updateView shows; loading takes precedence over
     * error.
     */
    private boolean loading;

    private boolean error;

    /**
     * One listener is shared by every item row, and each row carries its FulfillmentItem as its
     * view tag.
     */
    private View.OnClickListener itemClickListener = new ItemClickListener(this);

    /**
     * Writes both the id and the whole order, so a later a() call given this bundle can skip the
     * network request.
     */
    @Override
    public void e(Bundle outState)
    {
        super.e(outState);

        outState.putString("orderId", orderId);
        outState.putParcelable("preloadedOrder", order);
    }

    /**
     * Restores from the saved bundle when there is one, otherwise from the bundle j() returns.
     * restoreState accepts null for either.
     */
    @Override
    public void a(Bundle savedInstanceState)
    {
        super.a(savedInstanceState);

        // Either we're being restored or initially created
        if (savedInstanceState != null)
        {
            restoreState(savedInstanceState);
        }
        else
        {
            restoreState(j());
        }
    }

    /**
     * Reads the same two keys that e() and both factory methods write. A bundle without the order
     * leaves order null, which later makes f() call loadOrder.
     */
    private void restoreState(Bundle savedState)
    {
        if (savedState != null)
        {
            orderId = savedState.getString("orderId");
            order = savedState.getParcelable("preloadedOrder");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching. The view holder and the date format below are recreated
        // every time the view is created, and the date pattern comes from a resource using the
        // default locale.
        View view = inflater.inflate(R.layout.frag_order_history_details, container, false);

        // Create the object used to access all the views
        views = new OrderHistoryDetailsViews(view);

        // Create the date formatter
        dateFormat = new SimpleDateFormat(b(R.string.order_history_detail_date_format), Locale.getDefault());

        return view;
    }

    /**
     * Drops only the view holder; the order and both flags survive. A network result arriving now
     * updates state only, and the next updateView, once views exist again, redraws from it.
     */
    @Override
    public void h()
    {
        super.h();

        views = null;
    }

    /**
     * Requests the order only when none is held, then always redraws, so a restored or preloaded
     * order appears without any request.
     */
    @Override
    public void f()
    {
        super.f();

        // Load order if one not already loaded
        if (order == null)
            loadOrder();

        // Update view to match current state
        updateView();
    }

    /**
     * Sets the host Activity's title and reports the page to Analytics each time it runs.
     */
    @Override
    public void x()
    {
        super.x();

        Activity activity = l();
        activity.setTitle(R.string.order_history_activity_title);

        Analytics.trackPage("rei:recent orders", "your account", "your account", false);
    }

    /**
     * Redraws everything from the fields. The content branch reads order, so it must only be
     * reached once order is set; loadOrder sets loading first for that reason.
     */
    private void updateView()
    {
        if (views != null)
        {
            if (loading)
            {
                views.contentView.setVisibility(View.GONE);
                views.progressView.setVisibility(View.VISIBLE);
                views.errorView.setVisibility(View.GONE);
            }
            else if (error)
            {
                views.contentView.setVisibility(View.GONE);
                views.progressView.setVisibility(View.GONE);
                views.errorView.setVisibility(View.VISIBLE);
            }
            else
            {
                views.contentView.setVisibility(View.VISIBLE);
                views.progressView.setVisibility(View.GONE);
                views.errorView.setVisibility(View.GONE);

                // This inflater, built from the root's context, is reused for every tender, group
                // and charge row below.
                LayoutInflater inflater = LayoutInflater.from(views.root.getContext());

                // Fill in header fields
                views.orderNumber.setText(StringUtils.valueOrDefault(order.getOrderId(), R.string.order_history_field_unavailable));

                // A missing date becomes null, so valueOrDefault shows the field-unavailable text
                // instead.
                String dateStr = order.getOrderDate() != null ? dateFormat.format(order.getOrderDate()) : null;
                views.orderDate.setText(StringUtils.valueOrDefault(dateStr, R.string.order_history_field_unavailable));

                List<FulfillmentGroup> fulfillments = order.getFulfillmentGroups();
                // Scans the groups in order and keeps the first non-empty address, preferring the
                // ship-to description over the shipping address within a group. For example, if
                // group 1 has neither and group 2 has ship-to details, group 2's description is
                // used.
                String shippingAddress = null;
                for (FulfillmentGroup fulfillment : fulfillments)
                {
                    if (fulfillment.getShipToDetails() != null)
                        shippingAddress = fulfillment.getShipToDetails().getDescription();
                    else if (fulfillment.getShippingAddress() != null)
                        shippingAddress = fulfillment.getShippingAddress().toDisplayString(true);

                    if (StringUtils.isNotEmpty(shippingAddress))
                        break;
                }

                views.shipTo.setText(StringUtils.valueOrDefault(shippingAddress, R.string.order_history_field_unavailable));

                // Add tenders
                List<OrderTender> tenders = order.getTenders();
                // With no tenders the whole list is hidden. Otherwise it is cleared first, because
                // updateView can run several times and would otherwise append duplicate rows.
                if (tenders.isEmpty())
                {
                    views.tenderList.setVisibility(View.GONE);
                }
                else
                {
                    views.tenderList.setVisibility(View.VISIBLE);
                    views.tenderList.removeAllViews();
                    for (OrderTender tender : tenders)
                    {
                        View tenderView = createTenderView(inflater, views.tenderList, tender);
                        views.tenderList.addView(tenderView);
                    }
                }

                String billingAddress = order.getBillingAddress() != null ? order.getBillingAddress().toDisplayString(true) : null;
                views.billingAddress.setText(StringUtils.valueOrDefault(billingAddress, R.string.order_history_field_unavailable));

                // Cleared for the same reason. Each group view also receives the total number of
                // groups for its shipment label.
                views.fulfillmentGroupList.removeAllViews();
                for (FulfillmentGroup fulfillment : fulfillments)
                {
                    View fulfillmentView = createFulfillmentGroupView(inflater, views.fulfillmentGroupList, fulfillment, fulfillments.size());
                    views.fulfillmentGroupList.addView(fulfillmentView);
                }

                // Six rows are added in a fixed order. Misc and gift box pass skipWhenZero, so
                // they drop out at zero or below, while subtotal, shipping, tax and total always
                // appear; a 0.0 shipping row still reads "$0.00".
                views.chargeList.removeAllViews();
                addChargeRow(R.string.order_history_subtotal_lbl, order.getSubtotal(), false, inflater, views.chargeList);
                addChargeRow(R.string.order_history_shipping_lbl, order.getShipping(), false, inflater, views.chargeList);
                addChargeRow(R.string.order_history_misc_lbl, order.getMiscCharges(), true, inflater, views.chargeList);
                addChargeRow(R.string.order_history_giftbox_lbl, order.getGiftBoxCharge(), true, inflater, views.chargeList);
                addChargeRow(R.string.order_history_tax_lbl, order.getTax(), false, inflater, views.chargeList);
                addChargeRow(R.string.order_history_total_charges_lbl, order.getTotal(), false, inflater, views.chargeList);
            }
        }
    }

    @Override
    public Fragment getPreviousFragment()
    {
        // Always null for this fragment.
        return null;
    }

    /**
     * Sets loading before starting the task and redraws, so the progress view shows at once. This
     * fragment is passed as the task's NetworkCallbacks, and both handlers below clear loading.
     */
    private void loadOrder()
    {
        loading = true;
        error = false;

        MembershipTask task = new MembershipTask(new OrderDetailCallbacks(this), this);
        task.execute();

        updateView();
    }

    /**
     * Public entry point for a finished load. It clears both flags so updateView takes the content
     * branch.
     */
    public void showOrder(OrderHistoryDetail order)
    {
        loading = false;
        error = false;
        this.order = order;

        updateView();
    }

    @Override
    public void handleNetworkRequestSuccess(Object result)
    {
        // The result is cast to OrderHistoryDetail, so the task must deliver that type.
        showOrder((OrderHistoryDetail)result);
    }

    /**
     * Keeps any previous order but sets error, so updateView shows the error panel. A network
     * error message is also shown through NetworkChecker.
     */
    @Override
    public void handleNetworkRequestError(HttpError error)
    {
        loading = false;
        this.error = true;

        NetworkChecker.showNetworkError(l());

        updateView();
    }

    /**
     * Builds the label for one payment. A recognised card type gives its display name, and an
     * unrecognised service name keeps that name when the card number looks like a card. In both
     * cases the last four digits are added when available; anything else falls back to the plain
     * service name with no digits.
     */
    private static String getTenderName(OrderTender tender)
    {
        String shortName = tender.getServiceName();
        String ccNumber = tender.getCardNumber();
        String name;

        CreditCardType creditCardType = CreditCardType.parseServiceName(shortName);
        if (creditCardType != null)
        {
            name = creditCardType.getDisplayName();
        }
        else if (CreditCardType.isProbablyCreditCard(tender.getCardNumber()))
        {
            name = shortName;
        }
        else
        {
            // Not a recognized card; fall back to the service name below
            name = null;
        }

        // For example, a recognised type whose getLast4 result is non-empty becomes the endingIn
        // text built from the display name and those digits. An empty last four leaves just the
        // display name.
        if (StringUtils.isNotEmpty(name))
        {
            String ccNumberAbbr = CreditCardType.getLast4(ccNumber);
            if (StringUtils.isNotEmpty(ccNumberAbbr))
            {
                Context app = REIApplication.getInstance();
                name = app.getString(R.string.endingIn, name, ccNumberAbbr);
            }
        }
        else
        {
            name = shortName;
        }

        return name;
    }

    /**
     * One row per tender: the label from getTenderName, with null shown as empty, and the amount
     * through the shared currency format.
     */
    private static View createTenderView(LayoutInflater inflater, ViewGroup parent, OrderTender tender)
    {
        View tenderView = inflater.inflate(R.layout.order_history_details_tender, parent, false);

        TextView descriptionView = (TextView)ViewUtils.findView(tenderView, R.id.tender_description);
        String tenderName = getTenderName(tender);
        descriptionView.setText(StringUtils.nullToEmpty(tenderName));

        TextView amountView = (TextView)ViewUtils.findView(tenderView, R.id.tender_amount);
        String amount = currencyFormat.format(tender.getAmount());
        amountView.setText(amount);

        return tenderView;
    }

    /**
     * Builds one shipment block: a label from the group's shipment number and fulfillmentCount
     * (for example 2 and 3), four optional HTML message lines, then one row per item.
     */
    private View createFulfillmentGroupView(LayoutInflater inflater, ViewGroup parent,
            FulfillmentGroup fulfillment, int fulfillmentCount)
    {
        View fulfillmentView = inflater.inflate(R.layout.order_history_details_fulfillment_group, parent, false);
        Resources res = fulfillmentView.getResources();

        TextView shipmentNumberView = (TextView)ViewUtils.findView(fulfillmentView, R.id.shipment_number);
        shipmentNumberView.setText(res.getString(R.string.order_history_shipment_number,
                fulfillment.getShipmentNumber(), fulfillmentCount));

        // Each key is looked up in the group's message map, and a missing or blank entry hides
        // that line.
        Map<String, String> messages = fulfillment.getMessages();
        setHtmlField(fulfillmentView, R.id.message_summary, "SUMMARY", messages);
        setHtmlField(fulfillmentView, R.id.message_detail, "DETAIL", messages);
        setHtmlField(fulfillmentView, R.id.message_tracking, "TRACKING", messages);
        setHtmlField(fulfillmentView, R.id.message_ead, "EAD", messages);

        List<FulfillmentItem> items = fulfillment.getItems();
        ViewGroup itemsView = (ViewGroup)ViewUtils.findView(fulfillmentView, R.id.fulfillment_items);
        itemsView.removeAllViews();
        for (FulfillmentItem item : items)
        {
            View itemView = createFulfillmentItemView(inflater, itemsView, item);
            if (itemView != null)
            {
                itemsView.addView(itemView);
            }
        }

        return fulfillmentView;
    }

    /**
     * Inflates an item row, tags it with its item for the shared click listener, fills the common
     * fields, then picks one type-specific binder. The card flags are checked first, so an item
     * flagged as both a card and a membership is shown as a card.
     */
    private View createFulfillmentItemView(LayoutInflater inflater,
            ViewGroup parent, FulfillmentItem item)
    {
        View itemView = inflater.inflate(R.layout.order_history_details_fulfillment_item, parent, false);
        FulfillmentItemViews views = new FulfillmentItemViews(itemView);
        itemView.setTag(item);
        itemView.setOnClickListener(itemClickListener);

        bindItemInfo(views, item);

        if (item.isGiftCard() || item.isBonusCard() || item.isCertificate() || item.isEGiftCard())
        {
            bindGiftCardInfo(views, item);
        }
        else if (item.isMembership())
        {
            bindMembershipInfo(views, item);
        }
        else
        {
            bindSkuInfo(views, item);
        }

        return itemView;
    }

    /**
     * Fills the fields every item has: image, SKU line, quantity and price.
     */
    private static void bindItemInfo(FulfillmentItemViews views, FulfillmentItem item)
    {
        String skuId;
        double price;

        // Load image
        Resources res = views.root.getResources();
        int imageSize = res.getDimensionPixelSize(R.dimen.order_history_details_product_image_size);
        // The image task starts with a null SKU id when the item has no Sku.
        ProductImageTask task = new ProductImageTask(item.getSku() != null ? item.getSku().getSkuId() : null, imageSize, views.image);
        task.execute();

        // A new empty Sku replaces a missing one, so the reads below need no null checks.
        Sku sku = item.getSku() != null ? item.getSku() : new Sku();

        // Build SKU description
        String skuText = null;
        skuId = sku.getSkuId();
        // The SKU line is filled only when the id is non-empty; otherwise the view is hidden
        // below.
        if (StringUtils.isNotEmpty(skuId))
        {
            Context app = REIApplication.getInstance();
            skuText = app.getString(R.string.order_history_details_sku, skuId);
        }

        // Populate the SKU views now
        if (StringUtils.isEmpty(skuText))
        {
            views.sku.setVisibility(View.GONE);
        }
        else
        {
            views.sku.setVisibility(View.VISIBLE);
            views.sku.setText(skuText);
        }

        // Item quantity
        views.quantity.setText(formatWholeNumber(item.getQuantity()));

        // item price
        price = item.getPrice();
        String priceStr;
        // Zero or negative prices show the free string. For example, 0.0 reads as free and 12.5 as
        // "$12.50".
        if (price <= 0.0)
        {
            Context app = REIApplication.getInstance();
            priceStr = app.getString(R.string.free);
        }
        else
        {
            priceStr = currencyFormat.format(price);
        }

        views.price.setText(priceStr);
    }

    /**
     * With CertificateInfo, a bonus card shows its amount in the bonus description, while other
     * cards list the recipient and then the sender. Without it, only the card-type title is shown,
     * plus an amount-less bonus description for bonus cards.
     */
    private static void bindGiftCardInfo(FulfillmentItemViews views, FulfillmentItem item)
    {
        // Part of FulfillmentItem
        CertificateInfo certInfo;

        // Part of CertificateInfo or computed
        double amount;
        String title;
        String description;

        StringBuilder sb = new StringBuilder();
        certInfo = item.getCertificateInfo();
        if (certInfo != null)
        {
            // Amount available
            amount = certInfo.getAmount();

            String amountStr = currencyFormat.format(amount);
            if (certInfo.isBonusCard())
            {
                // Bonus card
                title = StringUtils.getString(R.string.order_history_giftcard_title);
                description = StringUtils.formatString(R.string.order_history_details_bonus_card_description, new Object[]{amountStr});
            }
            else
            {
                // Gift card

                // Build description
                sb.setLength(0);

                // Certificate recipient
                String recipient = certInfo.getRecipientName();
                String recipientEmail = certInfo.getRecipientEmail();
                String certRecipientDesc = null;
                // If both name and email are present, the e-gift recipient string is used. If only
                // one is present, the plain recipient string uses whichever one exists; with
                // neither, the text stays null.
                if (StringUtils.isNotEmpty(recipient) && StringUtils.isNotEmpty(recipientEmail))
                    certRecipientDesc = StringUtils.formatString(R.string.order_history_details_e_giftcard_recipient, new Object[]{recipient, recipientEmail});
                else if (StringUtils.isNotEmpty(recipient))
                    certRecipientDesc = StringUtils.formatString(R.string.order_history_details_giftcard_recipient, new Object[]{recipient});
                else if (StringUtils.isNotEmpty(recipientEmail))
                    certRecipientDesc = StringUtils.formatString(R.string.order_history_details_giftcard_recipient, new Object[]{recipientEmail});
                StringUtils.appendWithSeparator(sb, certRecipientDesc, "");

                // Certificate sender
                String fromName = certInfo.getFromName();
                String certSenderDesc = null;
                if (StringUtils.isNotEmpty(fromName))
                    certSenderDesc = StringUtils.formatString(R.string.order_history_details_giftcard_sender, new Object[]{fromName});
                // The sender is appended with a newline separator, and a trailing newline closes
                // any non-empty description.
                StringUtils.appendWithSeparator(sb, certSenderDesc, "\n");

                if (sb.length() > 0)
                    sb.append('\n');

                // Here the choice between the e-gift and regular titles comes from the
                // certificate, not from the item's flags.
                title = StringUtils.getString(certInfo.isEGiftCard() ? R.string.order_history_e_giftcard_title : R.string.order_history_giftcard_title);
                description = sb.toString();
            }
        }
        else
        {
            // Just the type of card, no recipient info

            title = StringUtils.getString(item.isEGiftCard() ? R.string.order_history_e_giftcard_title : R.string.order_history_giftcard_title);
            // A bonus card with no certificate data gets its description formatted with an empty
            // amount.
            if (item.isBonusCard())
            {
                // Bonus card with no known amount
                description = StringUtils.formatString(R.string.order_history_details_bonus_card_description, new Object[]{""});
            }
            else
            {
                description = "";
            }
        }

        // A null title falls back to the gift card title.
        views.title.setText(StringUtils.valueOrDefault(title, R.string.order_history_giftcard_title));

        // An empty description hides the view, so a card with no recipient or sender shows only
        // its title.
        if (StringUtils.isEmpty(description))
        {
            views.description.setVisibility(View.GONE);
        }
        else
        {
            views.description.setVisibility(View.VISIBLE);
            views.description.setText(description);
        }
    }

    /**
     * Membership rows show a fixed title and no description.
     */
    private static void bindMembershipInfo(FulfillmentItemViews views, FulfillmentItem item)
    {
        views.title.setText(R.string.order_history_membership_title);
        views.description.setVisibility(View.GONE);
    }

    /**
     * Regular products take their title from the Sku name (empty if null) and their description
     * from its attributes, hidden when empty.
     */
    private static void bindSkuInfo(FulfillmentItemViews views, FulfillmentItem item)
    {
        Sku sku = item.getSku() != null ? item.getSku() : new Sku();

        views.title.setText(StringUtils.nullToEmpty(sku.getName()));

        String desc = describeSku(sku);
        if (StringUtils.isEmpty(desc))
        {
            views.description.setVisibility(View.GONE);
        }
        else
        {
            views.description.setVisibility(View.VISIBLE);
            views.description.setText(desc);
        }
    }

    /**
     * Puts the primary attribute first, then the secondary one with " | " as the separator.
     */
    private static String describeSku(Sku sku)
    {
        StringBuilder sb = new StringBuilder();

        StringUtils.appendWithSeparator(sb, sku.getPrimaryAttribute(), "");
        StringUtils.appendWithSeparator(sb, sku.getSecondaryAttribute(), " | ");

        return sb.toString();
    }

    /**
     * NaN becomes an empty string; other values are truncated toward zero by the int cast, so 2.9
     * shows "2".
     */
    private static String formatWholeNumber(double d)
    {
        return Double.isNaN(d) ? "" : Integer.toString((int)d);
    }

    /**
     * Shows one HTML message with clickable links via LinkMovementMethod. The length check also
     * hides markup that renders to no text.
     */
    private static void setHtmlField(View view, int viewId, String fieldName, Map<String, String> messages)
    {
        TextView textView = (TextView)ViewUtils.findView(view, viewId);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        String html = messages.get(fieldName);
        CharSequence text = StringUtils.isNotEmpty(html) ? Html.fromHtml(html) : null;
        if (text == null || text.length() == 0)
        {
            textView.setVisibility(View.GONE);
        }
        else
        {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Adds a label and amount row. A row is skipped only when skipWhenZero is set and charge is at
     * or below 0.0; NaN never compares at or below zero, so it is still added.
     */
    private static void addChargeRow(int labelResId, double charge, boolean skipWhenZero,
            LayoutInflater inflater, ViewGroup parent)
    {
        if (!skipWhenZero || !(charge <= 0.0))
        {
            View chargeView = inflater.inflate(R.layout.order_history_details_charge, parent, false);

            TextView label = (TextView)ViewUtils.findView(chargeView, R.id.lbl_charge);
            label.setText(labelResId);

            TextView chargeText = (TextView)ViewUtils.findView(chargeView, R.id.charge);
            chargeText.setText(currencyFormat.format(charge));

            parent.addView(chargeView);
        }
    }

    /**
     * Stores only the order id under "orderId". No order is stored, so it is fetched once f()
     * finds it null.
     */
    public static OrderHistoryDetailsFragment newInstance(String orderId)
    {
        OrderHistoryDetailsFragment frag = new OrderHistoryDetailsFragment();

        Bundle args = new Bundle();
        args.putString("orderId", orderId);

        frag.g(args);
        return frag;
    }

    /**
     * Also stores the order under "preloadedOrder", the key restoreState reads, so once restored
     * no request is made. The order must not be null, since its id is read here.
     */
    public static OrderHistoryDetailsFragment newInstanceWithOrder(OrderHistoryDetail order)
    {
        OrderHistoryDetailsFragment frag = new OrderHistoryDetailsFragment();

        Bundle args = new Bundle();
        args.putParcelable("preloadedOrder", order);
        args.putString("orderId", order.getOrderId());

        frag.g(args);
        return frag;
    }
}
