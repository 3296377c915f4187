package com.lanvenix.rei.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.R;
import com.lanvenix.rei.util.DateStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;
import unnamed.JsonFields;
import org.apache.commons.lang3.StringUtils;

/**
 * A card sorts by sequenceId. The Parcelable field order is fixed by writeToParcel and
 * CreditCard(Parcel).
 */
public class CreditCard implements Comparable<CreditCard>, Tender {

    /**
     * Sentinel sequence id. It sorts after every real id and is sent as an empty sequenceId.
     */
    public static final int DIFFERENT_CARD_SEQUENCE_ID = Integer.MAX_VALUE;

    private static final String MASK_SEQUENCE = "XXXX";

    /**
     * guessType treats this exact value as VISA.
     */
    public static final String TWELVE_ZEROS = "000000000000";

    /**
     * Formats the credit card number into space separated groups of digits.
     *
     * @param number The card number
     * @return The card number with spaces inserted between the groups
     */
    public static String formatNumberWithSpaces(String number) {
        // number must be non-null. Each insert position already counts the spaces added before it.
        // "341234567890123" becomes "3412 345678 90123", and a 16-digit non-Amex number becomes
        // four groups of four. The last insert only fires for longer input. Masked numbers get the
        // four-by-four grouping.
        StringBuilder result = new StringBuilder(number);
        if (CreditCardType.guessType(number) == CreditCardType.AMERICAN_EXPRESS) {
            // Format as XXXX XXXXXX XXXXX
            if (result.length() > 4) {
                result.insert(4, " ");
            }
            if (result.length() > 11) {
                result.insert(11, " ");
            }
            if (result.length() > 17) {
                result.insert(17, " ");
            }
        } else {
            // Format as XXXX XXXX XXXX XXXX
            if (result.length() > 4) {
                result.insert(4, " ");
            }
            if (result.length() > 9) {
                result.insert(9, " ");
            }
            if (result.length() > 14) {
                result.insert(14, " ");
            }
            if (result.length() > 19) {
                result.insert(19, " ");
            }
        }
        return result.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a JSONObject describing this credit card as a tender
     *
     * @param pin The PIN of the card to apply
     */
    @Override
    public JSONObject buildJSONObject(String pin) {
        // Most tender fields are sent as fixed placeholders. If put throws, the exception is
        // printed and the object is returned with the fields added so far.
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("tenderId", 0);
            requestObject.put("amount", 0);
            requestObject.put("balance", 0);
            requestObject.put("errorStr", "");
            requestObject.put("fullMessage", "");
            requestObject.put("message", "");
            requestObject.put("number", getNumber());
            requestObject.put("pin", pin);
            requestObject.put("status", "");
            requestObject.put("systemDown", false);

            // Guess the type from the number if it is not set.
            CreditCardType type = getType();
            if (type == null) {
                type = CreditCardType.guessType(getNumber());
            }
            // org.json drops the key when put is given null, so "type" is left out when no type
            // can be found.
            requestObject.put("type", type != null ? type.getServiceName() : null);

            requestObject.put("typeCode", getTypeCode().getJsonValue());
            // The month comes first, then the year; "07" and "2025" give "072025". A missing month
            // gives "??" in its place.
            requestObject.put("typeExpiration", getMonth() + getYear());
            requestObject.put("typeLabel", "");

            requestObject.put("validTender", false);
            requestObject.put("save", getSaveToAccount());
            requestObject.put("sequenceId", getSequenceId() != DIFFERENT_CARD_SEQUENCE_ID ? Integer.toString(getSequenceId()) : "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestObject;
    }

    @SerializedName("type")
    private final CreditCardType type;

    @SerializedName("year")
    private final String year;

    /**
     * The credit card number.
     */
    @SerializedName("number")
    private final String number;

    @SerializedName("month")
    private final String month;

    @SerializedName("date")
    private final String expirationDate;

    @SerializedName("key")
    private final String key;

    @SerializedName("sequence")
    private final int sequenceId;

    @SerializedName("save")
    private final boolean saveToAccount;

    @SerializedName("temporary")
    private final boolean isTemporaryCard;

    @SerializedName("flag")
    private final String flag;

    /**
     * The card type label gets an "REI " prefix for REI MasterCards and is empty when the type is
     * null. The four values fill R.string.endingInExpiresOn in order.
     */
    public String getAbbreviatedDescription() {
        String typeLabel = "";
        String lastFourDigits;
        String prefix = isReiMastercard() ? "REI " : "";
        CreditCardType type = getType();

        if (type != null) {
            typeLabel = prefix + type.getShortName();
        }

        lastFourDigits = getEndOfMaskedNumber();

        String expiryMonth = getMonth();

        String expiryYearLastTwo = getYearLastTwo();

        String ret = com.lanvenix.rei.util.StringUtils.getStringWithArgs(R.string.endingInExpiresOn, typeLabel, lastFourDigits, expiryMonth, expiryYearLastTwo);
        return ret;

    }

    /**
     * Gets the last four digits of the credit card number
     *
     * @return The last four digits
     */
    public String getEndOfMaskedNumber() {
        // "????" is returned when there is no number. A non-empty number is expected to have at
        // least four characters.
        String endNumber = "????";
        if (!StringUtils.isEmpty(this.number)) {
            endNumber = this.number.substring(this.number.length() - 4);
        }
        return endNumber;
    }


    public String getExpirationDate() {
        return this.expirationDate;
    }

    /**
     * Get Key object from service or entered
     *
     * @return Key
     */
    public String getKey() {
        return key;
    }

    /**
     * Returns the expiration month for this card.
     *
     * @return the expiration month for this card (or ?? if not available)
     */
    public String getMonth() {
        return StringUtils.isNotEmpty(month) ? month : "??";
    }

    /**
     * Return the credit card number.
     *
     * @return the credit card number.
     */
    public String getNumber() {
        return this.number;
    }

    /**
     * Whether this card should be saved to the user's account, or only used for
     * this transaction.
     *
     * @return True if this card should be saved to the user's account.
     */
    public boolean getSaveToAccount() {
        return saveToAccount;
    }

    public int getSequenceId() {
        return sequenceId;
    }

    public CreditCardType getType() {
        return this.type;
    }

    @Override
    public OrderTenderType getTypeCode() {
        return OrderTenderType.CREDIT_CARD;
    }

    public String getYear() {
        return this.year;
    }

    /**
     * Returns last two digits of four digit year.
     *
     * @return Last two digits of four digit year (or ?? if not available)
     */
    public String getYearLastTwo() {
        // Trims the year before cutting it. "2025" gives "25", " 7 " gives "7", and a null or
        // empty year gives "??".
        String year = getYear();
        if (StringUtils.isEmpty(year)) {
            return "??";
        }
        year = year.trim();
        if (year.length() <= 2) {
            return year;
        }
        year = year.substring(year.length() - 2);
        return year;
    }

    public boolean isExpired() {
        return DateStringUtils.isExpired(month, year);
    }

    /**
     * Whether or not this credit card number has been masked.
     *
     * @return True if the number has been masked, false otherwise.
     */
    public boolean isNumberMasked() {
        return isNumberMasked(this.number);
    }

    /**
     * Whether this credit card is a REI MasterCard.
     *
     * @return True if this card is an REI MasterCard.
     */
    public boolean isReiMastercard() {
        // The flag check ignores case. The prefix check requires number to be non-null.
        return (StringUtils.isNotEmpty(flag) && (flag.equalsIgnoreCase("W") || flag.equalsIgnoreCase("P")))
                || this.number.startsWith("539277") || this.number.startsWith("539237");
    }

    /**
     * Whether this credit card should be retained in the order but not saved.
     *
     * @return True if this card should be retained in the order but not saved to the
     * user's account, false otherwise.
     */
    public boolean isTemporaryCard() {
        return isTemporaryCard;
    }

    /**
     * Return whether or not the given credit card number has been masked.
     *
     * @param number The credit card number
     * @return True if the number has been masked, false otherwise.
     */
    public static boolean isNumberMasked(String number) {
        // number must be non-null.
        return number.contains(MASK_SEQUENCE);
    }

    @Override
    public int compareTo(CreditCard other) {
        return Integer.valueOf(this.sequenceId).compareTo(other.sequenceId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type is written by name, or null. The booleans are single bytes, and the order must
        // match CreditCard(Parcel).
        dest.writeString(type != null ? type.name() : null);
        dest.writeString(year);
        dest.writeString(number);
        dest.writeString(month);
        dest.writeString(expirationDate);
        dest.writeString(key);
        dest.writeInt(sequenceId);
        dest.writeByte(saveToAccount ? (byte) 1 : (byte) 0);
        dest.writeByte(isTemporaryCard ? (byte) 1 : (byte) 0);
        dest.writeString(flag);
    }

    /**
     * The number comes from "maskedNumber". An unknown service name leaves type null. Cards read
     * from JSON are never saved to the account or marked temporary.
     */
    public CreditCard(JSONObject json) throws JSONException {
        this.type = CreditCardType.parseServiceName(json.getString("type"));
        this.year = json.getString("year");
        this.number = json.getString("maskedNumber");
        this.month = json.getString("month");
        this.expirationDate = json.getString("expirationDate");
        this.key = json.getString("key");
        this.sequenceId = json.getInt("sequenceId");
        this.saveToAccount = false;
        this.flag = JsonFields.getStringOrDefault(json, "flags", "");
        this.isTemporaryCard = false;
    }

    /**
     * For entered cards the number also serves as the key. A card is temporary exactly when it is
     * not saved to the account.
     */
    public CreditCard(
            String number,
            String month,
            String year,
            int sequenceId,
            CreditCardType type,
            String flag,
            boolean saveToAccount) {
        this.number = number;
        this.key = number;
        this.month = month;
        this.year = year;
        this.type = type;
        this.sequenceId = sequenceId;
        this.expirationDate = "";
        this.saveToAccount = saveToAccount;
        this.isTemporaryCard = !saveToAccount;
        this.flag = flag;
    }

    private CreditCard(Parcel in) {
        String tmpType = in.readString();
        this.type = tmpType != null ? CreditCardType.valueOf(tmpType) : null;
        this.year = in.readString();
        this.number = in.readString();
        this.month = in.readString();
        this.expirationDate = in.readString();
        this.key = in.readString();
        this.sequenceId = in.readInt();
        this.saveToAccount = in.readByte() == 1;
        this.isTemporaryCard = in.readByte() == 1;
        this.flag = in.readString();
    }

    public static final Parcelable.Creator<CreditCard> CREATOR = new Parcelable.Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel in) {
            return new CreditCard(in);
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };
}
