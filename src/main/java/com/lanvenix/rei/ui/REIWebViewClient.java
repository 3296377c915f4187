/*
 * Routes WebView link clicks and injects a page script after each load. javascript URLs go to the
 * WebView and the store-map URL resets the store activity stack. tel links open the dialer, geo
 * and mailto links are dropped, and everything else loads in the same view.
 */
package com.lanvenix.rei.ui;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvenix.rei.activity.StoreActivityUtil;
import com.lanvenix.rei.web.REIWebServices;

import org.json.JSONObject;

public class REIWebViewClient extends WebViewClient {

   private JSONObject javascript;
   
   public REIWebViewClient(JSONObject javascript) {
      this.javascript = javascript;
   }

   @Override
   public void onLoadResource(WebView view, String url) {
      Log.d("REI_WEBVIEW", "onLoadResource url=" + url);
      super.onLoadResource(view, url);
   }
   
   @Override
   public boolean shouldOverrideUrlLoading(WebView view, String url) {
      Log.d("REI_WEBVIEW", "shouldOverrideUrlLoading url=" + url);
      // Returning false lets the WebView run javascript: URLs itself.
      if(url.startsWith("javascript")) {
         return false;
      }
      if(url.equals(REIWebServices.USABLE_MAP_STORE_URL)) {
         StoreActivityUtil.resetStoreStack(view.getContext());
         return true;
      }
      if(url.startsWith("tel")) {
         Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
         // NEW_TASK lets the dialer start even when the view's context is not an Activity.
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         view.getContext().startActivity(intent);
         return true;
      }
      
      //Dont do anything with these, just ignore the link
      if(url.startsWith("geo:") || url.startsWith("mailto:")) {
         return true;
      }
      
      view.loadUrl(url);
      
      return true;
   }
   
   
   /**
    * If a script JSON was supplied, its scrapeWAP string is loaded as a URL. The view is made
    * visible here only when there is no script or when that lookup or load throws, for example on
    * a missing key.
    */
   public void onPageFinished(WebView view, String url) {
      Log.d("REI_WEBVIEW", "onPageFinished url=" + url);
      
      try {
         if(javascript != null) {
            view.loadUrl(javascript.getString("scrapeWAP"));
         } else {
            view.setVisibility(View.VISIBLE);
         }
      } catch (Exception e) {
         e.printStackTrace();
         view.setVisibility(View.VISIBLE);
      }
   }
}
