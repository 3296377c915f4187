/*
 * Describes one group of a review form: an id, a label, a required flag, a type kept as raw text,
 * and a list of sub-elements, each mapped by Gson from its JSON name. Parceling writes type,
 * sub-elements, required, label and id in that order. The Parcel constructor reads them back in
 * the same sequence.
 */
package com.valrivio.mobile.model.reviews;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ReviewGroup implements Parcelable{
    @SerializedName ("Id")
    private String id;
    @SerializedName ("Label")
    private String label;
    @SerializedName ("Required")
    private boolean required;
    @SerializedName ("SubElements")
    private List<ReviewSubElement> subElements;
    /**
     * Unlike the enum types in ReviewField and ReviewSubElement, this type is an unparsed string,
     * so any JSON value is kept as it is and parceled as text.
     */
    @SerializedName ("Type")
    private String type;

    public ReviewGroup() {
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public List<ReviewSubElement> getSubElements() {
        return subElements;
    }

    public String getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setSubElements(List<ReviewSubElement> subElements) {
        this.subElements = subElements;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        // Sub-elements are written without class names, so the constructor rebuilds them with
        // ReviewSubElement.CREATOR.
        dest.writeTypedList(this.subElements);
        // required is written as a byte, 1 or 0; on reading, any nonzero byte becomes true.
        dest.writeByte(this.required ? (byte) 1 : (byte) 0);
        dest.writeString(this.label);
        dest.writeString(this.id);
    }

    protected ReviewGroup(Parcel in) {
        this.type = in.readString();
        this.subElements = in.createTypedArrayList(ReviewSubElement.CREATOR);
        this.required = in.readByte() != 0;
        this.label = in.readString();
        this.id = in.readString();
    }

    public static final Creator<ReviewGroup> CREATOR = new Creator<ReviewGroup>() {
        @Override
        public ReviewGroup createFromParcel(Parcel source) {
            return new ReviewGroup(source);
        }

        @Override
        public ReviewGroup[] newArray(int size) {
            return new ReviewGroup[size];
        }
    };
}
