/*
 * Adapts one OrderLine to the cart list item interface for a share of that line: quantity is the
 * wrapper's own count, and the price getters scale the line's totals by quantity divided by the
 * line's quantity. The other getters forward flags and SKU data from the wrapped line.
 */
package com.lanvenix.rei.data.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.ui.adapter.CartListAdapter;
import com.lanvenix.rei.util.StringUtils;

import java.util.Date;

public class OrderLineFulfillmentWrapper implements CartListAdapter.CartListItem
{
	public static final Parcelable.Creator CREATOR = new OrderLineFulfillmentWrapperCreator();

	private final OrderLine orderLine;
	private final int quantity;


	public OrderLineFulfillmentWrapper(final OrderLine orderLine,
	                                   final int quantity)
	{
		this.orderLine = orderLine;
		this.quantity = quantity;
	}


	@Override
	public int getQuantity()
	{
		return quantity;
	}


	@Override
	public String getName()
	{
		return orderLine.getSku().getName();
	}


	@Override
	public String getSubtitle()
	{
		// Gift certificate lines show only a promo card's activation number, or nothing. Other
		// lines show the SKU description, followed by a space and the detail when the detail is
		// not empty.
		final StringBuilder result = new StringBuilder();

		if (orderLine.isGiftCertificate())
		{
			if (orderLine.isPromoGiftCertificate())
			{
				final PromoCardDetails promoCardDetails = orderLine.getPromoCardDetails();
				final String activationNumberDisplay = promoCardDetails != null ? promoCardDetails.getActivationNumberDisplay() : null;

				if (promoCardDetails != null)
				{
					result.append(activationNumberDisplay);
				}
			}
		}
		else
		{
			result.append(orderLine.getSkuDescription());
			if (StringUtils.isNotEmpty(orderLine.getSkuDetail()))
			{
				result.append(" ").append(orderLine.getSkuDetail());
			}
		}

		return result.toString();
	}


	@Override
	public double getUnitPrice()
	{
		return orderLine.getUnitPrice();
	}


	@Override
	public double getSalePrice()
	{
		// Prorates the line's adjusted total: a line of 4 with total adjusted price 40 and a
		// wrapper quantity of 1 gives 0.25 × 40 = 10. The cast to double prevents integer
		// division, which would give 0 here.
		return (double) quantity / orderLine.getQuantity() * orderLine.getTotalAdjustedPrice();
	}


	@Override
	public double getOriginalPrice()
	{
		// Prorates totalSavings the same way, not a price: with savings 8, the example above gives
		// 2, so getListPrice returns 12 and isDiscounted is true.
		return (double) quantity / orderLine.getQuantity() * orderLine.getTotalSavings();
	}


	@Override
	public double getListPrice()
	{
		return getSalePrice() + getOriginalPrice();
	}


	@Override
	public boolean isDiscounted()
	{
		return getOriginalPrice() > 0;
	}


	@Override
	public String getItemNumber()
	{
		return orderLine.getSku().getSkuId();
	}


	@Override
	public String getImagePath()
	{
		String imagePathPart = null;

		if (isBonusCard())
		{
			final PromoCardDetails promoCardDetails = orderLine.getPromoCardDetails();
			imagePathPart = promoCardDetails != null ? promoCardDetails.getImagePath() : null;
		}

		// Falls back to a SKU image path built from the SKU id when the line is not a bonus card
		// or its promo details give no image path.
		return (imagePathPart == null) ? "/skuimage/" + orderLine.getSku().getSkuId() + "/180" : imagePathPart;
	}


	@Override
	public long getId()
	{
		// Parses the string line id, and a non-numeric id throws NumberFormatException.
		return Long.valueOf(orderLine.getLineId());
	}


	@Override
	public boolean isBundle()
	{
		return orderLine.isMembership();
	}


	@Override
	public boolean isBonusCard()
	{
		return orderLine.isPromoGiftCertificate();
	}


	@Override
	public boolean isEGiftCard()
	{
		return orderLine.isEmailGiftCertificate();
	}


	@Override
	public boolean isGiftCard()
	{
		return orderLine.isPlasticGiftCertificate();
	}


	@Override
	public Double getBonusAmount()
	{
		return orderLine.isPromoGiftCertificate() ? Double.valueOf(orderLine.getTotalSavings()) : null;
	}


	@Override
	public boolean isPromotional()
	{
		return orderLine.isHideItem();
	}


	@Override
	public boolean isQuantityEditable()
	{
		return orderLine.isUpdateable();
	}


	@Override
	public boolean isRemovable()
	{
		return orderLine.isDeleteable();
	}


	@Override
	public boolean canSaveForLater()
	{
		return false;
	}


	@Override
	public int getMaxQuantity()
	{
		// The part of the line's quantity this wrapper does not hold: in the example above, 4 − 1
		// = 3.
		return orderLine.getQuantity() - quantity;
	}


	@Override
	public boolean isAvailableOn(Date date)
	{
		return orderLine.hasActiveMop(date);
	}


	@Override
	public int describeContents()
	{
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeParcelable(orderLine, flags);
		dest.writeInt(quantity);
	}


	/**
	 * Reads the wrapped line, then the quantity, matching writeToParcel.
	 */
	protected OrderLineFulfillmentWrapper(Parcel p)
	{
		this.orderLine = p.readParcelable(OrderLine.class.getClassLoader());
		this.quantity = p.readInt();
	}
}
