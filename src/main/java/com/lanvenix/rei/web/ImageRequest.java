/*
 * Holds the URL an image view currently wants, plus its pending download.
 */
package com.lanvenix.rei.web;

import java.util.concurrent.Future;

public class ImageRequest {
	
	public String url = "";
	
	public Future<?> future;

}
