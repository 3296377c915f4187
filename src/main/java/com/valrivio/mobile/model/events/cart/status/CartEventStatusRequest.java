package com.valrivio.mobile.model.events.cart.status;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the event cart status update that pays for a class or event reservation: the billing
 * name and address and the card. Built from the payment form by MappingUtil.toCartEventStatusRequest.
 */
public class CartEventStatusRequest {

    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("address1")
    private String address1;
    @SerializedName("address2")
    private String address2;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("country")
    private String country;
    @SerializedName("zip")
    private String zip;
    @SerializedName("cardType")
    private String cardType;
    @SerializedName("cardNumber")
    private String cardNumber;
    @SerializedName("expirationMonth")
    private String expirationMonth;
    @SerializedName("expirationYear")
    private String expirationYear;
    @SerializedName("securityCode")
    private String securityCode;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setExpirationMonth(String expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public void setExpirationYear(String expirationYear) {
        this.expirationYear = expirationYear;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }
}
