/*
 * Downloads one image on a worker thread and posts it to an ImageView through the Handler. The
 * requestor's ImageRequest URL is shared state: when it no longer equals this task's URL, the
 * download or the display is skipped. This lets stale requests drop out when a view is reused for
 * another image.
 */
package com.lanvenix.rei.web;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

public class ImageRequestRunnable implements Runnable {
	private final String imageURL;
	private final Handler handler;
	private final ImageView imageView;
	private final ImageRequestor requestor;
	private final ImageView.ScaleType scaleType;
	
	/**
	 * Leaves the view's scale type unchanged.
	 */
	public ImageRequestRunnable(String imageURL, Handler handler, ImageView imageView, ImageRequestor requestor) {
		this(imageURL, handler, imageView, requestor, null);
	}
	
	public ImageRequestRunnable(String imageURL, Handler handler, ImageView imageView, ImageRequestor requestor, ImageView.ScaleType scaleType) {
		this.imageURL = imageURL;
		this.handler = handler;
		this.imageView = imageView;
		this.requestor = requestor;	
		this.scaleType = scaleType;
	}
	
	@Override
	public void run() {
		try
		{
			// if images have been replaced, no need to keep downloading the old one
			if (requestor.getImageRequest().url.equals(imageURL))
			{
				// This is a blocking call on the worker thread; the result is applied only on the
				// Handler's thread.
				final Bitmap bitmap = REIWebServices.getImage(imageURL);
				handler.post(new Runnable() {
					@Override
					public void run() {
	
						try
						{
							if (requestor.getImageRequest().url.equals(imageURL)) // need to make sure that the page has not changed
							{
								// The scale type is applied only when one was given, just before
								// the bitmap is set.
								if (scaleType != null)
									imageView.setScaleType(scaleType);
								imageView.setImageBitmap(bitmap);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						} 
					}
				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
