/*
 * Shows the cart page in a full-screen WebView with a progress indicator in the window. The chrome
 * client is set at once; the web client, built with script text from REIWebServices.getJavascript
 * in a background task, is attached in onPostExecute, which also enables JavaScript and loads
 * USABLE_CART_URL. Back steps through the web history before leaving, and the options menu routes
 * to MenuUtil except for the cart item.
 */
package com.lanvenix.rei.activity;

import android.app.Activity;
import android.content.Context;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.MenuUtil;
import com.lanvenix.rei.ui.REIWebChromeClient;
import com.lanvenix.rei.ui.REIWebViewClient;
import com.lanvenix.rei.web.REIWebServices;

public class CartActivity extends Activity {
    private WebView webview;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as window features must be.
        this.requestWindowFeature(Window.FEATURE_PROGRESS);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        setContentView(R.layout.webview);
        
        ((TextView)findViewById(R.id.navbar_title)).setText(R.string.cart);
        
        webview = (WebView)findViewById(R.id.webview);
    
        webview.setVisibility(View.VISIBLE);
        REIWebChromeClient client = new REIWebChromeClient(this, webview, new Handler());
        webview.setWebChromeClient(client);

        new AsyncTask<Void, Void, REIWebViewClient>() {
        	@Override
        	protected REIWebViewClient doInBackground(final Void... arg0) {
                // The client is built in doInBackground and set in onPostExecute before the first
                // loadUrl. So the first loadUrl already goes through REIWebViewClient and its
                // script.
                return new REIWebViewClient(REIWebServices.getJavascript(CartActivity.this));
        	}

        	// Runs on the UI thread, so the WebView may be configured and loaded here.
        	protected void onPostExecute(final REIWebViewClient result) {
                webview.setWebViewClient(result);
                WebSettings settings = webview.getSettings();
                settings.setJavaScriptEnabled(true);
                webview.loadUrl(REIWebServices.USABLE_CART_URL);
         	}
        }.execute();
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back goes to the previous page while the WebView has history; only with no history does
        // the default back handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    //Defines the options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }
    
    //Sets the navigation of the options menu
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Hides the soft keyboard before any menu navigation.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow((((Activity) this).getWindow().getDecorView().findViewById(android.R.id.content)).getWindowToken(), 0);
        // The cart item is consumed without action because this screen already shows the cart;
        // other items go to MenuUtil.
        if(item.getItemId()==R.id.cartMenuItem){
            return true;
        }else{
            return MenuUtil.onOptionsItemSelected(this, item);
        }
    }
}
