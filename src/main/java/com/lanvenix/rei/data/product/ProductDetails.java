/*
 * Builds the full detail model of one product style from a JSON response: title, price, review
 * summary, features, specifications, variants, images, videos, category path, related accessories
 * and sizes. The JSON constructor filters as it goes, skipping non-object array entries and images
 * that are not displayable, and derives the size and color attribute labels from the variants.
 * Lookup helpers then search the variant and image lists by SKU, by any identifier, by size and
 * color, or by color code with a preference order over image types. writeToParcel and the Parcel
 * constructor mirror each other field for field, so both must change together.
 */
package com.lanvenix.rei.data.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.data.PriceRange;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JsonStrings;
import unnamed.StringUtils;

public class ProductDetails implements Parcelable {

	public static final Creator CREATOR = new Creator() {
		@Override
		public Object createFromParcel(Parcel in) {
			return new ProductDetails(in);
		}

		@Override
		public Object[] newArray(int size) {
			return new ProductDetails[size];
		}
	};

	private final String id;
	private final String title;
	private final PriceRange displayPrice;
	private final double overallRating;
	private final int totalReviews;
	private final String serviceErrorCode;
	private final String extraInfo;
	private final boolean showStoreInventory;
	private final boolean onlineOnly;
	private final boolean outlet;
	private final boolean dealOfTheDay;
	private final List<ProductCategoryCrumb> categoryPath;
	private final ArrayList<RelatedProduct> relatedProducts;
	/**
	 * Initialised here rather than in a constructor because the Parcel constructor fills these two
	 * lists in place with readList.
	 */
	private final List<ProductSpecification> specifications = new ArrayList<ProductSpecification>();
	private final List<String> features = new ArrayList<String>();

	private final String splashType;

	private final List<ProductVariation> variants;

	/**
	 * Not final because the variant scan in the JSON constructor sets each at most once, to "Size"
	 * or "Color"; otherwise they stay null.
	 */
	private String sizeAttribute;
	private String colorAttribute;

	/**
	 * Null when the JSON has no sizes array, which differs from an empty list for an array whose
	 * entries all lacked labels.
	 */
	private final List<String> sizes;

	private final List<ProductImage> images;
	private ArrayList<ProductVideo> videos;

