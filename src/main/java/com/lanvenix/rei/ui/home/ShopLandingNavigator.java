/*
 * Turns shop landing URLs into in-app navigation. openLandingUri parses a string into a
 * ShopLandingUrl, and handleLandingUrl branches on its type. The branches push a web, search or
 * product fragment, open an external viewer, run a named action, or hand NAV links to
 * handleNavLanding. Most destinations need the activity to implement
 * ReiFragment.ReiFragmentListener; when it doesn't, those branches do nothing or show an error
 * toast. NAV targets map to fragments, to tab switches (2 wishlist, 3 cart, 4 account, 1 as the
 * store fallback), to a barcode scan or to a return to HomeActivity.
 */
package com.lanvenix.rei.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.valrivio.mobile.service.SearchService;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.event.CartTabEvent;
import com.lanvenix.rei.model.ShopLandingType;
import com.lanvenix.rei.model.ShopLandingUrl;
import com.lanvenix.rei.model.ShopLandingUrlNav;
import com.lanvenix.rei.ui.ReiFragment;
import com.lanvenix.rei.ui.WebviewFragment;
import com.lanvenix.rei.ui.barcode.BarcodeActivity;
import com.lanvenix.rei.ui.brands.BrandsFragment;
import com.lanvenix.rei.ui.cart.CartFragment;
import com.lanvenix.rei.ui.drawer.NavigationSource;
import com.lanvenix.rei.ui.giftcard.GiftCardFragment;
import com.lanvenix.rei.ui.messagecenter.MessageCenterFragment;
import com.lanvenix.rei.ui.order.OrderHistorySearchFragment;
import com.lanvenix.rei.ui.product.ProductDetailsFragment;
import com.lanvenix.rei.ui.search.CategoriesFragment;
import com.lanvenix.rei.ui.search.SearchProductFragment;
import com.lanvenix.rei.ui.store.StoreDetailsFragment;
import com.lanvenix.rei.ui.support.SupportFragment;
import com.lanvenix.rei.ui.wishlist.WishlistSearchFragment;
import com.lanvenix.rei.util.PermissionUtil;

import java.util.Map;

import unnamed.UrlBuilder;
import org.apache.commons.lang3.StringUtils;

public class ShopLandingNavigator {

    private static void handleAddMembership(Activity activity) {

        // Only a listener activity can add a membership; any other activity gets a generic error
        // toast instead.
        if (!(activity instanceof ReiFragment.ReiFragmentListener)) {
            Toast.makeText(activity.getApplicationContext(), R.string.something_technical_went_wrong, Toast.LENGTH_LONG).show();
            return;
        }

        ((ReiFragment.ReiFragmentListener) activity).addMembership();
    }

    /**
     * Builds an https URI on the API host with one query parameter per search-query entry, in the
     * entry set's iteration order; callers keep only its encoded query string. For example, one
     * entry with key k and value "a b" yields the query k=a%20b.
     */
    private static Uri buildSearchUri(SearchService.SearchQuery searchQuery) {

        Uri uri = Uri.parse("https://" + ApiServices.getApiHost());

        Uri.Builder builder = uri.buildUpon();

        for (Map.Entry<String, String> entry : searchQuery.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        return builder.build();
    }

    private static void handleAction(Activity activity, String value) {
        // "add-membership" is the only known action; any other value, including null, shows the
        // unknown-action toast.
        if ("add-membership".equals(value)) {
            handleAddMembership(activity);
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.unknownLandingAction, Toast.LENGTH_LONG).show();
        }
    }

