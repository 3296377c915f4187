/*
 * Holds the billing and card fields that Gson turns into the JSON body of the status update. Every
 * field is a plain String with a getter and a setter. Nothing is checked, so blanks and nulls pass
 * through exactly as the caller set them.
 */
package com.valrivio.mobile.model.events.cart.status;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the event cart status update that pays for a class or event reservation: the billing
 * name and address and the card. Built from the payment form by MappingUtil.toCartEventStatusRequest.
 */
public class CartEventStatusRequest {

    /**
     * The key names in these annotations are what the server receives: renaming a Java field
     * leaves the body alone, while changing an annotation value changes it.
     */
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
    /**
     * Card type, number, month and year follow no format here; each is sent exactly as it was set.
     */
    @SerializedName("cardType")
    private String cardType;
    @SerializedName("cardNumber")
    private String cardNumber;
    /**
     * Month and year are strings, so a value such as "04" keeps its leading zero as given.
     */
    @SerializedName("expirationMonth")
    private String expirationMonth;
    @SerializedName("expirationYear")
    private String expirationYear;
    @SerializedName("securityCode")
    private String securityCode;

    /**
     * Each getter returns the raw stored value, which is null until its setter has run.
     */
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getExpirationMonth() {
        return expirationMonth;
    }

    public void setExpirationMonth(String expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public String getExpirationYear() {
        return expirationYear;
    }

    public void setExpirationYear(String expirationYear) {
        this.expirationYear = expirationYear;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }
}
