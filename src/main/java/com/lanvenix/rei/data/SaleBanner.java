/*
 * Pairs a bitmap with the start and end dates handed to Expirable.
 */
package com.lanvenix.rei.data;

import android.graphics.Bitmap;

import java.util.Date;

public class SaleBanner extends Expirable
{
	Bitmap image;

	public SaleBanner( Date start, Date end, Bitmap newImage )
	{
		super( start, end );
		this.image = newImage;
	}
	
	public Bitmap getImage()
	{
		return image;
	}
}
