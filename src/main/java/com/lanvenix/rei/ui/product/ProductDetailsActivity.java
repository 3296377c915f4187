/*
 * Hosts a product page: on first creation it places the details fragment, the recommendations
 * fragment and the navigation drawer into their containers, and later brings back only the pending
 * list SKU and product details from saved state. Results from started activities come in through
 * onActivityResult, keyed by request code, and only set pending fields or flags. onResumeFragments
 * then acts on those fields and flags against the current fragment and clears them, so each result
 * is applied once. A wish-list add runs as a single Rx subscription on the io scheduler, with a
 * progress dialog on screen, and onPause dismisses the dialog and cancels the subscription.
 */
package com.lanvenix.rei.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valrivio.mobile.model.store.RetailStore;
import com.valrivio.mobile.model.wishlist.WishList;
import com.valrivio.mobile.model.wishlist.WishListItem;
import com.valrivio.mobile.service.WishListService;
import com.lanvenix.rei.R;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.ResultObserver;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.ui.DrawerNavigationActivity;
import com.lanvenix.rei.ui.WebviewFragment;
import com.lanvenix.rei.ui.dialog.ProgressDialogFragment;
import com.lanvenix.rei.ui.drawer.DrawerNavigationFragment;
import com.lanvenix.rei.ui.drawer.NavigationSource;
import com.lanvenix.rei.ui.wishlist.WishlistSelectActivity;
import com.lanvenix.rei.util.RecommendationUtils;
import com.lanvenix.rei.util.ToastUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import rx.schedulers.Schedulers;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

/**
 * Activity containing product details
 */
