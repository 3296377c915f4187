package com.lanvenix.rei.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import unnamed.JsonFields;
import org.apache.commons.lang3.StringUtils;
import unnamed.UrlBuilder;

/**
 * Contains general information about a product image.
 */
public class ProductImage implements Parcelable
{
    /**
     * The empty string is excluded, so an image with type "" is invalid; a null type is not in the
     * set and counts as valid.
     */
    private static final Set<String> EXCLUDED_IMAGE_TYPES = new HashSet<>();

    static
    {
        EXCLUDED_IMAGE_TYPES.add("");
        EXCLUDED_IMAGE_TYPES.add("360 Flash");
        EXCLUDED_IMAGE_TYPES.add("REI Video");
        EXCLUDED_IMAGE_TYPES.add("Flash Presentation");
        EXCLUDED_IMAGE_TYPES.add("Vendor Video");
        EXCLUDED_IMAGE_TYPES.add("Flash Demo");
    }

    private final String                 type;
    private final String                 color;
    private final boolean                isFeatured;
    private final HashMap<String, String> images;
    private final String                 mediaId;

    /**
     * Enum with image variants
     */
    public enum ImageVariant
    {
        LARGE("large"),
        PRODUCT_PAGE("product"),
        REFERENCE("reference"),
        HIGH_RES("hiRes");

        private final String identifier;

        ImageVariant(String identifier)
        {
            this.identifier = identifier;
        }

        public String getIdentifier()
        {
            return identifier;
        }
    }


    public ProductImage(JSONObject json)
    {
        type = JsonFields.getString(json, JSON.TYPE);
        mediaId = JsonFields.getString(json, JSON.MEDIA_ID);

        isFeatured = json.optBoolean(JSON.IS_FEATURED);

        // Color comes from the nested object's label; without that object the color is null.
        JSONObject colorObj = json.optJSONObject(JSON.COLOR);
        if(colorObj != null)
        {
            color = JsonFields.getString(colorObj, JSON.LABEL);
        }
        else
        {
            color = null;
        }
        
        // All four variant keys are always present, but their values may be null, so
        // containsVariant also checks the value.
        images = new HashMap<>();
        images.put(ImageVariant.LARGE.getIdentifier(), JsonFields.getString(json, JSON.LARGE));
        images.put(ImageVariant.PRODUCT_PAGE.getIdentifier(), JsonFields.getString(json, JSON.PRODUCT));
        images.put(ImageVariant.REFERENCE.getIdentifier(), JsonFields.getString(json, JSON.REFERENCE));
        images.put(ImageVariant.HIGH_RES.getIdentifier(), JsonFields.getString(json, JSON.HIGH_RES));
    }

    public boolean containsVariant(ImageVariant variant)
    {
        return images.containsKey(variant.getIdentifier()) && images.get(variant.getIdentifier()) != null;
    }

    /**
     * Returns the image color.
     *
     * @return A String value representing the image color, if any.
     */
    public String getColor()
    {
        return color;
    }

    /**
     * Returns the image path for the variant, falling back to the large, product and reference paths.
     *
     * @param variant {@link ImageVariant}
     *
     * @return A path which can be used with {@link #getImageUrl(ImageVariant, int)} to build the image URL.
     */
    public String getImagePath(ImageVariant variant)
    {
        // Fallback order is requested variant, large, product, reference; high-res is never used
        // as a fallback, and the result is null if all are missing.
        String path = images.get(variant.getIdentifier());
        if(path == null)
        {
            path = images.get(ImageVariant.LARGE.getIdentifier());
        }

        if(path == null)
        {
            path = images.get(ImageVariant.PRODUCT_PAGE.getIdentifier());
        }

        if(path == null)
        {
            path = images.get(ImageVariant.REFERENCE.getIdentifier());
        }

        return path;
    }

    /**
     * Returns a URL for an image.
     *
     * @param variant {@link ImageVariant}
     * @param size    int
     *
     * @return A URL for an image.
     */
    public String getImageUrl(ImageVariant variant, int size)
    {
        return getImageUrl(variant, size, size);
    }

    /**
     * Returns a URL for an image.
     *
     * @param variant {@link ImageVariant}
     * @param width    int
     * @param height    int
     *
     * @return A URL for an image.
     */
    public String getImageUrl(ImageVariant variant, int width, int height)
    {
        // A media id takes precedence and ignores the variant; without one, the path branch
        // ignores width and height.
        if(StringUtils.isNotEmpty(mediaId))
        {
            // Equal sides give one number, e.g. 200 by 200 gives "200"; otherwise 300 by 200 gives
            // "300x200".
            String size = width == height ? Integer.toString(width) : width + "x" + height;
            return UrlBuilder.build("media", "uuid", mediaId, "size", size);
        }
        else
        {
            return UrlBuilder.build("imageBase", "imagePath", getImagePath(variant));
        }
    }

    public String getMediaId()
    {
        return mediaId;
    }

    /**
     * Returns the image type.
     *
     * @return A String value representing the image type.
     */
    public String getType()
    {
        return type;
    }

    /**
     * Returns whether an image should be featured.
     *
     * @return A boolean value.
     */
    public boolean isFeatured()
    {
        return isFeatured;
    }

    public boolean isValidImage()
    {
        // Images whose type is in the excluded set, such as video or Flash entries, are reported
        // invalid.
        return !EXCLUDED_IMAGE_TYPES.contains(type);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(type);
        parcel.writeString(color);
        parcel.writeByte((byte) (isFeatured ? 1 : 0));
        // Write order (type, color, featured, images, media id) must match the Parcel constructor.
        parcel.writeSerializable(images);
        parcel.writeString(mediaId);
    }

    protected ProductImage(Parcel in)
    {
        type = in.readString();
        color = in.readString();
        // Featured is written as 1 or 0; any byte other than 1 reads back as false.
        isFeatured = in.readByte() == 1;
        //noinspection unchecked
        images = (HashMap<String, String>) in.readSerializable();
        mediaId = in.readString();
    }

    public static final Creator<ProductImage> CREATOR = new Creator<ProductImage>()
    {
        @Override
        public ProductImage createFromParcel(Parcel source)
        {
            return new ProductImage(source);
        }

        @Override
        public ProductImage[] newArray(int size)
        {
            return new ProductImage[size];
        }
    };

    private interface JSON
    {
        String TYPE = "type";
        String MEDIA_ID = "mediaUuid";
        String IS_FEATURED = "isFeatured";
        String COLOR = "color";
        String LARGE = "large";
        String PRODUCT = "product";
        String REFERENCE = "reference";
        String HIGH_RES = "hiRes";
        String LABEL = "label";

    }
}
