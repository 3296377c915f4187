/*
 * Adds a membership to the cart by loading the purchase URL in an off-screen WebView with
 * JavaScript enabled, while a cancelable progress dialog is shown. The WebViewClient keeps
 * redirects in the same view and records load errors. Every finished page dismisses the dialog.
 * The success toast appears once, on the first finished page, and only if no error has been seen.
 */
package com.lanvenix.rei.web;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class CartServices {

	/**
	 * Creates a dialog and a WebView, so it must be called on the main thread.
	 */
	public static void addMembershipToCart(final Context context) {
		
		final Dialog dialog = ProgressDialog.show(context, null, "Adding...");
		dialog.setCancelable(true);
		
		String formURL = REIWebServices.USABLE_BUY_MEMBERSHIP_URL;	
		final String logtag = "CART";
		
		// The view is never attached to a layout; it only loads the page and runs its scripts.
		WebView webV = new WebView(context);

		webV.setWebViewClient(new WebViewClient() {
			private boolean error = false;
			private boolean addedToCart = false;
			@Override
			public void onLoadResource (WebView view,
							String url) {
				Log.d(logtag, "onLoadResource url=" + url);
				super.onLoadResource(view, url);
			}	
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(logtag, "shouldOverrideUrlLoading url=" + url);
				// Loads each redirect in this same view and returns true, so the URL is not handed
				// to another app.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.d(logtag, "onReceivedError description=" + description);
				error = true;
				Toast.makeText(context, "Error loading membership to cart.  Please try again later. " + description, Toast.LENGTH_SHORT).show();
	        }
			
	        @Override
	        public void onPageFinished(WebView view, String url) {
	        	Log.d(logtag, "onPageFinished url=" + url);
	        	dialog.dismiss();
	        	// error stays true for the rest of the load, and addedToCart stops a repeat toast
	        	// across redirects.
	        	if (!error && !addedToCart) {
	        		addedToCart = true;
	        		Toast.makeText(context, "Added to cart", Toast.LENGTH_SHORT).show();
	        	}
	       }
	    });
		
		webV.getSettings().setJavaScriptEnabled(true);

		webV.loadUrl(formURL);
	}

	
	
}
