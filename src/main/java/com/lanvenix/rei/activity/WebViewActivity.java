/*
 * Shows a web page in a WebView with a title bar, an options menu and an add-to-cart area for
 * membership. The URL, title and menu id arrive as intent extras, and the page loads only after a
 * background fetch of JavaScript data that is handed to the page client. The add-to-cart area is
 * visible only while the membership signup page is current; both the page client and the back-key
 * handler decide this by comparing URLs with BECOME_MEMBER_URL.
 */
package com.lanvenix.rei.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.MenuUtil;
import com.lanvenix.rei.ui.REIWebChromeClient;
import com.lanvenix.rei.ui.REIWebViewClient;
import com.lanvenix.rei.util.OmnitureImpl;
import com.lanvenix.rei.web.CartServices;
import com.lanvenix.rei.web.REIMemberWebServices;
import com.lanvenix.rei.web.REIWebServices;

import org.json.JSONObject;

public class WebViewActivity extends Activity
{
	private WebView webview;
	/**
	 * Menu id of the screen that opened this activity, or -1 when the MENUID extra is absent.
	 */
	private int menuItem;
	/**
	 * Area that holds the membership add-to-cart button; the page client and onKeyDown switch it
	 * between VISIBLE and GONE.
	 */
	private View addToCartView;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The progress feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.webview);

		Intent myIntent = getIntent();

		TextView navBarTitle = (TextView) findViewById(R.id.navbar_title);
		navBarTitle.setText(myIntent.getStringExtra("TITLE"));

		final String url = myIntent.getStringExtra("URL");
		
		menuItem = myIntent.getIntExtra("MENUID", -1);
		
		addToCartView = findViewById(R.id.webAddToCartArea);
		findViewById(R.id.webAddToCartButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CartServices.addMembershipToCart(v.getContext());
				// The button is disabled after one tap so the membership is not added twice;
				// nothing here enables it again.
				findViewById(R.id.webAddToCartButton).setEnabled(false);
			}
		});
		
		webview = (WebView) findViewById(R.id.webview);
		// The chrome client is set at once, while the page client waits for the script fetch
		// below.
		REIWebChromeClient client = new REIWebChromeClient(this, webview, new Handler());
		webview.setWebChromeClient(client);
		
		// Fetches the script off the UI thread. onPostExecute then installs the page client with
		// it, enables JavaScript and loads the URL, so the page never starts loading before that
		// client is in place.
		new AsyncTask<Void, Void, JSONObject>()
		{
			@Override
			protected JSONObject doInBackground(Void... params)
			{
				return REIWebServices.getJavascript(WebViewActivity.this);
			}
	
			@Override
			protected void onPostExecute(JSONObject result)
			{
				webview.setWebViewClient(new MyWebViewClient(result));
				webview.getSettings().setJavaScriptEnabled(true);
				webview.loadUrl(url);
			}
		}.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// hide the soft keyboard before handling the selected menu item
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().findViewById(android.R.id.content).getWindowToken(), 0);

		// The item for the current screen is consumed without navigating again; every other item
		// goes to the shared menu handler.
		if(item.getItemId() == menuItem ) {
			return true;
		}
		else return MenuUtil.onOptionsItemSelected(this, item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean wasHandled = false;
		// Back steps through page history while there is any; only when none is left does the key
		// fall to the default handling, which finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack())
		{
			WebBackForwardList bfl = webview.copyBackForwardList();
			// Reads the entry one step back, which is the page about to be shown, so the cart area
			// already matches it when goBack runs.
			String backButtonHistoryUrl=bfl.getItemAtIndex(bfl.getCurrentIndex() - 1).getUrl();
			if(REIMemberWebServices.BECOME_MEMBER_URL.equals(backButtonHistoryUrl)) {
				addToCartView.setVisibility(View.VISIBLE);
			}
			else {
				addToCartView.setVisibility(View.GONE);
			}
			
			webview.goBack();
			wasHandled = true;
		}
		else
		{
			wasHandled = super.onKeyDown(keyCode, event);
		}
		return wasHandled;
	}

	class MyWebViewClient extends REIWebViewClient
	{
		public MyWebViewClient(JSONObject jsObject)
		{
			super(jsObject);			
		}
		
		
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean wasHandled = false;
			
			// The signup page is loaded in this WebView; any other link hides the cart area and
			// goes to the base client's handling.
			if(REIMemberWebServices.BECOME_MEMBER_URL.equals(url)) {
				view.loadUrl(url);
				wasHandled = true;
			} else {
				addToCartView.setVisibility(View.GONE);
				wasHandled = super.shouldOverrideUrlLoading(view, url);
			}
			
			return wasHandled;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Once the signup page has finished loading, the cart area appears and a become-member
			// tracking event is sent.
			if(REIMemberWebServices.BECOME_MEMBER_URL.equals(url)) {
				addToCartView.setVisibility(View.VISIBLE);
				
				//Omniture
				new OmnitureImpl.OmnitureTrackBecomeMember().execute(WebViewActivity.this.getApplication());
				
			}
			
			super.onPageFinished(view, url);
		}
	}
}
