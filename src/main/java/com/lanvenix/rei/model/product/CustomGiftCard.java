/*
 * Holds the values of a custom gift card order: the amount, sender and recipient details, a
 * message and a media type. The constructor sets every field, and the class offers getters only.
 */
package com.lanvenix.rei.model.product;

import com.lanvenix.rei.model.GiftCardMedia;

public class CustomGiftCard
{
    private float amount;
    private String senderName;
    private String recipientName;
    private String recipientEmail;
    private String message;
    private GiftCardMedia mediaType;

    public CustomGiftCard(float amount, String senderName, String recipientName, String recipientEmail, String message, GiftCardMedia mediaType)
    {
        super();
        this.amount = amount;
        this.senderName = senderName;
        this.recipientName = recipientName;
        this.recipientEmail = recipientEmail;
        this.message = message;
        this.mediaType = mediaType;
    }

    public float getAmount()
    {
        return amount;
    }

    public GiftCardMedia getMediaType()
    {
        return mediaType;
    }

    public String getMessage()
    {
        // Returns an empty string instead of null when no message was given, so callers can use it
        // directly; the other getters may still return null.
        return message != null ? message : "";
    }

    public String getRecipientEmail()
    {
        return recipientEmail;
    }

    public String getRecipientName()
    {
        return recipientName;
    }

    public String getSenderName()
    {
        return senderName;
    }

}
