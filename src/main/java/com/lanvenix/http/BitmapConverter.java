/*
 * Decodes loaded bytes into a Bitmap through one shared instance.
 */
package com.lanvenix.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Converts loaded image data to a Bitmap. */
public class BitmapConverter implements IDataConverter<Bitmap> {

	public static final BitmapConverter instance = new BitmapConverter();

	@Override
	public Bitmap convert(Data data) throws Exception {
		byte[] bytes = data.getBytes();
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		// decodeByteArray returns null rather than throwing on undecodable bytes, so the content
		// type is reported instead.
		if (bitmap == null) {
			throw new Exception("Not an image: " + data.getContentType());
		}
		return bitmap;
	}
}
