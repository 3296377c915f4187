/*
 * Loads a shipping-details web page for one product and shows the product's title above it.
 * newInstance stores a screen title, the product id under SKU and the product title. The
 * view-creating a(...) builds the page address from the SKU through ApiSessionReset.buildUrl and
 * loads it into the WebView. Before the load it attaches a ShippingWebViewClient and an
 * REIWebChromeClient, both given this fragment and the view. progressIndicator and webView are not
 * declared here and come from WebviewFragment.
 */
package com.lanvenix.rei.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.REIApplication;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.ui.REIWebChromeClient;
import com.lanvenix.rei.ui.WebviewProgressIndicator;

import unnamed.ApiSessionReset;

/**
 * Shows shipping details for a product.
 */
public class ShippingDetailsFragment extends WebviewFragment {
    public static WebviewFragment newInstance(ProductDetails productDetails) {
    	ShippingDetailsFragment fragment = new ShippingDetailsFragment();
        Bundle args = new Bundle();
        // The title text is resolved when the fragment is created, through the application
        // instance, not when it is shown.
        args.putString("TITLE", REIApplication.getInstance().getString(R.string.shippingDetailsTitle));
        args.putString("SKU", productDetails.getId());
        args.putString("PRODUCT_DESCRIPTION", productDetails.getTitle());
        fragment.g(args);
        return fragment;
    }

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.shipping_webview, container, false);
		
		progressIndicator = (WebviewProgressIndicator) content.findViewById(R.id.progress);
		webView= (WebView) content.findViewById(R.id.webview);
        // SDK 11 is Honeycomb, matching @TargetApi; setLayerType only exists from that level, so
        // older devices skip both the software layer and the fully transparent background.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            webView.setBackgroundColor(0x00000000); 
        }

        webView.setWebViewClient(new ShippingWebViewClient(this, webView));
        webView.setWebChromeClient(new REIWebChromeClient(this, webView));
        String url = ApiSessionReset.buildUrl("shippingDetails", "sku", j().getString("SKU"));

        webView.loadUrl(url);
        
        TextView productName = (TextView) content.findViewById(R.id.productName);
        productName.setText(j().getString("PRODUCT_DESCRIPTION"));
		
		return content;
	}
}
