/*
 * Wraps a form response: a list of errors, a form-errors object, the form data and a has-errors
 * flag, each mapped by Gson from a JSON name. It parcels the four in declaration order, and each
 * nested object goes through its own parceling code.
 */
package com.valrivio.mobile.model.reviews;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ReviewForm implements Parcelable {

    @SerializedName ("Errors")
    private List<ReviewError> errors;

    @SerializedName ("FormErrors")
    private ReviewFormErrors formErrors;

    @SerializedName ("Data")
    private ReviewData data;

    @SerializedName ("HasErrors")
    private boolean hasErrors;

    public ReviewForm() {
    }

    public ReviewData getData() {
        return data;
    }

    public List<ReviewError> getErrors() {
        return errors;
    }

    public ReviewFormErrors getFormErrors() {
        return formErrors;
    }

    public boolean hasErrors() {
        return hasErrors;
    }

    public void setData(ReviewData data) {
        this.data = data;
    }

    public void setErrors(List<ReviewError> errors) {
        this.errors = errors;
    }

    public void setFormErrors(ReviewFormErrors formErrors) {
        this.formErrors = formErrors;
    }

    public void setHasErrors(boolean hasErrors) {
        this.hasErrors = hasErrors;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each ReviewError without its class name, so the constructor must
        // read the list back with ReviewError.CREATOR rather than a class loader.
        dest.writeTypedList(this.errors);
        // writeParcelable stores the class name before each nested object, and the constructor
        // reads both objects back with their class loaders in the same order.
        dest.writeParcelable(this.formErrors, flags);
        dest.writeParcelable(this.data, flags);
        // The flag is written as a byte, 1 or 0, and stored as received; it is not derived from
        // the errors list.
        dest.writeByte(this.hasErrors ? (byte) 1 : (byte) 0);
    }

    protected ReviewForm(Parcel in) {
        this.errors = in.createTypedArrayList(ReviewError.CREATOR);
        this.formErrors = in.readParcelable(ReviewFormErrors.class.getClassLoader());
        this.data = in.readParcelable(ReviewData.class.getClassLoader());
        this.hasErrors = in.readByte() != 0;
    }

    public static final Creator<ReviewForm> CREATOR = new Creator<ReviewForm>() {
        @Override
        public ReviewForm createFromParcel(Parcel source) {
            return new ReviewForm(source);
        }

        @Override
        public ReviewForm[] newArray(int size) {
            return new ReviewForm[size];
        }
    };
}
