/*
 * Shows an order summary overlay above a WebView that opens the PayPal express checkout page for a
 * token, and reports the outcome to the host activity. The token and order come from the fragment
 * arguments in onCreate. The view fields are bound after inflation and unbound in onDestroyView.
 * When the WebView is sent to a shop host, the presence of PayerID and token in that URL decides
 * between the approved and cancelled callbacks.
 */
package com.lanvenix.rei.ui.checkout;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.Locale;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrivio.mobile.model.checkout.Order;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.checkout.view.CheckoutSummaryOverlayView;

public class PayPalWebviewRefactorFragment extends ThemeableFragment {
    
    private static final String KEY_PAYPAL_TOKEN = "KEY_PAYPAL_TOKEN";
    
    public interface PaymentCallback {
        void onPaymentApproved();
        void onPaymentCancelled();
    }
    
    @Bind(R.id.summary) CheckoutSummaryOverlayView mOverlay;
    @Bind(R.id.webview) WebView mWebview;
    @Bind(R.id.webview_wrapper) FrameLayout mWebviewWrapper;
    
    private String payPalToken;
    private Order order;
    
    /**
     * The token and the order go into the arguments, so a fragment the system recreates reads the
     * same order back in onCreate.
     */
    public static PayPalWebviewRefactorFragment newInstance(String payPalToken, Order order) {
        Bundle data = new Bundle();
        PayPalWebviewRefactorFragment fragment = new PayPalWebviewRefactorFragment();
        data.putString(KEY_PAYPAL_TOKEN, payPalToken);
        data.putParcelable("KEY_ORDER", order);
        fragment.setArguments(data);
        fragment.setOrder(order);
        
        return fragment;
    }
    
    /**
     * The host activity must implement PaymentCallback, or this cast throws ClassCastException
     * when a shop redirect is handled.
     */
    public PaymentCallback getCallback() {
        return (PaymentCallback) getActivity();
    }
    
    /**
     * Matches the shop domain itself or any subdomain, ignoring case; Locale.US keeps lowercasing
     * independent of the device language. Example: "Pay.Shop.Example" becomes "pay.shop.example"
     * and matches, while "myshop.example" fails because the suffix must begin with a dot. A URL
     * without a host gives null and no match.
     */
    private static boolean isShopHost(String host) {
        if (host == null) {
            return false;
        }
        String normalized = host.toLowerCase(Locale.US);
        return normalized.equals("shop.example") || normalized.endsWith(".shop.example");
    }
    
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_payment_paypal;
    }
    
    public void setOrder(Order order) {
        this.order = order;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Expects the arguments set by newInstance; getArguments returns null for a fragment
        // created any other way.
        payPalToken = args.getString(KEY_PAYPAL_TOKEN);
        order = args.getParcelable("KEY_ORDER");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
    
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Unlocks the overlay, shows the order, hides the tax info button and the difference
        // section's buttons, and disables that section.
        mOverlay.setLocked(false);
        mOverlay.setOrder(order);
        mOverlay.getTaxInfoButton().setVisibility(View.GONE);
        mOverlay.getReiDifference().getButtons().setVisibility(View.GONE);
        mOverlay.getReiDifference().setEnabled(false);
        
        mWebview.setWebChromeClient(new WebChromeClient());
        
        mWebview.setWebViewClient(new WebViewClient() {
            
            // Returning true for a shop host keeps the WebView from loading that return URL and
            // hands the outcome to the activity; every other URL returns false and loads in the
            // WebView as usual.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
                Uri url = Uri.parse(urlStr);
                String host = url.getHost();
                if (isShopHost(host)) {
                    String p = url.getQueryParameter("PayerID");
                    String t = url.getQueryParameter("token");
                    
                    // Approval needs both query values; if either PayerID or token is absent, the
                    // cancelled callback runs.
                    if (p == null || t == null) {
                        AnalyticsTracker.trackFormatted("Cancel Paypal");
                        getCallback().onPaymentCancelled();
                    } else {
                        AnalyticsTracker.trackFormatted("Continue with Paypal");
                        getCallback().onPaymentApproved();
                    }
                    
                    return true;
                }
                
                return false;
                
            }
        });
        
        
        // Enable JavaScript
        
        mWebview.getSettings().setJavaScriptEnabled(true);
        // Scripts may run but cannot open new windows on their own.
        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        
        String paypalHost = ReiApplication.getLaunchSettings().getPayPalHost();
        // Builds the express-checkout URL from the launch-settings host and the token given to
        // newInstance.
        mWebview.loadUrl(String.format("https://%s/cgi-bin/webscr?cmd=_express-checkout&token=%s", paypalHost, payPalToken));
        
        // Posted so it runs after layout, when the pinned view has a measured height; that height
        // becomes the wrapper's bottom padding to keep the page's end clear of the pinned part of
        // the overlay.
        mWebviewWrapper.post(new Runnable() {
            
            @Override
            public void run() {
                int pinnedHeight = mOverlay.getPinnedView().getHeight();
                mWebviewWrapper.setPadding(0, 0, 0, pinnedHeight);
            }
        });
    }
}
