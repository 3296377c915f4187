/*
 * Holds one tender (payment) applied to an order, read once from a server JSON object and
 * immutable afterwards. buildJSONObject writes the same keys back out and fills an empty PIN from
 * a caller-supplied primary card PIN. The Parcel constructor and writeToParcel carry every field
 * across Android components in one fixed order. Two tenders are equal exactly when their tender
 * ids match, and hashCode uses the same id, so the pair stays consistent.
 */
package com.lanvenix.rei.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.util.ObjectUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonFields;

/**
 * <p>A model class that represents a payment method on an order.</p>
 */
public class OrderTender implements Tender
{
    /**
     * Sentinel stored in sequenceId when the JSON has no sequence id; buildJSONObject turns it
     * back into an empty string.
     */
    public static final int MISSING_SEQUENCE_ID = -1;

    private final long tenderId;
    private final String number;
    private final String pin;
    private final OrderTenderType typeCode;
    private final String typeLabel;
    private final String errorStr;
    private final String fullMessage;
    private final boolean systemDown;
    private final boolean validTender;
    private final double amount;
    private final double balance;
    private final String status;
    private final String type;
    private final String typeExpiration;
    private final String email;
    private final boolean save;
    private final long sequenceId;

    public OrderTender(final JSONObject jsonObject)
    {
        // optLong yields 0 when the id key is absent or not numeric.
        final long tenderIdFromJson = jsonObject.optLong(Json.TENDER_ID);
        tenderId = tenderIdFromJson;
        number = JsonFields.getString(jsonObject, Json.NUMBER);
        pin = JsonFields.getString(jsonObject, Json.PIN);

        final String tenderCodeStr = JsonFields.getString(jsonObject, Json.TYPE_CODE);
        // A missing or unrecognized type code becomes OrderTenderType.UNKNOWN rather than null,
        // which lets buildJSONObject and writeToParcel dereference typeCode without a check.
        typeCode = OrderTenderType.parseString(tenderCodeStr);

        typeLabel = JsonFields.getString(jsonObject, Json.TYPE_LABEL);
        errorStr = JsonFields.getString(jsonObject, Json.ERROR_STR);
        fullMessage = JsonFields.getString(jsonObject, Json.FULL_MESSAGE);
        systemDown = jsonObject.optBoolean(Json.SYSTEM_DOWN);
        validTender = jsonObject.optBoolean(Json.VALID_TENDER);
        // Amount and balance default to 0.0 when absent, so callers cannot tell a missing value
        // from a real zero.
        amount = jsonObject.optDouble(Json.AMOUNT, 0.0);
        balance = jsonObject.optDouble(Json.BALANCE, 0.0);
        status = JsonFields.getString(jsonObject, Json.STATUS);
        type = JsonFields.getString(jsonObject, Json.TYPE);
        typeExpiration = JsonFields.getString(jsonObject, Json.TYPE_EXPIRATION);
        save = jsonObject.optBoolean(Json.SAVE);
        email = JsonFields.getStringOrDefault(jsonObject, Json.EMAIL, null);

        // A missing sequence id is stored as MISSING_SEQUENCE_ID (-1) rather than 0.
        sequenceId = jsonObject.optLong(Json.SEQUENCE_ID, MISSING_SEQUENCE_ID);
    }

