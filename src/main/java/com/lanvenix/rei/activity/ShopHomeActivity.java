package com.lanvenix.rei.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lanvenix.rei.AppLogger;
import com.lanvenix.rei.R;
import com.lanvenix.rei.REIApplication;
import com.lanvenix.rei.data.ProductSearchQuery;
import com.lanvenix.rei.fragment.ShopBrandsFragment;
import com.lanvenix.rei.fragment.ShopHomeFragment;
import com.lanvenix.rei.fragment.ShopProductsFragment;
import com.lanvenix.rei.fragment.dialog.ConfirmationDialogFragment;
import com.lanvenix.rei.fragment.dialog.ConfirmationListener;
import com.lanvenix.rei.fragment.wishlist.WishlistShowPublicListFragment;
import com.lanvenix.rei.push.PushNotificationManager;
import com.lanvenix.rei.ui.NavigationSource;
import com.lanvenix.rei.ui.REITheme;
import com.lanvenix.rei.util.PushPromptState;
import com.lanvenix.rei.util.SearchIntentHandler;

import unnamed.Analytics;
import unnamed.DeepLinkRouter;
import unnamed.NetworkChecker;
import unnamed.StringUtils;

/**
 * Shop landing screen. Each time it resumes it acts on launch extras: store search, web URL, deep
 * link and rich push. It then removes them so a later resume does not repeat them.
 */
public class ShopHomeActivity extends REIShoppingDrawerActivity implements ConfirmationListener {

    public static final String EXTRA_RICH_PUSH_ID = "RICH_PUSH_ID";

    @Deprecated
    private static final String EXTRA_EXTERNAL_LAUNCH_ACTION = "EXTERNAL_LAUNCH_ACTION";
    private static final String EXTRA_VIEW_URL = "VIEW_URL";
    public static final String EXTRA_VIEW_REI_URL = "VIEW_REI_URL_KEY";
    private static final String[] WISHLIST_PATHS = new String[]{"/wishlist", "/WishlistView"};

    private static final int REQUEST_EXTERNAL_LAUNCH = 0;
    public static final int RESULT_EXTERNAL_LAUNCH_DONE = 1;

    public static final String BAR_SCAN_KEY = "bar_scan";

