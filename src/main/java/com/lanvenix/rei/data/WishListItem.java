/*
 * Represents one wish-list entry with its SKU, description, size, color, quantity and unit price,
 * built from product data, explicit values, JSON or a Parcel. It implements the cart adapter's
 * item interface so wish-list entries can be shown through the cart list. Most cart answers are
 * fixed: there are no gift boxes, discounts, sale price, backorder or stock limits, and it is
 * always shippable and available online. Prices come straight from the stored unit price.
 */
package com.lanvenix.rei.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.ProductVariation;
import com.lanvenix.rei.ui.adapter.CartListAdapter;
import com.lanvenix.rei.util.AppStrings;

import java.util.Date;

import org.json.JSONObject;

import unnamed.JsonStrings;

public class WishListItem implements Parcelable, CartListAdapter.CartListItem {

	private final String id;
	private final String sku;
	private final String description;
	private final String size;
	private final int quantity;
	private double price;
	private final String color;

	public WishListItem(String id, ProductDetails details, ProductVariation variation, int quantity) {
		this.id = id;
		// Size, SKU, price and color come from the chosen variation; only the description comes
		// from the product details.
		size = variation.getSize();
		description = details.getDescription();
		sku = variation.getSku();
		price = variation.getPrice();
		color = variation.getColor();
		this.quantity = quantity;
	}

	public WishListItem(String id, String size, String description, String sku, double price, String color, int quantity) {
		super();
		this.id = id;
		this.size = size;
		this.description = description;
		this.sku = sku;
		this.price = price;
		this.color = color;
		this.quantity = quantity;
	}

	public WishListItem(JSONObject listItem) {
		super();
		id = JsonStrings.getString(listItem, "id");
		sku = JsonStrings.getString(listItem, "sku");
		description = JsonStrings.getString(listItem, "description");
		size = JsonStrings.getString(listItem, "size");
		color = JsonStrings.getString(listItem, "color");
		// A missing "quantity" reads as 0 and a missing "price" as NaN under org.json's opt
		// defaults, and that NaN then flows into getTotalPrice.
		quantity = listItem.optInt("quantity");
		price = listItem.optDouble("price");
	}

	public String getId() {
		return id;
	}

	public String getSize() {
		return size;
	}

	@Override
	public String getDescription() {
		// Falls back to a localized "not available" string for display; isDescriptionMissing tests
		// for the null itself.
		return description != null ? description : AppStrings.getString(R.string.not_available);
	}

	@Override
	public String getAttributes() {
		return formatAttributes();
	}

	// Color and size joined by a space, skipping empty or "NONE" values
	public String formatAttributes() {
		StringBuilder attributes = new StringBuilder();
		if (hasColor()) {
			attributes.append(color);
		}
		if (hasSize()) {
			if (attributes.length() > 0) {
				attributes.append(" ");
			}
			attributes.append(size);
		}
		return attributes.toString();
	}

	public boolean hasSize() {
		// The "NONE" check ignores case, so with color "Blue" and size "none", formatAttributes
		// gives just "Blue".
		return AppStrings.isNotEmpty(size) && !"NONE".equalsIgnoreCase(size);
	}

	public boolean hasColor() {
		return AppStrings.isNotEmpty(color) && !"NONE".equalsIgnoreCase(color);
	}

	@Override
	public String getSku() {
		return sku;
	}

	public double getUnitPrice() {
		return price;
	}

	@Override
	public double getPrice() {
		return price;
	}

	public String getColor() {
		return color;
	}

	@Override
	public int getQuantity() {
		return quantity;
	}

	@Override
	public String getImagePath() {
		// For example, SKU "123" gives "/skuimage/123/90"; a null SKU puts the text "null" into
		// the path.
		return "/skuimage/" + sku + "/90";
	}

	@Override
	public int getGiftBoxQuantity() {
		return 0;
	}

	@Override
	public double getTotalPrice() {
		// Quantity times unit price, so 3 × 19.5 gives 58.5. With no discounts, getFinalPrice
		// returns the same value.
		return quantity * price;
	}

	@Override
	public double getFinalPrice() {
		return getTotalPrice();
	}

	@Override
	public double getDiscount() {
		return 0;
	}

	@Override
	public boolean isOnSale() {
		return false;
	}

	@Override
	public long getAvailableTime() {
		return 0;
	}

	@Override
	public boolean isExcludedSku() {
		// Matches one hard-coded SKU string exactly, and isEditable reports that item as not
		// editable.
		return "6485920018".equals(sku);
	}

	@Override
	public boolean isBackordered() {
		return false;
	}

	@Override
	public boolean isOutOfStock() {
		return false;
	}

	@Override
	public boolean isGiftCertificate() {
		return false;
	}

	@Override
	public Double getSalePrice() {
		return null;
	}

	@Override
	public boolean isPromotion() {
		return false;
	}

	@Override
	public boolean isEditable() {
		return !isExcludedSku();
	}

	@Override
	public boolean isAvailableOnline() {
		return true;
	}

	@Override
	public boolean isAvailableBy(Date date) {
		return false;
	}

	@Override
	public boolean isShippable() {
		return true;
	}

	public boolean isDescriptionMissing() {
		return description == null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor.
		dest.writeString(id);
		dest.writeString(sku);
		dest.writeString(description);
		dest.writeString(size);
		dest.writeString(color);
		dest.writeInt(quantity);
		dest.writeDouble(price);
	}

	protected WishListItem(Parcel in) {
		id = in.readString();
		sku = in.readString();
		description = in.readString();
		size = in.readString();
		color = in.readString();
		quantity = in.readInt();
		price = in.readDouble();
	}

	public static final Creator CREATOR = new WishListItemCreator();
}
