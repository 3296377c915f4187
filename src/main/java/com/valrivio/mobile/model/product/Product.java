/*
 * Maps one product's JSON into fields, exposes them through getters and setters, and finds a
 * variant by its sku or by a UPC identifier. The nested price, variants, media, specifications and
 * other parts are their own Parcelable types, so a whole product travels in one Parcel.
 * writeToParcel and the Parcel constructor must list the fields in the same order, with matching
 * write and read calls.
 */
package com.valrivio.mobile.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Product implements Parcelable {
	public static final Creator<Product> CREATOR = new Creator<Product>() {
		@Override
		public Product createFromParcel(Parcel in) {
			return new Product(in);
		}

		@Override
		public Product[] newArray(int size) {
			return new Product[size];
		}
	};
	@SerializedName("id")
	private String id;
	/**
	 * The JSON title is kept as the description, while cleanTitle becomes the title that getTitle
	 * returns.
	 */
	@SerializedName("title")
	private String description;
	@SerializedName("cleanTitle")
	private String title;
	@SerializedName("primaryCategory")
	private ProductCategory primaryCategory;
	@SerializedName("brand")
	private ProductBrand brand;
	/**
	 * Flags absent from the JSON stay false.
	 */
	@SerializedName("isOutlet")
	private boolean outlet;
	@SerializedName("isOnlineOnly")
	private boolean onlineOnly;
	@SerializedName("isRetailOnly")
	private boolean retailOnly;
	@SerializedName("isDealOfTheDay")
	private boolean dealOfTheDay;
	@SerializedName("isOverSize")
	private boolean oversize;
	@SerializedName("isHazardous")
	private boolean hazardous;
	@SerializedName("media")
	private List<ProductMedia> media;
	@SerializedName("displayPrice")
	private PriceRange priceRange;
	@SerializedName("variants")
	private List<ProductVariant> variants;
	@SerializedName("specifications")
	private ProductSpecifications specification;
	@SerializedName("relatedAccessories")
	private List<ProductAccessories> accessories;
	@SerializedName("messages")
	private List<ProductMessage> messages;
	@SerializedName("reviewsSummary")
	private ReviewSummary reviewSummary;
	@SerializedName("sizes")
	private List<ProductSize> sizes;

	/**
	 * No-arg constructor Gson can use before filling fields by reflection; every field starts null
	 * or false.
	 */
	public Product() {}

	public List<ProductAccessories> getAccessories() {
		return accessories;
	}

	public ProductBrand getBrand() {
		return brand;
	}

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	public List<ProductMedia> getMedia() {
		return media;
	}

	public List<ProductMessage> getMessages() {
		return messages;
	}

	public PriceRange getPriceRange() {
		return priceRange;
	}

	public ProductCategory getPrimaryCategory() {
		return primaryCategory;
	}

	public ReviewSummary getReviewSummary() {
		return reviewSummary;
	}

	public List<ProductSize> getSizes() {
		return sizes;
	}

	public ProductSpecifications getSpecification() {
		return specification;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Linear scan that returns the first variant whose sku equals id, or null when none does; a
	 * null id or variants list throws a NullPointerException.
	 */
	public ProductVariant getVariantById(String id) {
		for (ProductVariant variant : variants) {
			if (id.equals(variant.getId())) {
				return variant;
			}
		}
		return null;
	}

	/**
	 * Checks every identifier of every variant in list order and returns the first variant
	 * carrying a UPC whose value equals upc, or null. Identifiers of another type or with a null
	 * type are passed over, since the enum is compared by identity and upc.equals only runs after
	 * that test. A null variants or identifiers list throws a NullPointerException, and so does a
	 * null upc once a UPC identifier is reached.
	 */
	public ProductVariant getVariantByUpc(String upc) {
		for (ProductVariant variant : variants) {
			for (ProductIdentifier identifier : variant.getIdentifiers()) {
				if (IdentifierType.UPC == identifier.getType() && upc.equals(identifier.getValue())) {
					return variant;
				}
			}
		}
		return null;
	}

	public List<ProductVariant> getVariants() {
		return variants;
	}

	public boolean isDealOfTheDay() {
		return dealOfTheDay;
	}

	public boolean isHazardous() {
		return hazardous;
	}

	public boolean isOnlineOnly() {
		return onlineOnly;
	}

	public boolean isOutlet() {
		return outlet;
	}

	public boolean isOversize() {
		return oversize;
	}

	public boolean isRetailOnly() {
		return retailOnly;
	}

	public void setAccessories(List<ProductAccessories> accessories) {
		this.accessories = accessories;
	}

	public void setBrand(ProductBrand brand) {
		this.brand = brand;
	}

	public void setDealOfTheDay(boolean dealOfTheDay) {
		this.dealOfTheDay = dealOfTheDay;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHazardous(boolean hazardous) {
		this.hazardous = hazardous;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMedia(List<ProductMedia> media) {
		this.media = media;
	}

	public void setMessages(List<ProductMessage> messages) {
		this.messages = messages;
	}

	public void setOnlineOnly(boolean onlineOnly) {
		this.onlineOnly = onlineOnly;
	}

	public void setOutlet(boolean outlet) {
		this.outlet = outlet;
	}

	public void setOversize(boolean oversize) {
		this.oversize = oversize;
	}

	public void setPriceRange(PriceRange priceRange) {
		this.priceRange = priceRange;
	}

	public void setPrimaryCategory(ProductCategory primaryCategory) {
		this.primaryCategory = primaryCategory;
	}

	public void setRetailOnly(boolean retailOnly) {
		this.retailOnly = retailOnly;
	}

	public void setReviewSummary(ReviewSummary reviewSummary) {
		this.reviewSummary = reviewSummary;
	}

	public void setSizes(List<ProductSize> sizes) {
		this.sizes = sizes;
	}

	public void setSpecification(ProductSpecifications specification) {
		this.specification = specification;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVariants(List<ProductVariant> variants) {
		this.variants = variants;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(description);
		dest.writeString(title);
		dest.writeParcelable(primaryCategory, flags);
		dest.writeParcelable(brand, flags);
		// Booleans go out as single bytes, 1 or 0, and the constructor turns any nonzero byte back
		// into true.
		dest.writeByte(outlet ? (byte) 1 : (byte) 0);
		dest.writeByte(onlineOnly ? (byte) 1 : (byte) 0);
		dest.writeByte(retailOnly ? (byte) 1 : (byte) 0);
		dest.writeByte(dealOfTheDay ? (byte) 1 : (byte) 0);
		dest.writeByte(oversize ? (byte) 1 : (byte) 0);
		dest.writeByte(hazardous ? (byte) 1 : (byte) 0);
		// Typed lists omit per-item class names and are read back with each type's CREATOR; a null
		// list comes back as null.
		dest.writeTypedList(media);
		// Nested objects may be null; readParcelable returns null for them.
		dest.writeParcelable(priceRange, flags);
		// writeList tags each element with its class so readList can rebuild it with the given
		// class loader.
		dest.writeList(variants);
		dest.writeParcelable(specification, flags);
		dest.writeTypedList(accessories);
		dest.writeTypedList(messages);
		dest.writeParcelable(reviewSummary, flags);
		dest.writeList(sizes);
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them; reordering one side alone
	 * misaligns every later field.
	 */
	protected Product(Parcel in) {
		id = in.readString();
		description = in.readString();
		title = in.readString();
		primaryCategory = in.readParcelable(ProductCategory.class.getClassLoader());
		brand = in.readParcelable(ProductBrand.class.getClassLoader());
		outlet = in.readByte() != 0;
		onlineOnly = in.readByte() != 0;
		retailOnly = in.readByte() != 0;
		dealOfTheDay = in.readByte() != 0;
		oversize = in.readByte() != 0;
		hazardous = in.readByte() != 0;
		media = in.createTypedArrayList(ProductMedia.CREATOR);
		priceRange = in.readParcelable(PriceRange.class.getClassLoader());
		// readList appends into an existing list, so a fresh one is made first; a list written as
		// null therefore comes back empty rather than null.
		variants = new ArrayList<ProductVariant>();
		in.readList(variants, ProductVariant.class.getClassLoader());
		specification = in.readParcelable(ProductSpecifications.class.getClassLoader());
		accessories = in.createTypedArrayList(ProductAccessories.CREATOR);
		messages = in.createTypedArrayList(ProductMessage.CREATOR);
		reviewSummary = in.readParcelable(ReviewSummary.class.getClassLoader());
		sizes = new ArrayList<ProductSize>();
		in.readList(sizes, ProductSize.class.getClassLoader());
	}
}
