/*
 * Shows one product's shipping details in a WebView. onCreate takes the product name and SKU from
 * the launch intent, with the SKU defaulting to 0, gets the URL from REIWebServices and loads it.
 * The back key steps through the WebView's history before leaving the screen. Links with the
 * native-action prefix go to ShoppingAction, and all other links load in the same view.
 */
package com.lanvenix.rei.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.control.ShoppingAction;
import com.lanvenix.rei.web.REIWebServices;

public class ShippingDetailsActivity extends ShoppingActivity 
{
    private WebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.shipping_webview);

        final Intent myIntent = getIntent();

        ((TextView)findViewById(R.id.navbar_title)).setText(R.string.shippingDetailsTitle);
        // Applies the navbar theme from the launch intent through the inherited helper.
        updateNavbarTheme(getIntent());
        
        ((TextView)findViewById(R.id.productName)).setText(myIntent.getStringExtra("PRODUCT"));

        webview = (WebView)findViewById(R.id.webview);
        webview.setWebViewClient(new MyWebViewClient());
        String url = REIWebServices.getShippingDetailsUrl(myIntent.getIntExtra("SKU", 0));
        webview.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        boolean ret = false;
        
        // Back goes to the previous page while the WebView has history; only then does the normal
        // key handling apply.
        if((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) 
        {
            webview.goBack();
            ret = true;
        }
        else
        {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    class MyWebViewClient extends WebViewClient 
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) 
        {
            final String PREFIX = "rei://nativeAction";

            // Both branches return true, so no link is passed on to another app, and prefixed
            // links are never loaded as pages.
            if(url.startsWith(PREFIX)) 
            {
                ShoppingAction.performActionFromUrl(ShippingDetailsActivity.this, "LANDING", url);
            }
            else
            {
                view.loadUrl(url);
            }
            
            return true;
        }
    }
}
