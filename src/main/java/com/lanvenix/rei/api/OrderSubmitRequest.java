/*
 * Prepares the JSON body for an order submission task. The constructor copies the order id and
 * checksum, and copies the coupon and tender lists only when the flags ask for them. onPreExecute
 * then accepts 200, 201 and 204 as success, sets the body from buildJsonBody and adds the sensor
 * header before the request runs.
 */
package com.lanvenix.rei.api;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.lanvenix.rei.model.checkout.Coupon;
import com.lanvenix.rei.model.checkout.Order;
import com.lanvenix.rei.model.checkout.Tender;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BodyConverter;
import unnamed.HttpRequest;

@Instrumented
public class OrderSubmitRequest<T> extends TaggedNetworkTask<Void, T> {
    protected final List<Coupon> coupons;
    protected final Map<String, Object> params;
    protected final String orderId;
    protected final long orderChecksum;
    protected final List<? extends Tender> tenders;

    public OrderSubmitRequest(Order order, boolean hasTenders, boolean hasCoupons, String path, String requestTag, Map<String, Object> params, NetworkCallback<T> callback, BodyConverter<T> converter) {
        super(path, requestTag, converter, callback);
        this.params = params;
        orderId = order.getOrderId();
        orderChecksum = order.getOrderChecksum();
        // A false flag leaves the list null, and buildJsonBody then omits the "discountCoupons" or
        // "tenders" key entirely.
        coupons = hasCoupons ? order.getCoupons() : null;
        tenders = hasTenders ? order.getTenders() : null;
    }

    protected JSONObject buildJsonBody() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("orderId", orderId);
        json.put("orderChecksum", orderChecksum);
        json.put("clientSystem", "APP_ANDROID");
        if (coupons != null) {
            JSONArray couponArray = new JSONArray();
            for (Coupon c : coupons) {
                // Only applied MANUAL coupons are sent; if none qualify, an empty
                // "discountCoupons" array is still included.
                if (c.getType() == Coupon.CouponType.MANUAL && c.isApplied()) {
                    JSONObject couponObject = new JSONObject();
                    try {
                        couponObject.put("name", c.getName());
                        couponObject.put("type", "MANUAL");
                    } catch (JSONException exp) {
                        exp.printStackTrace();
                    }
                    couponArray.put(couponObject);
                }
            }
            json.put("discountCoupons", couponArray);
        }
        if (tenders != null) {
            JSONArray tenderArray = new JSONArray();
            for (Tender t : tenders) {
                tenderArray.put(t.buildJSONObject(""));
            }
            json.put("tenders", tenderArray);
        }
        // params must not be null. Its entries are put last, so a key such as "orderId" in params
        // replaces the value set above.
        for (String key : params.keySet()) {
            json.put(key, params.get(key));
        }
        return json;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        HttpRequest<T> request = getRequest();
        try {
            // Responses with any of these codes are treated as success.
            int[] statusCodes = new int[]{200, 201, 204};
            request.setAcceptedStatusCodes(statusCodes);
            JSONObject json = this.buildJsonBody();
            request.setBody(!(json instanceof JSONObject) ? json.toString() : JSONObjectInstrumentation.toString(json));
            // Added after the body is set; addSensorHeader leaves an existing sensor header
            // unchanged.
            SensorDataManager.getInstance().addSensorHeader(request);
        } catch (JSONException ignored) {
        }
    }
}
