package com.valrivio.mobile.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The model for a special store message.
 * <p/>
 * Use isCurrent() to figure out whether this message is active or not.
 */
public class SpecialMessage implements Parcelable {

    /**
     * The type checks in isImportant, isReplaceHours and isBelowHours ignore case, so "important"
     * also matches.
     */
    public static final String MESSAGE_TYPE_IMPORTANT = "IMPORTANT";
    public static final String MESSAGE_TYPE_REPLACE_HOURS = "REPLACE_HOURS";
    public static final String MESSAGE_TYPE_REPLACE_HOURS_NO_CALLS = "REPLACE_HOURS_NO_CALLS";
    public static final String MESSAGE_TYPE_BELOW_HOURS = "BELOW_HOURS";

    public static final Parcelable.Creator<SpecialMessage> CREATOR = new Parcelable.Creator<SpecialMessage>() {
        @Override
        public SpecialMessage createFromParcel(Parcel in) {
            // Reads fields in the same order writeToParcel writes them.
            return new SpecialMessage(in);
        }

        @Override
        public SpecialMessage[] newArray(int size) {
            return new SpecialMessage[size];
        }
    };

    @SerializedName("name")
    private String name;
    @SerializedName("customerMessage")
    private String customerMessage;
    @SerializedName("startDate") //millis
    private long startDate;
    @SerializedName("endDate") //millis
    private long endDate;
    @SerializedName("messageType")
    private String messageType;

    public String getCustomerMessage() {
        return customerMessage;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getName() {
        return name;
    }

    public long getStartDate() {
        return startDate;
    }

    /**
     * @return true if the type is MESSAGE_TYPE_BELOW_HOURS, false otherwise
     */
    public boolean isBelowHours() {
        // The constant is the receiver, so a null messageType gives false instead of throwing.
        return MESSAGE_TYPE_BELOW_HOURS.equalsIgnoreCase(messageType);
    }

    /**
     * @return true if 'now' is after the start date and before the end date (an end date that is not positive counts as no end)
     */
    public boolean isCurrent() {
        long now = System.currentTimeMillis();
        // A zero or negative end date means the message never ends. For example, endDate 0 becomes
        // Long.MAX_VALUE, so the message stays current once startDate has passed.
        long fixedEndDate = endDate <= 0 ? Long.MAX_VALUE : endDate;

        // Both comparisons are strict, so at exactly startDate or exactly endDate the message is
        // not current.
        return now > startDate && now < fixedEndDate;
    }

    public boolean isEndDateTbd() {
        // Only exactly 0 counts as TBD. A negative endDate is open-ended in isCurrent but returns
        // false here.
        return endDate == 0;
    }

    /**
     * @return true if the type is  MESSAGE_TYPE_IMPORTANT, false otherwise
     */
    public boolean isImportant() {
        return MESSAGE_TYPE_IMPORTANT.equalsIgnoreCase(messageType);
    }

    /**
     * @return true if the type is MESSAGE_TYPE_REPLACE_HOURS or MESSAGE_TYPE_REPLACE_HOURS_NO_CALLS, false otherwise
     */
    public boolean isReplaceHours() {
        // Both replace-hours types count. The NO_CALLS variant is not told apart here.
        return MESSAGE_TYPE_REPLACE_HOURS.equalsIgnoreCase(messageType) || MESSAGE_TYPE_REPLACE_HOURS_NO_CALLS.equalsIgnoreCase(messageType);
    }

    public void setCustomerMessage(String customerMessage) {
        this.customerMessage = customerMessage;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor. Reordering or
        // adding a field on one side only shifts every later value.
        dest.writeString(name);
        dest.writeString(customerMessage);
        dest.writeLong(startDate);
        dest.writeLong(endDate);
        dest.writeString(messageType);
    }

    public SpecialMessage() {
    }

    private SpecialMessage(Parcel in) {
        name = in.readString();
        customerMessage = in.readString();
        startDate = in.readLong();
        endDate = in.readLong();
        messageType = in.readString();
    }

}
