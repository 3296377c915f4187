/*
 * Shows a product's price block: minimum and maximum price, an original price, savings
 * percentages, a reduced-price label and a tappable map info line. setProduct hands the product,
 * or one variation of it, to a ProductPriceRangeBinder. That binder then drives this view through
 * the PriceRangeView setters below, filling texts, toggling visibility, striking prices through
 * and setting colors. Child views are bound on construction and rebound on each attach. Detaching
 * unbinds them and nulls the fields, so the setters may only run while the fields are bound.
 */
package com.lanvenix.rei.ui.product.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.MapInfoClickedEvent;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductVariation;
import com.lanvenix.rei.ui.product.ProductPriceRangeBinder;
import com.lanvenix.rei.util.StringUtils;
import com.lanvenix.rei.util.ViewUtils;

public class ProductDetailsPriceView extends LinearLayout implements ProductPriceRangeBinder.PriceRangeView
{
	@ Bind( R.id.product_price_minimum          ) TextView     mPriceMinimum;
	@ Bind( R.id.product_price_range_divider    ) TextView     mPriceRangeDivider;
	@ Bind( R.id.product_price_maximium         ) TextView     mPriceMaximium;
	@ Bind( R.id.product_price_oringal          ) TextView     mPriceOringal;
	@ Bind( R.id.product_price_intermediate_label ) TextView     mIntermediateLabel;
	@ Bind( R.id.product_price_savings_minimum  ) TextView     mPriceSavingsMinimum;
	@ Bind( R.id.product_price_savings_divider  ) TextView     mPriceSavingsDivider;
	@ Bind( R.id.product_price_savings_maximum  ) TextView     mPriceSavingsMaximum;
	@ Bind( R.id.product_price_reduced_label    ) TextView     mReducedPriceLabel;
	@ Bind( R.id.product_price_savings_wrapper  ) LinearLayout mPriceSavingsWrapper;
	@ Bind( R.id.product_price_map_info ) TextView mMapInfo;

	/**
	 * Created once per view in initView and reused for every setProduct call.
	 */
	protected ProductPriceRangeBinder presenter;

	public ProductDetailsPriceView( Context context )
	{
		super( context );
		initView();
	}