    /**
     * Serializes the tender back to the server's key names, using the type's JSON code rather than
     * its enum name. On a JSONException the stack trace is printed and the object built so far is
     * returned, never null.
     */
    @Override
    public JSONObject buildJSONObject(String primaryCardPIN)
    {
        final JSONObject result = new JSONObject();

        try
        {
            result.put(Json.TENDER_ID, tenderId);
            result.put(Json.NUMBER, number);
            // An empty or null stored PIN is replaced by primaryCardPIN, e.g. a stored "" with
            // primaryCardPIN "1234" sends "1234". A non-empty stored PIN always wins.
            result.put(Json.PIN, (pin == null || pin.length() == 0) ? primaryCardPIN : pin);
            result.put(Json.TYPE_CODE, typeCode.getJsonValue());
            result.put(Json.TYPE_LABEL, typeLabel);
            result.put(Json.ERROR_STR, errorStr);
            result.put(Json.FULL_MESSAGE, fullMessage);
            result.put(Json.SYSTEM_DOWN, systemDown);
            result.put(Json.VALID_TENDER, validTender);
            result.put(Json.AMOUNT, amount);
            result.put(Json.BALANCE, balance);
            result.put(Json.STATUS, status);
            result.put(Json.TYPE, type);
            result.put(Json.TYPE_EXPIRATION, typeExpiration);
            result.put(Json.SAVE, save);
            // With org.json, putting a null value removes the key, so a null email, or any null
            // string above, leaves that key out of the result.
            result.put(Json.EMAIL, email);
            // The sequence id goes out as a decimal string, e.g. 3 becomes "3", and the -1
            // sentinel becomes "".
            result.put(Json.SEQUENCE_ID, sequenceId == MISSING_SEQUENCE_ID ? "" : Long.toString(sequenceId));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        final OrderTender that = (OrderTender) o;

        // Only tenderId takes part in equality; amounts, status and the other fields are ignored,
        // so an updated copy of a tender equals the old one.
        return ObjectUtils.equalsNullSafe(tenderId, that.tenderId);
    }

    public double getAmount()
    {
        return amount;
    }

    public double getBalance()
    {
        return balance;
    }

    public String getEmail()
    {
        return email;
    }

    public String getErrorStr()
    {
        return errorStr;
    }

    public String getFullMessage()
    {
        return fullMessage;
    }

    public String getNumber()
    {
        return number;
    }

    public String getPin()
    {
        return pin;
    }

    public long getSequenceId()
    {
        return sequenceId;
    }

    public String getStatus()
    {
        return status;
    }

    public long getTenderId()
    {
        return tenderId;
    }

    public String getType()
    {
        return type;
    }

    @Override
    public OrderTenderType getTypeCode()
    {
        return typeCode;
    }

    public String getTypeExpiration()
    {
        return typeExpiration;
    }

    public String getTypeLabel()
    {
        return typeLabel;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same single field that equals compares, so equal tenders hash alike.
        return ObjectUtils.hashCodeOrZero(tenderId);
    }

    public boolean isSave()
    {
        return save;
    }

    public boolean isSystemDown()
    {
        return systemDown;
    }

    public boolean isValidTender()
    {
        return validTender;
    }

    // region Parcelable
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeLong(tenderId);
        dest.writeString(number);
        dest.writeString(pin);
        // The type is parcelled by its enum name, not its JSON code, because the Parcel
        // constructor restores it with valueOf, which matches names only.
        dest.writeString(typeCode.name());
        dest.writeString(typeLabel);
        dest.writeString(errorStr);
        dest.writeString(fullMessage);
        // Booleans travel as single bytes, 1 for true and 0 for false; the reads treat any
        // non-zero byte as true.
        dest.writeByte((byte) (systemDown ? 1 : 0));
        dest.writeByte((byte) (validTender ? 1 : 0));
        dest.writeDouble(amount);
        dest.writeDouble(balance);
        dest.writeString(status);
        dest.writeString(type);
        dest.writeString(typeExpiration);
        dest.writeString(email);
        dest.writeByte((byte) (save ? 1 : 0));
        dest.writeLong(sequenceId);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding or reordering a
     * field means changing both methods together.
     */
    public OrderTender(final Parcel in)
    {
        tenderId = in.readLong();
        number = in.readString();
        pin = in.readString();
        typeCode = OrderTenderType.valueOf(in.readString());
        typeLabel = in.readString();
        errorStr = in.readString();
        fullMessage = in.readString();
        systemDown = in.readByte() != 0;
        validTender = in.readByte() != 0;
        amount = in.readDouble();
        balance = in.readDouble();
        status = in.readString();
        type = in.readString();
        typeExpiration = in.readString();
        email = in.readString();
        save = in.readByte() != 0;
        sequenceId = in.readLong();
    }

    public static final Parcelable.Creator<OrderTender> CREATOR = new Parcelable.Creator<OrderTender>()
    {
        @Override
        public OrderTender createFromParcel(final Parcel source)
        {
            return new OrderTender(source);
        }

        @Override
        public OrderTender[] newArray(final int size)
        {
            return new OrderTender[size];
        }
    };
    // endregion Parcelable

    private interface Json
    {
        /**
         * Key names shared by the JSON constructor and buildJSONObject, so reading and writing
         * stay in step.
         */
        final String TENDER_ID = "tenderId";
        final String NUMBER = "number";
        final String PIN = "pin";
        final String TYPE_CODE = "typeCode";
        final String TYPE_LABEL = "typeLabel";
        final String ERROR_STR = "errorStr";
        final String FULL_MESSAGE = "fullMessage";
        final String SYSTEM_DOWN = "systemDown";
        final String VALID_TENDER = "validTender";
        final String AMOUNT = "amount";
        final String BALANCE = "balance";
        final String STATUS = "status";
        final String TYPE = "type";
        final String TYPE_EXPIRATION = "typeExpiration";
        final String EMAIL = "email";
        final String SAVE = "save";
        final String SEQUENCE_ID = "sequenceId";
    }
}
