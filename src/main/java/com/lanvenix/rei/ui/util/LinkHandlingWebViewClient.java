/*
 * A WebView client that sends clicked links to other apps by scheme and keeps ordinary links in
 * the same WebView. tel links go to PhoneDialer, mailto links to an email chooser, and geo links
 * to a generic view intent. If a handler fails it returns false, so the WebView then loads the URL
 * itself.
 */
package com.lanvenix.rei.ui.util;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvenix.rei.util.PhoneDialer;

public class LinkHandlingWebViewClient extends WebViewClient {

    protected boolean handleGeo(WebView view, String geoUrl) {
        // Any exception from startActivity, such as no app being able to take the intent, makes
        // this return false.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUrl));

        try {
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    protected boolean handleMailto(WebView view, String emailToUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        // The leading "mailto:" is removed. Anything after the address, such as a query,
        // is dropped from the recipient string.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {emailToUrl.replaceFirst("mailto:","").split("\\?", 2)[0]});

        // This is the title shown on the app chooser.
        String send_msg = "Send your email in:";
        try {
            Intent intentChooser = Intent.createChooser(intent, send_msg);
            view.getContext().startActivity(intentChooser);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    protected boolean handleTel(WebView view, String telUrl) {
        try {
            // The result is whatever PhoneDialer reports; an exception counts as not handled.
            return PhoneDialer.startDialer(view.getContext(), Uri.parse(telUrl));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Checks run in order: javascript URLs return false, so the WebView runs them itself.
        if (url.startsWith("javascript")) {
            return false;
        } else if (url.startsWith("tel")) {
            return handleTel(view, url);
        } else if (url.startsWith("mailto:")) {
            return handleMailto(view, url);
        } else if (url.startsWith("geo:")) {
            return handleGeo(view, url);
        } else {
            // Other URLs load in this same WebView; returning true stops the default handling, so
            // the page is not loaded a second time.
            view.loadUrl(url);
            return true;
        }
    }

}
