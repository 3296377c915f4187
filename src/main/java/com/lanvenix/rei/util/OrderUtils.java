/*
 * Static helpers that read a checkout Order and classify, filter, total, group and format its line
 * items, tenders, addresses and issues. Line items are classified mainly by ship method
 * (SHIP_TO_STORE against everything else), ship category, gift card details and SKU. Those
 * classifiers feed the pickup and ship filters, the quantity totals, the address lookups and the
 * grouping of pickup items by store and EAD. Tender helpers pick out stored-value, PayPal,
 * dividend and saved credit-card tenders and format card numbers and expirations, while other
 * helpers convert between address models and turn restrictions and OrderIssue entries into
 * ErrorView lists through a Context. The class has no fields; removeHiddenItems replaces the given
 * order's line-item list, and findMatchingSavedCard also reads a card through AndroidUtil.
 */
package com.lanvenix.rei.util;

import android.content.Context;

import com.valrivio.mobile.model.cart.FulfillmentShipAddress;
import com.valrivio.mobile.model.checkout.BaseCheckoutAddress;
import com.valrivio.mobile.model.checkout.CheckoutAddress;
import com.valrivio.mobile.model.checkout.CheckoutFulfillment;
import com.valrivio.mobile.model.checkout.CheckoutLineItem;
import com.valrivio.mobile.model.checkout.CheckoutShipMethod;
import com.valrivio.mobile.model.checkout.CheckoutTender;
import com.valrivio.mobile.model.checkout.Coupon;
import com.valrivio.mobile.model.checkout.Order;
import com.valrivio.mobile.model.checkout.OrderIssue;
import com.valrivio.mobile.model.user.Address;
import com.valrivio.mobile.model.user.AddressScrubStatus;
import com.valrivio.mobile.model.user.MembershipType;
import com.valrivio.mobile.service.CartService;
import com.valrivio.mobile.service.FulfillmentService;
import com.lanvenix.rei.R;
import com.lanvenix.rei.model.MessageObject;
import com.lanvenix.rei.model.checkout.CheckoutEadItem;
import com.lanvenix.rei.model.checkout.CheckoutFulfillmentGroup;
import com.lanvenix.rei.model.checkout.Country;
import com.lanvenix.rei.model.checkout.CreditCardType;
import com.lanvenix.rei.model.checkout.OrderAddress;
import com.lanvenix.rei.model.creditcard.CreditCardResult;
import com.lanvenix.rei.ui.util.view.ErrorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


public class OrderUtils {
    /**
     * False for the item isSpecialSku matches and for one further fixed SKU, true for every other
     * item. The SKU must be non-null, since equals is called on it.
     */
    static public boolean isShippableItem(CheckoutLineItem item) {
        if (isSpecialSku(item)) {
            return false;
        }

        if (item.getSku().equals("9990490006")) {
            return false;
        }

        return true;
    }

    /**
     * Returns only stored-value tenders, through filterStoredValueTenders, so credit-card, PayPal
     * and dividend tenders are left out. A null tender list gives a fresh empty list.
     */
    public static List<CheckoutTender> getTenders(final Order order) {
        if (order.getTenders() == null) {
            return new ArrayList<>();
        }

        return filterStoredValueTenders(order.getTenders());
    }

    /**
     * Needs gift card details on the item; an item without them is never a promo gift card.
     */
    public static boolean isPromoGiftCardItem(CheckoutLineItem item) {
        return (item.getGiftCardDetails() != null && item.getGiftCardDetails().isPromoGiftCard());
    }

    /**
     * Only the first fulfillment detail is read; later details are ignored. The result is null
     * when the fulfillment or its detail list is missing or empty, or when that first detail has
     * no EAD. sortByEad and groupByFulfillment both key on this value.
     */
    public static Long getEadNumber(CheckoutLineItem item) {
        CheckoutFulfillment fulfillment = item.getFulfillment();

        if (fulfillment == null ||
                fulfillment.getFulfillmentDetails() == null ||
                fulfillment.getFulfillmentDetails().isEmpty()) {
            return null;
        }

        return fulfillment.getFulfillmentDetails().get(0).getEad();
    }

    /**
     * Store id of the line's shipping address, or null when the line has none. A shipping address
     * is expected to carry an inner address, since getAddress() is dereferenced without a check.
     */
    public static Long getStoreId2(final CheckoutLineItem item) {
        BaseCheckoutAddress shippingAddress = item.getShippingAddress();
        if (shippingAddress == null) {
            return null;
        }

        return shippingAddress.getAddress().getStoreId();
    }

    /**
     * True when getTenderWithEmail finds a PAYPAL or PAYPAL_EXPRESS tender with a non-blank email.
     */
    public static boolean hasTenderWithEmail(final Order order) {
        return getTenderWithEmail(order) != null;
    }


    /**
     * Prefers the full number and falls back to the masked number when the full one is blank. The
     * start index is clamped at zero: "1234567812345678" gives start 12 and "5678", while a
     * three-character string gives start 0 and is returned whole. The chosen string must be
     * non-null.
     */
    public static String getLastFourDigits(final CheckoutTender tender) {
        String allDigits;
        if (StringUtils.isNotBlank(tender.getNumber())) {
            allDigits = tender.getNumber();
        } else {
            allDigits = tender.getMaskedNumber();
        }

        int start = Math.max(0, allDigits.length() - 4);
        int end = allDigits.length();
        return allDigits.substring(start, end);
    }

    public static boolean isValidUsOrCanadaAddress(final CheckoutAddress address) {
        if (address == null) {
            return false;
        }

        // isNotEmpty is used here, so a field holding only spaces still counts as set.
        boolean minimumAddressSet = StringUtils.isNotEmpty(address.getFirstName()) &&
                StringUtils.isNotEmpty(address.getLastName()) &&
                StringUtils.isNotEmpty(address.getCountryCode()) &&
                StringUtils.isNotEmpty(address.getLine1()) &&
                StringUtils.isNotEmpty(address.getCity()) &&
                StringUtils.isNotEmpty(address.getPhoneNumber());

        // The country code is checked for emptiness again so that the Country helpers are only
        // called with a non-empty code.
        boolean usOrCanada = StringUtils.isNotEmpty(address.getCountryCode()) &&
                (Country.isCanada(address.getCountryCode()) || Country.isUnitedStates(address.getCountryCode()));

        return minimumAddressSet && usOrCanada;
    }

    /**
     * Matches one fixed SKU exactly. The SKU must be non-null.
     */
    public static boolean isSpecialSku(final CheckoutLineItem item) {
        return item.getSku().equals("6485920018");
    }

    /**
     * The order must be non-null; a null coupon list on it gives null.
     */
    public static Coupon getManualCoupon(final Order order) {
        return findManualCoupon(order.getCoupons());
    }