    public static void handleLandingUrl(Activity activity, ShopLandingUrl landingUrl, NavigationSource source) {
        // A type matching no branch, including null, falls through to the unknown-action toast;
        // the hint serves as the web page title and is passed on to NAV handling.
        ShopLandingType type = landingUrl.getType();
        String value = landingUrl.getValue();
        String hint = landingUrl.getHint();

        if (type == ShopLandingType.WEB) {

            // Relative values get the API base URL prefixed; for example "/help" becomes the base
            // URL followed by "/help". The value must not be null here.
            if (!value.startsWith("http")) {
                value = ApiServices.getApiBaseUrl() + value;
            }

            if (activity instanceof ReiFragment.ReiFragmentListener) {
                ((ReiFragment.ReiFragmentListener) activity).pushFragment(WebviewFragment.newInstance(hint, value, true));
            }
        } else if (type == ShopLandingType.WEB_EXTERNAL) {
            // A failure to start an external viewer, such as no app handling the URI, is only
            // printed.
            try {
                activity.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(value)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == ShopLandingType.SEARCH) {

            // The value is treated as a raw query string; only the encoded query part of this URI
            // is passed on, so the host and path are discarded.
            Uri uri = Uri.parse("https://" + ApiServices.getApiHost() + "/search?" + value);
            if (activity instanceof ReiFragment.ReiFragmentListener) {
                ((ReiFragment.ReiFragmentListener) activity).pushFragment(SearchProductFragment.newInstance(uri.getEncodedQuery(), "Search Results"));
            }
        } else if (type == ShopLandingType.PRODUCT) {
            // A non-empty augmentedRealityMode parameter sends the product id through
            // requestProductAccess instead of opening the details screen directly.
            String mode = landingUrl.getUri().getQueryParameter("augmentedRealityMode");

            if (activity instanceof ReiFragment.ReiFragmentListener) {

                if (StringUtils.isNotEmpty(mode)) {
                    ((ReiFragment.ReiFragmentListener) activity).requestProductAccess(value, mode);
                } else {
                    ((ReiFragment.ReiFragmentListener) activity).pushFragment(ProductDetailsFragment.newInstance(value));
                }
            }
        } else if (type == ShopLandingType.ACTION) {
            handleAction(activity,value);
        } else if (type == ShopLandingType.NAV) {
            // The cast requires NAV landing URLs to be built as ShopLandingUrlNav.
            handleNavLanding(activity, (ShopLandingUrlNav) landingUrl, source, hint);
        } else if (type == ShopLandingType.BAD_FORMAT) {
            Toast.makeText(activity, R.string.badFormatLandingAction, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, R.string.unknownLandingAction, Toast.LENGTH_LONG).show();
        }
    }

    public static void openLandingUri(Activity activity, NavigationSource navigationSource, String uri) {
        ShopLandingUrl landingUrl = ShopLandingUrl.buildShopLandingUrl(Uri.parse(uri));
        ShopLandingNavigator.handleLandingUrl(activity, landingUrl, navigationSource);
    }

    /**
     * Does nothing unless the activity is a listener, and unknown targets are ignored. The target
     * must not be null, since a switch on a null string throws.
     */
    private static void handleNavLanding(Activity activity, ShopLandingUrlNav landingUrl, NavigationSource source, String hint) {

        if (!(activity instanceof ReiFragment.ReiFragmentListener)) {
            return;
        }

        ReiFragment.ReiFragmentListener listener = (ReiFragment.ReiFragmentListener) activity;
        String target = landingUrl.getValue();

        switch (target) {

            case "category":
                // The category and sale cases both build a SearchQuery, render it through
                // buildSearchUri and push search results with its encoded query.
                String categoryId = landingUrl.getCategoryId();
                SearchService.SearchQuery.SearchQueryBuilder builder = new SearchService.SearchQuery.SearchQueryBuilder();
                builder.withCategory(categoryId);
                SearchService.SearchQuery searchQuery = builder.build();
                Uri uri = buildSearchUri(searchQuery);
                listener.pushFragment(SearchProductFragment.newInstance(uri.getEncodedQuery(), "Search Results"));
                break;

            case "brands":
                listener.pushFragment(BrandsFragment.newInstance());
                break;
            case "sale":
                SearchService.SearchQuery.SearchQueryBuilder saleQueryBuilder = new SearchService.SearchQuery.SearchQueryBuilder();
                saleQueryBuilder.withTerm("Sale And Clearance");
                SearchService.SearchQuery saleQuery = saleQueryBuilder.build();
                Uri saleUri = buildSearchUri(saleQuery);
                listener.pushFragment(SearchProductFragment.newInstance(saleUri.getEncodedQuery(), "Search Results"));
                break;
            case "outlet":
                listener.pushFragment(CategoriesFragment.newInstanceWithoutCategory(true)); // outlet screen
                break;
            case "products":
                listener.pushFragment(CategoriesFragment.newInstanceWithoutCategory(false)); // products screen
                break;
            case "wishlist":
                listener.onTabSelected(2);
                break;
            case "account":
                listener.onTabSelected(4);
                break;
            case "findAWishlist":
                listener.pushFragment(WishlistSearchFragment.newInstance());
                break;
            case "cart":
                listener.onTabSelected(3);
                // Cart and save-for-later both switch to tab 3 and then post a CartTabEvent naming
                // which cart sub-tab to show.
                ReiApplication.getAppState().post(new CartTabEvent(CartFragment.CartTab.CART));
                break;
            case "saveForLater":
                listener.onTabSelected(3);
                ReiApplication.getAppState().post(new CartTabEvent(CartFragment.CartTab.SAVE_FOR_LATER));
                break;
            case "help":
                listener.pushFragment(SupportFragment.newInstance());
                break;
            case "findAnOrder":
                listener.pushFragment(OrderHistorySearchFragment.newInstance());
                break;
            case "messageCenter":
                listener.pushFragment(MessageCenterFragment.newInstance());
                break;

            case "storeRental":
                try {
                    // Needs storeType, storeName and rentalType all non-blank to open a store by
                    // path; otherwise, or on any exception, it falls back to tab 1. Example: a, b
                    // and c give "/a/b/c".
                    String storeType = landingUrl.getUri().getQueryParameter("storeType");
                    String storeName = landingUrl.getUri().getQueryParameter("storeName");
                    String storeRentalType = landingUrl.getUri().getQueryParameter("rentalType");
                    String storePath = "/" + storeType + "/" + storeName + "/" + storeRentalType;

                    if (StringUtils.isNotBlank(storeType) && StringUtils.isNotBlank(storeName) && StringUtils.isNotBlank(storeRentalType)) {
                        listener.pushFragment(StoreDetailsFragment.newInstanceByPath(storePath));
                    } else {
                        listener.onTabSelected(1);
                    }
                } catch (Exception e) {
                    listener.onTabSelected(1);
                }
                break;

            case "storeLocator":
                try {
                    // A missing or non-numeric storeId makes parseInt throw, which falls back to
                    // tab 1.
                    int storeId = Integer.parseInt(landingUrl.getUri().getQueryParameter("storeId"));
                    listener.pushFragment(StoreDetailsFragment.newInstanceByNumber(storeId));
                } catch (Exception e) {
                    listener.onTabSelected(1);
                }
                break;

            case "barcodeScanner":
                String permission = android.Manifest.permission.CAMERA;
                // Scanning starts only if camera permission is already granted; otherwise nothing
                // happens and no permission is requested here.
                if (PermissionUtil.hasPermission(activity, permission)) {
                    BarcodeActivity.startScanFromActivity(activity);
                }
                break;

            case "home":
                Intent newIntent = new Intent(ReiApplication.getInstance(), HomeActivity.class);
                // If a HomeActivity is already in the task, CLEAR_TOP finishes the activities
                // above it instead of stacking a new home on top.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(newIntent);
                break;

            case "giftcard":
                // Only the page "electronic", in any case, sets isDigital; any other page, or
                // none, opens the form with it false.
                boolean isDigital = "electronic".equalsIgnoreCase(landingUrl.getPage());
                listener.pushFragment(GiftCardFragment.newInstance(isDigital));
                break;

            case "becomeAMember":
                String url = UrlBuilder.getUrl("pageBecomeAMember");
                listener.pushFragment(WebviewFragment.newInstance(ReiApplication.getInstance().getString(R.string.becomeMember), url, true));
                break;
        }

    }

}
