/*
 * Derives a stock or fulfillment issue for one cart line from the restriction codes on its ship
 * and pickup fulfillments, and writes that issue into a CartItemUi. groupRestrictionCodes splits
 * the codes into a SHIP list and a PICK list. Small predicates then test those lists for fully or
 * partially unfulfilled codes. runRestrictionChecks turns these flags into an RxJava chain of
 * check observables. Each check sets an issue type and adds messages on the shared CartItemUi, and
 * a check that emits true stops the checks after it. Backorder quantities come from the allowed
 * ship method that matches the item's selected ship method.
 */
package com.lanvenix.rei.util;

import android.content.Context;
import android.util.Log;

import com.valrivio.mobile.model.cart.AllowedShipMethod;
import com.valrivio.mobile.model.cart.CartItem;
import com.valrivio.mobile.model.cart.Fulfillment;
import com.valrivio.mobile.model.cart.FulfillmentDetails;
import com.valrivio.mobile.model.cart.FulfillmentInfo;
import com.valrivio.mobile.model.cart.FulfillmentRestriction;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.model.MessageObject;
import com.lanvenix.rei.model.checkout.CartItemUi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import rx.Observable;

public class CartRestrictionChecks {

    /**
     * Only an item that is not a promo card, a membership or a gift certificate counts as regular.
     * runRestrictionChecks skips every check for the other kinds.
     */
    public static boolean isRegularItem(CartItem cartItem) {
        return !cartItem.isPromoCard()
                && !cartItem.isMembership()
                && !cartItem.isGiftCertificate();
    }


    /**
     * Nothing in the chain sets a scheduler, so all checks run on the caller's thread, and
     * cartItemUi has been updated by the time this returns.
     */
    public static void checkRestrictions(CartItem cartItem, CartItemUi cartItemUi, Context context) {
        runRestrictionChecks(cartItem, cartItemUi, context);
    }

    /**
     * Inverts hasPickupUnfulfilled, which returns false when it catches an exception, so a null
     * fulfillmentInfo yields true here.
     */
    public static boolean isPickupFulfillable(FulfillmentInfo fulfillmentInfo) {
        return !hasPickupUnfulfilled(fulfillmentInfo);
    }

