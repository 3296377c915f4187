/*
 * Holds a card's label, number, expiry and security code as plain strings, readable through
 * getters and, except for the code, replaceable through setters.
 */
package com.lanvenix.rei.ui.creditcard;

public class CardFields
{

    String label;
    String number;
    String expiry;
    String code;

    /**
     * Leaves code null; only the four-argument constructor sets it, since no setter exists for it.
     */
    public CardFields(String label, String number, String expiry)
    {
        this.label = label;
        this.number = number;
        this.expiry = expiry;
    }

    public String getLabel()
    {
        return label;
    }

    public String getCode()
    {
        return code;
    }

    public String getNumber()
    {
        return number;
    }

    public String getExpiry()
    {
        return expiry;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public void setExpiry(String expiry)
    {
        this.expiry = expiry;
    }

    public CardFields(String label, String number, String expiry, String code)
    {

        this.label = label;
        this.number = number;
        this.expiry = expiry;
        this.code = code;
    }
}
