package com.valrivio.mobile.model.order;

import unnamed.ci;

/**
 * Codes GC, GCD, PGCD, DIV, PP and PPX equal Tender's TYPE_CODE constants.
 */
public enum TenderType {
    @ci("CCR") BANK_CARD,
    @ci("DIV") DIVIDEND,
    @ci("GC") REI_E_GIFT_CARD,
    @ci("GCD") REI_GIFT_CARD,
    @ci("PGCD") REI_PROMO_GIFT_CARD,
    @ci("RMC") MERCH_CREDIT,
    @ci("CASH") CASH,
    @ci("CHECK") CHECK,
    @ci("PP") PAYPAL,
    @ci("PPX") PAYPAL_EXPRESS,
    @ci("UNK") UNKNOWN
}