	public ProductDetailsPriceView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		initView();
	}

	// Replaces the last two characters of the label with an info icon
	private SpannableString buildMapInfoText( String label )
	{
		// Alignment 1 is ImageSpan's baseline alignment, so the icon sits on the text baseline.
		int alignment = 1;
		ImageSpan icon = new ImageSpan( getContext(), R.drawable.ic_info_inline, alignment );
		SpannableString spanned = new SpannableString( label );
		// The label needs at least two characters. For a label of length 20 the icon covers
		// indices 18 to 20; a shorter label makes setSpan throw.
		spanned.setSpan( icon, spanned.length() - 2, spanned.length(), 0 );
		return spanned;
	}

	private void initView()
	{
		presenter = new ProductPriceRangeBinder( getContext() );
		setOrientation( VERTICAL );
		// Inflating with this view as the root adds the layout's views as its children. This must
		// happen before bind so the ids can be found.
		inflate( getContext(), R.layout.view_product_details_price, this );
		ButterKnife.bind( this );
	}

	private void setStrikethrough( TextView textView, boolean showStrikethrough )
	{
		// Setting or clearing only the strikethrough bit keeps every other paint flag the TextView
		// already had.
		if( showStrikethrough ) {
			textView.setPaintFlags( textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
		} else {
			textView.setPaintFlags( textView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG) );
		}
	}

	@ Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Rebinds because onDetachedFromWindow nulls every bound field and removes the map info
		// click listener.
		ButterKnife.bind( this );
	}

	@ Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// The listener is cleared by hand because unbind only nulls the fields.
		mMapInfo.setOnClickListener( null );
		ButterKnife.unbind( this );
	}


	@ OnClick( R.id.product_price_map_info )
	public void onMapInfoClicked()
	{
		// The tap is only reported as a MapInfoClickedEvent; this view takes no other action.
		ReiApplication.getAppState().post( new MapInfoClickedEvent() );
	}

	@ Override public void setShowSavings( boolean showSavings )
	{
		ViewUtils.setVisibleOrGone( mPriceOringal, showSavings );
		ViewUtils.setVisibleOrGone( mPriceSavingsWrapper, showSavings );
	}

	@ Override public void setShowMapInfo( boolean showMapInfo )
	{
		ViewUtils.setVisibleOrGone( mMapInfo, showMapInfo );
		// The icon replaces the last two characters of the product_map_info string, so that string
		// must be at least two characters long.
		mMapInfo.setText( buildMapInfoText( getContext().getString( R.string.product_map_info ) ) );
	}

	@ Override public void setShowPriceRange( boolean showPriceRange )
	{
		ViewUtils.setVisibleOrGone( mPriceMaximium, showPriceRange );
		ViewUtils.setVisibleOrGone( mPriceRangeDivider, showPriceRange );
	}

	@Override
	public void setShowReducedPrice( boolean showReducedPrice )
	{
		ViewUtils.setVisibleOrGone( mReducedPriceLabel, showReducedPrice );
	}

	@Override public void setShowSavingsRange( boolean showSavings )
	{
		ViewUtils.setVisibleOrGone( mPriceSavingsDivider, showSavings );
		ViewUtils.setVisibleOrGone( mPriceSavingsMaximum, showSavings );
	}

	@Override public void setOriginalPriceStrikethrough( boolean showStrikethrough )
	{
		setStrikethrough( mPriceOringal, showStrikethrough );
	}

	@Override public void setMinimumPriceStrikethrough( boolean showStrikethrough )
	{
		setStrikethrough( mPriceMinimum, showStrikethrough );
	}

	@Override public void setShow( boolean show )
	{
		// Hides the whole price block, not just one child, and GONE also frees its layout space.
		setVisibility( show ? VISIBLE : GONE );
	}

	@Override public void setOriginalPrice( double price )
	{
		// The formatted price gets a trailing asterisk added after currency formatting.
		String value = StringUtils.CURRENCY_FORMAT.format( price ) + "*";
		mPriceOringal.setText( value );
	}

	@Override public void setMinimumPrice( double price )
	{
		mPriceMinimum.setText( StringUtils.CURRENCY_FORMAT.format( price ) );
	}

	@Override public void setMaximumPriceStrikethrough( boolean showStrikethrough )
	{
		setStrikethrough( mPriceMaximium, showStrikethrough );
	}

	@Override public void setMaximumPriceTextColor( int color )
	{
		mPriceMaximium.setTextColor( color );
	}

	@Override public void setMinimumPriceTextColor( int color )
	{
		mPriceMinimum.setTextColor( color );
	}

	@Override public void setPriceRangeDividerTextColor( int color )
	{
		mPriceRangeDivider.setTextColor( color );
	}

	@Override public void setMinimumSavings( int percentage )
	{
		// Only a percent sign is appended, so 25 shows as "25%".
		mPriceSavingsMinimum.setText( percentage + "%" );
	}

	@Override public void setMaximumSavings( int percentage )
	{
		mPriceSavingsMaximum.setText( percentage + "%" );
	}

	@Override public void setMaximumPrice( double price )
	{
		mPriceMaximium.setText( StringUtils.CURRENCY_FORMAT.format( price ) );
	}

	@Override public void setMarkedDown( boolean isMarkedDown )
	{
	}


	public void setProduct( ProductDetails product, ProductVariation variation )
	{

		// Garage products get their own marked-down and normal colors, which are handed to the
		// binder before either bind call below.
		if( product.isGarage() ) {
			presenter.setMarkedDownTextColor( ContextCompat.getColor( getContext(), R.color.garage_blue ) );
			presenter.setNormalTextColor( ContextCompat.getColor( getContext(), R.color.garage_grey_4 ) );
		}

		// A null variation binds the whole product's price range; otherwise only the chosen
		// variation is bound. product itself must not be null, since isGarage is called on it
		// first.
		if( variation != null ) {
			presenter.bindVariation( product, variation, this );
		} else {
			presenter.bindProductDetails( product, this );
		}

	}

}
