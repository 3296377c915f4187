/*
 * newInstance stores the message id in the arguments, and onCreate looks up the matching rich push
 * message. onStart hands the message to the web view, and onResume marks it read and clears its
 * notification. The web view starts hidden and, when the page finishes, it fades in while the
 * spinner fades out. Outside checkout, a tapped link goes to the app's deep link resolver, then to
 * the shop landing navigator, and only then to default loading. A failed lookup leaves message
 * null, and onStart and onResume then skip the message work.
 */
package com.lanvenix.rei.ui.messagecenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.lanvenix.rei.R;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.push.PushManager;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.checkout.CheckoutRefactorActivity;
import com.lanvenix.rei.ui.drawer.NavigationSource;
import com.lanvenix.rei.ui.home.ShopLandingNavigator;
import com.lanvenix.rei.ui.util.view.ReiProgressView;
import com.lanvenix.rei.util.DeepLinkResolver;
import com.urbanairship.UAirship;
import com.urbanairship.j;
import com.urbanairship.widget.UAWebView;
import com.urbanairship.widget.b;

import com.urbanairship.richpush.RichPushMessage;

/**
 * Shows a single rich push message in a web view.
 */
public class MessageFragment extends ThemeableFragment {
    /**
     * Null when no message matched the id in the arguments.
     */
    private RichPushMessage message;
    private UAWebView webView;
    private ReiProgressView progressView;

    /**
     * Crossfade between the spinner and message content
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void showContent() {
        // Passing a null listener drops any listener left on this view's animator by an earlier
        // animation.
        webView.animate().alpha(1f).setDuration(200).setListener(null);

        progressView.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The spinner is removed from layout only after its fade ends, so the crossfade
                // stays visible.
                progressView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_message_center;
    }

    public static MessageFragment newInstance(String messageId) {
        MessageFragment f = new MessageFragment();

        Bundle args = new Bundle();
        // onCreate reads back this same key; both places must use the same string.
        args.putString("com.urbanairship.richpush.URL_KEY", messageId);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Load the arguments
        String messageId = getArguments().getString("com.urbanairship.richpush.URL_KEY");

        // Look up the message
        message = UAirship.H().q().w(messageId);

        // Only logged; the fragment keeps running with a null message, which onStart and onResume
        // check for.
        if (message == null) {
            j.e("Couldn't retrieve message for ID: " + messageId);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);

        progressView = (ReiProgressView) layout.findViewById(R.id.progress_bar);

        webView = (UAWebView) layout.findViewById(R.id.message_view);

        // The web view starts hidden: transparent where alpha is supported, so it can fade in, and
        // invisible on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setAlpha(0f);
        } else {
            webView.setVisibility(View.INVISIBLE);
        }

        webView.setWebViewClient(new b() {
            // One resolver per web view client; its activity is set again before each link is
            // handled.
            private DeepLinkResolver deepLinkHandler = new DeepLinkResolver();

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    showContent();
                } else {
                    webView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlString) {

                // deep links are left to the default handling while inside checkout
                if (!(getActivity() instanceof CheckoutRefactorActivity)) {

                    FragmentActivity activity = getActivity();
                    Uri uri = Uri.parse(urlString);
                    // App deep links are tried first; when the resolver returns an intent, it is
                    // tracked with the current page as source and handled in the app, and
                    // returning true stops the web view from loading the URL.
                    Intent intent = deepLinkHandler.resolveUri(uri);
                    if(intent != null){
                        AnalyticsTracker.trackDeepLink(uri, view.getUrl(), true);
                        deepLinkHandler.setActivity(activity);
                        deepLinkHandler.handleIntent(intent);
                        return true;
                    } else if (urlString.startsWith("shop://www.outfitter.example")) {
                        AnalyticsTracker.trackDeepLinkString(urlString, view.getUrl(), true);
                        ShopLandingNavigator.openLandingUri(activity, NavigationSource.DEEP_LINK, urlString);
                        return true;
                    }
                }
                // Anything not handled above, and every link while inside checkout, goes to the
                // base client's handling.
                return super.shouldOverrideUrlLoading(view, urlString);
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //allow loading content over https that references http images and media
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        return layout;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Pauses the web view along with the fragment; onResume below resumes it.
            webView.onPause();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }

        // Runs on every resume, so the message is marked read and its notification cleared each
        // time it is shown again.
        if (message != null) {
            message.markRead();
            PushManager.clearNotification(message.getMessageId());
        }

        setToolbarTitle(R.string.message_center);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on each start, after onCreateView has created webView; nothing is handed to the web
        // view when the lookup failed.
        if (message != null) {
            j.e("Loading message: " + message.getMessageId());
            webView.d(message);
        }
    }
}
