/*
 * Builds the analytics data for the cart page. The page names go to the parent event, and
 * addContextData then adds a cart-open flag plus the products string, quantity and subtotal taken
 * from the cart's order. A cart or order that is null leaves only the flag and the parent's data,
 * and each formatter falls back to an empty or "0" value.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

import com.valrivio.mobile.model.cart.Cart;
import com.valrivio.mobile.model.cart.CartItem;
import com.valrivio.mobile.model.cart.CartOrder;
import com.lanvenix.rei.analytics.AnalyticsTracker;

import java.util.Collection;
import java.util.Map;

public class CartAnalyticsEvent extends AbstractPageEvent {

    private Cart cart;

    public CartAnalyticsEvent(Cart cart) {
        super("rei:cart", "checkout", "cart", true);
        this.cart = cart;
    }

    /**
     * Builds one product entry for the products string. For example, SKU 1234567890 with quantity
     * 2 and total 19.98 gives ";" + truncateToSix(SKU) + ";2;19.98;eVar84=1234567890,". A null
     * item contributes nothing.
     */
    private String formatItem(CartItem cartItem) {
        return cartItem != null
                ? String.format(
                ";%s;%s;%s;eVar84=%s,",
                AnalyticsTracker.truncateToSix(cartItem.getSku()),
                cartItem.getQuantity(),
                cartItem.getTotalPrice(),
                cartItem.getSku())
                : "";
    }

    /**
     * Joins the item entries in collection order with nothing between them, so each item's own
     * trailing comma acts as the separator. A null collection gives an empty string.
     */
    private String formatItems(Collection<? extends CartItem> cartItems) {
        StringBuilder items = new StringBuilder();
        if (cartItems != null) {
            for (CartItem currentItem : cartItems) {
                items.append(formatItem(currentItem));
            }
        }
        return items.toString();
    }

    /**
     * Falls back to "0" when the order is null or the rendered quantity is blank.
     */
    private String formatQuantity(CartOrder order) {
        String quantity = order != null ? String.valueOf(order.getTotalItemQuantity()) : "";
        return StringUtils.isNotBlank(quantity) ? quantity : "0";
    }

    /**
     * Falls back to "0" in the same way as formatQuantity.
     */
    private String formatSubtotal(CartOrder order) {
        String subtotal = order != null ? String.valueOf(order.getSubtotal()) : "";
        return StringUtils.isNotBlank(subtotal) ? subtotal : "0";
    }

    @Override
    protected void addContextData(Map<String, String> params) {
        // The parent's context data is added first, so the cart keys written below replace any
        // parent values under the same names.
        super.addContextData(params);
        params.put("rei.cartopen", "1");
        if (cart != null && cart.getOrder() != null) {
            params.put("&&products", formatItems(cart.getOrder().getOrderItems()));
            params.put("cartQuantity", formatQuantity(cart.getOrder()));
            params.put("cartSubtotal", formatSubtotal(cart.getOrder()));
        }
    }
}
