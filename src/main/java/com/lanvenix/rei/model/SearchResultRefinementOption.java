/*
 * Builds a refinement option from JSON: a label with its HTML reduced to plain text, and a count,
 * with the label optionally rewritten as a star-rating text. The option extends BaseRefinement and
 * parcels its count after whatever the base class writes, reading it back in the same order.
 */
package com.lanvenix.rei.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import org.json.JSONObject;

import unnamed.JsonFields;
import org.apache.commons.lang3.StringUtils;

public class SearchResultRefinementOption extends BaseRefinement {

    private int mCount;

    public SearchResultRefinementOption( JSONObject json, boolean parseRatingLabel ) {
        super( json );
        mLabel = Html.fromHtml( JsonFields.getString( json, JSON.LABEL ) ).toString();
        // optInt yields 0 when "count" is absent or not a number.
        mCount = json.optInt( JSON.COUNT );

        if( parseRatingLabel ) {
            mLabel = parseRatingLabel( mLabel );
        }
    }

    /**
     * Only the first character of the label is kept. "4 and up" gives "4+ stars", "5" gives "5
     * stars", and an empty or null label gives "".
     */
    private static final String parseRatingLabel( String label ) {
        StringBuilder sb = new StringBuilder();
        if( StringUtils.isNotEmpty( label ) ) {
            char c = label.charAt( 0 );
            sb.append( c );
            if( c != '5' ) {
                sb.append( '+' );
            }
            sb.append( " stars" );
        }
        return sb.toString();
    }

    public int getCount() {
        return mCount;
    }

    /**
     * The label must be non-empty. The first character is read as a digit and clamped to 0..5: '3'
     * gives 3, a letter such as 'A' gives 5, and anything below '0' gives 0.
     */
    public int getRating() {
        char rating = mLabel.charAt( 0 );
        return Math.max( 0, Math.min( 5, rating - '0' ) );
    }

    private interface JSON {
        String LABEL = "label";
        String COUNT = "count";
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        super.writeToParcel( dest, flags );
        dest.writeInt( this.mCount );
    }

    /**
     * The fields are read in the order writeToParcel writes them: the base fields first, then the
     * count.
     */
    protected SearchResultRefinementOption( Parcel in ) {
        super( in );
        this.mCount = in.readInt();
    }

    public static final Parcelable.Creator<SearchResultRefinementOption> CREATOR =
            new Parcelable.Creator<SearchResultRefinementOption>() {
                @Override
                public SearchResultRefinementOption createFromParcel( Parcel source ) {
                    return new SearchResultRefinementOption( source );
                }

                @Override
                public SearchResultRefinementOption[] newArray( int size ) {
                    return new SearchResultRefinementOption[size];
                }
            };
}
