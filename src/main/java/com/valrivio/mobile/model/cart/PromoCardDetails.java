/*
 * Models a promotional card's display and redemption data: six string fields that Gson fills from
 * JSON under the given SerializedName keys, passed between Android components as a Parcelable. The
 * redeem start and end dates stay as raw strings, and nothing here parses or compares them.
 * Parceling writes the six fields in declaration order, and the protected constructor reads them
 * back in that same order, so the two must change together.
 */
package com.valrivio.mobile.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PromoCardDetails implements Parcelable {

    @SerializedName("description")
    private String description;
    @SerializedName("image")
    private String image;
    @SerializedName("redeemMessage")
    private String redeemMessage;
    @SerializedName("landingPage")
    private String landingPage;
    @SerializedName("redeemStartDate")
    private String redeemStartDate;
    @SerializedName("redeemEndDate")
    private String redeemEndDate;

    /**
     * Leaves every field null until Gson or the setters fill them.
     */
    public PromoCardDetails() {
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getLandingPage() {
        return landingPage;
    }

    public String getRedeemEndDate() {
        return redeemEndDate;
    }

    public String getRedeemMessage() {
        return redeemMessage;
    }

    public String getRedeemStartDate() {
        return redeemStartDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLandingPage(String landingPage) {
        this.landingPage = landingPage;
    }

    public void setRedeemEndDate(String redeemEndDate) {
        this.redeemEndDate = redeemEndDate;
    }

    public void setRedeemMessage(String redeemMessage) {
        this.redeemMessage = redeemMessage;
    }

    public void setRedeemStartDate(String redeemStartDate) {
        this.redeemStartDate = redeemStartDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.description);
        dest.writeString(this.image);
        dest.writeString(this.redeemMessage);
        dest.writeString(this.landingPage);
        dest.writeString(this.redeemStartDate);
        dest.writeString(this.redeemEndDate);
    }

    /**
     * Must read in the same sequence that writeToParcel uses. A new field has to go in at the same
     * position in both methods.
     */
    protected PromoCardDetails(Parcel in) {
        this.description = in.readString();
        this.image = in.readString();
        this.redeemMessage = in.readString();
        this.landingPage = in.readString();
        this.redeemStartDate = in.readString();
        this.redeemEndDate = in.readString();
    }

    /**
     * The framework finds this public static field by name when unparceling. Without it, reading a
     * PromoCardDetails back fails at runtime.
     */
    public static final Parcelable.Creator<PromoCardDetails> CREATOR = new Parcelable.Creator<PromoCardDetails>() {
        @Override
        public PromoCardDetails createFromParcel(Parcel source) {
            return new PromoCardDetails(source);
        }

        @Override
        public PromoCardDetails[] newArray(int size) {
            return new PromoCardDetails[size];
        }
    };
}
