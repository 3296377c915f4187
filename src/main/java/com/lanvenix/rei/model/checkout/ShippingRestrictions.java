/*
 * Turns the restriction codes attached to an order, or the flags on a set of shipping options,
 * into one message for the user, or null when none applies. Each constant carries the exact code
 * string the server uses. getErrorMessage scans the order's issues. It returns the first server
 * comment found on a recognised code. Otherwise it collects one flag per code and, for two
 * specific cases only, passes them to the private message builder. The public ShippingOptions
 * overload sends its own flags and stored server message to the same builder. Resource strings
 * come from the application-wide context.
 */
package com.lanvenix.rei.model.checkout;

import android.content.Context;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;

public enum ShippingRestrictions {
    RESTRICTED_PRODUCT("restrictedProduct"),
    RESTRICTED_BRAND("restrictedBrand"),
    CANADIAN("CANADIAN"),
    INTERNATIONAL("INTERNATIONAL"),
    BACKORDER("BACKORDER"),
    US_TERRITORY("US_TERRITORIES"),
    HAZARDOUS("HAZARDOUS"),
    OVERSIZED("OVERSIZED"),
    APO_FPO("APO_FPO"),
    ALASKA_HAWAII("AK_HI");

    /**
     * Compared with OrderIssue.getIssueCode() by exact, case-sensitive equals, so the issue code
     * must match this string (e.g. "AK_HI"), not the constant name.
     */
    private final String feedValue;

    ShippingRestrictions(String feedValue) {
        this.feedValue = feedValue;
    }

    /**
     * Returns null for a null order, and also when no issue carries a comment and neither the
     * hazardous-abroad case nor the brand-restricted case applies.
     */
    public static String getErrorMessage(Order order) {
        if (order == null) {
            return null;
        }
        String message = null;
        String usTerritoryIssueCode = US_TERRITORY.getFeedValue();
        String alaskaHawaiiIssueCode = ALASKA_HAWAII.getFeedValue();
        String brandIssueCode = RESTRICTED_BRAND.getFeedValue();
        String hazardIssueCode = HAZARDOUS.getFeedValue();
        String canInternationIssueCode = INTERNATIONAL.getFeedValue();
        String canadianIssueCode = CANADIAN.getFeedValue();
        String apoFpoIssueCode = APO_FPO.getFeedValue();
        String oversizedIssueCode = OVERSIZED.getFeedValue();
        String backOrderedIssueCode = BACKORDER.getFeedValue();
        boolean isUsTerritory = false;
        boolean isAlaskaHawaii = false;
        boolean isBrandRestricted = false;
        boolean isHazardous = false;
        boolean isInternational = false;
        boolean isCanadian = false;
        boolean isApoFpo = false;
        boolean isOversized = false;
        boolean isBackOrdered = false;
        // getOrderIssues() must not return null. Each issue code must also be non-null, because
        // equals is called on it.
        for (OrderIssue orderIssue : order.getOrderIssues()) {
            boolean foundComment = false;
            // Checks the issue against every constant, RESTRICTED_PRODUCT included. At most one
            // constant can match because the feed values differ, so the loop breaks on the first
            // hit whether or not a comment is present.
            for (ShippingRestrictions shippingRestrictions : ShippingRestrictions.values()) {
                if (orderIssue.getIssueCode().equals(shippingRestrictions.getFeedValue())) {
                    if (orderIssue.getComments() != null) {
                        foundComment = true;
                        message = orderIssue.getComments();
                    }
                    break;
                }
            }
            // A server comment on a recognised code wins at once, even if earlier issues have
            // already set flags. Issues with unrecognised codes or null comments fall through to
            // flag collection.
            if (foundComment) {
                return message;
            }
            // Flags are ORed across all issues, so their order doesn't matter. RESTRICTED_PRODUCT
            // gets no flag here, and it only affects the result through the comment check above.
            isBrandRestricted = isBrandRestricted || orderIssue.getIssueCode().equals(brandIssueCode);
            isHazardous = isHazardous || orderIssue.getIssueCode().equals(hazardIssueCode);
            isCanadian = isCanadian || orderIssue.getIssueCode().equals(canadianIssueCode);
            isAlaskaHawaii = isAlaskaHawaii || orderIssue.getIssueCode().equals(alaskaHawaiiIssueCode);
            isInternational = isInternational || orderIssue.getIssueCode().equals(canInternationIssueCode);
            isApoFpo = isApoFpo || orderIssue.getIssueCode().equals(apoFpoIssueCode);
            isOversized = isOversized || orderIssue.getIssueCode().equals(oversizedIssueCode);
            isBackOrdered = isBackOrdered || orderIssue.getIssueCode().equals(backOrderedIssueCode);
            isUsTerritory = isUsTerritory || orderIssue.getIssueCode().equals(usTerritoryIssueCode);
        }
        //only return anything if we found some restrictions
        if ((isHazardous) && (isCanadian || isAlaskaHawaii || isInternational || isApoFpo || isUsTerritory)) {
            // This runs for hazardous goods going to Canada, Alaska/Hawaii, an international
            // address, APO/FPO or a US territory. For HAZARDOUS plus CANADIAN, the builder picks
            // error_hazard_outside_us. A BACKORDER issue would append ead_unavailable_no_stock
            // after it.
            message = getShippingRestrictionMessage(null,
                    isBrandRestricted,
                    isHazardous,
                    isAlaskaHawaii,
                    isCanadian,
                    isUsTerritory,
                    isInternational,
                    isApoFpo,
                    isOversized,
                    isBackOrdered,
                    true,
                    false,
                    false,
                    order.isRspuAllowed());
        } else if (isBrandRestricted) {
            // The builder checks hazardous first. So HAZARDOUS plus RESTRICTED_BRAND with no
            // outside-US code yields error_hazard_us rather than a brand message. Brand alone
            // yields the international brand text if INTERNATIONAL or CANADIAN is also present,
            // and the US brand text otherwise.
            message = getShippingRestrictionMessage(null,
                    isBrandRestricted,
                    isHazardous,
                    isAlaskaHawaii,
                    isCanadian,
                    isUsTerritory,
                    isInternational,
                    isApoFpo,
                    isOversized,
                    isBackOrdered,
                    true,
                    false,
                    false,
                    order.isRspuAllowed());
        }

        // Any other mix, such as OVERSIZED alone or CANADIAN alone, leaves message null here, even
        // though the builder would have produced text for it.
        return message;
    }