    /**
     * Returns the first coupon of type MANUAL in list order. A null list, or a list without any
     * MANUAL coupon, gives null.
     */
    public static Coupon findManualCoupon(List<Coupon> coupons) {
        if (coupons == null) {
            return null;
        }

        for (Coupon coupon : coupons) {
            if (coupon.getType() == Coupon.CouponType.MANUAL) {
                return coupon;
            }
        }

        return null;
    }

    /**
     * Sorts the given list in place, so callers that need the original order must pass a copy.
     * groupByFulfillment passes the fresh list returned by getStorePickupItems.
     */
    public static void sortByEad(List<CheckoutLineItem> lineItems) {
        // Sorts ascending by the EAD of each item's first fulfillment detail. Items with a missing
        // fulfillment, an empty detail list or a null EAD sort after those with an EAD.
        Collections.sort(lineItems, (lineItem1, lineItem2) -> {
            Long ead1 = getEadNumber(lineItem1);
            Long ead2 = getEadNumber(lineItem2);
            if (ead1 == null || ead2 == null) {
                // With ead1 null and ead2 = 5 the result is 1, so item 1 goes after; with ead1 = 5
                // and ead2 null it is -1. Two null EADs compare equal, and because
                // Collections.sort is stable they keep their input order.
                return ead1 == null ? (ead2 == null ? 0 : 1) : -1;
            }

            return ead1.compareTo(ead2);
        });
    }

    /**
     * Builds a request only for a PRIMARY member whose order has line items. In every other case,
     * including a missing customer info, the returned OrderItemList wraps an empty list.
     */
    public static CartService.OrderItemList buildMembershipRequest(final Order order) {
        List<CartService.OrderItem> items = new ArrayList<>();

        boolean hasLineItems = order.getCheckoutLineItems() != null && order.getCheckoutLineItems().size() > 0;
        boolean isPrimaryMember = order.getCustomerInfo() != null && MembershipType.PRIMARY == order.getCustomerInfo().getMemberType();

        if (hasLineItems && isPrimaryMember) {
            for (CheckoutLineItem lineItem : order.getCheckoutLineItems()) {
                // Only membership lines whose ref id is non-empty and passes isDigitsOrEmpty are
                // parsed and sent.
                if (lineItem.getShipCategory() == CheckoutLineItem.ShipCategory.MEMBERSHIP && StringUtils.isNotEmpty(lineItem.getReiRefId()) && NumberFormatUtils.isDigitsOrEmpty(lineItem.getReiRefId())) {
                    // Long.parseLong still throws NumberFormatException for a digit string too
                    // large for a long.
                    long refId = Long.parseLong(lineItem.getReiRefId());
                    items.add(new CartService.OrderItem(refId, lineItem.getSku(), 0));
                }
            }
        }

        return new CartService.OrderItemList(items);
    }

    /**
     * Maps each billing-address or tender issue to an ErrorView with a fixed localized message. A
     * null order, a missing or empty issue list, or a null context all give an empty list.
     */
    public static List<ErrorView> buildBillingIssueErrors(Context context, Order order) {
        final List<ErrorView> orderBillingIssues = new ArrayList<>();

        // Views are gathered in a HashSet first, so the returned list follows the set's iteration
        // order rather than the order of the issues.
        final Set<ErrorView> billingIssueErrors = new HashSet<>();

        boolean hasOrderIssues = order != null && order.getOrderIssues() != null && order.getOrderIssues().size() > 0;
        boolean hasContext = context != null;

        if (hasOrderIssues && hasContext) {
            for (OrderIssue orderIssue : order.getOrderIssues()) {
                // The billing-address test runs first, so an issue that matches both tests gets
                // only the billing-address message.
                if (OrderIssueChecks.isBillingAddressError(orderIssue)) {
                    ErrorView errorView = new ErrorView(context);
                    MessageObject messageObject = new MessageObject(1,
                            context.getString(R.string.billing_address_different_than_saved_address));
                    errorView.hideDivider();
                    errorView.showMessage(messageObject);

                    billingIssueErrors.add(errorView);
                } else if (OrderIssueChecks.isTenderError(orderIssue)) {
                    ErrorView errorView = new ErrorView(context);
                    MessageObject messageObject = new MessageObject(1,
                            context.getString(R.string.paypal_processing_issue));
                    errorView.hideDivider();
                    errorView.showMessage(messageObject);

                    billingIssueErrors.add(errorView);
                }
            }
        }

        orderBillingIssues.addAll(billingIssueErrors);
        return orderBillingIssues;
    }

    /**
     * PayPal tenders are described by their email, which may be null. Card tenders become the
     * localized "ending in … expires …" text, built from getCardTypeLabel, getLastFourDigits and
     * splitExpiration; "MM/YY" supplies "MM" and "YY". Any other type falls out of the switch to a
     * fixed English string.
     */
    public static String getPaymentDescription(Context context, CheckoutTender tender) {
        switch (tender.getType()) {
            case PAYPAL:
            case PAYPAL_EXPRESS:
                return tender.getEmail();

            case CREDITCARD:
            case CREDITCARD_REPOSITORY:
                String cardTypeLabel = OrderUtils.getCardTypeLabel(context, tender);
                String[] splitExpiration = OrderUtils.splitExpiration(tender);
                return context.getString(R.string.endingInExpiresOn, cardTypeLabel, OrderUtils.getLastFourDigits(tender), splitExpiration[0], splitExpiration[1]);
        }

        return "Unsupported payment method";
    }

    /**
     * Matches only type PAYPAL; a PAYPAL_EXPRESS tender is not returned here, unlike in
     * getTenderWithEmail.
     */
    public static CheckoutTender getPaypalTender(final Order order) {
        if (order.getTenders() == null) { return null; }
        for (CheckoutTender tender : order.getTenders()) {
            if (tender.getType().equals(CheckoutTender.CheckoutTenderType.PAYPAL)) {
                return tender;
            }
        }
        return null;
    }

    /**
     * Store-pickup items are sorted by EAD first. Each item then joins the groups whose
     * matchesLineItem accepts its store id and EAD, or else starts a new group. Groups are
     * therefore created in the order of their earliest-EAD item.
     */
    public static List<CheckoutFulfillmentGroup> groupByFulfillment(final Order order) {
        List<CheckoutLineItem> storePickupItems = getStorePickupItems(order);
        sortByEad(storePickupItems);

        List<CheckoutFulfillmentGroup> groups = new ArrayList<>();

        for (CheckoutLineItem item : storePickupItems) {
            Long storeId = getStoreId2(item);
            Long ead = OrderUtils.getEadNumber(item);

            boolean added = false;
            // The loop does not stop at the first match, so an item is added to every group that
            // accepts it.
            for (CheckoutFulfillmentGroup group : groups) {
                if (group.matchesLineItem(storeId, ead)) {
                    group.addItem(item);
                    added = true;
                }
            }

            if (!added) {
                CheckoutFulfillmentGroup newGroup = new CheckoutFulfillmentGroup(storeId, ead);
                newGroup.addItem(item);
                groups.add(newGroup);
            }
        }

        return groups;
    }

