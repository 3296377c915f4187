/*
 * Maps each tender type to the code the server uses in JSON and to a display title string
 * resource; parseString turns a server code back into a type.
 */
package com.lanvenix.rei.model.checkout;

import com.lanvenix.rei.R;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>The possible tender types of an order, with their JSON values and title resources</p>
 */
public enum OrderTenderType
{
    E_GIFT_CARD("GC", R.string.giftCards),
    GIFT_CARD("GCD", R.string.giftCards),
    RETAIL_VOUCHER("RVC", R.string.voucher),
    MERCH_CREDIT("RMC", R.string.merchReturn),
    PROMO_CARD("PGCD", R.string.promoCards),
    DIVIDEND("DIV", R.string.dividendText),
    CREDIT_CARD("CC"),
    PAYPAL("PP", R.string.checkout_tender_type_paypal),
    CREDIT_CARD_REPOSITORY("CCR"),
    UNKNOWN("UNK");

    private String jsonValue;
    private int titleResourceId;

    /**
     * Constructor for types that have no title; the title resource id is stored as 0.
     */
    OrderTenderType(String jsonValue)
    {
        this(jsonValue, 0);
    }

    OrderTenderType(String jsonValue, int titleResourceId)
    {
        this.jsonValue = jsonValue;
        this.titleResourceId = titleResourceId;
    }

    /**
     * Exact, case-sensitive scan of the codes: "GCD" gives GIFT_CARD, while "gcd", null, empty or
     * unlisted codes give UNKNOWN.
     */
    public static OrderTenderType parseString(String stringVal)
    {
        OrderTenderType result = UNKNOWN;
        if (StringUtils.isEmpty(stringVal))
        {
            return result;
        }

        for (OrderTenderType val : OrderTenderType.values())
        {
            if (val.getJsonValue().equals(stringVal))
            {
                result = val;
                break;
            }
        }

        return result;
    }

    public String getJsonValue()
    {
        return jsonValue;
    }

    public int getTitleResourceId()
    {
        return titleResourceId;
    }
}
