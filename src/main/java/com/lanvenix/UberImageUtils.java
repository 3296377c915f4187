package com.lanvenix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * Static helpers that each return a new Bitmap; only getSquareImage may return its argument
 * unchanged.
 */
public class UberImageUtils {
	
	/**
	 * Takes an Image Resource and Reize it to the Width / Height
	 * @param context
	 * @param destWidth
	 * @param destHeight
	 * @param resourceID
	 * @return
	 */
	public static Bitmap getResizedBitMap(Context context, int destWidth, int destHeight, int resourceID)
	{
		Bitmap bitmapOrg = BitmapFactory.decodeResource(context.getResources(), resourceID);
		int width = bitmapOrg.getWidth();    
		int height = bitmapOrg.getHeight();
		
		// Each axis is scaled on its own, so aspect ratio is not kept: 200x100 to 100x100 gives
		// 0.5 and 1.0.
		float scaleWidth = ((float) destWidth) / width;    
		float scaleHeight = ((float) destHeight) / height;
		
		Matrix matrix = new Matrix();    
		matrix.postScale(scaleWidth, scaleHeight);
		
		// Filtering is off, so scaling samples pixels without smoothing.
		return Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, false);
	}
	
	/**
	 * Gets the Biggest Square Image Based on the Orignal Image Sent
	 * @param originalImage
	 * @return
	 */
	public static Bitmap getSquareImage(Bitmap originalImage)
	{
		// An already square image comes back as the same instance, not a copy.
		if(originalImage.getWidth() == originalImage.getHeight()) { return originalImage; }
		
		if(originalImage.getWidth() > originalImage.getHeight()) {
			// Crops the centre: 300x200 gives xLocation 50 and keeps columns 50 to 249.
			int xLocation = (originalImage.getWidth()-originalImage.getHeight())/2;
			return Bitmap.createBitmap(originalImage, xLocation, 0, originalImage.getHeight(), originalImage.getHeight());
		} else {
			int yLocation = (originalImage.getHeight()-originalImage.getWidth())/2;
			return Bitmap.createBitmap(originalImage, 0, yLocation, originalImage.getWidth(), originalImage.getWidth());
		}
	}
	
	/**
	 * Gets a Rounded Image / with rounded edges od a new (bigger) Xfer Bitmap
	 * @param origImage - Image to be Round Cornered
	 * @param cornerAmount - How much to round the corner (higher = more)
	 * @return - New Bitmap with Rounded Edges / bigger then the original
	 */
	public static Bitmap getRoundedImage(Bitmap origImage, float cornerAmount)
	{
		//Creates the New, Bigger Image to work off of - colored
		int w = origImage.getWidth() + 2;
		// One extra pixel on every side; the image is drawn at (1,1) below.
		int h = origImage.getHeight() + 2;		
		Bitmap rounder = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(rounder);
		
		//Creates the Xfer on the Bitmap
		Paint xferPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xferPaint.setColor(Color.BLACK); 
        mCanvas.drawRoundRect(new RectF(0, 0, w, h), cornerAmount, cornerAmount, xferPaint); 

        
        //Creates another bigger canvas to work on
        Bitmap finishedImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(finishedImage);
		
		//Draws the original Bitmap on the canvas, and then masks it with the rounded rectangle
		mCanvas.drawBitmap(origImage, 1, 1, null);
		// DST_IN keeps the drawn image only where the mask is opaque, so the corners outside the
		// rounded rectangle become transparent.
		xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mCanvas.drawBitmap(rounder, 0, 0, xferPaint);
		
		return finishedImage;
	}
}
