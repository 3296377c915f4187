/*
 * Turns cart items into CartItemUi view models for checkout. toCartItemUiList reads the cached
 * location and store list from TimedCache once, then runs toCartItemUi per item; that sets ship
 * and store fulfillability, fills pickup store text for ship-to-store items, and runs the
 * restriction checks. Pickup text comes from the matching RetailStore, the preferred store number
 * and straight-line distance in miles. toCartItem goes the other way, building a bare CartItem
 * from a saved-for-later entry.
 */
package com.lanvenix.rei.util;

import android.location.Location;

import com.valrivio.mobile.model.cart.CartItem;
import com.valrivio.mobile.model.cart.Fulfillment;
import com.valrivio.mobile.model.saveforlater.SaveForLaterItem;
import com.valrivio.mobile.model.store.RetailStore;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.model.checkout.CartItemUi;

import java.util.ArrayList;
import java.util.List;

import unnamed.TimedCache;

public class CartItemUiFactory {

    /**
     * Fulfillability flags and pickup info are set only when fulfillment info exists; restriction
     * checks run for every item, after the pickup fields are filled.
     */
    public static CartItemUi toCartItemUi(CartItem cartItem, Location currentLocation,
                                          List<RetailStore> stores) {
        final CartItemUi cartItemUi = new CartItemUi(cartItem);

        if (cartItem.getFulfillmentInfo() != null) {
            cartItemUi.setShipFulfillable(ShippingDateUtils.hasShipFulfillment(
                    cartItem.getFulfillmentInfo()));
            cartItemUi.setStoreFulfillable(ShippingDateUtils.isRetailStoreEnabled(
                    cartItem.getFulfillmentInfo()));

            applyPickupInfo(cartItemUi, currentLocation, stores);
        }

        CartRestrictionChecks.checkRestrictions(cartItem, cartItemUi, ReiApplication.getInstance()
                .getApplicationContext());

        return cartItemUi;
    }

    public static List<CartItemUi> toCartItemUiList(List<CartItem> items) {
        final List<CartItemUi> itemUis = new ArrayList<>();

        final Location currentLocation = TimedCache.getTyped("LOCATION_CACHED", Location.class);
        // A null location or store list is tolerated downstream: no distance is shown and the
        // store lookup finds nothing.
        final ArrayList<RetailStore> stores = TimedCache.getTyped("stores", ArrayList.class);

        for (CartItem item : items) {
            itemUis.add(toCartItemUi(item, currentLocation, stores));
        }

        return itemUis;
    }

    /**
     * Copies only id, SKU, quantity and the garage flag (as the outlet flag); other CartItem
     * fields keep their defaults.
     */
    public static CartItem toCartItem(SaveForLaterItem itemUi) {
        final CartItem item = new CartItem();
        item.setItemId(itemUi.getId());
        item.setSku(itemUi.getSku());
        item.setQuantity(itemUi.getQuantity());
        item.setOutletItem(itemUi.isGarageItem());
        return item;
    }

    /**
     * Returns the preferred store number, or -1 if reading the preferences throws for any reason.
     */
    private static int currentStoreNumber() {
        try {
            final PersonalizationManager pm = PersonalizationManager.getInstance();
            return pm.getPreferences().getStoreNumber();
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Builds text such as "My store - <name> - 2.0 miles", dropping the prefix when the store is
     * not the preferred one and the distance when it is unknown; falls back to the bare display
     * name when the store is not in the list.
     */
    private static String buildStoreDescription(Fulfillment fulfillment,
                                                List<RetailStore> storeList,
                                                Location currentLocation) {
        try {
            int shippingStoreNumber = fulfillment.getShippingAddress().getStoreId();
            RetailStore Store = findStore(shippingStoreNumber, storeList);
            String distanceString;

            if (Store != null) {
                final int myStoreNumber = currentStoreNumber();
                boolean isMyStore = myStoreNumber == shippingStoreNumber;
                final StringBuilder rawFulfillmentInfo = new StringBuilder();
                // -1 marks an unknown distance; it stays so without a current location, and the
                // checks below then leave the distance out.
                float distance = -1;

                Location currentStore =
                        createLocation(String.valueOf(myStoreNumber), Store.getLatitude(),
                                Store.getLongitude());

                if (currentLocation != null) {
                    // Meters to miles: 3218.68 m / 1609.34 = 2.0, formatted "2.0 miles"; 1.0 or
                    // less uses the singular "mile".
                    distance = currentLocation.distanceTo(currentStore) / 1609.34f;
                }
                distanceString = String.format(
                        distance > 1f ? "%s miles" : "%s mile",
                        StringUtils.ONE_DECIMAL_FORMAT.format(distance));

                if (isMyStore && distance > 0) {
                    rawFulfillmentInfo.append("My store").append(" - ").append(
                            fulfillment.getShippingAddress().getStoreDisplayName()).append(
                            " - ").append(distanceString);
                } else if (distance > 0) {
                    rawFulfillmentInfo.append(
                            fulfillment.getShippingAddress().getStoreDisplayName()).append(
                            " - ").append(distanceString);
                } else {
                    rawFulfillmentInfo.append(
                            fulfillment.getShippingAddress().getStoreDisplayName());
                }
                distanceString = rawFulfillmentInfo.toString().trim();
            } else {
                distanceString = fulfillment.getShippingAddress().getStoreDisplayName().trim();
            }

            return distanceString;
        } catch (Exception ex) {
            return "";
        }
    }

    private static Location createLocation(String name, double latitude, double longitude) {
        final Location locationObj = new Location(name);
        locationObj.setLatitude(latitude);
        locationObj.setLongitude(longitude);
        return locationObj;
    }

    /**
     * Returns the first store whose number matches, or null for a null list or no match.
     */
    private static RetailStore findStore(int shippingStoreNumber, List<RetailStore> storeList) {
        if (storeList != null) {
            for (RetailStore Store : storeList) {
                if (shippingStoreNumber == Store.getStoreNumber()) {
                    return Store;
                }
            }
        }
        return null;
    }

    /**
     * Only ship-to-store items get pickup info; callers must ensure fulfillment info is non-null.
     * Each PICKUP fulfillment overwrites the description, so with several the last one wins.
     */
    private static void applyPickupInfo(CartItemUi itemUI,
                                         Location currentLocation, List<RetailStore> storeList) {
        final CartItem item = itemUI.getCartItem();

        if (item.getShipMethod() != null &&
                item.getShipMethod() == CartItem.ShipMethod.SHIP_TO_STORE) {

            for (Fulfillment fulfillment : item.getFulfillmentInfo().getFulfillments()) {
                if (fulfillment.getFulfillmentType() == Fulfillment.FulfillmentType.PICKUP) {
                    itemUI.setStoreLocation(
                            buildStoreDescription(fulfillment, storeList, currentLocation));
                    final Integer storeId = fulfillment.getShippingAddress().getStoreId();
                    if (storeId != null) {
                        itemUI.setHasCurbsidePickup(RetailStoreUtils.isStoreCurbsideEnabled(storeId));
                    }
                }
            }
        }
    }
}
