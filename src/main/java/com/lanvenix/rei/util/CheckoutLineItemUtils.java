/*
 * Prepares checkout line items for a chosen shipping address. applyShippingToItems deep-copies
 * each item and, for items not excluded by isShippable, decides whether the new address should
 * change the ship method, derives one from the country with shipMethodForCountry, then lets
 * resolveShipMethod override it for gift cards. Every copy leaves with price and fulfillment
 * cleared, and the input items are not modified.
 */
package com.lanvenix.rei.util;

import com.newrelic.com.google.gson.Gson;
import com.valrivio.mobile.model.checkout.BaseCheckoutAddress;
import com.valrivio.mobile.model.checkout.CheckoutLineItem;
import com.valrivio.mobile.model.checkout.CheckoutShipMethod;

import java.util.ArrayList;
import java.util.List;

public class CheckoutLineItemUtils {

    /**
     * Deep copy via a JSON round trip, so later setters on the copy do not touch the caller's
     * item.
     */
    private static CheckoutLineItem copyItem(CheckoutLineItem item) {
        final Gson gson = new Gson();
        CheckoutLineItem copy = gson.fromJson(gson.toJson(item), CheckoutLineItem.class);
        return copy;
    }

    /**
     * Expects a lowercase country code: "us" gives STANDARD, "ca" CANADIAN_AIR, anything else
     * INTERNATIONAL_AIR; a null code throws.
     */
    public static CheckoutShipMethod.ShipMethodType shipMethodForCountry(String address) {
        CheckoutShipMethod.ShipMethodType shipMethod;

        switch (address) {
            case "us":
                shipMethod = CheckoutShipMethod.ShipMethodType.STANDARD;

                break;
            case "ca":
                shipMethod = CheckoutShipMethod.ShipMethodType.CANADIAN_AIR;

                break;
            default:
                shipMethod = CheckoutShipMethod.ShipMethodType.INTERNATIONAL_AIR;

        }

        return shipMethod;
    }

    /**
     * True for items that bypass address-based shipping: store pickup, the fixed membership SKU,
     * and promo or electronic gift cards.
     */
    private static boolean isShippable(CheckoutLineItem item) {

        boolean isPickupInStore = (item.getShipMethod() != null && item.getShipMethod()
                .getShipMethod() == CheckoutShipMethod.ShipMethodType.SHIP_TO_STORE);

        boolean isMembershipSku = item.getSku().equalsIgnoreCase("6485920018");
        boolean isPromoGiftCard = false;
        boolean isElectronicGiftCard = false;

        if (item.getGiftCardDetails() != null) {
            isPromoGiftCard = item.getGiftCardDetails().isPromoGiftCard();
            isElectronicGiftCard = item.getGiftCardDetails().isElectronicGiftCard();
        }

        if (isPickupInStore || isMembershipSku || isPromoGiftCard || isElectronicGiftCard) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks in fixed order, first match wins: electronic or promo cards get NOT_APPLICABLE,
     * plastic cards and the fixed SKU get GIFT_CARD_AND_MEMBERSHIP, ship-to-store stays
     * SHIP_TO_STORE, else the given method, or STANDARD when null.
     */
    public static CheckoutShipMethod.ShipMethodType resolveShipMethod(CheckoutLineItem item,
                                                                      CheckoutShipMethod.ShipMethodType shipMethod) {

        if (item.getGiftCardDetails() != null && item.getGiftCardDetails()
                .isElectronicGiftCard()) {
            return CheckoutShipMethod.ShipMethodType.NOT_APPLICABLE;
        } else if (item.getGiftCardDetails() != null && item.getGiftCardDetails()
                .isPromoGiftCard()) {
            return CheckoutShipMethod.ShipMethodType.NOT_APPLICABLE;
        } else if (item.getGiftCardDetails() != null && item.getGiftCardDetails()
                .isPlasticGiftCard()) {
            return CheckoutShipMethod.ShipMethodType.GIFT_CARD_AND_MEMBERSHIP;
        } else if (item.getSku().equalsIgnoreCase("6485920018")) {
            return CheckoutShipMethod.ShipMethodType.GIFT_CARD_AND_MEMBERSHIP;
        } else if (item.getShipMethod() != null && item.getShipMethod()
                .getShipMethod() == CheckoutShipMethod.ShipMethodType.SHIP_TO_STORE) {
            return CheckoutShipMethod.ShipMethodType.SHIP_TO_STORE;
        } else {
            if (shipMethod == null) {
                shipMethod = CheckoutShipMethod.ShipMethodType.STANDARD;
            }
            return shipMethod;
        }
    }

    /**
     * Copies CheckoutLineItems with the selected shipping address applied, clearing the Price and
     * Fulfillment objects of the copies.
     */
    public static List<CheckoutLineItem> applyShippingToItems(BaseCheckoutAddress address,
                                                              List<CheckoutLineItem> items) {
        List<CheckoutLineItem> newList = new ArrayList<>();

        for (CheckoutLineItem item : items) {
            CheckoutLineItem itemCopy = CheckoutLineItemUtils.copyItem(item);

            // Items for which isShippable is true keep the ship method and address they were
            // copied with.
            if (!CheckoutLineItemUtils.isShippable(item)) {
                CheckoutShipMethod.ShipMethodType shipMethodType =
                        CheckoutShipMethod.ShipMethodType.STANDARD;

                if (item.getShipMethod() != null) {
                    shipMethodType = item.getShipMethod().getShipMethod();
                }

                boolean isPhysicalCard = false;

                if (item.getGiftCardDetails() != null) {
                    isPhysicalCard = item.getGiftCardDetails().isPlasticGiftCard();
                }

                boolean changeAddress = true;
                String oldCountry;
                String newCountry;

                // Without a prior address the new one applies unless the item is a plastic card.
                // With one, a US target keeps the current method when the old country is also US
                // or the item is a plastic card; e.g. CA to US recomputes STANDARD.
                if (item.getShippingAddress() == null) {
                    changeAddress = !isPhysicalCard;
                } else {
                    oldCountry = item.getShippingAddress().getAddress().getCountryCode();
                    // Stays empty when no usable address is given, so the US check fails; the
                    // recompute below is then skipped by its own null check.
                    newCountry = "";

                    if (address != null && address.getAddress() != null) {
                        newCountry = address.getAddress().getCountryCode();
                    }

                    if (newCountry.equalsIgnoreCase("us") && (oldCountry
                            .equalsIgnoreCase(newCountry) || isPhysicalCard)) {
                        changeAddress = false;
                    }
                }

                if (changeAddress && address != null && address.getAddress() != null) {
                    shipMethodType =
                            CheckoutLineItemUtils.shipMethodForCountry(address.getAddress().getCountryCode().toLowerCase());
                }

                // Items reaching here are not pickup, the fixed SKU or promo/electronic cards, so
                // this only maps plastic cards to GIFT_CARD_AND_MEMBERSHIP and a null method to
                // STANDARD.
                shipMethodType =
                        CheckoutLineItemUtils.resolveShipMethod(item, shipMethodType);

                if (address != null) {
                    itemCopy.setShippingAddress(address);
                }

                CheckoutShipMethod method = new CheckoutShipMethod();
                method.setShipMethod(shipMethodType);
                itemCopy.setShipMethod(method);
            }

            // Cleared on every copy, including those kept unchanged above.
            itemCopy.setFulfillment(null);
            itemCopy.setPrice(null);

            newList.add(itemCopy);
        }

        return newList;
    }
}
