/*
 * Shows one wish list passed in through the fragment arguments and switches between a read-only
 * view and an edit mode. In the read-only view, tapping an item opens product details. In edit
 * mode the user can rename the list, change whether it is public, delete items or delete the whole
 * list. A scanned barcode is held in scannedCode until onResume, then looked up by
 * ProductLookupCallback and added through AddWishListItemCallback. Confirmation dialogs report
 * back through onPositive with dialog ids 0, 1 and 2. Each server call shows a progress dialog
 * that its callback hides, and the shared fields wishList, editing and selectedItem are updated in
 * place before the item rows are rebuilt.
 */
package com.lanvenix.rei.ui.wishlist;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.valrivio.mobile.model.googl.GooglUrl;
import com.valrivio.mobile.service.UrlShortenerService;
import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.CancellableTask;
import com.lanvenix.rei.api.DeleteWishListItemFactory;
import com.lanvenix.rei.api.EditWishListFactory;
import com.lanvenix.rei.api.ErrorMessageHandler;
import com.lanvenix.rei.api.ProductDetailsRequest;
import com.lanvenix.rei.api.WishListAddItemFactory;
import com.lanvenix.rei.model.AddWishListItemResult;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.model.WishList;
import com.lanvenix.rei.model.WishListItem;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductVariation;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.barcode.BarcodeActivity;
import com.lanvenix.rei.ui.dialog.ConfirmationDialogFragment;
import com.lanvenix.rei.ui.drawer.DrawerType;
import com.lanvenix.rei.ui.product.ProductDetailsFragment;
import com.lanvenix.rei.ui.util.RequiredFieldsWatcher;
import com.lanvenix.rei.ui.util.view.PatternSwitchRowView;
import com.lanvenix.rei.ui.wishlist.adapter.WishlistProductAdapter;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.ObjectUtils;
import com.lanvenix.rei.util.PermissionUtil;
import com.lanvenix.rei.util.ShareUtil;

import rx.Subscription;
import unnamed.SchedulerProvider;
import org.apache.commons.lang3.StringUtils;
import unnamed.UrlBuilder;
import unnamed.UrlSubscriber;
import unnamed.WishListDeletePresenter;
import unnamed.WishListDeletePresenterImpl;
import unnamed.WishListView;
import unnamed.NetworkUtil;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Acts as the ConfirmationListener for the dialogs it targets. It also acts as the WishListView
 * that receives the whole-list delete presenter's callbacks.
 */
@Instrumented
public class WishlistDetailsFragment extends ThemeableFragment implements ConfirmationDialogFragment.ConfirmationListener, WishListView {

    private final static String TAG = "REI:" + WishlistDetailsFragment.class.getName();

    /**
     * Bundle key that lets edit mode survive recreation. It is written in onSaveInstanceState and
     * read back in onCreateView.
     */
    public static final String EDITING_KEY = "REI:" + WishlistDetailsFragment.class.getName() + ":Editing_Key";

    /**
     * The list on screen. It is set from the arguments in onCreateView and replaced by the
     * server's list after an item is added. Name and public saves and item removals change it in
     * place.
     */
    private WishList wishList;
    /**
     * True while the settings panel is shown. It picks the title in onResume and the item row
     * style when the view is rebuilt.
     */
    private boolean editing;
    /**
     * The item chosen for deletion. It is set before the confirmation dialog opens and is read
     * later by the delete task and DeleteItemCallback, so it must not change in between.
     */
    private WishListItem selectedItem;

    /**
     * A barcode waiting to be added. It is stored in onActivityResult and consumed in onResume,
     * and null means nothing is pending.
     */
    private String scannedCode;

    /**
     * The running URL-shortening request. It is unsubscribed on pause and before each new share.
     */
    private Subscription shareSubscription;

