/*
 * Shows a terms page and reports to the caller whether the user accepted. Accept sets RESULT_OK
 * and finishes; cancel finishes without setting a result. onCreate shows a progress dialog and
 * starts LoadSplashPages with the SPLASH_NAME extra. The task fetches the full list of splash
 * pages and picks one. onPostExecute then reveals the buttons and renders that page's HTML in the
 * WebView through wrapHTML.
 */
package com.lanvenix.rei.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.product.ProductSplashPage;
import com.lanvenix.rei.web.REIWebServices;

import java.util.List;

public class ProductSplashPageActivity extends ShoppingActivity {

	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.product_splash);
		updateNavbarTheme(getIntent());
		((TextView) findViewById(R.id.navbar_title)).setText(R.string.terms);
		
		findViewById(R.id.acceptButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				ProductSplashPageActivity.this.finish();
			}
		});
		findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No result is set here, so the caller receives the default canceled result.
				ProductSplashPageActivity.this.finish();
			}
		});
		dialog = ProgressDialog.show(this, null, "Loading...");
		dialog.setCancelable(true);

		new LoadSplashPages().execute(getIntent().getStringExtra("SPLASH_NAME"));
	}

	/**
	 * Wraps the page's HTML fragment in a full document with inline styles for headings and body
	 * text.
	 */
	private String wrapHTML(String splashHTML) {
		return "<html><head> \n" +
				"  <style type=\"text/css\"> \n" +
				"  * {font-family:HelveticaNeue;}\n" +
				"  h1 {font-size:14px;}\n" +
				"  h2 { \n" +
				"    font-size:12px; \n" +
				"    color:SlateGray; \n" +
				"  }\n" +
				"  body { font-size:12px;}\n" +
				"  </style>" +
				"</head><body>" +
				splashHTML +
				"</body></html>";
	}
	
	private class LoadSplashPages extends AsyncTask<String, Void, ProductSplashPage> {
		@Override
		protected ProductSplashPage doInBackground(String... params) {
			String splashName = params[0];
			// See if the splash name has a splash page
			List<ProductSplashPage> splashPages = null;
			try {
				splashPages = REIWebServices.getProductSplashPages();
			} catch (Exception e) {
				e.printStackTrace();
				// A failed fetch yields null, so onPostExecute only dismisses the dialog and
				// leaves the page empty.
				return null;
			}

			ProductSplashPage result = null;
			// Iterate over them.  Find the one that matches the requested type or generic terms
			for (ProductSplashPage page : splashPages) {
				// An exact type match returns at once; a "generic" page is kept only as a
				// fallback. With types generic and tent, asking for tent gives tent, and asking
				// for boots gives generic.
				if (page.getType().equals(splashName)) {
					return page;
				} else if (page.getType().equals("generic")) {
					result = page;
				}
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(ProductSplashPage result) {
			dialog.dismiss();
			if (result != null) {
				findViewById(R.id.acceptButton).setVisibility(View.VISIBLE);
				findViewById(R.id.acceptButton).setEnabled(true);
				findViewById(R.id.cancelButton).setVisibility(View.VISIBLE);
				
				WebView webView = (WebView) findViewById(R.id.webview);
				// A null base URL means the HTML is loaded without a base for relative links.
				webView.loadDataWithBaseURL(null, wrapHTML(result.getHtml()), "text/html", "utf-8", null);
			}
		}
		
	}
	
}