    /**
     * Keeps the five stored-value types and drops the rest, because the switch has no default. A
     * new list is returned in input order. The input list must be non-null, and each tender must
     * have a non-null type, because a switch on null throws.
     */
    public static List<CheckoutTender> filterStoredValueTenders(final List<CheckoutTender> tenders) {
        final List<CheckoutTender> filteredTenders = new ArrayList<>();
        for (CheckoutTender tender : tenders) {
            switch (tender.getType()) {
                case GIFTCARD:
                case GIFTCERT:
                case PROMO_GCD:
                case MERCH_CREDIT:
                case RETAIL_VOUCHER:
                    filteredTenders.add(tender);
            }
        }

        return filteredTenders;
    }

    /**
     * True only for the three gift-card ship method types; a line without a ship method is false.
     */
    public static boolean isGiftCardShipping(CheckoutLineItem item) {
        CheckoutShipMethod shipMethod = item.getShipMethod();
        if(shipMethod == null) {
            return false;
        }

        CheckoutShipMethod.ShipMethodType shipMethodType = shipMethod.getShipMethod();
        return (shipMethodType == CheckoutShipMethod.ShipMethodType.GIFT_CARD_EXPRESS
                || shipMethodType == CheckoutShipMethod.ShipMethodType.GIFT_CARD_TWO_DAY ||
                shipMethodType == CheckoutShipMethod.ShipMethodType.GIFT_CARD_AND_MEMBERSHIP);
    }

    public static boolean isMembershipItem(CheckoutLineItem item) {
        return item.getShipCategory() == CheckoutLineItem.ShipCategory.MEMBERSHIP;
    }

