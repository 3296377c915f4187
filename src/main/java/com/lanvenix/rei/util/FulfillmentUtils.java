/*
 * Pulls shipping informational messages out of cart fulfillment data. Null-tolerant helpers are
 * chained by getShipMessages: for each FulfillmentInfo it finds the first SHIP fulfillment, takes
 * its ship-methods information, then that information's message array.
 */
package com.lanvenix.rei.util;

import com.valrivio.mobile.model.cart.Fulfillment;
import com.valrivio.mobile.model.cart.FulfillmentInfo;
import com.valrivio.mobile.model.cart.ShipMethodsInformation;

import java.util.List;

import rx.Observable;

public class FulfillmentUtils {

    public static String[] getInformationalMessages(ShipMethodsInformation shipMethodsInformation) {
        if (shipMethodsInformation != null) {
            return shipMethodsInformation.getInformationalMessages();
        } else {
            return null;
        }
    }

    public static Fulfillment findShipFulfillment(List<Fulfillment> fulfillments) {
        if (fulfillments != null) {
            for (Fulfillment fulfillment : fulfillments) {
                if (fulfillment.getFulfillmentType() == Fulfillment.FulfillmentType.SHIP) {
                    return fulfillment;
                }
            }
        }

        return null;
    }

    public static ShipMethodsInformation getShipMethodsInfo(Fulfillment fulfillment) {
        if (fulfillment != null) {
            return fulfillment.getShipMethodsInformation();
        } else {
            return null;
        }
    }

    public static Observable<String[]> getShipMessages(List<FulfillmentInfo> fulfillments) {
        if (fulfillments != null && fulfillments.size() > 0) {
                // Emits one array per FulfillmentInfo in list order; a missing SHIP fulfillment or
                // information makes that element null.
                return Observable.from(fulfillments)
                    .map(fulfillmentInfo -> FulfillmentUtils.findShipFulfillment(
                            fulfillmentInfo.getFulfillments()))
                    .map(FulfillmentUtils::getShipMethodsInfo)
                    .map(FulfillmentUtils::getInformationalMessages);
        } else {
            // A null or empty list yields a single empty array rather than an empty stream.
            return Observable.just(new String[0]);
        }
    }
}
