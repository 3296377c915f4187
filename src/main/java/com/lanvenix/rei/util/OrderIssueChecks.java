/*
 * Classifies an OrderIssue by pairing a category with one specific error code.
 */
package com.lanvenix.rei.util;

import com.valrivio.mobile.model.checkout.OrderIssue;

public class OrderIssueChecks {

    /**
     * Each check returns false for a null issue or category and needs both the category and the
     * exact code; the same code under another category does not match.
     */
    public static boolean isBillingAddressError(OrderIssue issue) {
        return issue != null && issue.getCategory() != null &&
                issue.getCategory() == OrderIssue.OrderIssueCategory.BILLING_ADDRESS &&
                issue.getErrorCode() == 603L;
    }

    public static boolean isTenderError(OrderIssue issue) {
        return issue != null && issue.getCategory() != null &&
                issue.getCategory() == OrderIssue.OrderIssueCategory.TENDER &&
                issue.getErrorCode() == 309L;
    }

    public static boolean isShippingAddressError(OrderIssue issue) {
        return issue != null && issue.getCategory() != null &&
                issue.getCategory() == OrderIssue.OrderIssueCategory.SHIPPING_ADDRESS &&
                issue.getErrorCode() == 706L;
    }
}
