/*
 * Gson maps each payment type code to a constant by its SerializedName. A code outside this list
 * deserializes to null rather than UNKNOWN.
 */
package com.valrivio.mobile.model.order;

import com.google.gson.annotations.SerializedName;

public enum TenderType {
    @SerializedName("CCR") BANK_CARD,
    @SerializedName("DIV") DIVIDEND,
    @SerializedName("GC") REI_E_GIFT_CARD,
    @SerializedName("GCD") REI_GIFT_CARD,
    @SerializedName("PGCD") REI_PROMO_GIFT_CARD,
    @SerializedName("RMC") MERCH_CREDIT,
    @SerializedName("CASH") CASH,
    @SerializedName("CHECK") CHECK,
    @SerializedName("PP") PAYPAL,
    @SerializedName("PPX") PAYPAL_EXPRESS,
    @SerializedName("UNK") UNKNOWN
}
