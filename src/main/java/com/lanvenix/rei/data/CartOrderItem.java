/*
 * Models one line of a shopping cart, parsed from a JSON item object or restored from a Parcel,
 * and hands it to the cart list through the CartListItem interface. Most fields are final and set
 * once. The promo-card flag and the optional certificate info decide whether the item acts as a
 * gift card, e-gift card or bonus card, and that choice changes its name, subtitle, image path and
 * bonus amount. The campaigns list feeds the availability check for a scheduled date.
 */
package com.lanvenix.rei.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.data.checkout.PromoCardDetails;
import com.lanvenix.rei.data.product.ProductCampaign;
import com.lanvenix.rei.ui.adapter.CartListAdapter.CartListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonStrings;
import unnamed.StringUtils;

public class CartOrderItem implements CartListItem
{
	private final boolean hideItem;
	private final long orderItemId;
	private final int quantity;
	private final double price;
    private final double totalProductPrice;
	private final double totalSavings;
	private final double totalCompareAtPrice;
    private final boolean hasSavings;
	private final boolean membership;
	private final boolean promoCard;
	private final boolean updateable;
	private final boolean deleteable;
    private final boolean canSaveForLater;
	private final PromoCardDetails promoCardDetails;

	private List campaigns;
	private String color = "";
	private String size = "";
	private String sku = "";
	private String skuDescription = "";
	private CertificateInfo certificateInfo = null;

	/**
	 * Optional keys fall back to empty strings, zero or false. hideItem, deleteable and updateable
	 * are read with getBoolean, so if any of them is missing or not a boolean the constructor
	 * throws JSONException.
	 */
	public CartOrderItem(JSONObject itemJson) throws JSONException
	{
		skuDescription = JsonStrings.getString(itemJson, "skuDescription", "");
		color = JsonStrings.getString(itemJson, "color", "");
		size = JsonStrings.getString(itemJson, "size", "");
		sku = JsonStrings.getString(itemJson, "sku", "");
		price = itemJson.optDouble("price", 0.0d);
        totalProductPrice = itemJson.optDouble("totalProductPrice", 0.0d);
        totalSavings = itemJson.optDouble("totalSavings", 0.0d);
		totalCompareAtPrice = itemJson.optDouble("totalCompareAtPrice", 0.0d);
		// When hasSavings is absent it is derived from the total: totalSavings 4.5 gives true and
		// 0.0 gives false.
		hasSavings = itemJson.optBoolean("hasSavings", totalSavings > 0.0d);
		quantity = itemJson.optInt("quantity", 0);
		orderItemId = itemJson.optLong("orderItemId", 0);
		membership = itemJson.optBoolean("membership");

		promoCard = itemJson.optBoolean("promoCard");
		JSONObject pcDetails = itemJson.optJSONObject("promoCardDetails");
		if (pcDetails != null)
			promoCardDetails = new PromoCardDetails(pcDetails);
		else
			promoCardDetails = null;


		hideItem = itemJson.getBoolean("hideItem");

		deleteable = itemJson.getBoolean("deleteable");
		updateable = itemJson.getBoolean("updateable");

		// isNull is true both for a missing key and for an explicit JSON null, so certificateInfo
		// stays null in either case.
		if (!itemJson.isNull("certificateInfo"))
		{
			certificateInfo = new CertificateInfo(
					itemJson.getJSONObject("certificateInfo"));
		}

		JSONArray certs = itemJson.optJSONArray("campaigns");
		if (null != certs)
		{
			int len = certs.length();
			campaigns = new ArrayList();
			for (int i = 0; i < len; i++)
			{
				campaigns.add(new ProductCampaign(certs.optJSONObject(i)));
			}
		}
		else
		{
			// An absent campaigns array gives an immutable empty list, so later code can iterate
			// without a null check but cannot add to it.
			campaigns = Collections.emptyList();
		}

        canSaveForLater = itemJson.optBoolean("canSaveForLater", false);
	}

	/**
	 * Gift and e-gift cards show the certificate text, and a bonus card shows its promo
	 * description or an empty string. Both branches need certificateInfo, so a bonus card without
	 * it falls through to color and size.
	 */
	@Override
	public String getSubtitle()
	{
		if (certificateInfo != null)
		{
			if (isEGiftCard() || isGiftCard())
			{
				return certificateInfo.getDisplayText();
			}
			else if (isBonusCard())
			{
				PromoCardDetails pcd = getPromoCardDetails();
				return pcd != null ? pcd.getDescription() : "";
			}
		}

		// attempt to build a human readable string for color and size
		StringBuilder sb = new StringBuilder();
		sb.append(getColor());

		// The size is appended after a space only when present, so color "Blue" and size "M" give
		// "Blue M", while an empty size gives just "Blue".
		if (StringUtils.isNotEmpty(getSize()))
			sb.append(" ").append(getSize());

		return sb.toString();
	}

	@Override
	public boolean isAvailableOn(Date scheduleDate)
	{
		// Delegates to ProductCampaign.containsActiveMop over this item's campaigns; when the item
		// has no campaigns, the list passed is empty, not null.
		return ProductCampaign.containsActiveMop(campaigns, scheduleDate);
	}