    /**
     * Handles deleting the whole list. It exists from onCreate until onDestroy, which sets it to
     * null, so callers check for null first.
     */
    private WishListDeletePresenter presenter;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply for request code 5555 is consumed. Adding the item is deferred to
        // onResume, and every other result goes to super.
        if (requestCode == 5555 && resultCode == Activity.RESULT_OK) {
            scannedCode = data.getStringExtra("code");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter gets this fragment as its view, so its results come back to onNotLoggedIn,
        // dismissProgress, showError, showMessage and onDeleteSuccess.
        presenter = new WishListDeletePresenterImpl(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        wishList = getArguments().getParcelable("WISH_LIST");

        // savedInstanceState is null on first creation, and editing then keeps its current field
        // value.
        if (savedInstanceState != null) {
            editing = savedInstanceState.getBoolean(EDITING_KEY, false);
        }

        final TextView nameEditText = (TextView) v.findViewById(R.id.wishlistNameField);

        // The watcher is built with the done button and the name field. It is attached to the name
        // field only after the initial name is set.
        RequiredFieldsWatcher requiredFieldsWatcher = new RequiredFieldsWatcher(v.findViewById(R.id.doneButton), nameEditText);


        // The text is set before the listener is added, so filling in the initial name does not
        // run the watcher.
        nameEditText.setText(wishList.getName());
        nameEditText.addTextChangedListener(requiredFieldsWatcher);


        final PatternSwitchRowView publicSlider = (PatternSwitchRowView) v.findViewById(R.id.wishlist_sharing);
        // The slider starts at the stored public flag. DoneClickListener and SaveNameCallback read
        // it back later.
        publicSlider.setChecked(wishList.isPublic());

        // Scan button is disabled if no barcode scanner is available.
        View scanButton = v.findViewById(R.id.scanProductButton);
        scanButton.setEnabled(AndroidUtil.isBarcodeScannerAvailable());

        // showEditMode fills the item rows itself in edit style, so only the read-only branch
        // calls populateItems directly.
        if (editing) {
            showEditMode(v);
        } else {
            populateItems(v, false);
        }

        v.findViewById(R.id.deleteWishListButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps do nothing. Dialog id 2 comes back to onPositive because the dialog
                // targets this fragment.
                if (NetworkUtil.isOnline(getActivity())) {
                    ConfirmationDialogFragment dialog = ConfirmationDialogFragment.createWithMessageRes(R.string.deleteWishListConfirmation, android.R.string.cancel, R.string.delete, 2);
                    dialog.setTargetFragment(WishlistDetailsFragment.this, 0);
                    showDialog(dialog);
                }
            }
        });
        v.findViewById(R.id.wishlist_share).setOnClickListener(new ShareClickListener());
        v.findViewById(R.id.doneButton).setOnClickListener(new DoneClickListener());
        v.findViewById(R.id.settingsButton).setOnClickListener(new SettingsClickListener());
        v.findViewById(R.id.scanProductButton).setOnClickListener(new ScanButtonListener());

        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Sets the presenter to null after releasing it, so a late onPositive skips the whole-list
        // delete.
        presenter.release();
        presenter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides progress because once unsubscribed, the share callbacks no longer run and would
        // not hide it.
        if (shareSubscription != null) {
            hideProgress(); // remove any current progress indicator
            shareSubscription.unsubscribe();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 2 is the camera request from ScanButtonListener. The scan starts only when
        // exactly one permission result comes back granted, and a denial does nothing.
        if (requestCode == 2 && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            BarcodeActivity.startProductScan(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the fragment is not visible, this returns before the title, drawer, login check and
        // pending scan. scannedCode is kept for a later resume.
        if (!isVisible()) {
            return;
        }

        setTitle(editing ? getString(R.string.wishlistSettings) : wishList.getName());
        selectDrawerItem(DrawerType.WISH_LISTS);

        // Pushing the login screen does not stop this method, so a pending scanned code is still
        // passed to addItemBySku.
        if (!REIAccountInfo.isLoggedIn()) {
            showLoginScreen();
        }

        // Cleared after use so the same code is not added again on the next resume.
        if (scannedCode != null) {
            addItemBySku(scannedCode);
            scannedCode = null;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(EDITING_KEY, editing);
    }

    /**
     * No action is taken here for any dialog.
     */
    @Override
    public void onNeutral(int dialogId) {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_wishlist_user;
    }

    /**
     * Cancelling a dialog needs no action from this fragment.
     */
    @Override
    public void onNegative(int dialogId) {
    }

    @Override
    public void onNotLoggedIn() {
        showLoginScreen();
    }

    @Override
    public void dismissProgress() {
        hideProgress();
    }

    @Override
    public void showError(String message) {
        showErrorMessage(message);
    }

    @Override
    public void showMessage(int messageId) {
        showProgressDialog(messageId);
    }

    @Override
    public void onPositive(int dialogId) {
        // Dialog ids: 2 deletes the whole list, 0 deletes selectedItem, and 1 makes the list
        // public before sharing. Each runs only while logged in; otherwise the confirmation is
        // ignored.
        if (dialogId == 2 && REIAccountInfo.isLoggedIn()) {
            if (presenter != null) {
                presenter.deleteWishList(wishList);
            }
        }
        if (dialogId == 0 && REIAccountInfo.isLoggedIn()) {
            showProgressDialog(R.string.deletingItemMessage);
            new CancellableTask<Void>(
                    new DeleteWishListItemFactory(selectedItem, wishList),
                    new DeleteItemCallback()).execute();
        }
        if (dialogId == 1 && REIAccountInfo.isLoggedIn()) {
            showProgressDialog(R.string.savingSettings);
            // Sends the current name with public set to true. On success SaveSettingsCallback
            // updates the local flag and starts the share.
            new CancellableTask<Void>(
                    new EditWishListFactory(wishList.getName(), true, wishList),
                    new SaveSettingsCallback()).execute();
        }
    }

    /**
     * After the whole list is deleted, this screen is closed.
     */
    @Override
    public void onDeleteSuccess() {
        popBackStack();
    }

    /**
     * Sets editing before calling showEditMode, so onSaveInstanceState and onResume's title both
     * see edit mode.
     */
    class SettingsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            View root = getView();
            editing = true;
            showEditMode(root);
        }
    }

    class ScanButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Requires login. A missing camera permission is requested with code 2, which
            // onRequestPermissionsResult checks before starting the scan.
            if (!REIAccountInfo.isLoggedIn()) {
                showLoginScreen();
                return;
            }

            if (PermissionUtil.lacksPermission(getActivity(), Manifest.permission.CAMERA)) {
                requestPermissions(new String[] { Manifest.permission.CAMERA }, 2);
            } else {
                BarcodeActivity.startProductScan(WishlistDetailsFragment.this);
            }
        }
    }

    /**
     * Hides the share and edit panels and shows the done and settings panels. SaveNameCallback
     * reverses these same four views. The item rows are then rebuilt with delete controls.
     */
    private void showEditMode(View v) {
        v.findViewById(R.id.wishlist_share).setVisibility(View.GONE);
        v.findViewById(R.id.editPanel).setVisibility(View.GONE);
        v.findViewById(R.id.donePanel).setVisibility(View.VISIBLE);
        v.findViewById(R.id.wishlist_settings).setVisibility(View.VISIBLE);

        setTitle(R.string.wishlistSettings);

        populateItems(v, true);
    }

    private class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A public list is shared at once. A private list first gets dialog id 1, and
            // confirming it saves the list as public before SaveSettingsCallback shares it.
            if (wishList.isPublic()) {
                shareWishList();
            } else {
                // Html.fromHtml lets the confirmation string resource contain markup.
                ConfirmationDialogFragment dialog = ConfirmationDialogFragment.create(Html.fromHtml(getResources().getString(R.string.shareWishListConfirmation)), android.R.string.cancel, R.string.share, 1);
                dialog.setTargetFragment(WishlistDetailsFragment.this, 0);
                showDialog(dialog);
            }
        }
    }

    /** Opens the login screen over the wish list (a signed-out user can't use it). */
    private void showLoginScreen() {
        pushFragment(com.lanvenix.rei.ui.login.SimpleLoginFragment.newInstance(com.lanvenix.rei.ui.login.LoginActivity.NavigationSource.WISHLIST));
    }

    /** Drops a share request still running, so its answer can't arrive after a newer one. */
    private void cancelPendingRequest() {
        if (shareSubscription != null) {
            shareSubscription.unsubscribe();
        }
    }

    /**
     * Builds the public share URL from the list's externalId and asks the shortener for a short
     * form. Success shares the short URL, while any error falls back to the full URL, so both
     * paths end in showShareMessage.
     */
    private void shareWishList() {
        cancelPendingRequest();
        final String stringUrl = UrlBuilder.buildUrl("wishlistSharePublic", "externalId", wishList.getExternalId());

        if (shareSubscription != null) {
            shareSubscription.unsubscribe();
        }

        // Work runs on the io scheduler and results arrive on the Android main thread, where the
        // share UI is opened.
        shareSubscription = ApiServices.getUrlShortenerService().shortenUrl(new UrlShortenerService.ShortenUrlRequest(stringUrl), "YOUR_GOOGLE_API_KEY")
            .subscribeOn(SchedulerProvider.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(SchedulerProvider.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new UrlSubscriber<GooglUrl>() {
                @Override
                public void onNext(GooglUrl url) {
                    showShareMessage(url.getShortUrl());
                }

                @Override
                public void onError(Throwable e) {
                    showShareMessage(stringUrl);
                }

                @Override
                public void onCompleted() {
                    // no op
                }
            });
    }

    /**
     * Inserts the URL into the format string, hides any progress indicator, then passes the text
     * to ShareUtil with the current activity.
     */
    private void showShareMessage(String urlToShare) {
        String message = String.format(getString(R.string.sharingWishListMsg), urlToShare);
        hideProgress();

        ShareUtil.share(getActivity(), message);
    }

    /**
     * The progress shown here stays up until ProductLookupCallback hides it, or after a successful
     * lookup until AddWishListItemCallback does.
     */
    public void addItemBySku(String sku) {
        showProgressDialog(R.string.wishListAddItemMessage);
        // AsyncTaskInstrumentation.execute starts the product lookup through New Relic's wrapper
        // for AsyncTask.
        AsyncTaskInstrumentation.execute(new ProductDetailsRequest(new ProductLookupCallback(sku), sku));
    }

    /**
     * Rebuilds all item rows from the current wishList. A null root, as when the view is already
     * gone, is ignored.
     */
    private void populateItems(View rootView, boolean editMode) {
        if (rootView == null) {
            return;
        }

        Context context = rootView.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        ViewGroup itemContainer = (ViewGroup) rootView.findViewById(R.id.itemHolder);

        // Clearing first keeps repeated calls from stacking duplicate rows.
        itemContainer.removeAllViews();


        // A null or empty item list hides the container and shows the android.R.id.empty view
        // instead.
        if (wishList.getItems() == null || wishList.getItems().isEmpty()) {
            itemContainer.setVisibility(View.GONE);
            rootView.findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
            return;
        } else {
            itemContainer.setVisibility(View.VISIBLE);
            rootView.findViewById(android.R.id.empty).setVisibility(View.GONE);
        }

        // The adapter is used only to build rows, which go straight into the container, each
        // followed by a divider. For example, 3 items give 6 children. Rows built with
        // ItemDeleteClickListener have no tap-to-open action.
        if (editMode == true) {

            WishlistProductAdapter adapter = new WishlistProductAdapter(context, wishList.getItems(), new ItemDeleteClickListener());

            for (int i = 0; i < adapter.getCount(); i++) {
                itemContainer.addView(adapter.getView(i, null, itemContainer));
                itemContainer.addView(inflater.inflate(R.layout.include_list_divider, itemContainer, false));
            }

        } else {
            WishlistProductAdapter adapter = new WishlistProductAdapter(context, wishList.getItems());

            View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The adapter tags each row with its ProductViewHolder. A tap reads the item
                    // from it and opens product details for its SKU.
                    WishlistProductAdapter.ProductViewHolder holder = (WishlistProductAdapter.ProductViewHolder) v.getTag();
                    WishListItem item = holder.getItem();

                    navigateTo(ProductDetailsFragment.newInstance(item.getSku()));
                }
            };

            for (int i = 0; i < adapter.getCount(); i++) {
                View view = adapter.getView(i, null, itemContainer);
                view.setOnClickListener(clickListener);
                itemContainer.addView(view);
                itemContainer.addView(inflater.inflate(R.layout.include_list_divider, itemContainer, false));
            }
        }


    }

    /**
     * When offline, nothing happens and edit mode stays. Otherwise edit mode ends and the rows are
     * redrawn read-only right away, but the panels switch back only when SaveNameCallback
     * succeeds.
     */
    private class DoneClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!NetworkUtil.isOnline(getActivity())) {
                return;
            }

            editing = false;
            populateItems(getView(), false);

            TextView nameTextView = (TextView) getView().findViewById(R.id.wishlistNameField);
            String wishListName = nameTextView.getText().toString();

            PatternSwitchRowView wishListPublic = (PatternSwitchRowView) getView().findViewById(R.id.wishlist_sharing);
            boolean publicList = wishListPublic.isChecked();

            // Sends the name and public flag read from the fields. When logged out, no request is
            // sent.
            if (REIAccountInfo.isLoggedIn()) {
                showProgressDialog(R.string.savingSettings);
                new CancellableTask<Void>(
                        new EditWishListFactory(wishListName, publicList, wishList),
                        new SaveNameCallback())
                        .execute();
            }
        }
    }

    /**
     * The error string given to super is passed to ErrorMessageHandler on failure. Progress is
     * hidden first, then super handles the error, then the login check runs.
     */
    private class AddWishListItemCallback extends ErrorMessageHandler<AddWishListItemResult> {

        AddWishListItemCallback() {
            super(R.string.error_adding_item_to_wishlist);
        }

        @Override
        public void handleNetworkRequestSuccess(AddWishListItemResult result) {
            hideProgress();
            // The server's returned list replaces the local one only when present. Otherwise the
            // old list is kept and redrawn.
            if (null != result.getWishList()) {
                wishList = result.getWishList();
            }

            populateItems(getView(), false);
        }

        @Override
        public void handleNetworkRequestError(HttpError identifier) {
            hideProgress();
            super.handleNetworkRequestError(identifier);

            if (!REIAccountInfo.isLoggedIn()) {
                showLoginScreen();
            }
        }
    }

    /**
     * On success it copies the field values into wishList and the title and restores the read-only
     * panels. The values are read from the fields again at that moment, not taken from the
     * request.
     */
    private class SaveNameCallback extends ErrorMessageHandler<Void> {

        SaveNameCallback() {
            super(R.string.errorSavingSettings);
        }

        @Override
        public void handleNetworkRequestSuccess(Void identifier) {
            hideProgress();

            View rootView = getView();
            // When the view is gone, only the progress is hidden and the local list keeps its old
            // name and flag.
            if (rootView == null) {
                return;
            }

            rootView.findViewById(R.id.wishlist_share).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.editPanel).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.donePanel).setVisibility(View.GONE);
            rootView.findViewById(R.id.wishlist_settings).setVisibility(View.GONE);

            TextView nameTextView = (TextView) rootView.findViewById(R.id.wishlistNameField);
            String wishListName = nameTextView.getText().toString();

            PatternSwitchRowView wishListPublic = (PatternSwitchRowView) rootView.findViewById(R.id.wishlist_sharing);
            boolean publicList = wishListPublic.isChecked();

            wishList.setName(wishListName);
            wishList.setPublic(publicList);
            setTitle(wishList.getName());

            populateItems(rootView, false);

            AndroidUtil.hideKeyboard(rootView);
        }

        @Override
        public void handleNetworkRequestError(HttpError identifier) {
            hideProgress();
            super.handleNetworkRequestError(identifier);

            if (!REIAccountInfo.isLoggedIn()) {
                showLoginScreen();
            }
        }
    }

    /**
     * The row's tag holds its position as an Integer. selectedItem is set even when offline, but
     * the confirmation with dialog id 0 opens only when online.
     */
    public class ItemDeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            selectedItem = wishList.getItems().get(index);
            if (NetworkUtil.isOnline(getActivity())) {
                ConfirmationDialogFragment dlog = ConfirmationDialogFragment.createWithMessageRes(R.string.deleteWishListItemConfirmation, android.R.string.cancel, R.string.delete, 0);
                dlog.setTargetFragment(WishlistDetailsFragment.this, 0);
                showDialog(dlog);
            }

        }
    }

    /**
     * Deletion happens in edit mode, so on success the item is removed from the local list and the
     * rows are rebuilt in edit style.
     */
    private class DeleteItemCallback extends ErrorMessageHandler<Void> {

        DeleteItemCallback() {
            super(R.string.deleteWishListItemError);
        }

        @Override
        public void handleNetworkRequestSuccess(Void result) {
            hideProgress();

            // Removal goes through the list's remove(Object), so it uses the item's equals.
            wishList.getItems().remove(selectedItem);
            populateItems(getView(), true);
        }

        @Override
        public void handleNetworkRequestError(HttpError identifier) {
            hideProgress();
            super.handleNetworkRequestError(identifier);

            if (!REIAccountInfo.isLoggedIn()) {
                showLoginScreen();
            }
        }
    }

    /**
     * On success it marks the list public locally, checks the slider, then starts the share.
     */
    private class SaveSettingsCallback extends ErrorMessageHandler<Void> {
        SaveSettingsCallback() {
            super(R.string.errorSavingSettings);
        }

        @Override
        public void handleNetworkRequestSuccess(Void identifier) {
            hideProgress();

            // The local flag is set before the view check, so it is updated even when there is no
            // view and no share follows.
            wishList.setPublic(true);

            View rootView = getView();

            if (rootView == null) {
                return;
            }

            final PatternSwitchRowView publicSlider = (PatternSwitchRowView) rootView.findViewById(R.id.wishlist_sharing);
            publicSlider.setChecked(true);

            shareWishList();
        }

        @Override
        public void handleNetworkRequestError(HttpError identifier) {
            hideProgress();
            super.handleNetworkRequestError(identifier);

            if (!REIAccountInfo.isLoggedIn()) {
                showLoginScreen();
            }
        }
    }

    /**
     * Turns the looked-up product into a variation to add. A null result or a lost view stops here
     * with the progress hidden.
     */
    private class ProductLookupCallback extends ErrorMessageHandler<ProductDetails> {

        private final String sku;

        ProductLookupCallback(String scannedSku) {
            super(R.string.invalidProductSku);
            this.sku = scannedSku;
        }

        @Override
        public void handleNetworkRequestSuccess(ProductDetails details) {
            if (details == null) {
                hideProgress();
                Toast.makeText(ReiApplication.getInstance(), R.string.invalidProductSku, Toast.LENGTH_LONG).show();

                return;
            }

            if (getView() == null) {
                hideProgress();
                return;
            }

            // For example, a 12-character code whose lookup reports a blank requested SKU falls to
            // getVariationByUpcCode.
            ProductVariation variation = null;
            // A 10-character code is looked up as a SKU; otherwise use the requested SKU or the UPC code.
            if (sku.length() == 10) {
                variation = details.getVariation(sku);
            } else if (StringUtils.isNotBlank(details.getRequestedSku()) && !ObjectUtils.equalsNullSafe(sku, details.getRequestedSku())) {
                variation = details.getVariation(details.getRequestedSku());
            } else {
                variation = details.getVariationByUpcCode(sku);
            }

            if (variation != null) {
                // The progress stays visible during the add. AddWishListItemCallback hides it and
                // redraws the rows.
                new CancellableTask<AddWishListItemResult>(new WishListAddItemFactory(details, variation, wishList), new AddWishListItemCallback()).execute();
            } else {
                // No matching variation shows a sold-out toast when the product has no variations
                // at all, and an invalid-SKU toast otherwise.
                if (details.getVariations().isEmpty()) {
                    hideProgress();
                    Toast.makeText(ReiApplication.getInstance(), R.string.soldOutMessage, Toast.LENGTH_LONG).show();
                } else {
                    hideProgress();
                    Toast.makeText(ReiApplication.getInstance(), R.string.invalidProductSku, Toast.LENGTH_LONG).show();
                }

            }
        }

        @Override
        public void handleNetworkRequestError(HttpError identifier) {
            hideProgress();
            super.handleNetworkRequestError(identifier);
        }
    }

    /**
     * Stores the list under "WISH_LIST", the key onCreateView reads. A fragment built without
     * these arguments has no list to show.
     */
    public static WishlistDetailsFragment newInstance(WishList wishList) {
        WishlistDetailsFragment fragment = new WishlistDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("WISH_LIST", wishList);
        fragment.setArguments(args);
        return fragment;
    }

}
