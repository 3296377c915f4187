/*
 * Turns cart fulfillment data into shipping-method UI models and into display text for delivery
 * and pickup dates. getAllowShipMethodUis drives the main path. groupShipMethodsByType pools the
 * allowed methods of every ship-capable fulfillment info by method type, and buildGiftCardUis
 * makes one model per gift-card group. removeGiftCardMethods then drops those groups, and
 * buildOtherShipMethodUis builds models only for the remaining groups offered to every shipping
 * group. Date text comes from formatDateOrRelative, which substitutes TODAY, TOMORROW or "Date not
 * available", and restriction checks on the method type or address state code decide when a date
 * is hidden.
 */
package com.lanvenix.rei.util;

import com.valrivio.mobile.model.cart.FulfillmentShipAddress;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.valrivio.mobile.model.cart.AllowedShipMethod;
import com.valrivio.mobile.model.cart.Fulfillment;
import com.valrivio.mobile.model.cart.FulfillmentDetails;
import com.valrivio.mobile.model.cart.FulfillmentInfo;
import com.valrivio.mobile.model.cart.ShipMethodsInformation;
import com.valrivio.mobile.model.checkout.CheckoutAddress;
import com.valrivio.mobile.model.checkout.CheckoutLineItem;
import com.valrivio.mobile.model.checkout.CheckoutShipMethod;
import com.valrivio.mobile.model.checkout.Order;
import com.valrivio.mobile.model.checkout.ShippingChargeGroup;
import com.valrivio.mobile.model.fulfillment.StoreFulfillment;
import com.valrivio.mobile.model.inventory.InventoryAvailabilityStatus;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.model.AllowShipMethodUI;
import com.lanvenix.rei.model.checkout.CartItemUi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import static android.graphics.Typeface.BOLD;
import static android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE;

public class ShippingDateUtils {

    /**
     * Uses the entry iterator's remove so the map can shrink while it is walked; removing through
     * the map itself inside the loop would throw ConcurrentModificationException. Each group is
     * judged by its first method, which relies on every list being non-empty and holding one type,
     * as groupShipMethodsByType builds it.
     */
    private static void removeGiftCardMethods(Map<CheckoutShipMethod.ShipMethodType, List<AllowedShipMethod>> shipMethodsMap){

        Iterator<Map.Entry<CheckoutShipMethod.ShipMethodType, List<AllowedShipMethod>>> shipMethodIt = shipMethodsMap
                .entrySet().iterator();

        while (shipMethodIt.hasNext()) {
            Map.Entry<CheckoutShipMethod.ShipMethodType, List<AllowedShipMethod>> shipMethodEntry = shipMethodIt.next();
            if (shipMethodEntry.getValue() instanceof ArrayList) {
                List<AllowedShipMethod> methodList = (ArrayList) shipMethodEntry.getValue();
                if (isGiftCardType(methodList.get(0).getType())) {
                    shipMethodIt.remove();
                }
            }
        }
    }

    /**
     * @return the set of the military state codes to check if address is restricted
     */
    public static Set<String> getMilitaryStateCodes(){
        Set<String> militaryStateCodes;
        // A new set is built on each call, so a caller that changes the returned set does not
        // affect later checks.
        militaryStateCodes = new HashSet<>(Arrays.asList("AA", "AE", "AP"));
        return militaryStateCodes;
    }

    public static Set<String> getTerritoryStateCodes(){
        Set<String> territoryStateCodes;
        // Also a fresh set per call; membership is an exact, case-sensitive string match, so "PR"
        // matches but "pr" does not.
        territoryStateCodes = new HashSet<>(Arrays.asList("MP", "GU", "UM", "VI", "PR", "AS"));
        return territoryStateCodes;
    }

