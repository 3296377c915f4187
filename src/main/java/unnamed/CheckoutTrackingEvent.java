/*
 * Builds checkout analytics page events, which report the section "checkout" and can flag a login,
 * and formats an order's line items into one products string for tracking.
 */
package unnamed;

import com.valrivio.mobile.model.checkout.CheckoutLineItem;
import com.valrivio.mobile.model.checkout.CheckoutShipMethod;
import com.valrivio.mobile.model.checkout.Order;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.util.DateUtils;

import java.util.Map;

public class CheckoutTrackingEvent extends AbstractPageEvent {

    private boolean loginEvent;

    public CheckoutTrackingEvent(String eventName) {
        this(eventName, false);
    }

    /**
     * @param shippingItem the order whose line items are listed
     * @return String representing list of items in the order, one entry per item in the form
     * ";sku;qty;price;eVar83=date|eVar84=sku|eVar4=bopus-or-rspu,"
     */
    public static String buildProductsString(Order shippingItem) {
        StringBuilder items = new StringBuilder();
        // A null order or null item list yields an empty string.
        if (shippingItem != null && shippingItem.getCheckoutLineItems() != null) {
            for (CheckoutLineItem item : shippingItem.getCheckoutLineItems()) {
                int start = items.length();
                // Each item is appended whole or not at all: any failure cuts the builder back to
                // start, dropping the partial entry.
                try {
                    String pickupDate = "", type;
                    // If the date or ship method lookup throws, the type falls back to "rspu"; a
                    // failed date leaves pickupDate empty.
                    try {
                        pickupDate = DateUtils.todayIsoDate();
                        // Ship-to-store items are tagged "bopus", every other method "rspu".
                        type = item.getShipMethod().getShipMethod() == CheckoutShipMethod.ShipMethodType.SHIP_TO_STORE ? "bopus" : "rspu";
                    } catch (Exception e) {
                        type = "rspu";
                    }
                    // For example, quantity 2 shipped to store gives ";<truncated sku>;2;<adjusted
                    // total>;eVar83=<today>|eVar84=<full sku>|eVar4=bopus,", with the trailing
                    // comma separating entries.
                    items.append(";").append(AnalyticsTracker.truncateToSix(item.getSku()))
                            .append(";").append(item.getQuantity()).append(";")
                            .append(item.getPrice().getTotalAdjusted()).append(";eVar83=")
                            .append(pickupDate).append("|eVar84=").append(item.getSku())
                            .append("|eVar4=").append(type).append(",");
                } catch (Exception e) {
                    items.setLength(start);
                }

            }
        }
        return items.toString();
    }

    public CheckoutTrackingEvent(String eventName, boolean loginEvent) {
        super(eventName, "checkout", "checkout", true);
        this.loginEvent = loginEvent;
    }

    @Override
    public String getSection() {
        return "checkout";
    }

    @Override
    protected void addContextData(Map<String, String> data) {
       // Base context data is filled first, so the login flag is added after it and replaces any
       // same key.
       super.addContextData(data);
        if (loginEvent) {
            // Only login events add this key; other events leave the map as the base class filled
            // it.
            data.put("rei.loginEvent", "1");
        }
    }
}
