/*
 * Builds one fulfillment group of an order from a JSON object and carries it between Android
 * components as a Parcel. The JSON constructor turns the item array into FulfillmentItem objects,
 * gathers the message array into lists keyed by message type, and wraps the optional customer and
 * store address objects. writeToParcel and the private Parcel constructor must handle the fields
 * in exactly the same order, because a Parcel is read back in the sequence it was written. All
 * fields are final and set only by these two constructors.
 */
package com.lanvenix.rei.model.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.model.checkout.DeliveryType;
import com.lanvenix.rei.model.checkout.OrderAddress;
import com.lanvenix.rei.model.checkout.StoreAddress;
import com.lanvenix.rei.util.ParcelUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.collection.ArrayMap;
import unnamed.JsonFields;
import org.apache.commons.lang3.StringUtils;

/**
 * Represents a partial or total shipment that is being processed/was shipped
 * in order to fulfill some or all of an order.
 *
 * Associated Json format:
 * <code>
 *     'fulfillmentGroup': {
 *         'deliveryType': (String) An enumerated value.
 *         'fulfillmentItem': [
 *             (Item) An array of items in this group.
 *         ]
 *         'fulfillmentMessages': [
 *             (Message) An array of messages with details as to the status of this fulfillment group.
 *         ]
 *         'id': (Number) The id of this group.
 *         'shipMethodDescription': (String) The plain text shipping method description.
 *         'shipToCustomerAddress': (CustomerAddress) The address that this group will ship items
 *                                                    to if its delivery type is 'ship'.
 *         'shipToStoreAddress' : (StoreAddress) if ship to store.
 *     }
 * </code>
 *
 */
public class FulfillmentGroup implements Parcelable {
    /**
     * Keys read from the group object. TYPE and VALUE are looked up inside each entry of the
     * messages array, not on the group itself.
     */
    private interface Json {
        String DELIVERY_TYPE = "deliveryType";
        String FULFILLMENT_ITEM = "fulfillmentItem";
        String FULFILLMENT_MESSAGES = "fulfillmentMessages";
        String ID = "id";
        String SHIP_METHOD_DESCRIPTION = "shipMethodDescription";
        String SHIP_TO_CUSTOMER_ADDRESS = "shipToCustomerAddress";
        String SHIP_TO_STORE_ADDRESS = "shipToStoreAddress";
        String TYPE = "type";
        String VALUE = "value";
    }

    private final int id;
    private final DeliveryType deliveryType;
    private final List<FulfillmentItem> fulfillmentItems;
    private final Map<String, List<String>> fulfillmentMessages;
    private final String shipMethodDescription;
    private final OrderAddress shipToCustomerAddress;
    private final StoreAddress shipToStoreAddress;

    public int getId() {
        return id;
    }

    public DeliveryType getDeliveryType() {
        return deliveryType;
    }

    public List<FulfillmentItem> getFulfillmentItems() {
        return fulfillmentItems;
    }

    public String getShipMethodDescription() {
        return shipMethodDescription;
    }

    public Map<String, List<String>> getFulfillmentMessages() {
        return fulfillmentMessages;
    }

    public OrderAddress getShipToCustomerAddress() {
        return shipToCustomerAddress;
    }

    public StoreAddress getShipToStoreAddress() {
        return shipToStoreAddress;
    }

