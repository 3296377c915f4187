/*
 * Gives image tasks the current request URL to compare against.
 */
package com.lanvenix.rei.web;

public interface ImageRequestor {
	public ImageRequest getImageRequest();
}
