/*
 * Supplies a fixed membership line for the cart by parsing a constant JSON string into an
 * OrderLine and wrapping it in an OrderLineFulfillmentWrapper, which serves as a cart list item.
 * The class cannot be instantiated, and generateCartItem is its only entry point, building a fresh
 * item on each call.
 */
package com.lanvenix.rei.model.product;

import com.lanvenix.rei.model.checkout.OrderLine;
import com.lanvenix.rei.model.checkout.OrderLineFulfillmentWrapper;
import com.lanvenix.rei.ui.cart.adapter.CartListAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a hard-coded JSON representation of the membership item to inject into the cart
 */
public final class ReiMembershipCartItem {

    /**
     * Private so that the class is used only through its static method.
     */
    private ReiMembershipCartItem() {
    }

    /**
     * The pricing fields agree with each other: totalPrice is quantity times unitPrice, 1.0 × 20 =
     * 20.0, and totalSavings is totalOriginalPrice minus totalAdjustedPrice, 20.00 − 20.00 = 0.00.
     * selectedShipMethodId matches the id of the single shipMethods entry, so the two must change
     * together.
     */
    private static final String HARD_CODED_JSON =
            "{" +
            "\t\"id\": \"166216082\"," +
            "\t\"lineSegment\": null," +
            "\t\"extnWebLineId\": null," +
            "\t\"quantity\": 1.0," +
            "\t\"totalOriginalPrice\": 20.00," +
            "\t\"unitPrice\": 20," +
            "\t\"totalPrice\": 20.0," +
            "\t\"totalAdjustedPrice\": 20.00," +
            "\t\"totalSavings\": 0.00," +
            "\t\"giftBoxRequested\": false," +
            "\t\"hideItem\": false," +
            "\t\"giftBoxCharge\": null," +
            "\t\"shipTo\": null," +
            "\t\"deliveryType\": null," +
            "\t\"selectedShipMethodId\": \"202\"," +
            "\t\"shippingCharge\": {" +
            "\t\t\"charge\": 0," +
            "\t\t\"discount\": 0.00," +
            "\t\t\"coupons\": []" +
            "\t}," +
            "\t\"oversizeCharge\": {" +
            "\t\t\"charge\": 0," +
            "\t\t\"discount\": 0.00," +
            "\t\t\"coupons\": []" +
            "\t}," +
            "\t\"isMembership\": true," +
            "\t\"isGiftCertificate\": false," +
            "\t\"isEmailGiftCertificate\": false," +
            "\t\"isPlasticGiftCertificate\": false," +
            "\t\"isPromoGiftCertificate\": false," +
            "\t\"isDividendable\": true," +
            "\t\"isFromGiftRegistry\": false," +
            "\t\"giftRegistrantsName\": null," +
            "\t\"isHazardous\": false," +
            "\t\"isOversized\": false," +
            "\t\"isGiftBoxable\": false," +
            "\t\"giftboxIneligibleMessage\": \"Mails in a membership packet.\"," +
            "\t\"giftRegistryId\": null," +
            "\t\"storePurchaseType\": \"rei\"," +
            "\t\"isUpdateable\": false," +
            "\t\"isDeleteable\": true," +
            "\t\"isFulfilledFromStore\": false," +
            "\t\"isForMembersOnly\": false," +
            "\t\"campaigns\": []," +
            "\t\"promoCardDetails\": null," +
            "\t\"skuInformation\": {" +
            "\t\t\"skuNumber\": \"6485920018\"," +
            "\t\t\"skuMediaCode\": null," +
            "\t\t\"description\": \"Example Outfitters Membership\"," +
            "\t\t\"size\": \"\"," +
            "\t\t\"color\": \"\"" +
            "\t}," +
            "\t\"discountCoupons\": []," +
            "\t\"messageCoupons\": []," +
            "\t\"shipMethods\": [{" +
            "\t\t\"id\": \"202\"," +
            "\t\t\"deliveryType\": null," +
            "\t\t\"shippingCharge\": null," +
            "\t\t\"oversizeShippingCharge\": null," +
            "\t\t\"description\": null," +
            "\t\t\"fulfillmentInfos\": []" +
            "\t}]," +
            "\t\"eads\": []" +
            "}";

    /**
     * Returns null instead of throwing when the JSON cannot be parsed, so callers must allow for a
     * null item.
     */
    public static CartListAdapter.CartListItem generateCartItem() {
        try {
            return new OrderLineFulfillmentWrapper(new OrderLine(new JSONObject(HARD_CODED_JSON)), 1);
        } catch (final JSONException e) {
            return null;
        }
    }
}