    public FulfillmentGroup(JSONObject orderDetails) {
        // optInt falls back to 0 when the key is missing or not numeric, so 0 also stands for "no
        // id".
        id = orderDetails.optInt(Json.ID);
        String deliveryTypeExternalRep = JsonFields.getString(orderDetails, Json.DELIVERY_TYPE);
        deliveryType = DeliveryType.parseString(deliveryTypeExternalRep);

        JSONArray items = orderDetails.optJSONArray(Json.FULFILLMENT_ITEM);
        if (items != null) {
            final int itemsSize = items.length();
            // Items are built in array order, so list position matches the JSON position. The
            // capacity is the exact array length.
            fulfillmentItems = new ArrayList<>(itemsSize);
            for (int i = 0; i < itemsSize; i++) {
                fulfillmentItems.add(new FulfillmentItem(items.optJSONObject(i)));
            }
        }
        else {
            // Falls back to the shared immutable empty list, so this constructor never leaves the
            // items null. Callers must not try to add to it.
            fulfillmentItems = Collections.emptyList();
        }


        JSONArray messages = orderDetails.optJSONArray(Json.FULFILLMENT_MESSAGES);
        if (messages != null) {
            final int messagesSize = messages.length();
            // The map is sized to the entry count. That is an upper bound on the number of
            // distinct types, reached only when every type differs.
            fulfillmentMessages = new ArrayMap<>(messagesSize);

            for (int i = 0; i < messagesSize; ++i) {
                JSONObject messageObject = messages.optJSONObject(i);
                String messageType = messageObject.optString(Json.TYPE);
                String messageValue = messageObject.optString(Json.VALUE);
                // optString returns an empty string for a missing key, so an entry missing either
                // key is dropped. For example, {"type":"status","value":""} adds nothing.
                if (!StringUtils.isNotEmpty(messageType) || !StringUtils.isNotEmpty(messageValue)) {
                    continue;
                }

                // Messages are grouped by their type
                List<String> messagesList = fulfillmentMessages.get(messageType);
                // The first value of a type creates its list, and later values append to it,
                // keeping their order. For example, (status,A), (note,C), (status,B) gives
                // {status:[A,B], note:[C]}.
                if (messagesList == null) {
                    messagesList = new ArrayList<>();
                    fulfillmentMessages.put(messageType, messagesList);
                }

                messagesList.add(messageValue);
            }
        }
        else {
            // An absent messages array gives an immutable empty map rather than null.
            fulfillmentMessages = Collections.emptyMap();
        }

        shipMethodDescription = JsonFields.getString(orderDetails, Json.SHIP_METHOD_DESCRIPTION);
        JSONObject shipToCustomerAddressJson = orderDetails.optJSONObject(Json.SHIP_TO_CUSTOMER_ADDRESS);
        // Each address is optional and handled on its own, so a group may have neither, one or
        // both. Callers must check for null.
        shipToCustomerAddress = shipToCustomerAddressJson != null ?
                new OrderAddress(shipToCustomerAddressJson) : null;

        JSONObject shipToStoreAddressJson = orderDetails.optJSONObject(Json.SHIP_TO_STORE_ADDRESS);
        shipToStoreAddress = shipToStoreAddressJson != null ?
                new StoreAddress(shipToStoreAddressJson) : null;
    }

    //----- Parcelable Implementation -----//

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in a fixed order that the Parcel constructor mirrors one by one. Adding or
        // reordering a field means changing both methods together.
        dest.writeInt(id);
        // The enum is written by its name, and a null delivery type is written as a null string.
        dest.writeString(deliveryType != null ? deliveryType.name() : null);
        dest.writeTypedList(fulfillmentItems);
        ParcelUtil.writeStringListMap(dest, fulfillmentMessages);
        dest.writeString(shipMethodDescription);
        dest.writeParcelable(shipToCustomerAddress, flags);
        dest.writeParcelable(shipToStoreAddress, flags);
    }

    private FulfillmentGroup(Parcel in) {
        id = in.readInt();
        String deliveryTypeEnumString = in.readString();
        // A null string read back restores a null delivery type without calling parseString.
        deliveryType = deliveryTypeEnumString != null ?
                DeliveryType.parseString(deliveryTypeEnumString) : null;

        fulfillmentItems = in.createTypedArrayList(FulfillmentItem.CREATOR);
        fulfillmentMessages = ParcelUtil.readStringListMap(in);
        shipMethodDescription = in.readString();
        // Each address is unmarshalled with its own class loader, matching the writeParcelable
        // calls in writeToParcel.
        shipToCustomerAddress = in.readParcelable(OrderAddress.class.getClassLoader());
        shipToStoreAddress = in.readParcelable(StoreAddress.class.getClassLoader());
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel, including elements of
     * typed lists and arrays.
     */
    public static final Creator<FulfillmentGroup> CREATOR = new Creator<FulfillmentGroup>() {
        @Override
        public FulfillmentGroup createFromParcel(final Parcel in) {
            return new FulfillmentGroup(in);
        }

        @Override
        public FulfillmentGroup[] newArray(final int size) {
            return new FulfillmentGroup[size];
        }
    };
}
