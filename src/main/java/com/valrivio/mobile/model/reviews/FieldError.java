/*
 * Holds one error tied to a single form field in a review submission response: the field's id, the
 * server's message text and the error code mapped to a BazaarVoiceError. It is Parcelable, so it
 * can be passed between Android components, and writeToParcel and the Parcel constructor must keep
 * the same field order: string, string, int.
 */
package com.valrivio.mobile.model.reviews;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Error associated to a specific form-field.
 */
public class FieldError implements Parcelable {

    @SerializedName("Field")
    private String fieldId;

    /**
     * The server's own message text; it is separate from the user-facing text that
     * errorCode.getErrorMessage() returns.
     */
    @SerializedName("Message")
    private String errorMessage;

    @SerializedName("Code")
    private BazaarVoiceError errorCode;


    public BazaarVoiceError getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setErrorCode(BazaarVoiceError errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fieldId);
        dest.writeString(this.errorMessage);
        // Stores the constant's position in declaration order, or -1 for null. For example,
        // ERROR_FORM_DUPLICATE is written as 1, so the writer and the reader must use the same
        // BazaarVoiceError ordering.
        dest.writeInt(this.errorCode == null ? -1 : this.errorCode.ordinal());
    }

    public FieldError() {
    }

    /**
     * Reads back in the order written; any value other than -1 indexes values(), so 1 becomes
     * ERROR_FORM_DUPLICATE again.
     */
    protected FieldError(Parcel in) {
        this.fieldId = in.readString();
        this.errorMessage = in.readString();
        int tmpError = in.readInt();
        this.errorCode = tmpError == -1 ? null : BazaarVoiceError.values()[tmpError];
    }

    public static final Parcelable.Creator<FieldError> CREATOR = new Parcelable.Creator<FieldError>() {
        @Override
        public FieldError createFromParcel(Parcel source) {
            return new FieldError(source);
        }

        @Override
        public FieldError[] newArray(int size) {
            return new FieldError[size];
        }
    };
}