    /**
     * Only the first SHIP fulfillment is read. If there is no SHIP fulfillment, or an exception is
     * caught (for example from a null list), the result is false.
     */
    public static boolean isShipMethodAvailable(FulfillmentInfo fulfillmentInfo){
        boolean available = false;
        try {
            List<Fulfillment> fulfillmentList = fulfillmentInfo.getFulfillments();
            for (Fulfillment fulfillment : fulfillmentList) {

                // Only the first SHIP fulfillment is checked
                if (fulfillment.getFulfillmentType() == Fulfillment.FulfillmentType.SHIP) {
                    boolean shipMethodPregent = fulfillment.getShipMethodsInformation().getAllowedShipMethods().size() > 0;

                    boolean hasRestriction = fulfillment.getShipMethodsInformation().getRestrictions().size() > 0 ;

                    // Example: two allowed methods and zero restrictions gives true. One allowed
                    // method with one restriction gives false.
                    if (shipMethodPregent && !hasRestriction) {
                        available = true;
                    }
                    break;
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return available;
    }

    /**
     * Adds a message taken from the first restriction of the first SHIP fulfillment, but only when
     * that restriction's code is the SELECTED_SHIP_METHOD_RESTRICTION code. A matching code in a
     * later position is not checked.
     */
    public static void addShipMethodRestrictionMessage(CartItem cartItem,
                                                       CartItemUi cartItemUi) {

        CartItem.ShipMethod shipMethod = cartItem.getShipMethod();
        boolean hasShippingAddress = cartItem.getSelectedShippingAddress() != null;
        // Ship-to-store items and items without a selected shipping address get no ship-method
        // message. Past this point getFulfillmentInfo must be non-null, which runRestrictionChecks
        // ensures before it reaches this method.
        if(shipMethod ==CartItem.ShipMethod.SHIP_TO_STORE || !hasShippingAddress){
            return;
        }
        List<Fulfillment> fulfillmentList = cartItem.getFulfillmentInfo().getFulfillments();

        for (Fulfillment fulfillment : fulfillmentList) {

            // Only the first SHIP fulfillment is checked
            if (fulfillment.getFulfillmentType() == Fulfillment.FulfillmentType.SHIP) {
                List<FulfillmentRestriction> restrictionsList = fulfillment.getShipMethodsInformation().getRestrictions();

                if (  restrictionsList.size() > 0
                        && (  restrictionsList.get(0).getCode() ==
                        CartItemUi.ErrorType.SELECTED_SHIP_METHOD_RESTRICTION.getErrorCode()))
                {

                    String message = restrictionsList.get(0).getMessage();
                    cartItemUi.getWaringAndMessageList().add(new MessageObject(0
                            ,message));
                    cartItemUi.setIssueType(CartItemUi.IssueType.NOT_POSIBLE_AT_THIS_ADDRESS);
                }
                break;

            }

        }

    }

    /**
     * The chain runs the checks in this order: regular-item filter, checkOutOfStock,
     * checkRspuOnly, checkShipToStoreStock, checkPartialStock, checkBackorder, then the
     * ship-method message. checkRspuOnly's result has no filter after it, so the chain always goes
     * on to checkShipToStoreStock. checkBackorder always emits, so the ship-method message is
     * added whenever no earlier check stopped the chain. A later setIssueType overwrites an
     * earlier one, while messages accumulate. Example: a STANDARD item with a partially
     * unfulfilled SHIP code makes checkPartialStock set UNFULFILLABLE and emit true, so there is
     * no backorder check and no ship-method message.
     */
    private static void runRestrictionChecks(CartItem cartItem, CartItemUi cartItemUi, Context context) {

         FulfillmentInfo fulfillmentInfo= cartItem.getFulfillmentInfo();
        // With no fulfillment data there is nothing to classify. cartItemUi is left untouched.
        if (fulfillmentInfo == null || fulfillmentInfo.getFulfillments() == null) {
            return;
        }

        Map<CartItemUi.ShipMethod, List<Long>> shipMethodListMap;

            // groupRestrictionCodes always puts both keys in the map, so shipCodes and rspuCodes
            // below are non-null, possibly empty, lists.
            shipMethodListMap = groupRestrictionCodes(fulfillmentInfo.getFulfillments());

        List<Long> shipCodes = shipMethodListMap.get(CartItemUi.ShipMethod.SHIP);
        List<Long> rspuCodes = shipMethodListMap.get(CartItemUi.ShipMethod.PICK);



        // A side counts as fully unfulfilled when its list holds an UNFULFILLED_ONLINE or
        // UNFULFILLED_STERLING code. The partial flags use the two partially-unfulfilled codes
        // instead.
        boolean fullyUnfulfilledShip = hasUnfulfilledCode(shipCodes);
        boolean fullyUnfulfilledPickup = hasUnfulfilledCode(rspuCodes);

        boolean partiallyUnfulfilledShip = hasPartiallyUnfulfilledCode(shipCodes);
        boolean partiallyUnfulfilledPickup = hasPartiallyUnfulfilledCode(rspuCodes);

        boolean fullLinetoShipping = shipCodes.contains(CartItemUi.ErrorType.SHIP_METHOD_RESTRICTION);
        boolean fullLinetoPickup = shipCodes.contains(CartItemUi.ErrorType.SHIP_METHOD_RESTRICTION);

        // Checks run in order; a check that reports an issue stops the later ones
        Observable.just(isRegularItem(cartItem))
                .filter(regularItem -> regularItem)
                .flatMap(ignored -> checkOutOfStock(fullyUnfulfilledShip, fullyUnfulfilledPickup, cartItemUi))
                .filter(filter -> !filter)
                .flatMap(ignored -> checkRspuOnly(cartItem, cartItemUi,context))
                .flatMap(ignored -> checkShipToStoreStock(fullyUnfulfilledPickup,
                        fullyUnfulfilledShip,
                        partiallyUnfulfilledPickup,
                        cartItem,
                        cartItemUi,
                        context))
                .filter(filter -> !filter)
                .flatMap(ignored -> checkPartialStock(fullyUnfulfilledShip, partiallyUnfulfilledShip, cartItemUi))
                .filter(filter -> !filter)
                .flatMap(ignored -> checkBackorder(cartItem, cartItemUi))
                .doOnNext(ignore ->  addShipMethodRestrictionMessage(cartItem,cartItemUi))
                .subscribe(
                        ignored -> {},
                        e -> {
                            // Any exception thrown inside a check ends the chain here and is only
                            // logged. Messages and issue types set before the failure stay on
                            // cartItemUi.
                            String msg = "Checking restrictions error: " + e.getMessage();
                            Log.e("CartRestrictionChecks", msg, e);
                        },
                        () -> {}
                );
    }



    /**
     * Each SHIP or PICKUP fulfillment replaces the map for its type, so the last fulfillment of a
     * type wins. The ship map is returned for STANDARD and the pickup map for SHIP_TO_STORE. Any
     * other ship method gets null, and checkBackorder then does nothing.
     */
    private static Map<String, Integer> getAllowedQuantities(CartItem cartItem) {

        // These start empty and are replaced by the map from countFulfillableQuantities when a
        // fulfillment of the matching type is found.
        Map<String, Integer> shipQtyMap = new HashMap<>();
        Map<String, Integer> pickupQtyMap = new HashMap<>();

        for (Fulfillment fulfillment : cartItem.getFulfillmentInfo().getFulfillments()) {

            List<AllowedShipMethod> allowedShipMethods = fulfillment.getShipMethodsInformation().getAllowedShipMethods();

            if (fulfillment.getFulfillmentType() == Fulfillment.FulfillmentType.SHIP) {
                shipQtyMap = countFulfillableQuantities(allowedShipMethods, cartItem.getShipMethod());
            } else if (fulfillment.getFulfillmentType() == Fulfillment.FulfillmentType.PICKUP) {
                pickupQtyMap = countFulfillableQuantities(allowedShipMethods, cartItem.getShipMethod());
            }
        }

        if (cartItem.getShipMethod() == CartItem.ShipMethod.STANDARD) {
            return shipQtyMap;
        }else if (cartItem.getShipMethod() == CartItem.ShipMethod.SHIP_TO_STORE) {
            return pickupQtyMap;
        }
        return null;
    }

    /**
     * Sums fulfillmentQty over the details of the first allowed method whose type string matches
     * the selected ship method. Backordered details are also added to the backorder total, so the
     * backorder total never exceeds the fulfillable total. Example: details of 3 (not backordered)
     * and 2 (backordered) give FULFILLABLE_QTY 5 and BACK_ORDER_QTY 2. With no match, or a null
     * selection, both are 0.
     */
    private static Map<String, Integer> countFulfillableQuantities(List<AllowedShipMethod> allowedShipMethods, CartItem.ShipMethod selectedShipMethod) {
        Map<String, Integer> totalQuantities =new HashMap<>();
        int fulfillableQuantity = 0;
        int backorderQuantity = 0;

        for (AllowedShipMethod allowedShipMethod : allowedShipMethods) {

            Enum shipMethodType =  allowedShipMethod.getType();

            if (selectedShipMethod!=null && shipMethodType.toString() ==selectedShipMethod.toString() ) {

                List<FulfillmentDetails> fulfillableItem = allowedShipMethod.getFulfillmentDetails();
                for (FulfillmentDetails listItem : fulfillableItem) {
                    fulfillableQuantity += listItem.getFulfillmentQty();

                    // A null backordered flag counts as not backordered.
                    if(Boolean.TRUE.equals(listItem.getBackordered())){
                        backorderQuantity += listItem.getFulfillmentQty();
                    }
                }
                break;
            }
        }
        // checkBackorder reads the map back with these same literal keys, so a rename here must be
        // made there too.
        totalQuantities.put("FULFILLABLE_QTY", fulfillableQuantity);
        totalQuantities.put("BACK_ORDER_QTY",backorderQuantity);
        return totalQuantities;
    }
    /**
     * Codes keep their order and duplicates. Restrictions on fulfillments that are neither SHIP
     * nor PICKUP are dropped. A null fulfillments list throws, so callers either guard against it
     * or catch the exception.
     */
    public static Map<CartItemUi.ShipMethod, List<Long>> groupRestrictionCodes(List<Fulfillment> fulfillments) {

        List<Long> shipCodes = new ArrayList<>();
        List<Long> pickupCodes = new ArrayList<>();

        for (Fulfillment fulfillment : fulfillments) {

            Fulfillment.FulfillmentType fulfillmentType = fulfillment.getFulfillmentType();

            List<FulfillmentRestriction> restrictions = fulfillment.getShipMethodsInformation().getRestrictions();
            for (FulfillmentRestriction restriction : restrictions) {

                if (fulfillmentType == Fulfillment.FulfillmentType.SHIP) {
                    shipCodes.add(restriction.getCode());
                }
                if (fulfillmentType == Fulfillment.FulfillmentType.PICKUP) {
                    pickupCodes.add(restriction.getCode());
                }
            }
        }

        Map<CartItemUi.ShipMethod, List<Long>> map = new HashMap<>();
        map.put(CartItemUi.ShipMethod.SHIP, shipCodes);
        map.put(CartItemUi.ShipMethod.PICK, pickupCodes);

        return map;
    }

    /**
     * True only when both sides hold a partially-unfulfilled code. Unlike hasPickupUnfulfilled,
     * this method catches nothing, so exceptions reach the caller.
     */
    public static boolean hasUnfulfilledBothSides(FulfillmentInfo fulfillmentInfo) {
        Map<CartItemUi.ShipMethod, List<Long>> shipMethodListMap = groupRestrictionCodes(fulfillmentInfo.getFulfillments());
        List<Long> shipCodes = shipMethodListMap.get(CartItemUi.ShipMethod.SHIP);
        List<Long> rspuCodes = shipMethodListMap.get(CartItemUi.ShipMethod.PICK);
        boolean partiallyUnfulfilledShip = hasPartiallyUnfulfilledCode(shipCodes);
        boolean partiallyUnfulfilledPickup = hasPartiallyUnfulfilledCode(rspuCodes);
        return partiallyUnfulfilledShip && partiallyUnfulfilledPickup;
    }

    /**
     * A null list gives false. Otherwise the list must hold the selected-ship-method restriction
     * code or the UNFULFILLED_STERLING code.
     */
    public static boolean hasShipRestrictionCode(List<Long> shipCodes) {
        if (shipCodes == null) {
            return false;
        }
        return shipCodes.contains(CartItemUi.ErrorType.SELECTED_SHIP_METHOD_RESTRICTION.getErrorCode())
                || shipCodes.contains(CartItemUi.ErrorType.UNFULFILLED_STERLING.getErrorCode());
    }

    /**
     * Emits true when it records a backorder issue. Example: backorder 2 of fulfillable 5 gives
     * PARTIAL_BACKORDER with a message formatted with "2". Backorder 5 of 5 gives
     * COMPLETE_BACKORDER. A backorder of 0, or a null quantity map, emits false and changes
     * nothing.
     */
    public static Observable<Boolean> checkBackorder(CartItem cartItem, CartItemUi cartItemUi) {
        return Observable.create( s -> {

            boolean onlyBackOrdererItem = false;

            Map<String, Integer> quantities = getAllowedQuantities(cartItem);
            if(quantities!=null){
                int backorderQty= quantities.get("BACK_ORDER_QTY");
                int fulfillQty= quantities.get("FULFILLABLE_QTY");

                if(backorderQty>0) {

                    if (backorderQty == fulfillQty) {
                        cartItemUi.setIssueType(CartItemUi.IssueType.COMPLETE_BACKORDER);
                        cartItemUi.getWaringAndMessageList().add(new MessageObject(1,
                                R.string.this_item_is_on_back_order));
                        onlyBackOrdererItem = true;
                    } else if (backorderQty < fulfillQty) {
                        cartItemUi.setIssueType(CartItemUi.IssueType.PARTIAL_BACKORDER);

                        // The string comes from the application context rather than a passed-in
                        // context, and the quantity is formatted in as a string.
                        String backorderedMsg = String.format(ReiApplication.getInstance().getApplicationContext().getString(R.string.backordered_this_quantity_is_should_ship_within_30_days),String.valueOf((long)backorderQty));
                        cartItemUi.getWaringAndMessageList().add(new MessageObject(1,
                                backorderedMsg));
                        onlyBackOrdererItem = true;
                    }
                }
            }

            s.onNext(onlyBackOrdererItem);
        });
    }

    /**
     * Emits the item's rspu-only flag; runRestrictionChecks does not filter on it.
     * Non-ship-to-store items also get a second message. If the selected address has a non-blank
     * store display name, the message is "no longer available at" formatted with
     * cartItemUi.getStoreLocation(); otherwise it asks the user to select a store.
     */
    public static Observable<Boolean> checkRspuOnly(CartItem cartItem, CartItemUi cartItemUi, Context context) {
        return Observable.create( s -> {
            boolean isRspuOnly = cartItem.isRspuOnly();
            if (isRspuOnly) {
                cartItemUi.setIssueType(CartItemUi.IssueType.RSPU_ONLY);
                cartItemUi.getWaringAndMessageList().add(new MessageObject(1,
                        R.string.this_item_is_available_for_in_store_pickup_only));

                if(cartItem.getShipMethod()!= CartItem.ShipMethod.SHIP_TO_STORE) {
                    String noLongerAvailableMsg = "";
                    String storeName = "";
                    if(cartItem.getSelectedShippingAddress() != null) {
                        storeName = cartItem.getSelectedShippingAddress().getStoreDisplayName();
                    }

                    if(StringUtils.isNotBlank(storeName)){
                        noLongerAvailableMsg = String.format(context.getString(R.string.this_item_is_no_longer_available_at), cartItemUi.getStoreLocation());
                    }else {
                        noLongerAvailableMsg = context.getString(R.string.please_select_a_store_to_continue);
                    }
                    cartItemUi.getWaringAndMessageList().add(new MessageObject(0,
                            noLongerAvailableMsg));
                }

            }
            s.onNext(isRspuOnly);

        });
    }



    /**
     * Reports an issue only when both ship and pickup are fully unfulfilled. Example: an
     * UNFULFILLED_ONLINE code on SHIP with an empty PICK list emits false, and the chain
     * continues.
     */
    private static Observable<Boolean> checkOutOfStock(boolean fullyUnfulfilledShip, boolean fullyUnfulfilledPickup, CartItemUi cartItemUi) {
        return Observable.create( s -> {
            boolean fullyUnfulfilled = fullyUnfulfilledShip && fullyUnfulfilledPickup;
            if (fullyUnfulfilled) {
                cartItemUi.setIssueType(CartItemUi.IssueType.OUT_OF_STOCK);
                cartItemUi.getWaringAndMessageList().add(new MessageObject(0,
                        R.string.this_item_is_no_longer_in_stock_and_will_be_removed_from_your_cart));

            }
            s.onNext(fullyUnfulfilled);
        });
    }

    /**
     * A null list gives false. A single matching code among any others is enough for true.
     */
    public static boolean hasUnfulfilledCode(List<Long> shipCodes) {
        if (shipCodes == null) {
            return false;
        }
        return shipCodes.contains(CartItemUi.ErrorType.UNFULFILLED_ONLINE.getErrorCode())
                || shipCodes.contains(CartItemUi.ErrorType.UNFULFILLED_STERLING.getErrorCode());
    }

    /**
     * Same null handling as hasUnfulfilledCode, but it tests the two partially-unfulfilled codes.
     */
    public static boolean hasPartiallyUnfulfilledCode(List<Long> shipCodes) {
        if (shipCodes == null) {
            return false;
        }
        return shipCodes.contains(CartItemUi.ErrorType.PARITALY_UNFULFILLED_ONLINE.getErrorCode())
                || shipCodes.contains(CartItemUi.ErrorType.PARITALLY_UNFULLLED_STERLING.getErrorCode());
    }

    /**
     * Any exception, for example from null fulfillment data, is printed and the method returns
     * false.
     */
    public static boolean hasPickupUnfulfilled(FulfillmentInfo fulfillmentInfo) {

        boolean hasPickupUnfulfilled = false;

        try {
            Map<CartItemUi.ShipMethod, List<Long>> pickupShipList = groupRestrictionCodes(fulfillmentInfo.getFulfillments());

            List<Long> rspuCodes = pickupShipList.get(CartItemUi.ShipMethod.PICK);

            hasPickupUnfulfilled = hasUnfulfilledCode(rspuCodes);
        }catch (Exception e){
            e.printStackTrace();
        }
        return hasPickupUnfulfilled;
    }

    /**
     * Reads the ship method from the item held by cartItemUi, not from a cartItem argument.
     * Ship-to-store items always emit false, since checkShipToStoreStock handles them. From
     * runRestrictionChecks, the fully-unfulfilled branch here is reached only while pickup is not
     * also fully unfulfilled, because checkOutOfStock stops the chain when both are.
     */
    private static Observable<Boolean> checkPartialStock(boolean fullyUnfulfilledShip, boolean partiallyUnfulfilledShip, CartItemUi cartItemUi) {
        return Observable.create( s -> {
            boolean hadPartiallyOutOfStock = true;
            boolean shipToStore = cartItemUi.getCartItem().getShipMethod()== CartItem.ShipMethod.SHIP_TO_STORE;

            if (!shipToStore) {
                //CASE: Out of stock (100%)
                if (fullyUnfulfilledShip) {
                    cartItemUi.setIssueType(CartItemUi.IssueType.OUT_OF_STOCK);
                    cartItemUi.getWaringAndMessageList().add(new MessageObject(0,
                            R.string.this_item_is_no_longer_available_to_shipped_to_or_picked_up_at_your_selected_destination));

                    //CASE: Partially out of stock
                } else if (partiallyUnfulfilledShip) {
                    cartItemUi.setIssueType(CartItemUi.IssueType.UNFULFILLABLE);
                    cartItemUi.getWaringAndMessageList().add(new MessageObject(0,
                            R.string.Partially_out_of_stock_unavailable_items_will_be_removed_at_checkout));

                } else {
                    hadPartiallyOutOfStock = false;
                }
            } else {
                hadPartiallyOutOfStock = false;
            }
            s.onNext(hadPartiallyOutOfStock);

        });
    }

    /**
     * Applies only to ship-to-store items and emits true when it records an issue. Example: a
     * partially-unfulfilled PICK code sets SHIP_TO_STORE_BUT_PARTIALLY_OUT_OF_STOCK. From
     * runRestrictionChecks, the inner branch with ship also fully unfulfilled is not reached,
     * because checkOutOfStock has already stopped the chain.
     */
    public static Observable<Boolean> checkShipToStoreStock(boolean fullyUnfulfilledPickup,
                                                         boolean fullyUnfulfilledShip,
                                                         boolean partiallyUnfulfilledPickup,
                                                         CartItem cartItem,
                                                         CartItemUi cartItemUi, Context context) {
        return Observable.create( s -> {
            boolean checkPickupStoreStock = true;

            boolean isShipToStore = cartItem.getShipMethod() == CartItem.ShipMethod.SHIP_TO_STORE;
            if (isShipToStore) {
                if (fullyUnfulfilledPickup) {
                    cartItemUi.setIssueType(CartItemUi.IssueType.SHIP_TO_STORE_BUT_OUT_OF_STOCK);
                    String noLongerAvailableMsg = "";

                    if(fullyUnfulfilledShip){
                        String storeDisplayName = cartItemUi.getStoreLocation();
                        // A non-blank store location is named in the message; a blank one leads to
                        // the "please select a store" prompt.
                        if(StringUtils.isNotBlank(storeDisplayName)){
                            noLongerAvailableMsg = String.format(context.getString(R.string.this_item_is_no_longer_available_at), cartItemUi.getStoreLocation());
                        }else {
                            noLongerAvailableMsg = context.getString(R.string.please_select_a_store_to_continue);
                        }
                    }else {
                        noLongerAvailableMsg = context.getString(R.string.ship_to_store_but_out_of_stock);
                    }

                    cartItemUi.getWaringAndMessageList().add(new MessageObject(0,
                            noLongerAvailableMsg));

                } else if (partiallyUnfulfilledPickup) {
                    cartItemUi.setIssueType(CartItemUi.IssueType.SHIP_TO_STORE_BUT_PARTIALLY_OUT_OF_STOCK);
                    cartItemUi.getWaringAndMessageList().add(new MessageObject(0,
                            R.string.ship_to_store_but_out_of_stock));

                } else {
                    checkPickupStoreStock = false;
                }
            } else {
                checkPickupStoreStock = false;
            }
            s.onNext(checkPickupStoreStock);

        });
    }

    /**
     * True only for an exact match with the SHIP_METHOD_RESTRICTION error code.
     */
    public static boolean isShipMethodRestrictionCode(long code) {
        return code == CartItemUi.ErrorType.SHIP_METHOD_RESTRICTION.getErrorCode();
    }
}
