/*
 * Forwards WebView loading progress to a container and keeps the given WebView invisible while a
 * page is below 100 percent.
 */
package com.lanvenix.rei.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import unnamed.Logger;

public class REIWebChromeClient extends WebChromeClient {
    private final WebView webView;
    private final REIWebContainer container;

    public REIWebChromeClient(REIWebContainer container, WebView webView) {
        this.container = container;
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int percent) {
        Logger.debug("REI_WEBVIEW", "Progress %d", percent);
        container.updateProgress(percent);
        // This class only hides the view; at 100 it leaves visibility as it is and never makes the
        // view visible again.
        if (percent < 100) {
            webView.setVisibility(View.INVISIBLE);
        }
    }

    public interface REIWebContainer {
        void updateProgress(int percent);
    }
}
