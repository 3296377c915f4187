/*
 * On click, lists the sharing types from the sharingTypes string array in a dialog, then opens the
 * sharing screen for the stored product with the chosen label and its position.
 */
package com.lanvenix.rei.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.SharingActivity;
import com.lanvenix.rei.data.product.ProductDetails;

public class ProductShareClickListener implements View.OnClickListener
{
	private final Activity activity;
	private final ProductDetails product;
	
	public ProductShareClickListener(final Activity activity, final ProductDetails product)
	{
		super();
		
		this.activity = activity;
		this.product = product;
	}
	
	@Override
	public void onClick(View v)
	{
		final String[] sharingOptions = activity.getResources().getStringArray(R.array.sharingTypes);
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(v.getContext());
		dialog.setTitle(R.string.sharingProductTitle);
		dialog.setItems(sharingOptions, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int item)
			{
		        // the selected sharing type
				final String value = sharingOptions[item]; 
				// The index passed along is the position within the sharingTypes array, so
				// reordering that array changes what is sent.
				SharingActivity.startSharingProductActivity(activity, value, item, product);
		    }
		});
		dialog.create().show();
	}
}
