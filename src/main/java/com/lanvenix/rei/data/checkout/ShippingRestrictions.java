/*
 * Maps shipping restriction kinds to the issue codes used in order data and turns restriction
 * flags into one user-facing message. getShippingRestrictionMessage takes its flags from a single
 * cart item, while getErrorMessage derives them by scanning an order's issues; both end in
 * buildErrorMessage. Message text comes from string resources through the application instance, so
 * that instance must exist before these methods run.
 */
package com.lanvenix.rei.data.checkout;

import android.content.Context;

import com.lanvenix.rei.R;
import com.lanvenix.rei.REIApplication;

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
     * Issue code compared with OrderIssue.getIssueCode when scanning an order.
     */
    private final String feedValue;
        
    ShippingRestrictions(String feedValue) {
        this.feedValue = feedValue;
    }

    public String getFeedValue() {
        return feedValue;
    }
    
    /*
     * Builds a single shipping restriction message from the given conditions.
     * A non-null errorMessage is returned unchanged.
     */
    private static String buildErrorMessage(String errorMessage, boolean isRestrictedBrand, boolean isHazardous, boolean alaskaHawaii, 
        boolean isCanadian, boolean isUSTerritory, boolean isInternational, boolean isApoFpo, boolean isOversized, 
        boolean isOrderUnavailable, boolean isRspuAllowed, boolean hasPlasticGiftCard, boolean hasRegularProduct,boolean hasRSPU) {
        
        if (errorMessage != null) {
            return errorMessage;
        }
        
        Context context = REIApplication.getInstance();
        StringBuilder message = new StringBuilder();
        
        // Only one primary reason is chosen: hazardous first, then oversized within the contiguous
        // US, then brand restriction. Example: hazardous plus Canadian gives the outside-US hazard
        // text, whatever else is set.
        if (isHazardous) {
            if (!(isCanadian || alaskaHawaii || isUSTerritory || isInternational || isApoFpo)) {
                message.append(context.getString(R.string.error_hazard_us));
                if (hasRSPU) {
                    message.append(' ').append(context.getString(R.string.error_hazard_us_rspu_available));
                }
            } else {
                message.append(context.getString(R.string.error_hazard_outside_us));
            }
        } else if (isOversized
                && !(isCanadian || isUSTerritory || isInternational || isApoFpo || alaskaHawaii)) {
            message.append(context.getString(R.string.error_hazard_us));
            if (hasRSPU) {
                message.append(' ').append(context.getString(R.string.error_hazard_us_rspu_available));
            }
        } else if (isRestrictedBrand || hasRegularProduct) {
            if (isInternational || isCanadian) {
                message.append(context.getString(R.string.error_shipping_restriction_brand_international));
            } else {
                message.append(context.getString(R.string.error_shipping_restriction_brand_us));            
            }
        }
        
        // Backorder and plastic gift card notes are appended after any primary reason; the trim
        // below removes the leading space when nothing came before them.
        if (isOrderUnavailable) {
            message.append(" ").append(context.getString(R.string.ead_unavailable_no_stock));
        }
       
        if(hasPlasticGiftCard) {
            message.append(" ");
            if(isInternational) { 
                message.append(context.getString(R.string.error_plastic_giftcard_international));
            } else {
                message.append(context.getString(R.string.error_plastic_giftcard_apo_fpo_po_territory));
            }
        }
        
        // Any error text takes precedence over the plain destination warnings below.
        if (message.length() > 0) {
            return message.toString().trim();
        }
        
        // Only reached when no error text was built. Alaska/Hawaii is not part of this test, so an
        // oversized item bound for Alaska with no other flags ends with null.
        if (isInternational || isCanadian || isUSTerritory || isApoFpo) {                        
            message.append(" ");
            
            if (isInternational) {
                    message.append(context.getString(R.string.warning_international_shipping));            
            } else if (isCanadian) {
                    message.append(context.getString(R.string.warning_canada_shipping));
            } else {
                    message.append(context.getString(R.string.warning_territory_apo_fpo_shipping));
            }
            
            return message.toString().trim();
        }
        
        return null;
    }
    
    /**
     * The order's RSPU flag fills hasRSPU, which adds the store-pickup hint to the US hazard and
     * oversized texts.
     */
    public static String getShippingRestrictionMessage(Order order, CartItem cartItem) {
        return buildErrorMessage(cartItem.getErrorMessage(), cartItem.isRestrictedBrand(), cartItem.isHazardous(),
                cartItem.isAlaskaHawaii(), cartItem.isCanadian(), cartItem.isUSTerritory(), cartItem.isInternational(),
                cartItem.isApoFpo(), cartItem.isOversized(), cartItem.isOrderUnavailable(),
                cartItem.isRspuAllowed(), cartItem.hasPlasticGiftCard(), cartItem.hasRegularProduct(),
                order.isRspuAllowed()); 
    }
    
    /**
     * Returns null for a null order or when no issue leads to a message.
     */
    public static String getErrorMessage(Order order) {
        if(null != order){
            boolean isRestricted = false;
            boolean isHazardous = false;
            boolean isCanadian = false;
            boolean alaskaHawaii = false;
            boolean isInternational = false;            
            boolean isApoFpo = false;                
            boolean isOversized = false;
            boolean isOrderUnavailable = false;
            boolean isUSTerritory = false;
                    
            // An issue whose code matches any constant's feed value and has comments returns those
            // comments at once, so the first such issue in list order decides the result.
            for (OrderIssue orderIssue : order.getOrderIssues()) {            
                
                // Checks every constant, including RESTRICTED_PRODUCT, which none of the flags
                // below track.
                for (ShippingRestrictions checkForShippingRestriction : ShippingRestrictions.values()) {                
                    if (orderIssue.getIssueCode().equals(checkForShippingRestriction.getFeedValue()) 
                            && orderIssue.getComments() != null) {
                        return orderIssue.getComments();
                    }
                }
                
                // Store one of some possible shipping restrictions to associate with an item in the cart (restricted, hazardous, etc).
                isRestricted = isRestricted || orderIssue.getIssueCode().equals(ShippingRestrictions.RESTRICTED_BRAND.getFeedValue());
                isHazardous = isHazardous || orderIssue.getIssueCode().equals(ShippingRestrictions.HAZARDOUS.getFeedValue());
                isCanadian = isCanadian || orderIssue.getIssueCode().equals(ShippingRestrictions.CANADIAN.getFeedValue());
                alaskaHawaii = alaskaHawaii || orderIssue.getIssueCode().equals(ShippingRestrictions.ALASKA_HAWAII.getFeedValue());
                isInternational = isInternational || orderIssue.getIssueCode().equals(ShippingRestrictions.INTERNATIONAL.getFeedValue());
                isApoFpo = isApoFpo || orderIssue.getIssueCode().equals(ShippingRestrictions.APO_FPO.getFeedValue());
                isOversized = isOversized || orderIssue.getIssueCode().equals(ShippingRestrictions.OVERSIZED.getFeedValue());            
                isOrderUnavailable = isOrderUnavailable || orderIssue.getIssueCode().equals(ShippingRestrictions.BACKORDER.getFeedValue());
                isUSTerritory = isUSTerritory || orderIssue.getIssueCode().equals(ShippingRestrictions.US_TERRITORY.getFeedValue());        
            }
            
            // The || keeps each flag set once seen, so codes from different issues combine. Only
            // two cases build a message: hazardous with a destination outside the contiguous US,
            // or a restricted brand; every other combination returns null. Both calls pass false
            // for the gift card and regular product flags.
            if (isHazardous && (isCanadian || alaskaHawaii
                    || isUSTerritory || isInternational || isApoFpo)) {
                return buildErrorMessage(null, isRestricted, isHazardous, alaskaHawaii,
                        isCanadian, isUSTerritory, isInternational, isApoFpo, isOversized, isOrderUnavailable, true, false, false, order.isRspuAllowed());
            } else if (isRestricted) {
                return buildErrorMessage(null, isRestricted, isHazardous, alaskaHawaii,
                        isCanadian, isUSTerritory, isInternational, isApoFpo, isOversized, isOrderUnavailable, true, false, false, order.isRspuAllowed());
            }
        }
        return null;
    }
}
