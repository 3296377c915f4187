/*
 * Shows a reCAPTCHA page in a WebView and hands the solved token to the hosting activity. The page
 * is read from the reCaptcha.html asset off the main thread, its site-key marker is replaced, and
 * it is loaded with the API host as its base URL. When that page finishes loading, history is
 * cleared and invokeInvisibleCaptcha is run. The token arrives as a navigation to
 * callbackUrlPrefix, which the custom WebViewClient intercepts. The host must implement
 * CaptchaCallback, since getCaptchaCallback casts the activity to it.
 */
package com.lanvenix.rei.ui.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.BackHandler;
import com.lanvenix.rei.ui.util.LinkHandlingWebViewClient;
import com.lanvenix.rei.util.AppPrefs;
import com.lanvenix.rei.util.ToastUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Emitter;
import unnamed.SchedulerProvider;

public class RecaptchaWebviewFragment extends ThemeableFragment implements BackHandler {

    // The captcha page navigates to this prefix followed by the token once it is solved.
    private final String callbackUrlPrefix = "https://" + ApiServices.getApiHost() + "/$%7BCAPTCHA_CALLBACK_PREFIX%7D";

    @Bind(R.id.webview)
    WebView mWebView;

    /**
     * The pending asset load. It is replaced on each load and cancelled when the view is
     * destroyed, so showHtml never runs against an unbound WebView.
     */
    private Subscription mLoadSubscription;

    private CaptchaCallback getCaptchaCallback() {
        return (CaptchaCallback) getActivity();
    }

    @Override
    protected boolean shouldApplyTheme() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_recaptcha;
    }

    private Observable<String> readAssetAsync(final String assetName) {
        // BUFFER keeps the emitted content if the subscriber is not ready yet.
        return Observable.create(emitter -> emitAssetContent(assetName, emitter), Emitter.BackpressureMode.BUFFER);
    }

    private void emitAssetContent(String assetName, Emitter emitter) {
        try {
            // Read failures go to onError, which the subscriber in loadCaptchaPage shows as a
            // toast.
            emitter.onNext(AppPrefs.readAsset(getContext().getApplicationContext(), assetName));
        } catch (Throwable e) {
            e.printStackTrace();
            emitter.onError(e);
        }
    }

    private String injectSiteKey(String content) {
        // Replaces every occurrence of the CAPTCHA_SITE_KEY marker in the page.
        return content.replace("CAPTCHA_SITE_KEY", "YOUR_RECAPTCHA_SITE_KEY");
    }

    private void showHtml(String content) {
        loadHtmlPage(content);
    }

    private void loadHtmlPage(String htmlContent) {
        // Using the API host as the base URL lets onPageFinished recognise this page by its
        // prefix.
        mWebView.loadDataWithBaseURL("https://" + ApiServices.getApiHost(), htmlContent, "text/html", "UTF-8", null);
    }

    public static RecaptchaWebviewFragment newInstance() {
        Bundle args = new Bundle();
        RecaptchaWebviewFragment fragment = new RecaptchaWebviewFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void loadCaptchaPage() {
        // Cancels an earlier load so that only the latest one updates the WebView.
        if (mLoadSubscription != null) {
            mLoadSubscription.unsubscribe();
        }
        mLoadSubscription = readAssetAsync("reCaptcha.html")
                .map(this::injectSiteKey)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::showHtml, e -> ToastUtils.showShortToast(e.getMessage()));
    }

    @Override
    public boolean handleBackPressed() {
        // Back steps through the WebView history first; the press is left to the caller only when
        // there is no history.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
            int currentIndex = mWebBackForwardList.getCurrentIndex();
            // Back at the first entry: reload the captcha page from the asset.
            if (currentIndex == 0) {
                loadCaptchaPage();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mLoadSubscription != null) {
            mLoadSubscription.unsubscribe();
            mLoadSubscription = null;
        }
        // The client is detached before unbind, because unbind sets mWebView to null.
        mWebView.setWebViewClient(null);
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(R.string.login_title);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(new RecaptchaWebViewClient());

        WebSettings webSettings = mWebView.getSettings();
        // The app's user agent is put in front of the WebView default, separated by a slash.
        webSettings.setUserAgentString(ReiApplication.getUserAgent() + "/" + webSettings.getUserAgentString());

        loadCaptchaPage();
    }

    private class RecaptchaWebViewClient extends LinkHandlingWebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Start the invisible captcha once the locally loaded page is ready.
            if (url.startsWith("https://" + ApiServices.getApiHost())) {
                // Clearing history makes this page the first entry, which is the index-0 case that
                // handleBackPressed reloads.
                view.clearHistory();
                mWebView.loadUrl("javascript:invokeInvisibleCaptcha()");
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith(callbackUrlPrefix)) {
                CaptchaCallback callback = getCaptchaCallback();
                // The token is everything after the prefix; for a prefix P, the URL P + "abc"
                // gives "abc".
                final String captchaToken = url
                        .substring(callbackUrlPrefix.length());
                if (callback != null) {
                    // The client is detached so that no further navigation is handled once the
                    // token is delivered. With no activity, the URL is still consumed.
                    mWebView.setWebViewClient(null);
                    callback.onCaptchaTokenReceived(captchaToken);
                }
                // Returning true stops the WebView from loading the callback URL.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    public interface CaptchaCallback {
        void onCaptchaTokenReceived(String captchaToken);
    }
}
