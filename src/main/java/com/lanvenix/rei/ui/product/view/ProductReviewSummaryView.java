/*
 * Shows a rating summary with one row per star level, each holding a pattern rating bar and a
 * review count. The rows come from the inflated layout and are bound in star order. setSummary
 * fills them from a RatingHistogram, or hides the view when given null.
 */
package com.lanvenix.rei.ui.product.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.model.product.RatingHistogram;
import com.lanvenix.rei.ui.util.view.PatternRatingBar;

import java.util.List;

import unnamed.SemanticStyle;

public class ProductReviewSummaryView extends LinearLayout
{
	@ Bind(
			{
					R.id.rating_one_star,
					R.id.rating_two_star,
					R.id.rating_three_star,
					R.id.rating_four_star,
					R.id.rating_five_star } ) List<View> mRatingViews;
	private SemanticStyle barStyle;

	public ProductReviewSummaryView( Context context, SemanticStyle style )
	{
		super( context );
		barStyle = style;
		setOrientation( VERTICAL );
		setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
		inflate( context, R.layout.view_review_summary, this );
		ButterKnife.bind( this );
	}

	public void setSummary( RatingHistogram summary )
	{
		setVisibility( summary != null ? VISIBLE : GONE );

		if( summary != null ) {
			int i = 0;
			// Totals are matched to rows by position, and ++i gives each bar its star level. For
			// example, totals [4, 0, 9] set bar 1 with "(4)", bar 2 with "(0)" and bar 3 with
			// "(9)". More than five totals make mRatingViews.get throw.
			for( Integer total : summary.getRatingTotals() ) {
				View view = mRatingViews.get( i );
				TextView count = (TextView) view.findViewById( R.id.review_star_count );
				PatternRatingBar bar = (PatternRatingBar) view.findViewById( R.id.review_star_bar );
				bar.applyColorScheme( barStyle );
				bar.setRating( ++i );
				count.setText( String.format( "(%d)", total ) );
			}
		}
	}
}