	public String getColor()
	{
		return color;
	}

	@Override
	public double getUnitPrice()
	{
		return price;
	}

	@Override
	public double getSalePrice()
	{
		return totalProductPrice;
	}

	@Override
	public double getOriginalPrice()
	{
		return totalSavings;
	}

	@Override
	public double getListPrice()
	{
		return this.totalCompareAtPrice;
	}

    @Override
    public boolean isDiscounted()
    {
        return hasSavings;
    }

    @Override
	public int getQuantity()
	{
		return this.quantity;
	}

	@Override
	public int getMaxQuantity()
	{
		return 0;
	}


	@Override
	public String getItemNumber()
	{
		return this.sku;
	}

	@Override
	public String getName()
	{
		// A bonus card takes its name from the promo card details when they exist; every other
		// case, including a bonus card without details, uses the SKU description.
		return isBonusCard() && promoCardDetails != null ? promoCardDetails.getName() : skuDescription;
	}

	public String getSize()
	{
		return size;
	}

	@Override
	public long getId()
	{
		return orderItemId;
	}

	@Override
	public String getImagePath()
	{
		// Other items build a relative path from the SKU, so SKU "12345" yields
		// "/skuimage/12345/180".
		return isBonusCard() && promoCardDetails != null ? promoCardDetails.getImagePath() : "/skuimage/" + sku + "/180";
	}

	@Override
	public boolean isBundle()
	{
		return membership;
	}

	@Override
	public boolean isBonusCard()
	{
		return promoCard;
	}

	 public PromoCardDetails getPromoCardDetails()
	 {
		 return promoCardDetails;
	 }

	/**
	 * Unlike isGiftCard, this does not exclude bonus cards, so an item with promoCard set and
	 * electronic certificate info also counts as an e-gift card.
	 */
	@Override
	public boolean isEGiftCard()
	{
		return certificateInfo != null && certificateInfo.isElectronic();
	}

	@Override
	public boolean isGiftCard()
	{
		return !isBonusCard() && certificateInfo != null && !certificateInfo.isElectronic();
	}

	@Override
	public Double getBonusAmount()
	{
		// Returns a boxed value, so callers get null for anything that is not a bonus card with
		// certificate info.
		return isBonusCard() && certificateInfo != null ? Double.valueOf(certificateInfo.getBonusAmount()) : null;
	}

	@Override
	public boolean isPromotional()
	{
		return hideItem;
	}

	@Override
	public boolean isRemovable()
	{
		return deleteable;
	}

	@Override
	public boolean isQuantityEditable()
	{
		return updateable;
	}

    @Override
    public boolean canSaveForLater()
    {
        return canSaveForLater;
    }

    @Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * The write order must mirror the Parcel constructor field for field; changing one without the
	 * other misaligns every later read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(this.orderItemId);
		dest.writeString(this.color);
		dest.writeString(this.size);
		dest.writeDouble(this.price);
        dest.writeDouble(this.totalProductPrice);
		dest.writeDouble(this.totalSavings);
		dest.writeDouble(this.totalCompareAtPrice);
        dest.writeByte((byte) (this.hasSavings ? 1 : 0));
		dest.writeInt(this.quantity);
		dest.writeString(this.sku);
		dest.writeString(this.skuDescription);
		dest.writeByte((byte) (this.membership ? 1 : 0));
		dest.writeByte((byte) (this.promoCard ? 1 : 0));
		dest.writeParcelable(this.promoCardDetails, flags);
		dest.writeByte((byte) (this.hideItem ? 1 : 0));
		dest.writeByte((byte) (this.updateable ? 1 : 0));
		dest.writeByte((byte) (this.deleteable ? 1 : 0));
		dest.writeParcelable(this.certificateInfo, flags);
		dest.writeTypedList(campaigns);
        dest.writeByte((byte) (this.canSaveForLater ? 1 : 0));
	}

	public static final Parcelable.Creator CREATOR = new CartOrderItemCreator();

	protected CartOrderItem(Parcel in)
	{
		this.orderItemId = in.readLong();
		this.color = in.readString();
		this.size = in.readString();
		this.price = in.readDouble();
        this.totalProductPrice = in.readDouble();
        this.totalSavings = in.readDouble();
		this.totalCompareAtPrice = in.readDouble();
        this.hasSavings = in.readByte() != 0;
		this.quantity = in.readInt();
		this.sku = in.readString();
		this.skuDescription = in.readString();
		this.membership = in.readByte() != 0;
		this.promoCard = in.readByte() != 0;
		this.promoCardDetails = in.readParcelable(PromoCardDetails.class.getClassLoader());
		this.hideItem = in.readByte() != 0;
		this.updateable = in.readByte() != 0;
		this.deleteable = in.readByte() != 0;
        this.certificateInfo = in.readParcelable(CertificateInfo.class.getClassLoader());
		// This yields a new ArrayList, not the shared empty list used on the JSON path.
		this.campaigns = in.createTypedArrayList(ProductCampaign.CREATOR);
        this.canSaveForLater = in.readByte() != 0;
    }

}