    /**
     * Builds the model for one method type pooled across shipping groups; the list must be
     * non-empty and each method needs at least one fulfillment detail. The sort below works in
     * place, so the caller's map list is reordered and its first element becomes the
     * earliest-arriving method.
     */
    private static AllowShipMethodUI buildShipMethodUi(List<AllowedShipMethod> allowedShipMethods, Order order) {
        // sort methods by first possible ead
        Collections.sort(allowedShipMethods, (AllowedShipMethod allowedShipMethod1, AllowedShipMethod allowedShipMethod2) ->
                allowedShipMethod1.getFulfillmentDetails().get(0).getEad() - allowedShipMethod2.getFulfillmentDetails().get(0).getEad() > 0 ? 1 : -1);

        AllowedShipMethod firstShipMethod = allowedShipMethods.get(0);
        AllowShipMethodUI shipMethodUi = new AllowShipMethodUI(firstShipMethod);

        String shippingDateString;
        String dateNotAvailable = "Date not available";

        // With a single method, the date is that method's formatted first EAD, or "Date not
        // available" when its type or the order's ship address is restricted.
        if (allowedShipMethods.size() == 1) {
            shippingDateString = isShipMethodRestricted(firstShipMethod, OrderUtils.getShipAddress(order))
                    ? dateNotAvailable : formatEadDate(FulfillmentUtil.getFirstEad(firstShipMethod.getFulfillmentDetails()));
        } else {
            CheckoutShipMethod orderShipMethod = OrderUtils.getFirstShipMethod(order);
            // If there are more than 1 allowed methods then shippingDate should be:
            // 1. Standard already selected: use ead of the selected method
            // 2. Otherwise: range from the earliest to the latest date, e.g. 'Apr 08 - Apr 17'
            if (orderShipMethod != null && orderShipMethod.getShipMethod() == firstShipMethod.getType()
                    && firstShipMethod.getType() == CheckoutShipMethod.ShipMethodType.STANDARD) {
                // Reuses the order's merchandise arrival text with the ead_arrival_colon_template
                // text removed and trimmed, so only the date part remains.
                String ead = FulfillmentUtil.getEadArrivalText(ReiApplication.getInstance().getApplicationContext(), order, ShippingChargeGroup.ShippingCategory.MERCHANDISE);
                shippingDateString = ead
                        .replace(ReiApplication.getInstance().getApplicationContext().getString(R.string.ead_arrival_colon_template), "")
                        .trim();
            } else {
                if (isShipMethodRestricted(firstShipMethod, OrderUtils.getShipAddress(order))) {
                    shippingDateString = dateNotAvailable;
                } else {
                    shippingDateString = ShippingDateUtils.formatEadDate(FulfillmentUtil.getFirstEad(firstShipMethod.getFulfillmentDetails())); // Earliest date
                    String eadString = formatEadDate(FulfillmentUtil.getFirstEad(allowedShipMethods.get(allowedShipMethods.size() - 1).getFulfillmentDetails())); // Latest date
                    // Equal texts collapse to one; "Wed, Apr 8" and "Fri, Apr 17" give "Wed, Apr 8
                    // - Fri, Apr 17", but two dates that both format as TOMORROW show just
                    // "TOMORROW".
                    if (!shippingDateString.equalsIgnoreCase(eadString)) {
                        shippingDateString += " - " + eadString;
                    }
                }

            }
        }
        shipMethodUi.setShippingDate(shippingDateString);
        return shipMethodUi;
    }

    /**
     * Formats in the store's zone, or the device default when the zone is null or empty, then
     * strips ":00", spaces and case: 5:00 PM becomes " (Ready by 5pm)" and 5:30 PM becomes "
     * (Ready by 5:30pm)".
     */
    private static String formatReadyByTime(Date date, String storeTimeZone) {
        SimpleDateFormat storeTimeSDF = new SimpleDateFormat("h:mm aa", Locale.US);
        if (storeTimeZone != null && !storeTimeZone.isEmpty()) {
            storeTimeSDF.setTimeZone(TimeZone.getTimeZone(storeTimeZone));
        }

        String storeTimeStr = storeTimeSDF.format(date);
        storeTimeStr = storeTimeStr.replace(":00", "");
        storeTimeStr = storeTimeStr.replace(" ", "");
        storeTimeStr = storeTimeStr.toLowerCase();
        return " (Ready by " + storeTimeStr + ")";
    }

