/*
 * Shows a web page in a WebView with a progress indicator and an add to cart area below it. The
 * factory methods store TITLE, URL and HIDE_ACTION_BAR_ICONS in a Bundle; the title is read in x()
 * and the icon flag in both menu callbacks. onCreateView configures the WebView and starts a
 * WebviewSetupTask. The add to cart area's visibility is then set by updateAddToCartArea, which
 * checks MembershipManager and CartManager data, and by onBackPressed when going back through
 * history. A cart listener is added in f() and removed in g(), so the two calls must stay paired.
 */
package com.lanvenix.rei.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.REIApplication;
import com.lanvenix.rei.data.CartSummary;
import com.lanvenix.rei.data.ReiMembership;
import com.lanvenix.rei.fragment.account.CartManager;
import com.lanvenix.rei.fragment.account.MembershipManager;
import com.lanvenix.rei.fragment.account.MembershipType;
import com.lanvenix.rei.ui.REIWebChromeClient;
import com.lanvenix.rei.ui.REIWebChromeClient.REIWebContainer;
import com.lanvenix.rei.ui.WebviewProgressIndicator;
import com.lanvenix.rei.util.DisplayUtils;
import com.lanvenix.rei.util.ViewUtils;

import unnamed.ApiSessionReset;
import unnamed.ManagerListener;

/**
 * A fragment that loads a web page, with an optional add to cart area below it.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebviewFragment extends REIFragment implements FragmentHost, REIWebContainer {
    /**
     * Null until onCreateView runs, which is why setAddToCartVisible and onBackPressed check it
     * before use.
     */
    protected View addToCartArea;
    protected WebView webView;
    protected WebviewProgressIndicator progressIndicator;

    public static WebviewFragment newInstance(String title, String url, boolean hideActionBarIcons) {
        WebviewFragment fragment = new WebviewFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("URL", url);
        args.putBoolean("HIDE_ACTION_BAR_ICONS", hideActionBarIcons);
        fragment.g(args);
        return fragment;
    }

    /**
     * Create a fragment that loads the become a member page.
     */
    public static WebviewFragment newBecomeMemberInstance() {
        WebviewFragment fragment = new WebviewFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", REIApplication.getInstance().getString(R.string.becomeMember));
        // onBackPressed compares history against this same page URL to decide whether the add to
        // cart area should come back.
        args.putString("URL", ApiSessionReset.getPageUrl("pageBecomeAMember"));
        // No HIDE_ACTION_BAR_ICONS is stored, so the getBoolean reads in the menu callbacks return
        // false and the icons stay visible.
        fragment.g(args);
        return fragment;
    }

    @TargetApi(19)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.webview, container, false);

        f(true);

        progressIndicator = (WebviewProgressIndicator) rootView.findViewById(R.id.progress);
        progressIndicator.setVisibility(View.VISIBLE);
        webView = (WebView) rootView.findViewById(R.id.webview);

        // Append the app's own user agent.
        WebSettings ws = webView.getSettings();
        // The app's user agent is appended rather than substituted, so the WebView's default
        // string stays at the front.
        ws.setUserAgentString(ws.getUserAgentString() + REIApplication.getUserAgent());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // software layer with a transparent background
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.setBackgroundColor(0);
        }
        if (Build.VERSION.SDK_INT >= 19) {
        }

        // Passes this fragment, which implements REIWebContainer, to the chrome client along with
        // the WebView.
        webView.setWebChromeClient(new REIWebChromeClient(this, webView));

        new WebviewSetupTask(this).execute();

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // Add to cart area and button
        addToCartArea = rootView.findViewById(R.id.webAddToCartArea);
        View addToCart = rootView.findViewById(R.id.webAddToCartButton);
        addToCart.setOnClickListener(new AddToCartClickListener(this));

        return rootView;
    }

    /**
     * Registered with the cart manager while the fragment is started.
     */
    private final ManagerListener membershipListener = new CartUpdateListener(this);

    @Override
    public void f() {
        super.f();
        // The same final listener object is passed to removeListener in g(), so the add and the
        // remove match.
        CartManager.getInstance().addListener(membershipListener);
    }

    @Override
    public void g() {
        super.g();
        CartManager.getInstance().removeListener(membershipListener);
    }

    @Override
    public void y() {
        super.y();
        // x() makes the matching webView.onResume() call.
        webView.onPause();
    }

    @Override
    public void x() {
        super.x();
        webView.onResume();
        // The title comes from the TITLE argument set by either factory method.
        l().setTitle(j().getString("TITLE"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both this method and a(Menu) hide the items when the flag is set, so either path leaves
        // them hidden.
        if (j().getBoolean("HIDE_ACTION_BAR_ICONS")) {
            DisplayUtils.hideMenuItems(menu);
        }
    }

    @Override
    public void a(Menu menu) {
        if (j().getBoolean("HIDE_ACTION_BAR_ICONS")) {
            DisplayUtils.hideMenuItems(menu);
        }
        super.a(menu);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when the WebView consumed the back press by going back in its history, and
        // false to let the caller handle it.
        if (webView.canGoBack()) {
            // we may be going back to the member prompt url with add to cart area
            if (addToCartArea != null) {
                WebBackForwardList history = webView.copyBackForwardList();
                // Index current - 1 is the page goBack is about to show, and canGoBack guarantees
                // it exists. Returning to the become-member page re-checks membership; going back
                // to any other page hides the area.
                WebHistoryItem historyItem = history.getItemAtIndex(history.getCurrentIndex() - 1);
                String lastPage = historyItem.getUrl();

                if (ApiSessionReset.getPageUrl("pageBecomeAMember").equals(lastPage)) {
                    updateAddToCartArea();
                } else {
                    setAddToCartVisible(false);
                }
            }
            webView.goBack();
            return true;
        }

        return false;
    }

    @Override
    public void updateProgress(int progress) {
        // we hide the progress bar if it's at 100%
        ViewUtils.setVisible(progressIndicator, !(progress == 100));
        progressIndicator.setPercent(progress);
    }

    /**
     * Shows the add to cart area only when the user is not a member.
     */
    final void updateAddToCartArea() {
        ReiMembership membership = (ReiMembership) MembershipManager.getInstance().getData();
        // A member has membership data whose type is null or PRIMARY; any other type, or no data,
        // falls through to the cart check.
        boolean isMember = membership != null && (membership.getMembershipType() == null || membership.getMembershipType() == MembershipType.PRIMARY);

        if (!isMember) {
            CartManager cm = CartManager.getInstance();
            CartSummary summary = (CartSummary) cm.getData();
            // The cart summary can also mark membership. With no summary yet, a load is started
            // unless the status is -2 or -3, and the area stays visible meanwhile because isMember
            // is still false.
            if (summary != null) {
                isMember = summary.hasMembership();
            } else if (cm.getStatus() != -2 &&
                       cm.getStatus() != -3) {
                cm.load();
            }
        }
        setAddToCartVisible(!isMember);
    }

    private void setAddToCartVisible(final boolean visible) {
        // Guards against calls made before onCreateView has found the area.
        if (addToCartArea != null) {
            ViewUtils.setVisible(addToCartArea, visible);
        }
    }
}