    /**
     * Uses the same MEMBERSHIP ship-category test as isMembershipItem and stops at the first
     * match. A null or empty list is false.
     */
    public static boolean hasMembershipItem(Order order) {
        List<CheckoutLineItem> checkoutLineItems = order.getCheckoutLineItems();
        if (checkoutLineItems != null && !checkoutLineItems.isEmpty()) {
            for (CheckoutLineItem checkoutLineItem : checkoutLineItems) {
                if (checkoutLineItem.getShipCategory() == CheckoutLineItem.ShipCategory.MEMBERSHIP) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isMerchandiseItem(CheckoutLineItem item) {
        return item.getShipCategory() == CheckoutLineItem.ShipCategory.MERCHANDISE;
    }

    public static boolean isGiftCardItem(CheckoutLineItem item) {
        return item.getShipCategory() == CheckoutLineItem.ShipCategory.GIFT_CARD;
    }

    /**
     * Tests ship category GIFT_CARD. This is a different test from isElectronicGiftCardItem, which
     * reads the gift card details.
     */
    public static boolean containsGiftCard(Order order) {
        List<CheckoutLineItem> checkoutLineItems = order.getCheckoutLineItems();
        if (checkoutLineItems != null) {
            for (CheckoutLineItem checkoutLineItem : checkoutLineItems) {
                if (isGiftCardItem(checkoutLineItem)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The address of the first store-pickup line (the store's), or null when the order has none.
     */
    public static CheckoutAddress getPickupAddress(final Order order) {
        // getStorePickupItems never returns null, so the loop needs no guard. Lines without a
        // shipping address are skipped, and the result can still be null if the chosen address
        // wrapper holds no inner address.
        for (CheckoutLineItem lineItem : getStorePickupItems(order)) {
            if (lineItem.getShippingAddress() != null) {
                return lineItem.getShippingAddress().getAddress();
            }
        }

        return null;
    }

    /**
     * Needs gift card details on the item; without them the item is not a plastic gift card.
     */
    public static boolean isPlasticGiftCardItem(CheckoutLineItem item) {
        return (item.getGiftCardDetails() != null && item.getGiftCardDetails().isPlasticGiftCard());
    }

    /**
     * Returns a new list of the SHIP_TO_STORE lines in order. A null line-item list gives an empty
     * list.
     */
    public static List<CheckoutLineItem> getStorePickupItems(final Order order) {
        List<CheckoutLineItem> lineItems = order.getCheckoutLineItems();

        ArrayList<CheckoutLineItem> storePickupItems = new ArrayList<>();

        if (lineItems == null) {
            return storePickupItems;
        }

        for (CheckoutLineItem lineItem : lineItems) {
            if (OrderUtils.isShipToStoreItem(lineItem)) {
                storePickupItems.add(lineItem);
            }
        }

        return storePickupItems;
    }

    /**
     * Returns the ship method of the first line that isStandardShipping accepts, or null when
     * there is none. The order's line-item list must be non-null.
     */
    public static CheckoutShipMethod getFirstShipMethod(Order order) {
        List<CheckoutLineItem> checkoutLineItems = order.getCheckoutLineItems();
        for (CheckoutLineItem checkoutLineItem : checkoutLineItems) {
            if (isStandardShipping(checkoutLineItem)) {
                if (checkoutLineItem.getShipMethod() != null) {
                    return checkoutLineItem.getShipMethod();
                }
            }
        }
        return null;
    }

    /**
     * A null order, user or address list gives a new empty list.
     */
    public static List<BaseCheckoutAddress> getShippingAddresses2(final Order order) {
        if (order == null || order.getUser() == null || order.getUser().getShippingAddresses() == null) {
            return new ArrayList<>();
        }

        return order.getUser().getShippingAddresses();
    }

    /**
     * Keeps only the user's saved tenders of type CREDITCARD_REPOSITORY. A null order, user or
     * saved-tender list gives an empty list.
     */
    public static List<CheckoutTender> getSavedCreditCards(final Order order) {
        List<CheckoutTender> savedCreditCards = new ArrayList<>();
        if (order == null || order.getUser() == null || order.getUser().getSavedTenders() == null) {
            return savedCreditCards;
        }

        for (CheckoutTender tender : order.getUser().getSavedTenders()) {
            if (tender.getType() == CheckoutTender.CheckoutTenderType.CREDITCARD_REPOSITORY) {
                savedCreditCards.add(tender);
            }
        }

        return savedCreditCards;
    }

    /**
     * The complement of getStorePickupItems: it includes lines whose ship method is null, because
     * isShipToStoreItem is false for them.
     */
    public static List<CheckoutLineItem> getShipItems(final Order order) {
        List<CheckoutLineItem> lineItems = order.getCheckoutLineItems();

        ArrayList<CheckoutLineItem> shipItems = new ArrayList<>();

        if (lineItems == null) {
            return shipItems;
        }

        for (CheckoutLineItem lineItem : lineItems) {
            if (!OrderUtils.isShipToStoreItem(lineItem)) {
                shipItems.add(lineItem);
            }
        }

        return shipItems;
    }

    /**
     * Returns the inner address of the first line that is not ship-to-store, has a shipping
     * address and a ship method, and whose type is not NOT_APPLICABLE. A null line-item list gives
     * null.
     */
    public static CheckoutAddress getShipAddress(final Order order) {
        List<CheckoutLineItem> lineItems = order.getCheckoutLineItems();
        if (lineItems == null) { return null; }

        for (CheckoutLineItem lineItem : lineItems) {
            boolean isShipToStoreItem = isShipToStoreItem(lineItem);

            BaseCheckoutAddress shippingAddress = lineItem.getShippingAddress();
            boolean hasShippingAddress = shippingAddress != null;

            boolean hasShipMethod = lineItem.getShipMethod() != null;

            if (isShipToStoreItem) {
                continue;
            } else if (!hasShippingAddress) {
                continue;
            } else if (!hasShipMethod) {
                continue;
            }

            CheckoutShipMethod.ShipMethodType shipMethodType = lineItem.getShipMethod().getShipMethod();
            // Any type other than NOT_APPLICABLE passes, including the gift-card types and a null
            // type.
            boolean isExpressShippingItem = shipMethodType != CheckoutShipMethod.ShipMethodType.NOT_APPLICABLE;

            if (isExpressShippingItem) {
                return lineItem.getShippingAddress().getAddress();
            }
        }

        return null;
    }

    /**
     * A non-null ship method counts as standard unless its type is one of the five listed. A null
     * type matches none of them and therefore counts as standard.
     */
    public static boolean isStandardShipping(CheckoutLineItem item) {
        CheckoutShipMethod shipMethod = item.getShipMethod();

        if (shipMethod == null) {
            return false;
        }

        CheckoutShipMethod.ShipMethodType shipMethodType = shipMethod.getShipMethod();
        return !(shipMethodType == CheckoutShipMethod.ShipMethodType.GIFT_CARD_AND_MEMBERSHIP
                || shipMethodType == CheckoutShipMethod.ShipMethodType.GIFT_CARD_EXPRESS
                || shipMethodType == CheckoutShipMethod.ShipMethodType.GIFT_CARD_TWO_DAY
                || shipMethodType == CheckoutShipMethod.ShipMethodType.NOT_APPLICABLE
                || shipMethodType == CheckoutShipMethod.ShipMethodType.SHIP_TO_STORE);
    }

    /**
     * A line without a ship method is not ship-to-store, so every counting and filtering method
     * here treats it as a ship item.
     */
    public static boolean isShipToStoreItem(CheckoutLineItem item) {
        CheckoutShipMethod shipMethod = item.getShipMethod();

        if (shipMethod == null) {
            return false;
        }

        return shipMethod.getShipMethod() == CheckoutShipMethod.ShipMethodType.SHIP_TO_STORE;
    }

    /**
     * Produces one ErrorView for each distinct restriction message on ship-restricted lines. It
     * adds at most one further view for shipping-address issues. A null order or null context
     * gives an empty list.
     */
    public static List<ErrorView> buildShipRestrictionErrors(Context context, Order order) {
        List<ErrorView> errors = new ArrayList<>();
        final Set<String> restrictions = new HashSet<>();

        boolean hasOrder = order != null;
        boolean hasContext = context != null;

        if (hasOrder && hasContext) {

            if (order.getCheckoutLineItems() != null) {
                for (CheckoutLineItem item : order.getCheckoutLineItems()) {
                    boolean hasFulfillment = item.getFulfillment() != null;
                    if (!hasFulfillment || item.getFulfillment().getRestrictions() == null) {
                        continue;
                    }

                    int size = item.getFulfillment().getRestrictions().size();

                    boolean hasRestriction = size > 0;
                    if (!hasRestriction) {
                        continue;
                    }

                    boolean isShipRestrictionPresent = isShipRestricted(item);
                    if (isShipRestrictionPresent) {
                        // Only the first restriction's message is taken from each line. The Set
                        // drops repeated messages, so several lines with the same text produce one
                        // view.
                        restrictions.add(item.getFulfillment().getRestrictions().get(0).getMessage());
                    }
                }

                // Views follow the HashSet's iteration order, not the order of the lines.
                for (String restriction : restrictions) {
                    ErrorView errorView = new ErrorView(context);
                    errorView.showError(restriction, R.drawable.bg_error_message);

                    errors.add(errorView);
                }
            }

            // The break limits the output to a single international-shipping view, however many
            // shipping-address issues are present.
            if (order.getOrderIssues() != null) {
                for (OrderIssue orderIssue : order.getOrderIssues()) {
                    if (OrderIssueChecks.isShippingAddressError(orderIssue)) {
                        ErrorView errorView = new ErrorView(context);
                        errorView.showError(context.getString(R.string.international_shipping_error), R.drawable.bg_error_message);
                        errors.add(errorView);
                        break;
                    }
                }
            }
        }

        return errors;
    }

    /**
     * Follows item, shipping address and inner address in turn, returning null as soon as any step
     * is missing.
     */
    private static String getStoreTimeZone(CheckoutLineItem item) {
        if (item == null) {
            return null;
        }

        BaseCheckoutAddress baseCheckoutAddress = item.getShippingAddress();
        if (baseCheckoutAddress == null) {
            return null;
        }

        CheckoutAddress address = baseCheckoutAddress.getAddress();
        if (address == null) {
            return null;
        }

        return address.getStoreTimeZoneId();
    }

    /**
     * Only the first EAD entry's line item is consulted. A null or empty list gives null.
     */
    public static String getTimeZoneForEads(List<CheckoutEadItem> eadItems) {
        if (eadItems == null || eadItems.isEmpty()) {
            return null;
        }

        CheckoutLineItem item = eadItems.get(0).getLineItem();
        return getStoreTimeZone(item);
    }

    /**
     * Only the first item is consulted. A null or empty list gives null.
     */
    public static String getTimeZoneForItems(List<CheckoutLineItem> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }

        return getStoreTimeZone(items.get(0));
    }

    /**
     * Sums getQuantity over every line. A null list gives 0.
     */
    public static int getTotalQuantity(final Order order) {
        List<CheckoutLineItem> lineItems = order.getCheckoutLineItems();
        if (lineItems == null) { return 0; }

        int quantity = 0;
        for (CheckoutLineItem lineItem : lineItems) {
            quantity += lineItem.getQuantity();
        }

        return quantity;
    }

    /**
     * Together with getShipQuantity this splits the total, because each line is either
     * ship-to-store or not. For example, lines of quantity 2 (SHIP_TO_STORE), 3 (standard) and 1
     * (no ship method) give pickup 2, ship 4 and total 6.
     */
    public static int getStorePickupQuantity(final Order order) {
        List<CheckoutLineItem> lineItems = order.getCheckoutLineItems();
        if (lineItems == null) { return 0; }

        int quantity = 0;
        for (CheckoutLineItem lineItem : lineItems) {
            if (isShipToStoreItem(lineItem)) {
                quantity += lineItem.getQuantity();
            }
        }

        return quantity;
    }

    /**
     * Lines without a ship method count here, as they do in getShipItems.
     */
    public static int getShipQuantity(final Order order) {
        List<CheckoutLineItem> lineItems = order.getCheckoutLineItems();
        if (lineItems == null) { return 0; }

        int quantity = 0;
        for (CheckoutLineItem lineItem : lineItems) {
            if (!isShipToStoreItem(lineItem)) {
                quantity += lineItem.getQuantity();
            }
        }

        return quantity;
    }

    /**
     * PayPal-family tenders with a blank email are skipped and the search continues. Non-PayPal
     * tenders are never returned.
     */
    public static CheckoutTender getTenderWithEmail(final Order order) {
        if (order.getTenders() == null) { return null; }
        for (CheckoutTender tender : order.getTenders()) {
            CheckoutTender.CheckoutTenderType type = tender.getType();

            boolean isPaypal = type.equals(CheckoutTender.CheckoutTenderType.PAYPAL) ||
                    type.equals(CheckoutTender.CheckoutTenderType.PAYPAL_EXPRESS);

            if (!isPaypal) {
                continue;
            }

            if (StringUtils.isNotBlank(tender.getEmail())) {
                return tender;
            }
        }
        return null;
    }

    /**
     * When nonMembership is true, the gift-card form with the media code is built whatever the
     * ship category. The item then needs gift card details. Otherwise a null or STORE_PICKUP
     * category gives null, which callers must handle, and every other line gets the plain form
     * plus its oversized flag. In both built forms the ref id must parse as a Long, since
     * Long.valueOf throws NumberFormatException, and the price must be non-null.
     */
    public static FulfillmentService.OrderLineRequest toLineItemRequest(CheckoutLineItem item, FulfillmentShipAddress shipAddress, boolean nonMembership) {
        if (nonMembership) {
            return new FulfillmentService.OrderLineRequest(Long.valueOf(item.getReiRefId()), item.getSku(), item.getGiftCardDetails().getMediaCode(), item.getQuantity(), shipAddress, item.getPrice().getTotalOriginal(), item.getPrice().getTotalAdjusted());
        } else if (item.getShipCategory() == null || item.getShipCategory() == CheckoutLineItem.ShipCategory.STORE_PICKUP) {
            return null;
        } else {
            FulfillmentService.OrderLineRequest lineItemRequest = new FulfillmentService.OrderLineRequest(Long.valueOf(item.getReiRefId()), item.getSku(), item.getQuantity(), shipAddress, item.getPrice().getTotalOriginal(), item.getPrice().getTotalAdjusted());
            lineItemRequest.setOversized(item.getOversized());
            return lineItemRequest;
        }
    }

    /**
     * True when any line that has a ship method and a restriction list is not SHIP_TO_STORE and
     * has at least one restriction, or when any order issue is a shipping-address error. A null
     * order is false, unlike in hasMemberRestrictionIssue.
     */
    public static boolean hasShipRestrictions(final Order order) {
        boolean shipRestrictionsPresent = false;

        if (order != null) {
            if (order.getCheckoutLineItems() != null) {
                for (CheckoutLineItem item : order.getCheckoutLineItems()) {
                    boolean hasShipMethod = item.getShipMethod() != null;
                    if (!hasShipMethod) {
                        continue;
                    }

                    boolean hasFulfillment = item.getFulfillment() != null;
                    if (!hasFulfillment) {
                        continue;
                    }

                    if (item.getFulfillment().getRestrictions() == null) {
                        continue;
                    }

                    CheckoutShipMethod.ShipMethodType shipMethodType = item.getShipMethod().getShipMethod();
                    boolean hasShipRestrictions = item.getFulfillment().getRestrictions().size() > 0;

                    if (shipMethodType != CheckoutShipMethod.ShipMethodType.SHIP_TO_STORE && hasShipRestrictions) {
                        shipRestrictionsPresent = true;
                        break;
                    }

                    shipRestrictionsPresent = isShipRestricted(item);
                    if (shipRestrictionsPresent) {
                        break;
                    }
                }
            }

            // The issue scan runs even after a line restriction is found, and it can only set the
            // flag to true.
            if (order.getOrderIssues() != null) {
                for (OrderIssue orderIssue : order.getOrderIssues()) {
                    if (OrderIssueChecks.isShippingAddressError(orderIssue)) {
                        shipRestrictionsPresent = true;
                        break;
                    }
                }
            }
        }

        return shipRestrictionsPresent;
    }

    /**
     * A line counts as restricted when it is not SHIP_TO_STORE and its restriction list is
     * non-empty.
     */
    private static boolean isShipRestricted(CheckoutLineItem lineItem) {
        boolean shipRestrictionsPresent = false;
        try {
            CheckoutShipMethod.ShipMethodType shipMethodType = lineItem.getShipMethod().getShipMethod();
            boolean hasShipRestrictions = lineItem.getFulfillment().getRestrictions().size() > 0;

            if (shipMethodType != CheckoutShipMethod.ShipMethodType.SHIP_TO_STORE && hasShipRestrictions) {
                shipRestrictionsPresent = true;
            }
        } catch (Exception e) {
            // missing ship method or fulfillment counts as unrestricted
        }
        return shipRestrictionsPresent;
    }

    /**
     * The order must be non-null, because hasBillingAddress reads it without a check before the
     * null-safe hasUserBillingAddress runs.
     */
    public static boolean hasBillingOrUserAddress(Order order) {
        boolean orderAddress = hasBillingAddress(order);
        boolean userAddress = hasUserBillingAddress(order);
        return orderAddress || userAddress;
    }

    /**
     * Returns the card loaded through AndroidUtil only if one of the user's saved tenders matches
     * it on sequence id, number (ignoring case), expiration and card type. Otherwise, or on any
     * exception, it returns null.
     */
    public static CreditCardResult findMatchingSavedCard(final Order order) {
        CreditCardResult savedCreditCard = AndroidUtil.loadCreditCard();
        CreditCardResult result = null;

        try {
            boolean found = false;
            for (CheckoutTender tender : order.getUser().getSavedTenders()) {
                // The expiration must equal month and year joined directly, so month "MM" and year
                // "YY" require the tender's expiration to be exactly "MMYY".
                if (tender.getSequenceId() != savedCreditCard.getSequenceId().longValue()
                        || !tender.getNumber().equalsIgnoreCase(savedCreditCard.getNumber())
                        || !tender.getExpiration().equalsIgnoreCase(savedCreditCard.getMonth() + savedCreditCard.getYear())
                        || tender.getCreditCardType() != savedCreditCard.getCreditCardType()) {
                    continue;
                }
                found = true;
                break;
            }
            // The result is the loaded card object itself, not the matching tender.
            result = found == false ? null : savedCreditCard;
        } catch (Exception e) {
            // missing user, tenders or saved card yields no match
        }

        return result;
    }

    /**
     * Matches type PAYPAL only, the same test as getPaypalTender.
     */
    public static boolean hasPaypalTender(final Order order) {
        if (order.getTenders() == null) return false;
        for (CheckoutTender tender : order.getTenders()) {
            if (tender.getType().equals(CheckoutTender.CheckoutTenderType.PAYPAL)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same line selection as getShipAddress but returns the BaseCheckoutAddress wrapper.
     * If no line qualifies, it falls back to the first of the user's saved addresses marked
     * default, and returns null when neither exists. A null line-item list returns null before the
     * fallback is tried.
     */
    public static BaseCheckoutAddress getShippingAddressForOrder(final Order order) {
        BaseCheckoutAddress shippingAddress = null;

        List<CheckoutLineItem> lineItems = order.getCheckoutLineItems();
        if (lineItems == null) { return null; }

        for (CheckoutLineItem lineItem : lineItems) {

            // Unlike getShipAddress, a null ship method type disqualifies the line here.
            boolean hasShipMethod = lineItem.getShipMethod() != null && lineItem.getShipMethod().getShipMethod() != null;
            boolean hasShippingAddress = lineItem.getShippingAddress() != null && lineItem.getShippingAddress().getAddress() != null;

            if (isShipToStoreItem(lineItem)) {
                continue;
            } else if (!hasShipMethod) {
                continue;
            } else if (!hasShippingAddress) {
                continue;
            }

            boolean isExpressShipping = lineItem.getShipMethod().getShipMethod() != CheckoutShipMethod.ShipMethodType.NOT_APPLICABLE;
            if (isExpressShipping) {
                shippingAddress = lineItem.getShippingAddress();
                break;
            }
        }

        if (shippingAddress == null && order.getUser() != null && order.getUser().getShippingAddresses() != null && order.getUser().getShippingAddresses().size() > 0) {
            for (BaseCheckoutAddress checkoutAddress : order.getUser().getShippingAddresses()) {
                // Each saved address wrapper is expected to hold an inner address, since
                // getAddress() is dereferenced without a check.
                if (checkoutAddress.getAddress().isDefault()) {
                    shippingAddress = checkoutAddress;
                    break;
                }
            }
        }

        return shippingAddress;
    }

    /**
     * An exact equality test against zero.
     */
    public static boolean isBalanceZero(final Order order) {
        return order.getBalance() == 0;
    }

    /**
     * A line is BOPUS when its fulfillment's service level is BOPUS; a null item or a missing
     * fulfillment is false.
     */
    private static boolean isBopusItem(CheckoutLineItem item) {
        if (item == null) {
            return false;
        }

        CheckoutFulfillment fulfillment = item.getFulfillment();
        return (fulfillment != null && fulfillment.getServiceLevel() == CheckoutFulfillment.ServiceLevel.BOPUS);
    }

    /**
     * Reads the first fulfillment detail's flag and treats null as false. A missing fulfillment or
     * detail list, or an empty list (IndexOutOfBoundsException), ends in the catch and also gives
     * false.
     */
    public static boolean isBackordered(CheckoutLineItem lineItem) {
        try {
            Boolean backordered = lineItem.getFulfillment().getFulfillmentDetails().get(0).getBackordered();
            return backordered == null ? false : backordered;
        } catch (Exception e) {
            // swallowing NPE in case fields have null
        }

        return false;
    }

    /**
     * Needs both a non-empty line-item list and member type HOUSEHOLD.
     */
    public static boolean isHouseholdMemberOrder(final Order order) {
        List<CheckoutLineItem> lineItems = order.getCheckoutLineItems();
        boolean hasLineItems = lineItems != null && !lineItems.isEmpty();

        boolean isHouseholdMember = order.getCustomerInfo() != null && order.getCustomerInfo().getMemberType() == MembershipType.HOUSEHOLD;

        return hasLineItems && isHouseholdMember;
    }

    /**
     * Returns the first tender of type DIVIDEND, or null when there is none or the tender list is
     * null.
     */
    public static CheckoutTender getDividendTender(final Order order) {
        if (order.getTenders() == null) { return null; }
        for (CheckoutTender tender : order.getTenders()) {
            if (tender.getType().equals(CheckoutTender.CheckoutTenderType.DIVIDEND)) {
                return tender;
            }
        }
        return null;
    }

    /**
     * Tests each entry's line item with isBopusItem, which also accepts a null line item. A null
     * list is false.
     */
    public static boolean hasBopusEadItem(List<CheckoutEadItem> items) {
        if (items == null) {
            return false;
        }

        for (CheckoutEadItem eadItem : items) {
            if (isBopusItem(eadItem.getLineItem())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Stops at the first BOPUS line; a null list is false.
     */
    public static boolean hasBopusItem(List<CheckoutLineItem> items) {
        if (items == null) {
            return false;
        }

        for (CheckoutLineItem item : items) {
            if (isBopusItem(item)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The order must be non-null. An email made only of whitespace does not count.
     */
    public static boolean hasBillingEmail(final Order order) {
        BaseCheckoutAddress billingAddress = order.getBillingAddress();
        return billingAddress != null && billingAddress.getAddress() != null && StringUtils.isNotBlank(billingAddress.getAddress().getEmail());
    }

    public static CheckoutAddress getBillingAddress(final Order order) {
        return order.getBillingAddress() != null ? order.getBillingAddress().getAddress() : null;
    }

    public static boolean hasBillingAddress(final Order order) {
        BaseCheckoutAddress billingAddress = order.getBillingAddress();
        return billingAddress != null && billingAddress.getAddress() != null;
    }

    /**
     * Replaces the line-item list with a new list of non-hidden items and returns the same order
     * object. The previous list object is left as it was. A null order or null list is returned
     * unchanged.
     */
    public static Order removeHiddenItems(Order order) {
        if (order == null || order.getCheckoutLineItems() == null) {
            return order;
        }

        List<CheckoutLineItem> visibleItems = new ArrayList<>();
        for (CheckoutLineItem item : order.getCheckoutLineItems()) {
            if (!item.getHidden()) {
                visibleItems.add(item);
            }
        }
        order.setCheckoutLineItems(visibleItems);
        return order;
    }

    /**
     * Ship-to-store lines always have a ship method, so this is true exactly when the list is
     * non-empty and every line has a ship method. A null or empty list is false.
     */
    public static boolean allItemsHaveShipMethod(final Order order) {
        List<CheckoutLineItem> lineItems = order.getCheckoutLineItems();
        if (lineItems == null || lineItems.isEmpty()) {
            return false;
        }

        for (CheckoutLineItem item : lineItems) {
            boolean isShipToStore = isShipToStoreItem(item);

            if (isShipToStore) {
                continue;
            }

            boolean hasShipMethod = item.getShipMethod() != null;
            if (!hasShipMethod) {
                return false;
            }
        }

        return true;
    }

    /**
     * Same as formatAddress with the name line included.
     */
    public static String getFormattedAddress(final CheckoutAddress checkoutAddress) {
        return formatAddress(checkoutAddress, true);
    }

    /**
     * Removes every "/" and splits after two characters, so "MM/YY" gives ["MM", "YY"] and
     * "MM/YYYY" gives ["MM", "YYYY"]. The expiration must be non-null with at least two characters
     * left after the slashes are removed.
     */
    public static String[] splitExpiration(CheckoutTender tender) {
        String expiration = tender.getExpiration();
        expiration = expiration.replace("/", "");
        return new String[] { expiration.substring(0, 2), expiration.substring(2) };
    }

    public static String getAddressText(final CheckoutAddress address) {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotEmpty(address.getLine1())) {
            sb.append(address.getLine1()).append("\n");
        }

        if (StringUtils.isNotEmpty(address.getLine2())) {
            sb.append(address.getLine2()).append("\n");
        }

        if (StringUtils.isNotEmpty(address.getCity())) {
            sb.append(address.getCity());
        }

        if (StringUtils.isNotEmpty(address.getStateCode())) {
            sb.append(", ").append(address.getStateCode());
        }

        if (StringUtils.isNotEmpty(address.getPostalCode())) {
            sb.append(" ").append(address.getPostalCode());
        }

        return sb.toString();
    }

    /**
     * Lines without a ship method make this true, because getShipItems includes them.
     */
    public static boolean hasShipItems(final Order order) {
        return !getShipItems(order).isEmpty();
    }

    public static String formatAddress(final CheckoutAddress address, boolean showName) {
        if (address == null) {
            return "";
        }

        final StringBuilder sb = new StringBuilder();
        if (showName) {
            if (StringUtils.isNotBlank(address.getStoreName())) {
                sb.append(address.getStoreName());
            } else {
                sb.append(address.getFirstName()).append(" ").append(address.getLastName());
            }

            sb.append("\n");
        }
        sb.append(address.getLine1()).append("\n");

        if (StringUtils.isNotBlank(address.getLine2())) {
            sb.append(address.getLine2()).append("\n");
        }

        sb.append(address.getCity());

        if (StringUtils.isNotBlank(address.getStateCode())) {
            sb.append(", ").append(address.getStateCode());
        }

        if (StringUtils.isNotBlank(address.getPostalCode())) {
            sb.append(" ").append(address.getPostalCode());
        }

        return sb.toString();
    }

    public static boolean hasStorePickupItems(final Order order) {
        return getShipAddress(order) != null;
    }

    /**
     * Stops at the first backordered line; a null or empty list is false.
     */
    public static boolean hasBackorderedItem(final List<CheckoutLineItem> lineItems) {
        boolean backordered = false;
        if (lineItems != null) {
            for (CheckoutLineItem lineItem : lineItems) {
                backordered = isBackordered(lineItem);
                if (backordered) {
                    break;
                }
            }
        }
        return backordered;
    }

    /**
     * The store name takes precedence. Otherwise the first name is used, with the last name added
     * only when it is not blank.
     */
    public static String getRecipientName(final CheckoutAddress address) {
        StringBuilder sb = new StringBuilder();

        if (StringUtils.isNotBlank(address.getStoreName())) {
            sb.append(address.getStoreName());
        } else {
            sb.append(address.getFirstName());
            if (StringUtils.isNotBlank(address.getLastName())) {
                sb.append(" ").append(address.getLastName());
            }
        }

        return sb.toString();
    }

    /**
     * True when some line is none of: electronic gift card, the special SKU, ship-to-store, or
     * promo gift card. An empty list is false; the list must be non-null.
     */
    public static boolean hasUnclassifiedItem(List<CheckoutLineItem> lineItems) {
        boolean unclassifiedLineItem = false;
        for (CheckoutLineItem lineItem : lineItems) {
            if (!isElectronicGiftCardItem(lineItem) && !isSpecialSku(lineItem)
                    && !isShipToStoreItem(lineItem) && !isPromoGiftCardItem(lineItem)) {
                unclassifiedLineItem = true;
                break;
            }
        }

        return unclassifiedLineItem;
    }

    /**
     * Only the first MANUAL coupon is considered, so if it is not applied the result is null even
     * when a later MANUAL coupon is applied.
     */
    public static Coupon getAppliedManualCoupon(final List<Coupon> coupons) {
        Coupon coupon = findManualCoupon(coupons);
        return (coupon != null && coupon.isApplied()) ? coupon : null;
    }

    public static boolean hasUserBillingAddress(Order order) {
        if (order != null) {
            if (order.getUser() != null) {
                BaseCheckoutAddress billingAddress = order.getUser().getBillingAddress();
                return billingAddress != null && billingAddress.getAddress() != null;
            }
        }

        return false;
    }

    /**
     * Sets the scrub status to SCRUBBED_ADDRESS whatever the source holds. The address id is not
     * set. The address type is stored as the enum's toString, so it must be non-null.
     */
    public static Address toAddress(final OrderAddress address) {
        Address newAddress = new Address();
        newAddress.setFirstName(address.getFirstName());
        newAddress.setLastName(address.getLastName());
        newAddress.setAddressLineOne(address.getAddressLine1());
        newAddress.setAddressLineTwo(address.getAddressLine2());
        newAddress.setPhoneOne(address.getPhone1());
        newAddress.setPostalCode(address.getZipCode());
        newAddress.setCity(address.getCity());
        newAddress.setCountryCode(address.getCountryCode());
        newAddress.setCountryName(address.getCountryName());
        newAddress.setState(address.getStateCode());
        newAddress.setEmail(address.getEmail());
        newAddress.setScrubStatus(AddressScrubStatus.SCRUBBED_ADDRESS);
        newAddress.setAddressType(address.getAddressType().toString());

        return newAddress;
    }

    /**
     * Uses the stored type string when OrderAddress.AddressType.contains accepts it; any other
     * value falls back to S.
     */
    public static OrderAddress toOrderAddress(final Address address) {
        OrderAddress.AddressType type = OrderAddress.AddressType.S;

        if (OrderAddress.AddressType.contains(address.getAddressType())) {
            type = OrderAddress.AddressType.valueOf(address.getAddressType());
        }

        return new OrderAddress(address.getAddressId(), type, address.getFirstName(), address.getLastName(), address.getEmail(),
                address.getPhoneOne(), address.getAddressLineOne(), address.getAddressLineTwo(), address.getCity(), address.getState(),
                address.getPostalCode(), address.getCountryName(), address.getCountryCode(), address.isUserDefault());
    }

    /**
     * Maps phone1 to phoneNumber and zip code to postal code. The scrub status is copied from the
     * source, unlike in toAddress.
     */
    public static CheckoutAddress toCheckoutAddress(OrderAddress address) {
        final CheckoutAddress checkoutAddress = new CheckoutAddress();
        checkoutAddress.setFirstName(address.getFirstName());
        checkoutAddress.setLastName(address.getLastName());
        checkoutAddress.setLine1(address.getAddressLine1());
        checkoutAddress.setLine2(address.getAddressLine2());
        checkoutAddress.setPhoneNumber(address.getPhone1());
        checkoutAddress.setPostalCode(address.getZipCode());
        checkoutAddress.setCity(address.getCity());
        checkoutAddress.setCountryCode(address.getCountryCode());
        checkoutAddress.setStateCode(address.getStateCode());
        checkoutAddress.setEmail(address.getEmail());
        checkoutAddress.setScrubStatus(address.getScrubStatus());

        return checkoutAddress;
    }

    /**
     * The type guessed from the number wins, using its short name. Next comes the tender's card
     * type display name, and last the localized unknown label.
     */
    public static String getCardTypeLabel(Context context, CheckoutTender tender) {
        String cardTypeLabel = context.getString(R.string.unknownCardTypeLabel);

        String debugTypeName = tender.getCreditCardType() != null ? tender.getCreditCardType().getDisplayName() : null;

        CreditCardType guessType = CreditCardType.guessType(tender.getNumber());
        if (guessType != null) {
            cardTypeLabel = guessType.getShortName();
        } else if (debugTypeName != null) {
            cardTypeLabel = debugTypeName;
        }

        return cardTypeLabel;
    }

    public static String formatCardNumber(CheckoutTender tender) {
        String number = tender.getNumber();

        StringBuilder cardText = new StringBuilder(number);

        boolean isAmex = tender.getCreditCardType() == CheckoutTender.CreditCardType.AMERICAN_EXPRESS;

        // group card digits with spaces
        if (isAmex) {
            // Each insert index counts the spaces already added. Fifteen digits give groups of
            // 4-6-5; the third insert does not fire because the length is then 17, not more than
            // 17.
            if (cardText.length() > 4) cardText.insert(4, " ");
            if (cardText.length() > 11) cardText.insert(11, " ");
            if (cardText.length() > 17) cardText.insert(17, " ");
        } else {
            // Sixteen digits give 4-4-4-4; the check against 19 only fires for longer numbers,
            // such as 19 digits, which give 4-4-4-4-3.
            if (cardText.length() > 4) cardText.insert(4, " ");
            if (cardText.length() > 9) cardText.insert(9, " ");
            if (cardText.length() > 14) cardText.insert(14, " ");
            if (cardText.length() > 19) cardText.insert(19, " ");
        }

        return cardText.toString();
    }

    /**
     * A null expiration gives null. Otherwise "MM/YY" fills the format with "MM" and "YY", as in
     * splitExpiration.
     */
    public static String getExpirationText(Context context, CheckoutTender tender) {
        String expiration = tender.getExpiration();

        if (expiration == null) {
            return null;
        }

        // strip the separator and split into month and year
        expiration = expiration.replace("/", "");
        return context.getString(R.string.payment_method_expiration, expiration.substring(0, 2), expiration.substring(2));
    }

    /**
     * Uses splitExpiration, so the expiration must be non-null and at least two characters long.
     */
    public static String getExpirationLabel(Context context, CheckoutTender tender) {
        String label = "";
        String[] expiration = splitExpiration(tender);
        if (expiration.length >= 2) {
            label = String.format(context.getString(R.string.expires_label), expiration[0], expiration[1]);
        }
        return label;
    }

    /**
     * The order's line-item list must be non-null. Matches on gift card details, not on ship
     * category.
     */
    public static boolean hasElectronicGiftCard(Order order) {
        for (CheckoutLineItem lineItem : order.getCheckoutLineItems()) {
            if (isElectronicGiftCardItem(lineItem)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isElectronicGiftCardItem(CheckoutLineItem item) {
        return (item.getGiftCardDetails() != null && item.getGiftCardDetails().isElectronicGiftCard());
    }

    /**
     * The order's line-item list must be non-null. Stops at the first line isSpecialSku matches.
     */
    public static boolean hasSpecialSkuItem(final Order order) {
        for (CheckoutLineItem item : order.getCheckoutLineItems()) {
            if (isSpecialSku(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first line whose ship method is one of the gift-card types. The line-item list
     * must be non-null.
     */
    public static CheckoutShipMethod getFirstGiftCardShipMethod(Order order) {
        List<CheckoutLineItem> checkoutLineItems = order.getCheckoutLineItems();
        for (CheckoutLineItem checkoutLineItem : checkoutLineItems) {
            if (isGiftCardShipping(checkoutLineItem) && checkoutLineItem.getShipMethod() != null) {
                return checkoutLineItem.getShipMethod();
            }
        }
        return null;
    }

    /**
     * Like getFirstGiftCardShipMethod, but skips lines whose ship category is MEMBERSHIP.
     */
    public static CheckoutShipMethod getNonMembershipGiftCardShipMethod(Order order) {
        List<CheckoutLineItem> checkoutLineItems = order.getCheckoutLineItems();
        for (CheckoutLineItem checkoutLineItem : checkoutLineItems) {
            if (isGiftCardShipping(checkoutLineItem) && !isMembershipItem(checkoutLineItem)) {
                return checkoutLineItem.getShipMethod();
            }
        }
        return null;
    }
    /**
     * Adds at most one view, using the plural message at quantity 1, for the first
     * member-restriction issue. The issue list is read without a null check, so it must be
     * non-null whenever order and context are.
     */
    public static List<ErrorView> buildMemberRestrictionErrors(Context context, Order order) {
        List<ErrorView> errors = new ArrayList<>();

        boolean hasOrder = order != null;
        boolean hasContext = context != null;

        if (hasOrder && hasContext) {
            for (OrderIssue orderIssue : order.getOrderIssues()) {
                if (OrderUtils.isMemberRestrictionIssue(orderIssue.getErrorCode(), orderIssue.getCategory())) {
                    ErrorView errorView = new ErrorView(context);
                    errorView.hideDivider();
                    String restrictionMessageText = StringUtils.getQuantityString2(R.plurals.mop_restriction_message, 1);
                    errorView.showError(restrictionMessageText, R.drawable.bg_error_message);
                    errors.add(errorView);
                    break;
                }
            }
        }

        return errors;
    }
    /**
     * The issue list must be non-null for a non-null order. Stops at the first issue that
     * isMemberRestrictionIssue accepts.
     */
    public static boolean hasMemberRestrictionIssue(final Order order) {
        boolean hasRestriction = false;

        if (order != null) {
            for (OrderIssue orderIssue : order.getOrderIssues()) {
                if (OrderUtils.isMemberRestrictionIssue(orderIssue.getErrorCode(), orderIssue.getCategory())) {
                    hasRestriction = true;
                    break;
                }
            }
        } else {
            // a missing order counts as restricted
            hasRestriction = true;
        }

        return hasRestriction;
    }

    /**
     * Both the fixed error code and category MEMBER must match.
     */
    public static boolean isMemberRestrictionIssue(long errorCode, OrderIssue.OrderIssueCategory category) {
        return errorCode == 504L && category == OrderIssue.OrderIssueCategory.MEMBER;
    }

    public static FulfillmentShipAddress toFulfillmentAddress(final CheckoutAddress address) {
        FulfillmentShipAddress shipAddress = new FulfillmentShipAddress();
        shipAddress.setAddressLine1(address.getLine1());
        shipAddress.setCity(address.getCity());
        shipAddress.setStateCode(address.getStateCode());
        shipAddress.setCountryCode(address.getCountryCode());
        shipAddress.setPostalCode(address.getPostalCode());

        return shipAddress;
    }
}
