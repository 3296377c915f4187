/*
 * Pairs a retail store with its distance and, once set, a product availability and an estimated
 * arrival time. The constructor converts the distance from meters to miles, but setDistance stores
 * its argument unchanged. A null availability means it is not yet set: getAvailability then
 * reports UNKNOWN, and isAvailabitySet tells the two cases apart. The fields are parceled as
 * store, distance, availability ordinal (-1 for null) and arrival, and the Parcel constructor
 * reads them back in that order.
 */
package com.lanvenix.rei.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrivio.mobile.model.store.RetailStore;

@SuppressWarnings( "unused" )
public class StoreSearchResult implements Parcelable {
    private final RetailStore mRetailStore;
    private float mDistance;
    private ProductAvailability mAvailability;
    private long mEstimatedArrivalDate;

    /**
     * The distance argument is in meters; at 1609.344 meters per mile, 3218.688 is stored as 2.0.
     */
    public StoreSearchResult( RetailStore retailStore, float distance ) {
        this.mRetailStore = retailStore;
        // meters to miles
        this.mDistance = distance / 1609.344F;
    }

    public ProductAvailability getAvailability() {
        return mAvailability == null ? ProductAvailability.UNKNOWN : mAvailability;
    }

    public float getDistance() {
        return mDistance;
    }

    public long getEstimatedArrivalDate() {
        return mEstimatedArrivalDate;
    }

    public RetailStore getStore() {
        return mRetailStore;
    }

    public boolean isAvailabitySet() {
        return mAvailability != null;
    }

    protected StoreSearchResult( Parcel in ) {
        this.mRetailStore = in.readParcelable( RetailStore.class.getClassLoader() );
        this.mDistance = in.readFloat();
        int tmpMAvailability = in.readInt();
        // The ordinal is mapped back through values(), so the writer and the reader must share the
        // same ProductAvailability constant order.
        this.mAvailability = tmpMAvailability == -1 ? null : ProductAvailability.values()[tmpMAvailability];
        this.mEstimatedArrivalDate = in.readLong();
    }

    public static final Parcelable.Creator<StoreSearchResult> CREATOR = new Parcelable.Creator<StoreSearchResult>() {
        @Override
        public StoreSearchResult createFromParcel( Parcel source ) {
            return new StoreSearchResult( source );
        }

        @Override
        public StoreSearchResult[] newArray( int size ) {
            return new StoreSearchResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeParcelable( this.mRetailStore, flags );
        dest.writeFloat( this.mDistance );
        // -1 marks an availability that was never set, so the reader can restore null.
        dest.writeInt( this.mAvailability == null ? -1 : this.mAvailability.ordinal() );
        dest.writeLong( this.mEstimatedArrivalDate );
    }

    public void setAvailability( ProductAvailability mAvailability ) {
        this.mAvailability = mAvailability;
    }

    /**
     * No unit conversion happens here, unlike in the constructor.
     */
    public void setDistance( float distance ) {
        this.mDistance = distance;
    }

    public void setEstimatedArrivalDate( long estimatedArrivalDate ) {
        this.mEstimatedArrivalDate = estimatedArrivalDate;
    }
}
