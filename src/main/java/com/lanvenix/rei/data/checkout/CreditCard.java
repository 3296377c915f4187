/*
 * Represents a payment card used as a checkout tender, either a saved card parsed from JSON or a
 * card entered in the app. Display helpers substitute "??" or "????" for missing expiry or number
 * parts and feed getDescription. toTenderJson builds the request object that submits the card
 * together with a CVV. Cards sort by sequenceId, and the Parcel pair writes and reads fields in
 * the same order, storing the card type by its enum name.
 */
package com.lanvenix.rei.data.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCard implements Tender, Comparable {

    private final CreditCardType cardType;
    private final String expirationYear;
    private final boolean save;
    private final String maskedNumber;
    private final String expirationMonth;
    private final String expirationDate;
    private final String key;
    private final int sequenceId;
    private final boolean validTender;
    public static final Parcelable.Creator CREATOR = new CreditCardCreator();

    /**
     * Orders cards by ascending sequenceId; the argument must be a CreditCard, or the cast throws
     * ClassCastException.
     */
    public int compareTo(Object obj) {
        return compareBySequenceId((CreditCard) obj);
    }

    /**
     * All seven keys are required and throw JSONException when missing; a type string that matches
     * no service name gives a null cardType. Parsed cards are never marked save or validTender.
     */
    public CreditCard(JSONObject json)
            throws JSONException {
        cardType = CreditCardType.parseServiceName(json.getString("type"));
        expirationYear = json.getString("year");
        maskedNumber = json.getString("maskedNumber");
        expirationMonth = json.getString("month");
        expirationDate = json.getString("expirationDate");
        key = json.getString("key");
        sequenceId = json.getInt("sequenceId");
        save = false;
        validTender = false;
    }

    /**
     * For a card entered in the app, the masked number doubles as the key, the expiration date is
     * empty, and validTender is the inverse of save.
     */
    public CreditCard(String maskedNumber, String expirationMonth, String expirationYear, int sequenceId, CreditCardType cardType, boolean save) {
        this.maskedNumber = maskedNumber;
        key = maskedNumber;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.cardType = cardType;
        this.sequenceId = sequenceId;
        expirationDate = "";
        this.save = save;
        validTender = !save;
    }

    public CreditCardType getCardType() {
        return cardType;
    }

    public String getExpirationYear() {
        return expirationYear;
    }

    /**
     * Returns "??" for an empty year; otherwise it trims the value and keeps its last two
     * characters, so a four-digit year keeps its final two digits and a two-digit year is
     * unchanged.
     */
    public String getShortYear() {
        String year = getExpirationYear();
        if (com.lanvenix.rei.util.StringUtils.isEmpty(year))
            year = "??";
        else {
            year = year.trim();
            if (year.length() > 2)
                year = year.substring(year.length() - 2);
        }
        return year;
    }

    public String getMaskedNumber() {
        return maskedNumber;
    }


    public String getExpirationMonth() {
        return com.lanvenix.rei.util.StringUtils.isNotEmpty(expirationMonth) ? expirationMonth : "??";
    }

    public int getSequenceId() {
        return sequenceId;
    }

    public boolean isSave() {
        return save;
    }

    public boolean isValidTender() {
        return validTender;
    }

    /**
     * Takes the last four characters of the masked number, so "XXXXXXXXXXXX1234" gives "1234"; an
     * empty number gives "????".
     */
    public String getLastFour() {
        return com.lanvenix.rei.util.StringUtils.isEmpty(maskedNumber) ? "????" : maskedNumber.substring(maskedNumber.length() - 4);
    }

    public boolean isValidExpiration() {
        return com.lanvenix.rei.util.ExpiryUtils.isValid(expirationMonth, expirationYear);
    }

    @Override
    public OrderTenderType getTenderType() {
        return OrderTenderType.CREDIT_CARD;
    }

    public String getDescription() {
        // Fills the endingInExpiresOn string with the display name (empty when the type is
        // unknown), the last four digits, the month and the short year, so missing parts appear as
        // question marks.
        return com.lanvenix.rei.util.StringUtils.getString(R.string.endingInExpiresOn, new Object[]{getCardType() != null ? getCardType().getDisplayName() : "", getLastFour(), getExpirationMonth(), getShortYear()});
    }

    /**
     * Expects a non-null number; any occurrence of "XXXX" counts as masked.
     */
    public static boolean isMasked(String creditCardNumber) {
        return creditCardNumber.contains("XXXX");
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The type is written as its enum name, or null, and restored with valueOf.
        dest.writeString(cardType != null ? cardType.name() : null);
        dest.writeString(expirationYear);
        dest.writeString(maskedNumber);
        dest.writeString(expirationMonth);
        dest.writeString(expirationDate);
        dest.writeString(key);
        dest.writeInt(sequenceId);
        // Booleans are written as single bytes and read back by comparing to 1.
        dest.writeByte((byte) (save ? 1 : 0));
        dest.writeByte((byte) (validTender ? 1 : 0));
    }

    private CreditCard(Parcel in) {
        String tmpCardType = in.readString();
        cardType = tmpCardType != null ? CreditCardType.valueOf(tmpCardType) : null;
        expirationYear = in.readString();
        maskedNumber = in.readString();
        expirationMonth = in.readString();
        expirationDate = in.readString();
        key = in.readString();
        sequenceId = in.readInt();
        save = in.readByte() == 1;
        validTender = in.readByte() == 1;
    }

    public int compareBySequenceId(CreditCard card) {
        return Integer.valueOf(sequenceId).compareTo(Integer.valueOf(card.sequenceId));
    }

    /**
     * Inserts spaces at fixed positions, checking each one against the growing length. A 15-digit
     * American Express number becomes groups of 4, 6 and 5, with spaces at 4 and 11. Other numbers
     * get a space every four digits, so 16 digits become 4-4-4-4. guessType returns no type for
     * masked numbers, so they also take the four-digit grouping.
     */
    public static String formatCardNumber(String cardNumber) {
        StringBuilder cardNumberBuilder = new StringBuilder(cardNumber);
        if (CreditCardType.guessType(cardNumber) == CreditCardType.American_Express) {
            if (cardNumberBuilder.length() > 4)
                cardNumberBuilder.insert(4, " ");
            if (cardNumberBuilder.length() > 11)
                cardNumberBuilder.insert(11, " ");
            if (cardNumberBuilder.length() > 17)
                cardNumberBuilder.insert(17, " ");
        } else {
            if (cardNumberBuilder.length() > 4)
                cardNumberBuilder.insert(4, " ");
            if (cardNumberBuilder.length() > 9)
                cardNumberBuilder.insert(9, " ");
            if (cardNumberBuilder.length() > 14)
                cardNumberBuilder.insert(14, " ");
            if (cardNumberBuilder.length() > 19)
                cardNumberBuilder.insert(19, " ");
        }
        return cardNumberBuilder.toString();
    }

    @Override
    public JSONObject toTenderJson(String cvv) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("tenderId", 0);
            jsonObj.put("amount", 0);
            jsonObj.put("balance", 0);
            jsonObj.put("errorStr", "");
            jsonObj.put("fullMessage", "");
            jsonObj.put("message", "");
            jsonObj.put("number", getMaskedNumber());
            jsonObj.put("pin", cvv);
            jsonObj.put("status", "");
            jsonObj.put("systemDown", false);
            // A missing card type is guessed from the masked number, which gives null for masked
            // input, so "type" may be written as JSON null.
            CreditCardType type = getCardType();
            if (type == null)
                type = CreditCardType.guessType(getMaskedNumber());
            jsonObj.put("type", type == null ? null : type.getServiceName());
            jsonObj.put("typeCode", getTenderType().getJsonValue());
            // Month and year are joined with no separator, and "??" stands in for an empty month.
            jsonObj.put("typeExpiration", getExpirationMonth() + getExpirationYear());
            jsonObj.put("typeLabel", "");
            jsonObj.put("validTender", false);
            jsonObj.put("save", isSave());
            int sequenceId = getSequenceId();
            // Integer.MAX_VALUE is sent as an empty string; any other id is sent as its decimal
            // text.
            jsonObj.put("sequenceId", sequenceId != Integer.MAX_VALUE ? Integer.toString(sequenceId) : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }
}