public class ProductDetailsActivity
        extends DrawerNavigationActivity
        implements ProductDisclaimerFragment.DisclaimerListener,
        ProductRecommendationsFragment.RecommendationsListener
{

    /**
     * Bundle key for pendingListSku; it is written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String STATE_PENDING_LIST_SKU = "STATE_PENDING_LIST_SKU";
    /**
     * Bundle key for productDetails, used the same way as the SKU key.
     */
    private static final String STATE_PRODUCT_DETAILS = "STATE_PRODUCT_DETAILS";

    private WishListService wishListService;
    /**
     * Starts from Subscriptions.empty() rather than null, so unsubscribe() in addToWishList and onPause can be
     * called before any add has run.
     */
    private Subscription wishListSubscription = Subscriptions.empty();

    /**
     * Id of the wish list the user picked; it stays 0 until a list is chosen and is set back to 0
     * once the add has been started.
     */
    private long pendingWishListId;
    private String pendingListSku;
    private RetailStore pendingStore;
    /**
     * Set from the store-selection result, and -1 when that result carries no value.
     */
    private Long pendingEad;

    private boolean reviewsNeedRefresh; // Flag to refresh review screen
    private boolean detailsNeedRefresh; // Flag to refresh details screen

    private ProductDetails productDetails;
    private String productId;
    boolean storeSelected = false;

    /**
     * Only one add runs at a time, because the earlier subscription is cancelled before the new
     * one starts; the work runs on the io scheduler and the callbacks come back on the main
     * thread, so they can show toasts and dismiss the dialog.
     */
    private void addToWishList(long id, String sku)
    {
        showProgressDialog();
        wishListSubscription.unsubscribe();
        wishListSubscription = wishListService.addWishListItem(id, sku, 1, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultObserver<WishListItem>()
                {
                    @Override
                    public void onNext(WishListItem wishListItem)
                    {
                        onWishListItemAdded(wishListItem);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        onWishListItemError(e);
                    }
                });
    }

    private void dismissProgressDialog()
    {
        // When no dialog is shown, findFragmentByTag returns null, instanceof is false, and the
        // method does nothing, so it is fine to call it at any time.
        Fragment progressFragment = getSupportFragmentManager().findFragmentByTag("TAG_USER_LIST_PROGRESS_DIALOG");
        if (progressFragment instanceof DialogFragment)
        {
            ((DialogFragment)progressFragment).dismiss();
        }
    }

    private boolean hasPendingWishListAdd()
    {
        // Both the id and the SKU are needed; for example, id 42 with a non-empty SKU gives true,
        // and once onResumeFragments has set the id back to 0 it gives false.
        return pendingWishListId > 0 && StringUtils.isNotEmpty(pendingListSku);
    }

    private void refreshProductDetails()
    {
        // Nothing happens unless the details fragment is the current one; the request code 4
        // result takes this route.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof ProductDetailsFragment)
        {
            ((ProductDetailsFragment)fragment).onReviewClicked();
        }
    }

    private void refreshProductReviews()
    {
        // Nothing happens unless the reviews fragment is the current one, and the id of the
        // signed-in user is passed along.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof ProductReviewsFragment)
        {
            ((ProductReviewsFragment)fragment).checkReviewerRegistration(REIAccountInfo.getAuthentication().getUserId());
        }
    }

    public static Intent newIntent(Context context, String productId, NavigationSource source)
    {
        Intent intent = new Intent(context, ProductDetailsActivity.class);
        // readProductId reads this extra back in onCreate.
        intent.putExtra("EXTRA_PRODUCT_ID", productId);
        intent.putExtra("EXTRA_NAVIGATION_SOURCE", source);
        return intent;
    }

    @Override
    public void onRecommendationsLoaded(String productId, List<RecommendationUtils.RecommendedItem> products)
    {

    }

    /**
     * Uses two separate transactions so each container gets its own replace; replace takes out
     * whatever fragment is already in that container.
     */
    private void addFragments()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();

        ProductDetailsFragment details = ProductDetailsFragment.newInstance(productId);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, details, "TAG_PRODUCT_DETAILS");
        transaction.commit();

        ProductRecommendationsFragment recommendations = ProductRecommendationsFragment.newInstance(productDetails);
        FragmentTransaction transaction2 = fragmentManager.beginTransaction();
        transaction2.replace(R.id.product_recommendations, recommendations, "TAG_PRODUCT_RECS");
        transaction2.commit();

        replaceFragment(DrawerNavigationFragment.newInstance());
    }

    @Override
    public void openWebView()
    {
        pushFragment(WebviewFragment.newBecomeMemberFragment());
    }

    @Override
    public void onDisclaimerBack()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Passing a null name with flag 1 (POP_BACK_STACK_INCLUSIVE) pops every back-stack entry
        // right away, so the details fragment is back in place before it is looked up by the tag
        // given in addFragments.
        fragmentManager.popBackStackImmediate(null, 1);
        ((ProductDetailsFragment)fragmentManager.findFragmentByTag("TAG_PRODUCT_DETAILS")).onDisclaimerAccepted();
    }

    @Override
    public void onNavigateBack()
    {
        onBackPressed();
    }

    private void onDetailsResult(int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK)
        {
            detailsNeedRefresh = true;
        }
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_product;
    }

    private void onReviewsResult(int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK)
        {
            reviewsNeedRefresh = true;
        }
    }

    private void readProductId()
    {
        productId = getIntent().getStringExtra("EXTRA_PRODUCT_ID");

        if (productId == null)
        {
            // finish() does not end onCreate early, so the rest of onCreate still runs after it.
            finish();
        }
    }

    private void onWriteReviewResult(int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK && productDetails != null)
        {
            pushFragment(ProductWriteReviewFragment.newInstance(productDetails));
        }
    }

    private void onStoreSelected(int resultCode, Intent data)
    {
        // Set even when the result is not OK, so onResumeFragments still calls updateStoreInfo,
        // passing whatever pendingStore holds at that point.
        storeSelected = true;

        if (resultCode == RESULT_OK)
        {
            pendingStore = data.getParcelableExtra("EXTRA_SELECTED_STORE");
            pendingEad = data.getLongExtra("EXTRA_EAD", -1);
        }
    }

    private void onWishListItemAdded(WishListItem wishListItem)
    {
        AnalyticsTracker.trackFormatted("product details_wish list_item add");
        ToastUtils.showShortToast(getString(R.string.list_item_added));
        dismissProgressDialog();
    }

    private void onWishListItemError(Throwable e)
    {
        AnalyticsTracker.trackFormatted("product details_wish list_item add_eror");
        ToastUtils.showShortToast(getString(R.string.list_item_create_error));
        dismissProgressDialog();
    }

    /**
     * Request code 0 is the picker started by onSelectWishList; the chosen id is kept only when a
     * SKU is waiting, and the add itself runs later in onResumeFragments.
     */
    private void onWishListSelected(int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK && pendingListSku != null)
        {
            WishList wishList = data.getParcelableExtra("EXTRA_SELECTED_WISHLIST");
            pendingWishListId = wishList.getId();
        }
    }

    private void onSelectWishList(int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK)
        {
            // Opens the wish-list picker with request code 0, which leads on to
            // onWishListSelected.
            startActivityForResult(WishlistSelectActivity.createIntent(this), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Android delivers results before the activity resumes, so these handlers only record
        // state and onResumeFragments acts on it; request codes not listed here go straight to
        // super.
        switch (requestCode)
        {
            case 0:
                onWishListSelected(resultCode, data);
                break;
            case 1:
                onSelectWishList(resultCode, data);
                break;
            case 3:
                onWriteReviewResult(resultCode, data);
                break;
            case 4:
                onDetailsResult(resultCode, data);
                break;
            case 5:
                onReviewsResult(resultCode, data);
                break;
            case 6:
                onStoreSelected(resultCode, data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        wishListService = ApiServices.getLocationService();

        readProductId();

        // A saved state means the FragmentManager restores the fragments itself, so adding them
        // again would give duplicates; in that case only the fields are read back.
        if (savedInstanceState == null)
        {
            addFragments();
        }
        else
        {
            pendingListSku = savedInstanceState.getString(STATE_PENDING_LIST_SKU);
            productDetails = savedInstanceState.getParcelable(STATE_PRODUCT_DETAILS);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        dismissProgressDialog();
        // Cancelling here means an add still in flight gives no toast and no callback after the
        // activity is paused.
        wishListSubscription.unsubscribe();
    }

    @Override
    protected void onResumeFragments()
    {
        // Runs after the fragments have resumed, so getCurrentFragment gives the fragment that is
        // actually showing; each flag is cleared after use, so it takes effect only once.
        super.onResumeFragments();

        if (hasPendingWishListAdd())
        {
            addToWishList(pendingWishListId, pendingListSku);
            pendingWishListId = 0;
            pendingListSku = null;
        }

        if (reviewsNeedRefresh)
        {
            refreshProductReviews();
            reviewsNeedRefresh = false;
        }

        if (detailsNeedRefresh)
        {
            refreshProductDetails();
            detailsNeedRefresh = false;
        }

        if (pendingStore != null || storeSelected)
        {
            updateStoreInfo();
            pendingStore = null;
            storeSelected = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PENDING_LIST_SKU, pendingListSku);
        outState.putParcelable(STATE_PRODUCT_DETAILS, productDetails);
    }

    private void showProgressDialog()
    {
        // Dismissing first leaves no more than one dialog under this tag.
        dismissProgressDialog();
        ProgressDialogFragment.createWithMessage(R.string.wishListAddItemMessage).show(getSupportFragmentManager(), "TAG_USER_LIST_PROGRESS_DIALOG");
    }

    private void updateStoreInfo()
    {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof ProductDetailsFragment)
        {
            ((ProductDetailsFragment)fragment).setSelectedStore(pendingStore, pendingEad);
        }
    }
}