    /**
     * Returns an error message for the given shipping restrictions
     *
     * @param storedRestrictionMessage Stored server composed message
     */
    private static String getShippingRestrictionMessage(String storedRestrictionMessage,
                                                        boolean isBrandRestricted,
                                                        boolean isHazardous,
                                                        boolean isAlaskaHawaii,
                                                        boolean isCanadian,
                                                        boolean isUsTerritory,
                                                        boolean isInternational,
                                                        boolean isApoFpo,
                                                        boolean isOversized,
                                                        boolean isBackOrdered,
                                                        boolean isEadAvailable,
                                                        boolean isCantShipGiftCard,
                                                        boolean isRestrictedProduct,
                                                        boolean isRspuAllowed) {
        // A non-null server-composed message overrides every flag, with no other text appended.
        if (storedRestrictionMessage != null) {
            return storedRestrictionMessage;
        }
        Context context = ReiApplication.getInstance();
        StringBuilder genericShippingError = new StringBuilder();
        // Hazardous takes priority over oversized and brand. Only one of these three branches
        // contributes.
        if (isHazardous) {
            if (isAlaskaHawaii || isCanadian || isInternational || isApoFpo || isUsTerritory) {
                genericShippingError.append(context.getString(R.string.error_hazard_outside_us));
            } else {
                genericShippingError.append(context.getString(R.string.error_hazard_us));
                if (isRspuAllowed) {
                    genericShippingError.append(' ').append(context.getString(R.string.error_hazard_us_rspu_available));
                }
            }
        } else if (isOversized && !isCanadian && !isInternational && !isApoFpo && !isAlaskaHawaii && !isUsTerritory) {
            // Oversized items bound for the contiguous US reuse the hazardous-US text. The
            // store-pickup note is added only when pickup is allowed.
            genericShippingError.append(context.getString(R.string.error_hazard_us));
            if (isRspuAllowed) {
                genericShippingError.append(' ').append(context.getString(R.string.error_hazard_us_rspu_available));
            }
        } else if (isBrandRestricted || isRestrictedProduct) {
            // Canada counts as international for brand restrictions. APO/FPO, territories and
            // Alaska/Hawaii get the US brand text.
            if (isInternational || isCanadian) {
                genericShippingError.append(context.getString(R.string.error_shipping_restriction_brand_international));
            } else {
                genericShippingError.append(context.getString(R.string.error_shipping_restriction_brand_us));
            }
        }
        // The leading space is harmless when no earlier text exists, because the result is trimmed
        // before it is returned.
        if (isBackOrdered) {
            genericShippingError.append(" ").append(context.getString(R.string.ead_unavailable_no_stock));
        }
        if (isCantShipGiftCard) {
            genericShippingError.append(" ");
            // The international gift card text is used only for the international flag. Canada,
            // APO/FPO and territories all get the other gift card message.
            if (isInternational) {
                genericShippingError.append(context.getString(R.string.error_plastic_giftcard_international));
            } else {
                genericShippingError.append(context.getString(R.string.error_plastic_giftcard_apo_fpo_po_territory));
            }
        }

        // Any error text suppresses the destination warnings below. With CANADIAN alone, nothing
        // is appended above, so warning_canada_shipping is returned. If both international and
        // Canada are set, the international warning wins.
        if (genericShippingError.length() > 0) {
            return genericShippingError.toString().trim();
        } else if (isInternational || isCanadian || isUsTerritory || isApoFpo) {
            genericShippingError.append(" ");
            if (isInternational) {
                genericShippingError.append(context.getString(R.string.warning_international_shipping));
            } else if (isCanadian) {
                genericShippingError.append(context.getString(R.string.warning_canada_shipping));
            } else {
                genericShippingError.append(context.getString(R.string.warning_territory_apo_fpo_shipping));
            }
            return genericShippingError.toString().trim();
        }
        // Reached when no flag produced text, e.g. Alaska/Hawaii alone, or no flags at all.
        return null;
    }

    public String getFeedValue() {
        return feedValue;
    }

    /**
     * Both arguments must be non-null. Unlike getErrorMessage, every flag here reaches the
     * builder, so oversized-only or destination-only options still produce a message.
     */
    public static String getShippingRestrictionMessage(Order order, ShippingOptions shippingOptions) {
        return getShippingRestrictionMessage(
                shippingOptions.getRestrictionMessage(),
                shippingOptions.isBrandRestricted(),
                shippingOptions.isHazardous(),
                shippingOptions.isAlaskaOrHawaii(),
                shippingOptions.isCanada(),
                shippingOptions.isUsTerritory(),
                shippingOptions.isInternational(),
                shippingOptions.isApoFpo(),
                shippingOptions.isOversized(),
                shippingOptions.hasBackOrderedItems(),
                shippingOptions.isEadAvailable(),
                shippingOptions.isCantShipGiftCard(),
                shippingOptions.isRestrictedProduct(),
                order.isRspuAllowed());
    }

}
