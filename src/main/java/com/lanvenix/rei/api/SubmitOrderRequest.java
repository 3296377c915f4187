/*
 * Submits an order with its payment tenders to the cartSubmitOrder endpoint and returns the raw
 * response as a string. Each tender is serialized together with the device fingerprint, and the
 * results are sent as a JSON array under the tenders key.
 */
package com.lanvenix.rei.api;

import com.lanvenix.rei.model.checkout.Order;
import com.lanvenix.rei.model.checkout.Tender;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import unnamed.StringConverter;
import unnamed.UrlBuilder;

public class SubmitOrderRequest extends OrderSubmitRequest<String> {

    public SubmitOrderRequest(Order order, List<Tender> tenders, String deviceFp) {
        super(order, true, true,
                "cartSubmitOrder",
                buildSubmitOrderUrl(order.getOrderId()),
                buildTendersMap(order, tenders, deviceFp),
                null,
                StringConverter.INSTANCE);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Set a 60 second timeout for submit order call
        getCallback().setTimeout(60000);
    }

    /**
     * An empty tender list yields an empty array under tenders rather than a missing key.
     */
    private static Map<String, Object> buildTendersMap(Order order, List<Tender> tenders, String deviceFp) {
        JSONArray tendersJSONArray = new JSONArray();
        for (Tender tender : tenders) {
            tendersJSONArray.put(tender.buildJSONObject(deviceFp));
        }
        Map<String, Object> params = new HashMap<>();
        params.put("tenders", tendersJSONArray);
        return params;
    }

    private static String buildSubmitOrderUrl(String orderId) {
        // orderId is passed to UrlBuilder without encoding.
        return UrlBuilder.getUrl("cartSubmitOrder", "orderId", orderId);
    }
}
