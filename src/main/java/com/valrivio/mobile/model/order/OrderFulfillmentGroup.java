/*
 * Represents one fulfillment group of an order as Gson fills it from JSON: a delivery type, a
 * shipping method text, a customer or store address, and nested lists of items and messages. It is
 * parceled as one tree, with each item and message written and rebuilt through its own
 * writeToParcel and CREATOR. The Parcel constructor must read exactly what writeToParcel writes,
 * in the same order.
 */
package com.valrivio.mobile.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrivio.mobile.model.user.Address;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class OrderFulfillmentGroup implements Parcelable {
    public static final String METHOD_SHIP_TO_STORE = "Ship-to-Store";
    public static final Creator<OrderFulfillmentGroup> CREATOR = new Creator<OrderFulfillmentGroup>() {
        @Override
        public OrderFulfillmentGroup createFromParcel(Parcel source) {
            return new OrderFulfillmentGroup(source);
        }

        @Override
        public OrderFulfillmentGroup[] newArray(int size) {
            return new OrderFulfillmentGroup[size];
        }
    };

    /**
     * Primitive long, so a group whose JSON lacks an id reads as 0.
     */
    @SerializedName("id")
    private long id;
    @SerializedName("deliveryType")
    private DeliveryType deliveryType;
    @SerializedName("shipMethodDescription")
    private String shippingMethod;
    @SerializedName("shipToCustomerAddress")
    private Address customerAddress;
    @SerializedName("shipToStoreAddress")
    private StoreAddress storeAddress;
    @SerializedName("fulfillmentItem")
    private List<OrderFulfillmentItem> fulfillmentItems;
    @SerializedName("fulfillmentMessages")
    private List<OrderFulfillmentMessage> fulfillmentMessages;

    public OrderFulfillmentGroup() {
    }

    protected OrderFulfillmentGroup(Parcel in) {
        this.id = in.readLong();
        // The enum travels as its ordinal, with -1 for null. DeliveryType.values()[i] throws if
        // the ordinal is past the end, so the enum order must match between writer and reader:
        // SHIP_CUSTOMER is 0 and STORE_PICKUP is 1.
        int tmpDeliveryType = in.readInt();
        this.deliveryType = tmpDeliveryType == -1 ? null : DeliveryType.values()[tmpDeliveryType];
        this.shippingMethod = in.readString();
        this.customerAddress = in.readParcelable(Address.class.getClassLoader());
        this.storeAddress = in.readParcelable(StoreAddress.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList wrote a null list, so these lists
        // can be null after unparceling as well as after JSON parsing.
        this.fulfillmentItems = in.createTypedArrayList(OrderFulfillmentItem.CREATOR);
        this.fulfillmentMessages = in.createTypedArrayList(OrderFulfillmentMessage.CREATOR);
    }

    public Address getCustomerAddress() {
        return customerAddress;
    }

    public DeliveryType getDeliveryType() {
        return deliveryType;
    }

    public List<OrderFulfillmentItem> getFulfillmentItems() {
        return fulfillmentItems;
    }

    public List<OrderFulfillmentMessage> getFulfillmentMessages() {
        return fulfillmentMessages;
    }

    public long getId() {
        return id;
    }

    public String getShippingMethod() {
        return shippingMethod;
    }

    public StoreAddress getStoreAddress() {
        return storeAddress;
    }

    public void setCustomerAddress(Address customerAddress) {
        this.customerAddress = customerAddress;
    }

    public void setDeliveryType(DeliveryType deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setFulfillmentItems(List<OrderFulfillmentItem> fulfillmentItems) {
        this.fulfillmentItems = fulfillmentItems;
    }

    public void setFulfillmentMessages(List<OrderFulfillmentMessage> fulfillmentMessages) {
        this.fulfillmentMessages = fulfillmentMessages;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setShippingMethod(String shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public void setStoreAddress(StoreAddress storeAddress) {
        this.storeAddress = storeAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        // Writes -1 for a null delivery type, which the Parcel constructor maps back to null.
        dest.writeInt(this.deliveryType == null ? -1 : this.deliveryType.ordinal());
        dest.writeString(this.shippingMethod);
        // writeParcelable records the class name so readParcelable can rebuild the address with
        // the given class loader, and a null address is written as a null marker.
        dest.writeParcelable(this.customerAddress, flags);
        dest.writeParcelable(this.storeAddress, flags);
        dest.writeTypedList(this.fulfillmentItems);
        dest.writeTypedList(this.fulfillmentMessages);
    }
}
