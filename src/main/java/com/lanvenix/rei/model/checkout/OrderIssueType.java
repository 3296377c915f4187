/*
 * Gives each named order issue a fixed numeric code, grouped by area, which getCode returns.
 */
package com.lanvenix.rei.model.checkout;

public enum OrderIssueType
{
    /* Shipping issues */
    FULFILLMENT_RESTRICTION(110),
    ITEM_MISSING_SELECTED_SHIP_METHOD(111),
    SELECTED_SHIPPING_METHOD_NOT_VALID(112),
    ITEM_OUT_OF_STOCK(114),
    ITEM_PARTIAL_OUT_OF_STOCK(115),

    /* Tender issues */
    INVALID_TENDER_ERROR(300),
    DIVIDEND_NOT_VALID(301),
    INSUFFICIENT_TENDER_AMOUNT_ERROR(302),
    NO_TENDERS_EXIST_ERROR(303),
    PAYPAL_UNAVAILABLE_ERROR(304),
    PAYPAL_INVALID_TOKEN_ERROR(310),
    PAYPAL_TOKEN_INVALID_OR_EXPIRED(327),
    INVALID_GIFT_CARD(312),
    GIFT_CARD_ZERO_BALANCE(323),
    INVALID_TENDER_PIN(314),
    INVALID_TENDER_MESSAGE(315),
    PROMO_CARD_EXPIRED_(318),

    /* Coupon issues */
    COUPON_ERROR(600),

    /* Account issues */
    INVALID_MEMBER_REMOVED(501),
    MEMBER_CANNOT_BUY_MEMBERSHIP(503),
    MEMBERS_ONLY_ITEM_VIOLATION(504),

    /* Billing address issues */
    INCOMPLETE_BILLING_INFORMATION(600),
    INVALID_BILLING_INFORMATION(601),

    /* Shipping address issues */
    INCOMPLETE_SHIPPING_INFORMATION(700),
    INVALID_SHIPPING_INFORMATION(701),;

    /**
     * Set once by the constructor from the number in each constant's declaration, for example 114
     * for ITEM_OUT_OF_STOCK.
     */
    private long errorCode;

    OrderIssueType(long code)
    {
        this.errorCode = code;
    }

    public long getCode()
    {
        return errorCode;
    }
}
