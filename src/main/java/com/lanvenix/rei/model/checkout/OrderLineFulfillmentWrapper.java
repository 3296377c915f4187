/*
 * Presents one fulfillment portion of an order line as a cart list item, so a single OrderLine
 * split across several fulfillments can be shown as separate rows. Identity, SKU, title and flags
 * pass straight through to the wrapped line. Quantity comes from the portion, and the price and
 * savings totals are scaled by the portion's share of the line quantity. The wrapper holds only
 * the line and the portion size, both fixed at construction and written to and read from a Parcel
 * in the same order.
 */
package com.lanvenix.rei.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.model.SkuStatus;
import com.lanvenix.rei.ui.cart.adapter.CartListAdapter;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class OrderLineFulfillmentWrapper implements CartListAdapter.CartListItem
{
    private final OrderLine mOrderLine;
    /**
     * Units covered by this portion. It is the numerator of every prorated amount below and may be
     * smaller than the line's own quantity.
     */
    private final int mFulfillmentQuantity;

    public OrderLineFulfillmentWrapper(final OrderLine orderLine, final int fulfillmentQuantity)
    {
        mOrderLine = orderLine;
        mFulfillmentQuantity = fulfillmentQuantity;
    }

    @Override
    public long getCartItemId()
    {
        return Long.valueOf(mOrderLine.getId());
    }

    @Override
    public double getCartTotalProductPrice()
    {
        // Prorates the line's adjusted total by the portion's share: with a line quantity of 4, a
        // total of 100.0 and a portion of 1, the result is 0.25 * 100.0 = 25.0. The cast to double
        // keeps 1 / 4 from truncating to zero.
        return ((double) mFulfillmentQuantity / mOrderLine.getQuantity())
                * mOrderLine.getTotalAdjustedPrice();
    }

    @Override
    public double getCartTotalSavings()
    {
        return ((double) mFulfillmentQuantity / mOrderLine.getQuantity())
                * mOrderLine.getTotalSavings();
    }

    @Override
    public double getCartUnitPrice()
    {
        return mOrderLine.getUnitPrice();
    }

    @Override
    public Double getCertificateAmount()
    {
        // Returns the line's full savings, not scaled the way getCartTotalSavings is, and returns
        // null rather than zero for anything that is not a promo gift certificate.
        return mOrderLine.isPromoGiftCertificate() ? mOrderLine.getTotalSavings() : null;
    }

    @Override
    public String getGiftCertificateImagePath()
    {
        // An image path is returned only for electronic or plastic gift certificates that carry
        // gift card details; other lines get null.
        return (isElectronicGiftCertificate() || isPlasticGiftCertificate())
                && mOrderLine.getGiftCardDetails() != null
                ? mOrderLine.getGiftCardDetails().getMedia().getLargestMediaPath()
                : null;
    }

    public PromoCardDetails getPromoCardDetails()
    {
        return mOrderLine.getPromoCardDetails();
    }

    @Override
    public String getPromoCardImagePath()
    {
        String result = null;
        if (isPromoGiftCertificate() && mOrderLine.getPromoCardDetails() != null)
        {
            result = mOrderLine.getPromoCardDetails().getImagePath();
        }

        return result;
    }

    @Override
    public int getQuantity()
    {
        return mFulfillmentQuantity;
    }

    public int getQuantityOfOtherEADs()
    {
        // Units of the same line left to other portions, e.g. a line of 4 with this portion at 1
        // gives 3.
        return mOrderLine.getQuantity() - mFulfillmentQuantity;
    }

    @Override
    public String getSku()
    {
        return mOrderLine.getSkuInformation().getSkuNumber();
    }

    @Override
    public SkuStatus getSkuStatus()
    {
        return mOrderLine.getSkuInformation().getSkuStatus();
    }

    @Override
    public String getSubtitle()
    {
        // Gift certificates show only a promo redeem message, so non-promo ones, and promo ones
        // without details or a message, give an empty string. Other items show the color, followed
        // by a space and the size when a size is present.
        StringBuilder sb = new StringBuilder();
        if (mOrderLine.isGiftCertificate())
        {
            if (mOrderLine.isPromoGiftCertificate())
            {
                PromoCardDetails details = mOrderLine.getPromoCardDetails();
                String redeemMessage = details != null ? details.getRedeemMessage() : null;
                if (redeemMessage != null)
                {
                    sb.append(redeemMessage);
                }
            }
        }
        else
        {
            sb.append(mOrderLine.getColor());
            if (StringUtils.isNotEmpty(mOrderLine.getSize()))
            {
                sb.append(" ");
                sb.append(mOrderLine.getSize());
            }
        }

        return sb.toString();
    }

    @Override
    public String getTitle()
    {
        return mOrderLine.getSkuInformation().getDescription();
    }

    @Override
    public double getTotalCompareAtPrice()
    {
        // Rebuilds the pre-discount price from the two prorated figures, e.g. a price of 25.0 plus
        // savings of 5.0 gives 30.0.
        return getCartTotalProductPrice() + getCartTotalSavings();
    }

    @Override
    public boolean hasSavings()
    {
        return getCartTotalSavings() > 0D;
    }

    @Override
    public boolean isDeleteable()
    {
        return mOrderLine.isDeleteable();
    }

    @Override
    public boolean isElectronicGiftCertificate()
    {
        return mOrderLine.isEmailGiftCertificate();
    }

    @Override
    public boolean isGarage()
    {
        return mOrderLine.isGarage();
    }

    @Override
    public boolean isHideItem()
    {
        return mOrderLine.isHideItem();
    }

    @Override
    public boolean isMemberOnlyAt(Date date)
    {
        return mOrderLine.isMemberOnlyAt(date);
    }

    @Override
    public boolean isMembership()
    {
        return mOrderLine.isMembership();
    }

    @Override
    public boolean isPlasticGiftCertificate()
    {
        return mOrderLine.isPlasticGiftCertificate();
    }

    @Override
    public boolean isPromoGiftCertificate()
    {
        return mOrderLine.isPromoGiftCertificate();
    }

    @Override
    public boolean isSaveableForLater()
    {
        // Fulfillment portions are never offered for save-for-later, whatever the wrapped line
        // allows.
        return false;
    }

    @Override
    public boolean isUpdateable()
    {
        return mOrderLine.isUpdateable();
    }

    // region Parcelable

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The line is written before the quantity; the Parcel constructor reads them back in this
        // same order.
        dest.writeParcelable(mOrderLine, flags);
        dest.writeInt(mFulfillmentQuantity);
    }

    protected OrderLineFulfillmentWrapper(Parcel in)
    {
        mOrderLine = in.readParcelable(OrderLine.class.getClassLoader());
        mFulfillmentQuantity = in.readInt();
    }

    public static final Parcelable.Creator<OrderLineFulfillmentWrapper> CREATOR = new Parcelable.Creator<OrderLineFulfillmentWrapper>()
    {
        @Override
        public OrderLineFulfillmentWrapper createFromParcel(Parcel source)
        {
            return new OrderLineFulfillmentWrapper(source);
        }

        @Override
        public OrderLineFulfillmentWrapper[] newArray(int size)
        {
            return new OrderLineFulfillmentWrapper[size];
        }
    };

    // endregion Parcelable
}
