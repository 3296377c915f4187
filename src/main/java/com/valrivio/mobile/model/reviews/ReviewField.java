/*
 * Describes one input of a review form: its id, label, default value, input type, required flag,
 * length bounds and a list of answer options, each mapped by Gson from a JSON name such as
 * "MaxLength". Parceling writes these in a fixed order that differs from the declaration order.
 * The Parcel constructor must read them back in exactly that sequence.
 */
package com.valrivio.mobile.model.reviews;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ReviewField implements Parcelable {

    /**
     * SerializedName gives the JSON string for each constant. Parcels store the ordinal instead, so the
     * order of the constants is part of the parcel format.
     */
    public enum ReviewFieldType {
        @SerializedName("IntegerInput") INTEGER_INPUT,
        @SerializedName("TextInput") TEXT_INPUT,
        @SerializedName("TextAreaInput") TEXT_AREA_INPUT,
        @SerializedName("BooleanInput") BOOLEAN_INPUT,
        @SerializedName("SelectInput") SELECT_INPUT
    }

    @SerializedName ("Options")
    private List<ReviewAnswerOption> answerOptions;
    @SerializedName ("Value")
    private String defaultValue;
    @SerializedName ("Label")
    private String displayLabel;
    @SerializedName ("Id")
    private String id;
    /**
     * maxLength and minLength are plain ints and required is a plain boolean. If the JSON omits
     * them they keep their defaults, 0 and false, so they cannot be told apart from values that
     * were actually sent.
     */
    @SerializedName ("MaxLength")
    private int maxLength;
    @SerializedName ("MinLength")
    private int minLength;
    @SerializedName ("Required")
    private boolean required;
    @SerializedName ("Type")
    private ReviewFieldType type;

    public List<ReviewAnswerOption> getAnswerOptions() {
        return answerOptions;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getDisplayLabel() {
        return displayLabel;
    }

    public String getId() {
        return id;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getMinLength() {
        return minLength;
    }

    public ReviewFieldType getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    public void setAnswerOptions(List<ReviewAnswerOption> answerOptions) {
        this.answerOptions = answerOptions;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setDisplayLabel(String displayLabel) {
        this.displayLabel = displayLabel;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setType(ReviewFieldType type) {
        this.type = type;
    }

    public ReviewField() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList tags each element with its type, unlike writeTypedList, which is why the
        // reader passes a class loader instead of a CREATOR.
        dest.writeList(this.answerOptions);
        // -1 marks a null type, and any other number is an index into ReviewFieldType.values().
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        // required is written as a single byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.required ? (byte) 1 : (byte) 0);
        dest.writeString(this.displayLabel);
        dest.writeString(this.defaultValue);
        dest.writeInt(this.minLength);
        dest.writeString(this.id);
        dest.writeInt(this.maxLength);
    }

    /**
     * Must mirror writeToParcel step for step: answer options, type, required, label, default
     * value, minLength, id, maxLength. Swapping two adjacent string reads would quietly exchange
     * their values rather than fail.
     */
    protected ReviewField(Parcel in) {
        // readList fills a list it is given instead of returning one, so an empty ArrayList is
        // created first.
        this.answerOptions = new ArrayList<ReviewAnswerOption>();
        in.readList(this.answerOptions, ReviewAnswerOption.class.getClassLoader());
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : ReviewFieldType.values()[tmpType];
        this.required = in.readByte() != 0;
        this.displayLabel = in.readString();
        this.defaultValue = in.readString();
        this.minLength = in.readInt();
        this.id = in.readString();
        this.maxLength = in.readInt();
    }

    public static final Creator<ReviewField> CREATOR = new Creator<ReviewField>() {
        @Override
        public ReviewField createFromParcel(Parcel source) {
            return new ReviewField(source);
        }

        @Override
        public ReviewField[] newArray(int size) {
            return new ReviewField[size];
        }
    };
}
