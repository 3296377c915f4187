/*
 * Event class constructed from a coupon number string; it keeps no fields.
 */
package com.lanvenix.rei.event;

public class ApplyCouponEvent {
    public ApplyCouponEvent(String couponNumber){
    }
}