    public static String getShippingDateText(Date date, boolean neverShowToday, boolean storeReadyBy,
            String storeTimeZone, String format) {
        boolean fulfillmentReadyByMessagingEnabled = ReiApplication.getLaunchSettings().isFulfillmentReadyByMessagingEnabled();
        // The ready-by suffix needs the caller's request, the launch setting and today not hidden;
        // even then a date beyond tomorrow falls back to the plain relative format with no suffix.
        if (storeReadyBy && fulfillmentReadyByMessagingEnabled && !neverShowToday) {

            String storeTimeStr = formatReadyByTime(date, storeTimeZone);

            if (DateUtils.isToday(date)) {
                return "TODAY" + storeTimeStr;
            } else if (DateUtils.isTomorrow(date)) {
                return "TOMORROW" + storeTimeStr;
            } else {
                return formatDateOrRelative(date, format, neverShowToday);
            }

        } else {
            return formatDateOrRelative(date, format, neverShowToday);

        }
    }

    public static SpannableStringBuilder buildPickupAvailabilityText(FulfillmentInfo fulfillmentInfo, Context context,
            final InventoryAvailabilityStatus availabilityStatus) {
        // The ready time is the EAD of the SHIP_TO_STORE method in the pickup fulfillment; when
        // there is none, the empty builder created below is returned.
        Long readyTime = getShipToStoreEad(fulfillmentInfo);

        String readyTomorrow = "";

        Boolean isBackOrdered = false;
        SpannableStringBuilder pickupOpenText = new SpannableStringBuilder("");
        // The backordered flag comes from the first detail of the first allowed method of the
        // first PICKUP fulfillment. Any exception while walking that chain is swallowed and leaves
        // the flag false, and a null flag also counts as false.
        try {
            for (Fulfillment fulfillment : fulfillmentInfo.getFulfillments()) {
                if (fulfillment.getFulfillmentType() == Fulfillment.FulfillmentType.PICKUP) {
                    ShipMethodsInformation shipMethodsInformation = fulfillment.getShipMethodsInformation();
                    isBackOrdered = shipMethodsInformation.getAllowedShipMethods().get(0).getFulfillmentDetails().get(0).getBackordered();
                    if (isBackOrdered == null) {
                        isBackOrdered = false;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            //do nothing.
        }

        if (readyTime != null) {
            Date readyDate = new Date(readyTime);
            String when="";
            // When pickup is not available, both readyTomorrow and when stay empty, so the
            // formatting after this block yields an empty string with a zero-length span.
            if (isPickupAvailable(fulfillmentInfo)) {
                if (DateUtils.isToday(readyDate)) {
                    when ="TODAY";
                    readyTomorrow = context.getString(R.string.store_pickup_bopus_available);
                } else if (DateUtils.isTomorrow(readyDate)) {
                    when = "TOMORROW";
                    readyTomorrow = context.getString(R.string.store_pickup_bopus_available);
                } else if (isBackOrdered || DateUtils.isPast(readyDate)) {
                    // A backordered item or a ready date already past shows the long EAD message
                    // filled with "not available" instead of a date.
                    readyTomorrow = context.getString(R.string.checkout_pickup_ead_long);
                    when = "not available";
                } else {
                    // Dates after tomorrow are written in full, such as "Friday, April 17", using
                    // the device's default locale because none is passed.
                    String readyDateStr = new SimpleDateFormat("EEEE, MMMM d").format(readyDate);
                    String storeOpenTextString = context.getString(R.string.store_pickup_ead_long);
                    // AVAILABLE or LIMITED_AVAILABILITY stock is described as in-store pickup; any
                    // other status, including null, is presented as ship to store.
                    if (availabilityStatus == InventoryAvailabilityStatus.AVAILABLE || availabilityStatus == InventoryAvailabilityStatus.LIMITED_AVAILABILITY) {
                        String pickupOpenString = String.format(context.getString(R.string.store_pickup_bopus_available), readyDateStr);
                        // The bold span runs from where the date appears in the formatted message
                        // to its end, so the resource text must include the date through its
                        // format argument.
                        int pickupOpenTextStart = pickupOpenString.indexOf(readyDateStr);
                        int pickupOpenTextEnd = pickupOpenString.length();
                        pickupOpenText = new SpannableStringBuilder(pickupOpenString);
                        pickupOpenText.setSpan(new StyleSpan(BOLD), pickupOpenTextStart,
                                pickupOpenTextEnd, SPAN_INCLUSIVE_INCLUSIVE);
                        return pickupOpenText;
                    } else {
                        String pickupOpenString = "Ship to store: " + String.format(storeOpenTextString, readyDateStr);
                        int pickupOpenTextStart = pickupOpenString.indexOf(readyDateStr);
                        int pickupOpenTextEnd = pickupOpenString.length();

                        SpannableStringBuilder shipToStoreText = new SpannableStringBuilder(pickupOpenString);
                        shipToStoreText.setSpan(new StyleSpan(BOLD), pickupOpenTextStart,
                                pickupOpenTextEnd, SPAN_INCLUSIVE_INCLUSIVE);
                        // This span covers characters 0 to 15, exactly the 15 characters of the
                        // "Ship to store: " prefix, so changing that prefix means changing this
                        // end index.
                        shipToStoreText.setSpan(new StyleSpan(BOLD), 0, 15, SPAN_INCLUSIVE_INCLUSIVE);

                        return shipToStoreText;
                    }
                }
            }
            // For TODAY and TOMORROW the available-pickup template is filled with that word and
            // bolded from the word to the end of the message.
            String readyTomorrowStr = String.format(readyTomorrow, when);
            int readyTomorrowStart = readyTomorrowStr.indexOf(when);
            int readyTomorrowEnd = readyTomorrowStr.length();
            pickupOpenText = new SpannableStringBuilder(readyTomorrowStr);
            pickupOpenText.setSpan(new StyleSpan(BOLD), readyTomorrowStart,
                    readyTomorrowEnd, SPAN_INCLUSIVE_INCLUSIVE);
        }

        return pickupOpenText;
    }

    /**
     * Takes epoch milliseconds and never hides today, so the result is a short date, TODAY,
     * TOMORROW, or "Date not available" for a past time.
     */
    public static String formatEadDate(long eadTime) {
        return formatShortDate(new Date(eadTime), false);
    }

    public static String formatDateOrRelative(Date date, String format, boolean hideTodayString) {
        // Checks run in order: hideTodayString returns "Date not available" for every date, not
        // only today, as does any past date; only dates after tomorrow are formatted, in US
        // English, so "EEE, MMM d" gives text such as "Wed, Apr 8".
        if (hideTodayString || DateUtils.isPast(date)) {
            return "Date not available";
        } else if (DateUtils.isToday(date)) {
            return "TODAY";
        } else if (DateUtils.isTomorrow(date)) {
            return "TOMORROW";
        } else {
            return new SimpleDateFormat(format, Locale.US).format(date);
        }
    }

    public static String formatShortDate(Date date, boolean hideTodayString) {
        return formatDateOrRelative(date, "EEE, MMM d", hideTodayString);
    }

    /**
     * Produces one model per gift-card method type from the first method in its group, dated by
     * that method's first detail EAD; unlike the other groups, these lists are not sorted first.
     */
    private static List<AllowShipMethodUI> buildGiftCardUis(Map<CheckoutShipMethod.ShipMethodType, List<AllowedShipMethod>> shippingMethodsMap){
        Iterator<Map.Entry<CheckoutShipMethod.ShipMethodType, List<AllowedShipMethod>>> it = shippingMethodsMap
                .entrySet().iterator();
        List<AllowShipMethodUI> giftCardsUi = new ArrayList<>();
        while (it.hasNext()) {
            Map.Entry<CheckoutShipMethod.ShipMethodType, List<AllowedShipMethod>> pair = it.next();
            if (pair.getValue() instanceof ArrayList) {
                @SuppressWarnings("unchecked")
                List<AllowedShipMethod> methodList = (ArrayList) pair.getValue();
                if (isGiftCardType(methodList.get(0).getType())) {
                    giftCardsUi.add(new AllowShipMethodUI(methodList.get(0)));
                    giftCardsUi.get(giftCardsUi.size() - 1).setShippingDate(formatEadDate(methodList.get(0).getFulfillmentDetails().get(0).getEad()));
                }
            }
        }
        return giftCardsUi;
    }

    private static List<AllowShipMethodUI> buildOtherShipMethodUis(Map<CheckoutShipMethod.ShipMethodType, List<AllowedShipMethod>> shippingMethodsMap, Order order){

        // The values are copied into a new list so they can be sorted without touching the map.
        Collection<List<AllowedShipMethod>> ShipMethodListOfLists = shippingMethodsMap.values();
        List<List<AllowedShipMethod>> sortedList = new ArrayList<>();
        for (List<AllowedShipMethod> shipMethodList : ShipMethodListOfLists) {
            sortedList.add(shipMethodList);
        }

        //sort the method lists from most to fewest shipping groups
        Collections.sort(sortedList, (list1, list2) -> list2.size() - list1.size());
        List<AllowShipMethodUI> allowShipMethodUis = new ArrayList<>();
        int shippingGroupCount;
        if(sortedList.size() > 0){
            // The largest group size is taken as the number of shipping groups; an empty map
            // returns an empty list at once.
            shippingGroupCount = sortedList.get(0).size();
        } else {
            return allowShipMethodUis;
        }

        //build allowedShipMethodUi as long as the method covers all shipping groups
        for (List<AllowedShipMethod> methodList : sortedList) {
            boolean isGiftCardType = isGiftCardType(methodList.get(0).getType());
            boolean hasCorrectShippingGroupCount = methodList.size() == shippingGroupCount;
            // Since the lists are in descending size order, the first short list means every later
            // one is short too, so returning drops them all; group sizes 3, 3 and 2 give models
            // for the two groups of 3 only. A gift-card group also ends the loop, which is why the
            // caller removes those groups first.
            if(isGiftCardType || !hasCorrectShippingGroupCount){
                return allowShipMethodUis;
            } else {
                allowShipMethodUis.add(buildShipMethodUi(methodList, order));
            }
        }

        return allowShipMethodUis;
    }

    /**
     * Only infos that pass hasShipFulfillment contribute, each with the allowed methods of its
     * first fulfillment. Every list in the result is a non-empty ArrayList, which
     * removeGiftCardMethods and buildGiftCardUis rely on when they test the type and read element
     * 0.
     */
    private static Map<CheckoutShipMethod.ShipMethodType, List<AllowedShipMethod>> groupShipMethodsByType(List<FulfillmentInfo> fulfillmentInfoList){
        Map<CheckoutShipMethod.ShipMethodType, List<AllowedShipMethod>> shipMethodsMap = new HashMap<>();
        for (FulfillmentInfo fulfillmentInfo : fulfillmentInfoList) {
            if (hasShipFulfillment(fulfillmentInfo)) {
                for (AllowedShipMethod allowedShipMethod : fulfillmentInfo.getFulfillments().get(0).getShipMethodsInformation().getAllowedShipMethods()) {
                    if (shipMethodsMap.containsKey(allowedShipMethod.getType())) {
                        shipMethodsMap.get(allowedShipMethod.getType()).add(allowedShipMethod);
                    } else {
                        List<AllowedShipMethod> allowedShipMethods = new ArrayList<>();
                        allowedShipMethods.add(allowedShipMethod);
                        shipMethodsMap.put(allowedShipMethod.getType(), allowedShipMethods);
                    }
                }
            }
        }
        return shipMethodsMap;
    }

    public static Long getShipToStoreEad(FulfillmentInfo fulfillmentInfo) {
        if (fulfillmentInfo == null) {
            return null;
        }
        // Returns the EAD of the first detail of the first SHIP_TO_STORE method found in any
        // PICKUP fulfillment, or null when there is no such method.
        for (Fulfillment fulfillment : fulfillmentInfo.getFulfillments()) {
            if (fulfillment.getFulfillmentType() == Fulfillment.FulfillmentType.PICKUP) {
                for (AllowedShipMethod shipMethod : fulfillment.getShipMethodsInformation().getAllowedShipMethods()) {
                    if (shipMethod.getType() == CheckoutShipMethod.ShipMethodType.SHIP_TO_STORE) {
                        FulfillmentDetails details = shipMethod.getFulfillmentDetails().get(0);
                        return details.getEad();
                    }
                }
            }
        }
        return null;
    }

    public static Integer getPickupStoreId(FulfillmentInfo fulfillmentInfo) {
        // Uses the first PICKUP fulfillment's shipping address; unlike getShipToStoreEad there is
        // no null check on the info, so callers must pass a non-null one.
        for (Fulfillment fulfillment : fulfillmentInfo.getFulfillments()) {
            if (fulfillment.getFulfillmentType() == Fulfillment.FulfillmentType.PICKUP) {
                FulfillmentShipAddress shippingAddress = fulfillment.getShippingAddress();
                return shippingAddress.getStoreId();
            }
        }
        return null;
    }

    public static List<AllowShipMethodUI> getAllowShipMethodUis(List<FulfillmentInfo> fulfillmentInfoList, Order order) {

        List<AllowShipMethodUI> allowShipMethodUis = new ArrayList<>();

        Map<CheckoutShipMethod.ShipMethodType, List<AllowedShipMethod>> shipMethodsMap = groupShipMethodsByType(fulfillmentInfoList);

        // Order matters: gift-card models are built before removeGiftCardMethods deletes those
        // groups, and the deletion must come before buildOtherShipMethodUis, which stops at the
        // first gift-card group it meets.
        allowShipMethodUis.addAll(buildGiftCardUis(shipMethodsMap));

        //remove all of the gift card types
        removeGiftCardMethods(shipMethodsMap);

        allowShipMethodUis.addAll(buildOtherShipMethodUis(shipMethodsMap, order));

        // The combined list is ordered by each model's first EAD with the latest arrival first, so
        // gift-card and other models end up interleaved by date.
        Collections.sort(allowShipMethodUis, (AllowShipMethodUI allowedShipMethodUi1, AllowShipMethodUI allowedShipMethodUi2) ->
                allowedShipMethodUi1.getAllowedShipMethod().getFulfillmentDetails().get(0).getEad() - allowedShipMethodUi2.getAllowedShipMethod().getFulfillmentDetails().get(0).getEad() > 0 ? -1 : 1);

        return allowShipMethodUis;

    }

    public static boolean anyStoreHasPickup(List<StoreFulfillment> groups) {
        boolean isOpen = false;
        // Stops at the first store whose pickup is available; an empty list returns false.
        for (int j = 0; j < groups.size(); j++) {
            isOpen = isPickupAvailable(groups.get(j).getFulfillmentInfo());
            if (isOpen) break;
        }
        return isOpen;
    }

    public static boolean isPickupAvailable(FulfillmentInfo pickupGroup) {
        boolean isOpen = false;
        // A null group counts as unavailable; otherwise pickup is open unless the PICK restriction
        // codes include an unfulfilled or a ship-restriction code.
        if (pickupGroup != null) {
            List<Long> pickCodes = CartRestrictionChecks.groupRestrictionCodes(pickupGroup.getFulfillments()).get(CartItemUi.ShipMethod.PICK);
            boolean unFulfilled = CartRestrictionChecks.hasUnfulfilledCode(pickCodes);
            boolean restrictedShip = CartRestrictionChecks.hasShipRestrictionCode(pickCodes);
            isOpen = !(unFulfilled || restrictedShip);
        }
        return isOpen;
    }

    public static boolean allBackordered(List<FulfillmentDetails> eadList){
        boolean backordered = false;
        // Returns true only for a non-empty list in which every detail is backordered; a null flag
        // counts as not backordered, and an empty list returns false.
        for (FulfillmentDetails details : eadList) {
            if(!Boolean.TRUE.equals(details.getBackordered())){
                return false;
            }
            backordered = true;
        }
        return backordered;
    }

    private static boolean hasFulfillmentOfType(Fulfillment.FulfillmentType fulfillmentType, FulfillmentInfo fulfillmentInfo){
        boolean hasFulfillmentOfType = false;
        if (fulfillmentInfo == null) {
            return false;
        }

        // True when any fulfillment of the requested type has ship-method information with at
        // least one allowed method and no restrictions.
        for (Fulfillment fulfillment : fulfillmentInfo.getFulfillments()) {
            Fulfillment.FulfillmentType type = fulfillment.getFulfillmentType();
            ShipMethodsInformation shipMethodsInformation = fulfillment.getShipMethodsInformation();

            //noinspection SimplifiableIfStatement
            if (type == fulfillmentType && shipMethodsInformation != null
                    && !shipMethodsInformation.getAllowedShipMethods().isEmpty()
                    && shipMethodsInformation.getRestrictions().isEmpty()) {
                hasFulfillmentOfType = true;
            }
        }

        return hasFulfillmentOfType;
    }

    private static boolean isGiftCardType(CheckoutShipMethod.ShipMethodType shipMethodType) {
        return (shipMethodType == CheckoutShipMethod.ShipMethodType.GIFT_CARD_AND_MEMBERSHIP
                || shipMethodType == CheckoutShipMethod.ShipMethodType.GIFT_CARD_EXPRESS
                || shipMethodType == CheckoutShipMethod.ShipMethodType.GIFT_CARD_TWO_DAY);
    }

    public static boolean isShipMethodRestricted(AllowedShipMethod shipMethod, CheckoutAddress address) {
        return isRestrictedShipping(shipMethod.getType(), address);
    }

    public static boolean isLineItemRestricted(CheckoutLineItem lineItem) {
        // A missing line item, ship method or shipping address is treated as restricted.
        return lineItem == null || lineItem.getShipMethod() == null || lineItem.getShippingAddress() == null
                || isRestrictedShipping(lineItem.getShipMethod().getShipMethod(), lineItem.getShippingAddress().getAddress());
    }

    public static boolean isRestrictedShipping(CheckoutShipMethod.ShipMethodType shipMethodType, CheckoutAddress address) {
        // Restricted means an international or Canadian air method, or an address whose state code
        // is a military or territory code.
        return isInternationalAirType(shipMethodType) || isMilitaryAddress(address) || isTerritoryAddress(address);
    }

    public static boolean hasShipFulfillment(FulfillmentInfo fulfillmentInfo) {
        return hasFulfillmentOfType(Fulfillment.FulfillmentType.SHIP, fulfillmentInfo);
    }

    public static boolean isInternationalAirType(CheckoutShipMethod.ShipMethodType shipMethodType) {
        return shipMethodType == CheckoutShipMethod.ShipMethodType.INTERNATIONAL_AIR
                || shipMethodType == CheckoutShipMethod.ShipMethodType.CANADIAN_AIR;
    }

    @SuppressWarnings("unused")
    public static boolean isRetailStoreEnabled(FulfillmentInfo fulfillmentInfo) {
        // The fulfillment info argument is not consulted; the result comes from the launch
        // settings alone.
        return ReiApplication.getLaunchSettings().isRetailStoresEnabled();
    }

    public static boolean isMilitaryAddress(CheckoutAddress address) {
        // A null address is never military; otherwise the state code must exactly match AA, AE or
        // AP.
        return (address != null) && getMilitaryStateCodes().contains(address.getStateCode());
    }

    public static boolean isTerritoryAddress(CheckoutAddress address) {
        return address != null && getTerritoryStateCodes().contains(address.getStateCode());
    }
}
