/*
 * Holds one product from a search result, filled in once by its constructor. The constructor
 * stores the given values, then swaps the given SKU for the sample SKU of the color whose vendor
 * name matches the featured vendor color, and fills an empty title from the description.
 * getSelectedColor works back from the current SKU to that color's name, so setSku also changes
 * which color it reports. scrollX is mutable state kept only for callers.
 */
package com.lanvenix.rei.model;

import com.lanvenix.rei.model.colordetails.ColorDetailResponse;
import com.lanvenix.rei.model.colordetails.ColorResponse;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("unused")
public class SearchResultProduct {

    private PriceRange  mPriceRange;
    private double mRating;
    private boolean mIsOutlet;
    private int mNumberOfReviews;
    private boolean mOnlineOnly;
    private String mTitle;
    private String mBrand;
    private String mDescription;
    private String mThumbnail;

    private String mSku;

    private ColorDetailResponse mColorDetailResponse;

    /**
     * Kept for callers through getScrollX and setScrollX; nothing else in the class reads or
     * changes it.
     */
    private int scrollX;

    public SearchResultProduct( String sku,
                                double rating,
                                int numberOfReviews,
                                PriceRange priceRange,
                                boolean isOutlet,
                                boolean onlineOnly,
                                String description,
                                String brand,
                                String title,
                                String thumbnail,
                                ColorDetailResponse colorDetailResponse ) {
        mRating = rating;
        mNumberOfReviews = numberOfReviews;
        mPriceRange = priceRange;
        mIsOutlet = isOutlet;
        mOnlineOnly = onlineOnly;
        mDescription = description;
        mBrand = brand;
        mTitle = title;
        mThumbnail = thumbnail;
        mColorDetailResponse = colorDetailResponse;
        mSku = sku;

        // The colorDetailResponse argument must be non-null, since it is dereferenced here without
        // a check; only its color list may be null.
        if ( colorDetailResponse.getColors() != null ) {
            for ( int i = 0; i < colorDetailResponse.getColors().size(); i++ ) {
                ColorResponse colorResponse = colorDetailResponse.getColors().get( i );
                // The loop never stops early, so if several colors match the featured name (case
                // ignored), the last one's sample SKU wins; with no match, the passed sku stays.
                if (colorDetailResponse.getFeaturedVendorColor() != null && colorResponse.getVendorColorName() != null) {
                    if ( colorResponse.getVendorColorName().equalsIgnoreCase( colorDetailResponse.getFeaturedVendorColor() ) ) {
                        mSku = colorResponse.getSampleSku();
                    }
                }
            }
        }

        // The startsWith check is case sensitive: brand "Acme" with description "Acme Trail
        // Jacket" gives title "Trail Jacket". If the brand or the description is empty, the title
        // is the description unchanged, which may itself be empty or null.
        if( StringUtils.isEmpty( mTitle ) ) {
            if( StringUtils.isNotEmpty( mBrand ) && StringUtils.isNotEmpty( mDescription ) ) {
                mTitle = mDescription.startsWith( mBrand ) ? mDescription.substring( mBrand.length() ).trim() : mDescription;
            } else {
                mTitle = mDescription;
            }
        }
    }

    public String getBrand() {
        return mBrand;
    }

    public ColorDetailResponse getColorDetailResponse() {
        return mColorDetailResponse;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getNumberOfReviews() {
        return mNumberOfReviews;
    }

    public PriceRange getPriceRange() {
        return mPriceRange;
    }

    public double getRating() {
        return mRating;
    }

    public int getScrollX() {
        return scrollX;
    }
    public void setScrollX(int value) {
        this.scrollX = value;
    }

    /**
     * The first color whose sample SKU equals mSku (case ignored) supplies the name. The method
     * returns "" when there is no detail, no color list, no SKU, no match, or a null vendor name.
     */
    public String getSelectedColor() {
        if ( mColorDetailResponse != null && mColorDetailResponse.getColors() != null ) {
            if ( mSku != null ) {
                for ( int i = 0; i < mColorDetailResponse.getColors().size(); i++ ) {
                    ColorResponse colorResponse = mColorDetailResponse.getColors().get( i );
                    if ( mSku.equalsIgnoreCase( colorResponse.getSampleSku() ) ) {
                        return colorResponse.getVendorColorName() != null ? colorResponse.getVendorColorName() : "";
                    }
                }
            }
        }

        return "";
    }

    public String getSku() {
        return mSku;
    }

    /**
     * Changing the SKU also changes what getSelectedColor returns.
     */
    public void setSku( String value ) {
        mSku = value;
    }

    public String getThumbnail() {
        return mThumbnail;
    }
    public String getTitle() {
        return mTitle;
    }

    public boolean isOnlineOnly() {
        return mOnlineOnly;
    }

    public boolean isOutlet() {
        return mIsOutlet;
    }

}
