package com.lanvenix.rei.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.control.ShoppingAction;
import com.lanvenix.rei.util.OmnitureImpl;
import com.lanvenix.rei.web.CartServices;
import com.lanvenix.rei.web.REIMemberWebServices;
import com.lanvenix.rei.web.REIWebServices;

public class ShoppingWebViewActivity extends ShoppingActivity {

    private WebView webview;
    private TextView navBarView;
    private View addToCartView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.webview);

        Intent myIntent = getIntent();
        navBarView = (TextView)findViewById(R.id.navbar_title);
        navBarView.setText(myIntent.getStringExtra("TITLE"));

        updateNavbarTheme(getIntent());
        
        String url = myIntent.getStringExtra("URL");
        if (!url.startsWith("http")) {
            url = "http://" + REIWebServices.ACTIVE_HOST + url;
        }

        addToCartView = findViewById(R.id.webAddToCartArea);
        // The comparison is exact, so the area appears at start only when the final URL equals the
        // membership URL character for character.
        if (REIMemberWebServices.BECOME_MEMBER_URL.equals(url)) {
            addToCartView.setVisibility(View.VISIBLE);
        }
        
        findViewById(R.id.webAddToCartButton).setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                CartServices.addMembershipToCart(v.getContext());
                // After the first tap the button is disabled, so further taps on this page
                // dispatch no more add-to-cart calls.
                findViewById(R.id.webAddToCartButton).setEnabled(false);
            }
        });
        
        webview = (WebView)findViewById(R.id.webview);
        webview.setWebViewClient(new MyWebViewClient());

        WebSettings ws = webview.getSettings();
        // JavaScript is switched on for the loaded pages. Links that use the javascript scheme are
        // left to the WebView in shouldOverrideUrlLoading.
        ws.setJavaScriptEnabled(true);

        webview.loadUrl(url);
    }


    class MyWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Let the WebView handle javascript URLs itself.
            if (url.startsWith("javascript")) {
                return false;
            }

            // This custom link is rewritten to the membership page URL; onPageFinished then shows
            // the add-to-cart area when that page completes.
            if ("rei://becomeAMember".equals(url)) {
                view.loadUrl(REIMemberWebServices.BECOME_MEMBER_URL);
                return true;
            }

            // nativeAction links are handled natively with the source tag "LANDING" and are never
            // loaded in the WebView.
            if (url.startsWith("rei://nativeAction")) {
                ShoppingAction.performActionFromUrl(ShoppingWebViewActivity.this, "LANDING", url);
                return true;
            }

            // Every other link loads inside this WebView rather than an outside browser. The area
            // is hidden here, and onPageFinished shows it again if the loaded page turns out to be
            // the membership page.
            addToCartView.setVisibility(View.GONE);
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Uses exact string equality, so a membership URL with an added query parameter or
            // fragment does not match and the navbar keeps the original title.
            if (REIMemberWebServices.BECOME_MEMBER_URL.equals(url)) {
                navBarView.setText("Become A Member");
                addToCartView.setVisibility(View.VISIBLE);

                //Omniture tracking for Become a member page
                new OmnitureImpl.OmnitureTrackBecomeMember().execute(getApplication());
            } else {
                // Member rewards tracking fires only for this exact URL, including its query
                // string.
                if (url.equals("http://" + REIWebServices.ACTIVE_HOST + "/mobile/memberRewards?stop_mobi=yes")) {
                    //Omniture tracking for member rewards page
                    new OmnitureImpl.OmnitureTrackMemberRewards().execute(getApplication());
                }

                // Any page other than membership restores the title from the launching intent.
                navBarView.setText(getIntent().getStringExtra("TITLE"));
            }
            super.onPageFinished(view, url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // While the web history has an earlier page, the back key steps back in that history.
        // Otherwise the default handling runs, which closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            WebBackForwardList bfl = webview.copyBackForwardList();
            // canGoBack guarantees a current index of at least 1. For history [A, B] with current
            // index 1, prevUrl is A, the page goBack is about to show.
            String prevUrl = bfl.getItemAtIndex(bfl.getCurrentIndex() - 1).getUrl();
            if (REIMemberWebServices.BECOME_MEMBER_URL.equals(prevUrl)) {
                addToCartView.setVisibility(View.VISIBLE);
            } else {
                addToCartView.setVisibility(View.GONE);
            }
            webview.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
