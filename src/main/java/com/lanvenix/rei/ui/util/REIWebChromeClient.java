/*
 * Passes each WebView loading-progress value, from 0 to 100, straight to the REIWebContainer given
 * at construction.
 */
package com.lanvenix.rei.ui.util;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class REIWebChromeClient extends WebChromeClient
{
	private final REIWebContainer container;


	public interface REIWebContainer
	{
		public void updateProgress(int progress);
	}


	public REIWebChromeClient(final REIWebContainer container, final WebView view)
	{
		this.container = container;
	}


	@Override
	public void onProgressChanged(final WebView view, final int newProgress)
	{
		this.container.updateProgress(newProgress);
	}
}
