/*
 * Shows an order address as a row, with a label in the primary text and the formatted address in
 * the secondary text, or hides itself when given null. Two private builders turn a store address
 * or a user address into multi-line text, skipping any empty part. The public setAddress overloads
 * choose the builder and the label, then toggle visibility.
 */
package com.lanvenix.rei.ui.order;

import android.content.Context;
import android.util.AttributeSet;

import com.valrivio.mobile.model.order.StoreAddress;
import com.valrivio.mobile.model.user.Address;
import com.lanvenix.rei.ui.util.view.PatternRowView;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class OrderHistoryAddressView extends PatternRowView
{
    public OrderHistoryAddressView(Context context)
    {
        this(context, null);
    }

    public OrderHistoryAddressView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Lines appear in this order: the prefixed store name, up to three address lines, then city
     * with state and postal code, then the country code. For example, store name X, line one 1
     * Main St, city Town, state WA, postal code 98000 and no country give the lines "prefix X", "1
     * Main St" and "Town, WA 98000".
     */
    private String buildStoreAddressText(StoreAddress address)
    {
        StringBuilder addressBuilder = new StringBuilder();
        
        if(StringUtils.isNotEmpty(address.getStoreName()))
        {
            addressBuilder.append(String.format(Locale.US, "Acme %s", address.getStoreName()));
            addressBuilder.append("\n");
        }

        if(StringUtils.isNotEmpty(address.getAddressLineOne()))
        {
            addressBuilder.append(address.getAddressLineOne());
            addressBuilder.append("\n");
        }

        if(StringUtils.isNotEmpty(address.getAddressLineTwo()))
        {
            addressBuilder.append(address.getAddressLineTwo());
            addressBuilder.append("\n");
        }

        if(StringUtils.isNotEmpty(address.getAddressLineThree()))
        {
            addressBuilder.append(address.getAddressLineThree());
            addressBuilder.append("\n");
        }

        // City has no trailing newline, so the state and postal code follow it on the same line.
        if(StringUtils.isNotEmpty(address.getCity()))
        {
            addressBuilder.append(address.getCity());
        }

        boolean hasState = StringUtils.isNotEmpty(address.getState());
        boolean hasPostal = StringUtils.isNotEmpty(address.getPostalCode());

        // A comma is added only when text already precedes and a state or postal code follows.
        if(addressBuilder.length() > 0 && (hasState || hasPostal))
        {
            addressBuilder.append(",");
        }

        if(hasState)
        {
            addressBuilder.append(" ");
            addressBuilder.append(address.getState());
        }

        if(hasPostal)
        {
            addressBuilder.append(" ");
            addressBuilder.append(address.getPostalCode());
        }

        if(StringUtils.isNotEmpty(address.getCountryCode()))
        {
            addressBuilder.append("\n");
            addressBuilder.append(address.getCountryCode());
        }

        return addressBuilder.toString();
    }

    /**
     * Follows the same layout as the store version, but it opens with the person's name and ends
     * with the country name; the last name is printed only alongside a first name.
     */
    private String buildAddressText(Address address)
    {
        StringBuilder addressBuilder = new StringBuilder();

        if(StringUtils.isNotEmpty(address.getFirstName()))
        {
            addressBuilder.append(address.getFirstName());

            if(StringUtils.isNotEmpty(address.getLastName()))
            {
                addressBuilder.append(" ");
                addressBuilder.append(address.getLastName());
            }

            addressBuilder.append("\n");
        }

        if(StringUtils.isNotEmpty(address.getAddressLineOne()))
        {
            addressBuilder.append(address.getAddressLineOne());
            addressBuilder.append("\n");
        }

        if(StringUtils.isNotEmpty(address.getAddressLineTwo()))
        {
            addressBuilder.append(address.getAddressLineTwo());
            addressBuilder.append("\n");
        }

        if(StringUtils.isNotEmpty(address.getAddressLineThree()))
        {
            addressBuilder.append(address.getAddressLineThree());
            addressBuilder.append("\n");
        }

        if(StringUtils.isNotEmpty(address.getCity()))
        {
            addressBuilder.append(address.getCity());
        }

        boolean hasState = StringUtils.isNotEmpty(address.getState());
        boolean hasPostal = StringUtils.isNotEmpty(address.getPostalCode());

        // Military addresses never get the comma, so city, state and postal code are separated by
        // spaces only, as in "City ST 12345".
        if((addressBuilder.length() > 0 && !address.isMilitary()) &&
                (hasState || hasPostal))
        {
            addressBuilder.append(",");
        }

        if(hasState)
        {
            addressBuilder.append(" ");
            addressBuilder.append(address.getState());
        }

        if(hasPostal)
        {
            addressBuilder.append(" ");
            addressBuilder.append(address.getPostalCode());
        }

        if(StringUtils.isNotEmpty(address.getCountryName()))
        {
            addressBuilder.append("\n");
            addressBuilder.append(address.getCountryName());
        }

        return addressBuilder.toString();
    }

    /**
     * Without a label, the primary text is the store name with the same prefix the address text
     * uses, so a non-empty name also heads the secondary text.
     */
    public void setAddress(StoreAddress address)
    {
        if(address == null)
        {
            // GONE also frees the row's space in the parent layout.
            setVisibility(GONE);
        }
        else
        {
            setVisibility(VISIBLE);
            getPrimaryTextView().setText(String.format(Locale.US, "Acme %s", address.getStoreName()));
            getSecondaryTextView().setText(buildStoreAddressText(address));
        }
    }

    /**
     * labelRes is a string resource shown as the primary text in place of the store name.
     */
    public void setAddress(StoreAddress address, int labelRes)
    {
        if(address == null)
        {
            setVisibility(GONE);
        }
        else
        {
            setVisibility(VISIBLE);
            getPrimaryTextView().setText(labelRes);
            getSecondaryTextView().setText(buildStoreAddressText(address));
        }
    }

    /**
     * Hides the row for a null address; otherwise shows labelRes above the user address text.
     */
    public void setAddress(Address address, int labelRes)
    {
        if(address == null)
        {
            setVisibility(GONE);
        }
        else
        {
            setVisibility(VISIBLE);
            getPrimaryTextView().setText(labelRes);
            getSecondaryTextView().setText(buildAddressText(address));
        }
    }
}
