/*
 * Checks CartInteractorImpl.toCheckingFulfillment, which turns a saved-for-later item and its
 * fulfillment answer into the type that decides how the item may move to the cart.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.valrivio.domain.rei.cart.model.CheckingFulfillment.FulfillmentType;
import com.valrivio.mobile.model.cart.FulfillmentInfo;
import com.valrivio.mobile.model.saveforlater.SaveForLaterItem;

import org.junit.Test;

/** How a saved item's fulfillment answer decides where it may go before it moves to the cart. */
public class CartInteractorImplTest {

    private static final Gson GSON = new Gson();

    /**
     * Gson accepts the short JSON with unquoted names and values because fromJson on a String
     * reads leniently.
     */
    private static FulfillmentType type(String item, String info) {
        return CartInteractorImpl.toCheckingFulfillment(GSON.fromJson(item, SaveForLaterItem.class),
                GSON.fromJson(info, FulfillmentInfo.class)).getFulfillmentType();
    }

    /**
     * Example: info("SHIP", 2) gives quantity 2 and one SHIP fulfillment with a single empty
     * allowed ship method and no restrictions.
     */
    private static String info(String type, int quantity) {
        return "{quantity:" + quantity + ",fulfillments:[{fulfillmentType:" + type
                + ",shipMethodsInformation:{allowedShipMethods:[{}],restrictions:[]}}]}";
    }

    @Test
    public void shippableItemMovesPickupOnlyAsksPartialWarnsGoneIsUnavailable() {
        assertEquals(FulfillmentType.AVAILABLE, type("{available:true,quantity:2}", info("SHIP", 2)));
        assertEquals(FulfillmentType.STORE_PICKUP, type("{available:true,quantity:2}", info("PICKUP", 2)));
        // Three wanted against one available by ship gives the partial type; an unavailable item
        // gives the both-unavailable type even though shipping is offered.
        assertEquals(FulfillmentType.PARTIALLY_UNFULFILLMENT, type("{available:true,quantity:3}", info("SHIP", 1)));
        assertEquals(FulfillmentType.UNAVAILABLE_BOTH_SHIP_AND_PICKUP, type("{available:false,quantity:1}", info("SHIP", 1)));
    }
}
