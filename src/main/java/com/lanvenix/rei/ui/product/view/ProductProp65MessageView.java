/*
 * A text view that shows a California legal notice with an info icon for a product. When tapped,
 * it posts a QueryEvent carrying the product's first Prop 65 message. setProduct picks the icon,
 * stores that message and decides visibility. The click handler is bound in the constructor and on
 * each attach, and removed on detach.
 */
package com.lanvenix.rei.ui.product.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.QueryEvent;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductMessage;

import java.util.List;

public class ProductProp65MessageView extends TextView
{
	private String message;

	public ProductProp65MessageView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		ButterKnife.bind( this );
		if( this.isInEditMode() ) {
			// In the layout editor no product is set, so a preview text with the garage icon is
			// shown.
			this.setText( buildMessageText( R.drawable.ic_info_outline_garage_blue_14dp ) );
		}
	}

	// Replaces the last two characters of the label with the given icon
	private SpannableString buildMessageText( int imageId )
	{
		String label = getResources().getString( R.string.product_california_legal_info );
		ImageSpan icon = new ImageSpan( getContext(), imageId, 1 );
		SpannableString spanned = new SpannableString( label );
		spanned.setSpan( icon, spanned.length() - 2, spanned.length(), 0 );
		return spanned;
	}

	@ Override protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		ButterKnife.bind( this );
	}

	@ OnClick
	public void onClick()
	{
		// message is the one saved by the latest setProduct call that had Prop 65 messages; before
		// any such call it is null.
		QueryEvent queryEvent = new QueryEvent( message );
		ReiApplication.getAppState().post( queryEvent );
	}

	@ Override protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		ButterKnife.unbind( this );
		setOnClickListener( null );
	}

	public void setProduct( ProductDetails product )
	{
		if( product == null ) {
			setVisibility( GONE );
			return;
		}

		// getVariations must not return null. An empty list means the notice is hidden even when
		// Prop 65 messages exist.
		boolean allVariationsSold = product.getVariations().isEmpty();
		List<ProductMessage> p65Messages = product.getProp65Messages();
		boolean showProp65 = p65Messages != null && !p65Messages.isEmpty();

		if( showProp65 ) {
			ProductMessage prop65Message = p65Messages.get( 0 );
			message = prop65Message.getMessage();
		}

		int imageId = product.isGarage() ?
				R.drawable.ic_info_outline_garage_blue_14dp :
				R.drawable.ic_info_outline_core_14dp;

		setText( buildMessageText( imageId ) );

		setVisibility( allVariationsSold || !showProp65 ? GONE : VISIBLE );
	}

}