    /**
     * CLEAR_TOP removes any activities stacked above an existing instance of this screen. The only
     * launch point acted on is "com.lanvenix.rei.STORE_SEARCH".
     */
    public static Intent createIntent(Context context, String externalLaunchPoint) {
        Intent intent = new Intent(context, ShopHomeActivity.class);
        intent.putExtra(EXTRA_EXTERNAL_LAUNCH_ACTION, externalLaunchPoint);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent createUrlIntent(Context context, String url) {
        Intent openUrlIntent = new Intent(context, ShopHomeActivity.class);
        openUrlIntent.putExtra(EXTRA_VIEW_URL, url);
        openUrlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return openUrlIntent;
    }

    /**
     * Built from the application context with NEW_TASK, so it can be started from outside an
     * activity. A null or empty URL leaves the extra off, so nothing is routed.
     */
    public static Intent createActionUrlIntent(String reiActionUrl) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(REIApplication.getInstance(), ShopHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (StringUtils.isNotEmpty(reiActionUrl)) {
            intent.putExtra(EXTRA_VIEW_REI_URL, reiActionUrl);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logWithDetail(this, "onCreate", savedInstanceState != null ? "with savedInstanceState" : null);

        // Only on first creation. After a restore, the fragment manager brings back the saved
        // fragments itself.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.b(R.id.fragment_container, new ShopHomeFragment());
            transaction.a();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.log(this, "onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the following onResume reads this intent's extras rather
        // than the original launch's.
        setIntent(intent);

        String searchTerm = intent.getStringExtra(SearchManager.QUERY);
        //If a search term was passed, run the search
        if (null != searchTerm) {
            performSearch(searchTerm, getCurrentReiTheme());
        }

        if (intent.getBooleanExtra(BAR_SCAN_KEY, false)) {
            REICaptureActivity.startProductScan(this);

        }
    }

    /**
     * Blank or whitespace-only terms are dropped, and so are any searches made while offline. An
     * all-digit term of six or more characters, e.g. "123456", opens product details directly.
     * Otherwise SearchIntentHandler gets the first chance, and the product list is shown only if
     * it returns false.
     */
    private void performSearch(String searchTerm, REITheme reiTheme) {
        AppLogger.log(this, "performSearch: '" + searchTerm + "'");
        if (searchTerm.trim().length() > 0) {
            final String cleanSearchTerm = searchTerm.trim();
            if (NetworkChecker.isNetworkAvailable((ConnectivityHost) this)) {
                //Check if it is a sku lookup (6 or more digits long)
                if (cleanSearchTerm.length() >= 6 && cleanSearchTerm.matches("[\\d]+")) {
                    displayProductDetails(cleanSearchTerm, NavigationSource.USER_SEARCH, false, "");
                } else if (!SearchIntentHandler.handleSearchTerm(this, cleanSearchTerm)) {
                    //Otherwise run a regular product search
                    displayContentFragment(ShopProductsFragment.newForSearchQuery(new ProductSearchQuery(cleanSearchTerm), reiTheme, NavigationSource.USER_SEARCH), true, ShopProductsFragment.TAG);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.log(this, "onResume");
        // Launch extras are handled before the push prompt. Every resume rereads getIntent(), so
        // extras left in place would act again.
        handleExternalLaunch();
        displayPushPromptIfNecessary();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.log(this, "onPause");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //If we are caught in a callback we will clear out these parameters so that our activity doesn't restart the experience.
        clearLaunchParameters();

        // Only this request code finishes the screen, and only with RESULT_EXTERNAL_LAUNCH_DONE.
        // Any other result leaves it open.
        if (requestCode == REQUEST_EXTERNAL_LAUNCH) {
            if (resultCode == RESULT_EXTERNAL_LAUNCH_DONE) {
                finish();
            }
        }
    }

    /**
     * Runs before every activity result and after every launch pass, so these four extras act at
     * most once per delivered intent.
     */
    private void clearLaunchParameters() {
        getIntent().removeExtra(EXTRA_EXTERNAL_LAUNCH_ACTION);
        getIntent().removeExtra(EXTRA_VIEW_URL);
        getIntent().removeExtra(EXTRA_VIEW_REI_URL);
        getIntent().removeExtra(EXTRA_RICH_PUSH_ID);
    }

    public void onShopProductsClicked(View view) {
        Analytics.trackEvent("nav-home_shop");
        displayCategories(REITheme.DEFAULT);
    }

    public void onBrandsClicked(View view) {
        // While offline the tap does nothing and shows no message.
        if (NetworkChecker.isNetworkAvailable((ConnectivityHost) this)) {
            Analytics.trackEvent("nav-home_brands");
            displayContentFragment(ShopBrandsFragment.newInstance(), true);
        }
    }

    public void onOutletClicked(View view) {
        Analytics.trackEvent("nav-home_shop outlet");
        displayCategories(REITheme.OUTLET);
    }

    public void onMessageCenterClicked(View view) {
        Analytics.trackEvent("nav-home_message center");
        displayMessageCenter();
    }


    /**
     * Handles the launch parameters for url loading and controlling other activities
     */
    private void handleExternalLaunch() {
        //Should we launch a store search?
        if ("com.lanvenix.rei.STORE_SEARCH".equals(this.getIntent().getStringExtra(EXTRA_EXTERNAL_LAUNCH_ACTION))) {
            displayStoreLocator();
        }

        //Should we display a url?
        String viewUrl = this.getIntent().getStringExtra(EXTRA_VIEW_URL);
        if (null != viewUrl) {
            handleViewUrl(viewUrl);
        }

        //Should we handle a REI action url?
        String reiViewUrl = this.getIntent().getStringExtra(EXTRA_VIEW_REI_URL);
        if (StringUtils.isNotEmpty(reiViewUrl)) {
            DeepLinkRouter.route(this, NavigationSource.LANDING, reiViewUrl);
        }

        //Should we show a rich push?
        String richPushMessageId = getIntent().getStringExtra(EXTRA_RICH_PUSH_ID);
        if (StringUtils.isNotEmpty(richPushMessageId)) {
            displayMessageCenterMessage(richPushMessageId);
        }

        //Don't let the URL influence future runs
        clearLaunchParameters();
    }

    /**
     * When given a url we should determine if it is for a special screen that we can handle
     * or just a regular web page. If it is a regular web page we send it through the web page
     * handler and otherwise it is handled by specific cases.
     */
    private void handleViewUrl(String url) {
        // Only the path is compared, exactly but ignoring case. So "/wishlist/" or "/wishlist/abc"
        // falls through to the web page. A missing "id" query parameter passes null.
        Uri uri = Uri.parse(url);

        // check if can handle the url directly.
        String path = uri.getPath();

        for (String wishlistPath : WISHLIST_PATHS) {
            if (wishlistPath.equalsIgnoreCase(path)) {
                displayContentFragment(WishlistShowPublicListFragment.newInstance(null, uri.getQueryParameter("id"), null, null, null), true);
                return;
            }
        }

        // handle the other url's
        displayWebPage("", url);
    }

    /**
     * Marked shown as soon as it is displayed, not when answered, so dismissing the dialog still
     * counts as the prompt having been shown.
     */
    private boolean displayPushPromptIfNecessary() {
        if (PushPromptState.shouldShowPrompt()) {
            ConfirmationDialogFragment newDialog = ConfirmationDialogFragment.newInstanceWithTitle(R.string.notificationPromptTitle, R.string.notificationPromptMessage, R.string.notificationPromptDoNotAllow, R.string.notificationPromptAllow, 0);
            newDialog.show(getSupportFragmentManager(), "dialog");

            PushPromptState.markPromptShown();
            return true;
        }

        return false;
    }

    /**
     * requestCode is ignored here and in onNoSelected, so any confirmation reported to this
     * activity counts as a push opt-in or opt-out.
     */
    @Override
    public void onYesSelected(int requestCode) {
        // Opt-in
        AppLogger.log(this, "UA opt-in");
        PushNotificationManager.optIn();
    }

    @Override
    public void onNoSelected(int requestCode) {
        // Opt-out
        AppLogger.log(this, "UA opt-out");
        PushNotificationManager.optOut();
    }
}
