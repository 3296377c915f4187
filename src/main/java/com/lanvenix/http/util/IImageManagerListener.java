package com.lanvenix.http.util;

import android.graphics.Bitmap;

import com.lanvenix.http.Error;

/** Receives the images of an {@link ImageManager}, by category name, on the main thread. */
public interface IImageManagerListener {

	void imageLoaded(String categoryName, Bitmap image);

	void imageNotLoaded(String categoryName, Error error);
}