	public ProductDetails(JSONObject jsonObject) {
		this.id = JsonStrings.optString(jsonObject, "id");

		//style title
		this.title = JsonStrings.optString(jsonObject, "title");

		//in-store/online only
		this.onlineOnly = jsonObject.optBoolean("isOnlineOnly");
		// optBoolean gives false for a missing or non-boolean key, so an absent flag means false.
		this.outlet = jsonObject.optBoolean("isOutlet");
		this.dealOfTheDay = jsonObject.optBoolean("isDealOfTheDay");

		//style price
		JSONObject displayPriceObject = jsonObject.optJSONObject("displayPrice");
		if (displayPriceObject != null) {
			this.displayPrice = new PriceRange(displayPriceObject);
		} else {
			this.displayPrice = null;
		}

		//style rating/reviews count
		JSONObject reviewsSummary = jsonObject.optJSONObject("reviewsSummary");
		// Without a reviews summary the rating and count stay zero and the error code null, which
		// hasReviewsSummaryError reads as no error.
		if (reviewsSummary != null) {
			this.overallRating = reviewsSummary.optDouble("overall", 0);
			this.totalReviews = reviewsSummary.optInt("total", 0);
			this.serviceErrorCode = JsonStrings.optString(reviewsSummary, "serviceErrorCode");
		} else {
			this.overallRating = 0;
			this.totalReviews = 0;
			this.serviceErrorCode = null;
		}

		//style features
		JSONArray features = jsonObject.optJSONArray("features");
		if (features != null) {
			for (int i = 0; i < features.length(); i++) {
				// Non-string entries are converted to text, so each array entry adds one feature.
				String feature = features.optString(i);
				this.features.add(feature);
			}
		}

		//style specs
		JSONObject specs = jsonObject.optJSONObject("specifications");
		// Specs sit one level down, under specifications.specs; only object entries become
		// ProductSpecification items, kept in array order rather than sorted by displayOrder.
		if (specs != null) {
			JSONArray specsArray = specs.optJSONArray("specs");
			if (specsArray != null) {
				for (int i = 0; i < specsArray.length(); i++) {
					JSONObject specObj = specsArray.optJSONObject(i);
					if (specObj != null) {
						specifications.add(new ProductSpecification(specObj));
					}
				}
			}
		}

		//style related products
		relatedProducts = new ArrayList<RelatedProduct>();
		JSONArray relatedProductsArray = jsonObject.optJSONArray("relatedAccessories");
		if (relatedProductsArray != null) {
			for (int i = 0; i < relatedProductsArray.length(); i++) {
				JSONObject relatedProductObj = relatedProductsArray.optJSONObject(i);
				if (relatedProductObj != null) {
					relatedProducts.add(new RelatedProduct(relatedProductObj));
				}
			}
		}

		this.splashType = JsonStrings.optString(jsonObject, "splashType");

		//variants
		this.variants = new ArrayList<ProductVariation>();
		JSONArray variants = jsonObject.optJSONArray("variants");
		if (variants != null) {
			for (int i = 0; i < variants.length(); i++) {
				JSONObject variantObj = variants.optJSONObject(i);
				if (variantObj != null) {
					this.variants.add(new ProductVariation(variantObj));
				}
			}
		}

		//set flags to indicate if variants have a size or color
		for (ProductVariation variation : this.variants) {
			String size = variation.getSize();
			String colorLabel = variation.getColorLabel();

			if (StringUtils.isNotEmpty(size) && !"NONE".equals(size) && sizeAttribute == null) {
				sizeAttribute = "Size";
			}

			if (StringUtils.isNotEmpty(colorLabel) && !"NONE".equals(colorLabel) && colorAttribute == null) {
				colorAttribute = "Color";
			}
		}

		//images
		JSONArray media = jsonObject.optJSONArray("media");
		this.images = new ArrayList<ProductImage>();
		if (media != null) {
			for (int i = 0; i < media.length(); i++) {
				JSONObject image = media.optJSONObject(i);
				if (image != null) {
					ProductImage productImage = new ProductImage(image);
					// Only images that pass isDisplayable are kept, so getImages and
					// getImageForColor never see the rejected types.
					if (productImage.isDisplayable()) {
						images.add(productImage);
					}
				}
			}
		}

		//videos
		JSONArray videos = jsonObject.optJSONArray("videos");
		this.videos = new ArrayList<ProductVideo>();
		if (videos != null) {
			for (int i = 0; i < videos.length(); i++) {
				JSONObject videoObject = videos.optJSONObject(i);
				if (videoObject != null) {
					this.videos.add(new ProductVideo(videoObject));
				}
			}
		}

		// Only the exact string "yes" enables store inventory; "Yes", "true" or a missing key all
		// give false.
		this.showStoreInventory = "yes".equals(JsonStrings.optString(jsonObject, "showStoreInventory"));

		this.categoryPath = new ArrayList<ProductCategoryCrumb>();
		JSONObject categories = jsonObject.optJSONObject("categories");
		if (categories != null) {
			JSONArray path = categories.optJSONArray("path");
			if (path != null) {
				for (int i = 0; i < path.length(); i++) {
					JSONObject pathObject = path.optJSONObject(i);
					if (pathObject != null) {
						categoryPath.add(new ProductCategoryCrumb(pathObject));
					}
				}
			}
		}

		// Always null when built from JSON; only a parcel can carry this field.
		this.extraInfo = null;

		JSONArray sizesList = jsonObject.optJSONArray("sizes");
		if (sizesList == null) {
			sizes = null;
		} else {
			// Capacity is the raw array length, but entries that are not objects or have an empty
			// label are skipped, so the list can be shorter.
			final int size = sizesList.length();
			sizes = new ArrayList<String>(size);
			for (int i = 0; i < size; i++) {
				final JSONObject sizeObject = sizesList.optJSONObject(i);
				if (sizeObject != null) {
					final String sizeLabel = JsonStrings.optString(sizeObject, "label");
					if (StringUtils.isNotEmpty(sizeLabel)) {
						sizes.add(sizeLabel);
					}
				}

			}
		}
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; specifications and features are
	 * filled into their lists created at declaration.
	 */
	protected ProductDetails(Parcel in) {
		this.id = in.readString();
		this.colorAttribute = in.readString();
		this.sizeAttribute = in.readString();
		this.title = in.readString();
		this.splashType = in.readString();
		this.displayPrice = in.readParcelable(PriceRange.class.getClassLoader());

		in.readList(specifications, ProductSpecification.class.getClassLoader());

		in.readList(features, String.class.getClassLoader());

		this.variants = new ArrayList<ProductVariation>();
		in.readList(variants, ProductVariation.class.getClassLoader());

		this.images = new ArrayList<ProductImage>();
		in.readList(images, ProductImage.class.getClassLoader());

		this.videos = new ArrayList<ProductVideo>();
		in.readList(videos, ProductVideo.class.getClassLoader());

		this.overallRating = in.readDouble();
		this.totalReviews = in.readInt();
		this.serviceErrorCode = in.readString();
		this.extraInfo = in.readString();
		// Each boolean travels as one byte, 1 for true, matching writeToParcel.
		this.showStoreInventory = in.readByte() == 1;
		this.onlineOnly = in.readByte() == 1;
		this.outlet = in.readByte() == 1;
		this.dealOfTheDay = in.readByte() == 1;
		this.categoryPath = new ArrayList<ProductCategoryCrumb>();
		in.readList(categoryPath, ProductCategoryCrumb.class.getClassLoader());

		this.relatedProducts = new ArrayList<RelatedProduct>();
		in.readList(relatedProducts, RelatedProduct.class.getClassLoader());

		// A null sizes list written by writeStringList comes back null here, keeping the
		// absent-versus-empty distinction.
		this.sizes = in.createStringArrayList();
	}

	public String getId() {
		return id;
	}

	/**
	 * Both labels give "Size & Color", only color gives "Color", and with neither this returns
	 * sizeAttribute, which may itself be null.
	 */
	public String getDisplayName() {
		if (colorAttribute != null && sizeAttribute != null) {
			return sizeAttribute + " & " + colorAttribute;
		} else if (colorAttribute != null) {
			return colorAttribute;
		} else {
			return sizeAttribute;
		}
	}

	/**
	 * Same choice in lower case joined by "and", e.g. "size and color", but returns an empty
	 * string instead of null when neither is set.
	 */
	public String getDisplayNameLowercase() {
		if (colorAttribute != null && sizeAttribute != null) {
			return sizeAttribute.toLowerCase(Locale.US) + " and " + colorAttribute.toLowerCase(Locale.US);
		} else if (colorAttribute != null) {
			return colorAttribute.toLowerCase(Locale.US);
		} else if (sizeAttribute != null) {
			return sizeAttribute.toLowerCase(Locale.US);
		} else {
			return "";
		}
	}

	public String getSizeAttribute() {
		return sizeAttribute;
	}

	public String getColorAttribute() {
		return colorAttribute;
	}

	public String getTitle() {
		return title;
	}

	public String getSplashType() {
		return splashType;
	}

	public PriceRange getDisplayPrice() {
		return displayPrice;
	}

	public List<ProductSpecification> getSpecifications() {
		return specifications;
	}

	public List<String> getFeatures() {
		return features;
	}

	public List<ProductVariation> getVariants() {
		return variants;
	}

	/**
	 * True only for that exact service error code; a missing summary leaves the code null and
	 * gives false.
	 */
	public boolean hasReviewsSummaryError() {
		return "GET_STYLE_REVIEWS_SUMMARY_ERROR".equals(serviceErrorCode);
	}

	/**
	 * Linear scan returning the first variant whose SKU equals sku, or null when none does.
	 */
	public ProductVariation getVariantById(String sku) {
		for (ProductVariation productVariation : getVariants()) {
			if (productVariation.getSku().equals(sku)) {
				return productVariation;
			}
		}

		return null;
	}

	/**
	 * Checks every identifier of each variant, so an item number or a SKU both match; the argument
	 * must be non-null because equals is called on it.
	 */
	public ProductVariation getVariantByValue(String itemNumberOrSku) {
		for (ProductVariation productVariation : getVariants()) {
			for (String variationId : productVariation.getIdentifiers()) {
				if (itemNumberOrSku.equals(variationId)) {
					return productVariation;
				}
			}
		}

		return null;
	}

	public List<ProductImage> getImages() {
		return images;
	}

	/**
	 * Return the most appropriate image for the display of the
	 * {@code colorCode}. The function uses the default image for the style,
	 * the first image in the images list, and returns that if it matches the
	 * {@code colorCode}. Otherwise it iterates over the images list to find
	 * best candidate image. The match is prioritized as on body, product and
	 * detail images, then any image of that color.
	 * 
	 * @param colorCode
	 *            The variant color code.
	 * @return The image that best represents the {@code colorCode}. Might be the
	 *         default image and might return null if no image can be found based
	 *         on the colorCode. Null is returned if none of the images matches
	 *         the {@code colorCode}.
	 */
	public ProductImage getImageForColor(final String colorCode) {
		ProductImage defaultImage = null;
		if (!images.isEmpty()) {
			defaultImage = images.get(0);
		}
		String defaultImageColor = null;
		if (defaultImage != null) {
			defaultImageColor = defaultImage.getColorLabel();
		}

		// The first image wins on a color match whatever its type, before any typed search runs.
		if (defaultImage != null && defaultImageColor != null && defaultImageColor.equals(colorCode)) {
			return defaultImage;
		}

		for (ProductImage image : images) {
			if (isImageOfType(image, colorCode, "On Body")) {
				return image;
			}
		}

		for (ProductImage image : images) {
			if (isImageOfType(image, colorCode, "Product")) {
				return image;
			}
		}

		for (ProductImage image : images) {
			if (isImageOfType(image, colorCode, "Detail")) {
				return image;
			}
		}

		// Last resort ignores type and takes the first image of that color in list order.
		for (ProductImage image : images) {
			String imageColor = image.getColorLabel();
			if (imageColor != null && imageColor.equals(colorCode)) {
				return image;
			}
		}

		return null;
	}

	/**
	 * Type matches by prefix, so a type such as "Product 2" counts as "Product"; any null
	 * argument, color or type yields false.
	 */
	private static boolean isImageOfType(ProductImage image, final String colorCode, final String type) {
		if (image != null && colorCode != null && type != null) {
			String imageColor = image.getColorLabel();
			String imageType = image.getType();
			if (imageColor != null && imageType != null && imageColor.equals(colorCode) && imageType.startsWith(type)) {
				return true;
			}
		}

		return false;
	}

	public ArrayList<ProductVideo> getVideos() {
		return videos;
	}

	public double getOverallRating() {
		return overallRating;
	}

	public int getTotalReviews() {
		return totalReviews;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	/**
	 * Both values must be non-null and match exactly; returns the first such variant or null.
	 */
	public ProductVariation getVariantBySizeAndColor(String size, String colorLabel) {
		if (size == null || colorLabel == null) {
			return null;
		}

		for (ProductVariation productVariation : getVariants()) {
			if (colorLabel.equals(productVariation.getColorLabel()) && size.equals(productVariation.getSize())) {
				return productVariation;
			}
		}

		return null;
	}

	public boolean isShowStoreInventory() {
		return showStoreInventory;
	}

	public boolean isOnlineOnly() {
		return onlineOnly;
	}

	public boolean isOutlet() {
		return outlet;
	}

	public boolean isDealOfTheDay() {
		return dealOfTheDay;
	}

	public ArrayList<RelatedProduct> getRelatedProducts() {
		return relatedProducts;
	}

	public List<String> getSizes() {
		return sizes;
	}

	/**
	 * Takes the first active member campaign of the first variant and returns it only if every
	 * variant contains it. For example, with variants A and B where A lists an active MEMBER_ONLY
	 * campaign that B lacks, the result is null. Null is also returned with no variants, when the
	 * first variant has no campaigns, or when none of them is an active member campaign.
	 */
	public ProductCampaign getMopCampaign(Date date) {
		ProductCampaign mopCampaign = null;
		if (variants != null && !variants.isEmpty()) {
			List<ProductCampaign> campaigns = variants.get(0).getCampaigns();
			if (campaigns != null && !campaigns.isEmpty()) {
				for (ProductCampaign campaign : campaigns) {
					// getType is called without a null check; campaigns built from JSON always
					// have a type.
					if (campaign.getType().isMop() && campaign.isActiveOn(date)) {
						mopCampaign = campaign;
						break;
					}
				}

				if (mopCampaign != null) {
					for (ProductVariation variation : variants) {
						if (!variation.containsCampaign(mopCampaign)) {
							return null;
						}
					}
				} else {
					return null;
				}
			}
		}

		return mopCampaign;
	}

	/**
	 * True only when there is at least one variant and every variant is pre-order; one regular
	 * variant makes the whole product not pre-order.
	 */
	public boolean isPreOrder() {
		if (variants == null || variants.isEmpty()) {
			return false;
		}

		for (ProductVariation variation : variants) {
			if (!variation.isPreOrder()) {
				return false;
			}
		}

		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This order is the layout that the Parcel constructor reads back; adding or moving a field
	 * needs the same change there.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.colorAttribute);
		dest.writeString(this.sizeAttribute);
		dest.writeString(this.title);
		dest.writeString(this.splashType);
		dest.writeParcelable(this.displayPrice, flags);
		dest.writeList(this.specifications);
		dest.writeList(this.features);
		dest.writeList(this.variants);
		dest.writeList(this.images);
		dest.writeList(this.videos);
		dest.writeDouble(this.overallRating);
		dest.writeInt(this.totalReviews);
		dest.writeString(this.serviceErrorCode);
		dest.writeString(this.extraInfo);
		dest.writeByte((byte) (this.showStoreInventory ? 1 : 0));
		dest.writeByte((byte) (this.onlineOnly ? 1 : 0));
		dest.writeByte((byte) (this.outlet ? 1 : 0));
		dest.writeByte((byte) (this.dealOfTheDay ? 1 : 0));
		dest.writeList(this.categoryPath);
		dest.writeList(this.relatedProducts);
		dest.writeStringList(this.sizes);
	}
}
