/*
 * Pairs a MessageType with a text value for one fulfillment message; Gson fills it from JSON, and
 * it is parceled inside OrderFulfillmentGroup's message list.
 */
package com.valrivio.mobile.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderFulfillmentMessage implements Parcelable {
    public static final Creator<OrderFulfillmentMessage> CREATOR = new Creator<OrderFulfillmentMessage>() {
        @Override
        public OrderFulfillmentMessage createFromParcel(Parcel source) {
            return new OrderFulfillmentMessage(source);
        }

        @Override
        public OrderFulfillmentMessage[] newArray(int size) {
            return new OrderFulfillmentMessage[size];
        }
    };

    @SerializedName("type")
    private MessageType type;
    @SerializedName("value")
    private String value;

    public OrderFulfillmentMessage() {
    }

    protected OrderFulfillmentMessage(Parcel in) {
        // The type is stored as its ordinal, with -1 meaning null. values()[tmpType] throws for an
        // ordinal beyond the enum, so MessageType constants must keep their order between write
        // and read; for example DETAIL is 1 and HELP is 6.
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : MessageType.values()[tmpType];
        this.value = in.readString();
    }

    public MessageType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes -1 for a null type so the constructor above can restore null.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.value);
    }
}
