/*
 * Lists the user's shipping addresses as editable rows, plus a row for adding a new one. The data
 * comes from the AccountResourceManager singleton: onResume registers this fragment as a listener
 * and refreshes, and the listener callbacks set the loading, hasError and errorMessage fields.
 * updateViews then rebuilds the screen from those fields and the cached address list. When the
 * fragment is unhidden, loadAccount fetches the account directly and stores the converted result
 * in the manager. Tapping an address opens EditAddressFragment for it; the new-address row opens
 * an empty editor.
 */
package com.lanvenix.rei.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrivio.mobile.model.user.UserAccount;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.api.ReiServiceException;
import com.lanvenix.rei.api.AccountResourceManager;
import com.lanvenix.rei.api.CurrentUser;
import com.lanvenix.rei.event.SessionExpiredEvent;
import com.lanvenix.rei.model.checkout.Account;
import com.lanvenix.rei.model.checkout.OrderAddress;
import com.lanvenix.rei.model.loader.SingletonResourceManager;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.adapter.OrderAddressEditAdapter;
import com.lanvenix.rei.ui.adapter.RefinementSelectionListener;
import com.lanvenix.rei.ui.address.EditAddressFragment;
import com.lanvenix.rei.ui.drawer.DrawerType;
import com.lanvenix.rei.util.ToastUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.List;

import unnamed.NetworkUtil;
import org.apache.commons.lang3.StringUtils;

/**
 * Fragment for editing existing shipping addresses, and adding new
 * addresses.
 */
public class AccountShippingAddressesFragment extends ThemeableFragment
        implements View.OnClickListener, RefinementSelectionListener, SingletonResourceManager.ResourceUpdateListener {

    /**
     * Holds the views found in the inflated layout and the adapter for the current list; created
     * in onCreateView and nulled in onDestroyView, so a null holder means no view exists.
     */
    private static final class AddressViews {

        Context context;
        View addressWrapper;
        ViewGroup addressContainer;
        View newAddressRow;
        View loadingView;
        TextView errorText;
        /**
         * Null means updateViews must build a new adapter; refreshAddressList and
         * onResourceCleared null it whenever the list changes.
         */
        OrderAddressEditAdapter adapter;

        public AddressViews(View view) {
            context = view.getContext();
            addressWrapper = ViewUtils.findView(view, R.id.address_wrapper);
            addressContainer = (ViewGroup) ViewUtils.findView(view, R.id.container_addresses);
            newAddressRow = ViewUtils.findView(view, R.id.new_address_row);
            loadingView = ViewUtils.findView(view, R.id.loading);
            errorText = (TextView) ViewUtils.findView(view, R.id.error_text);
        }

    }

    private AddressViews views;
    /**
     * Shipping addresses of the cached account; null while no account is cached.
     */
    private List<OrderAddress> addresses;
    /**
     * loading and hasError are set only by the resource-manager callbacks and are read by
     * updateViews.
     */
    private boolean loading;
    private boolean hasError;
    private String errorMessage;

    /**
     * Reads the cached account without waiting. When nothing is cached it may start a refresh but
     * still returns null, so the list fills in later through onResourceLoadSuccess.
     */
    private static List<OrderAddress> getCachedAddresses() {

        final SingletonResourceManager accountResourceManager = AccountResourceManager.getInstance();
        Account account = (Account) accountResourceManager.getResource();
        // Only trigger a refresh if the last load did not end in state -1
        if (account == null && accountResourceManager.getLastState() != -1) {
            accountResourceManager.refresh();
        }
        return account != null ? account.getShippingAddresses(false) : null;
    }

    public static AccountShippingAddressesFragment newInstance() {

        AccountShippingAddressesFragment fragment = new AccountShippingAddressesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadAccount() {

        // Both callbacks check isVisible; a result that arrives while the fragment is hidden or
        // has no view is dropped, so the account is not stored and no error is shown.
        AccountResourceManager.getInstance().loadAccount(CurrentUser.getInstance().getUserId(), new AccountResourceManager.AccountLoadCallback() {
            @Override
            public void onAccountLoaded(UserAccount account) {

                if (AccountShippingAddressesFragment.this.isVisible()) {
                    // Storing the account in the manager is what lets getCachedAddresses, called
                    // from refreshAddressList, see the new addresses.
                    AccountResourceManager.getInstance().convertAndSetResource(account);
                    refreshAddressList();
                    updateViews();
                }
            }

            @Override
            public void onError(Throwable t) {

                if (AccountShippingAddressesFragment.this.isVisible()) {
                    handleLoadError(t);
                }
            }
        });
    }

    private void handleLoadError(Throwable e) {

        // Service errors containing 1402 or 1400 post a SessionExpiredEvent; any other failure
        // shows the generic loading-error toast.
        if (e instanceof ReiServiceException && ((ReiServiceException) e).containsAnyError(1402, 1400)) {
            ReiApplication.getAppState().post(new SessionExpiredEvent());
        } else {
            ToastUtils.showToastResource(R.string.account_hub_loading_error);
        }
    }

    private void refreshAddressList() {

        addresses = getCachedAddresses();
        if (views != null) {
            // Drops the adapter so updateViews builds a new one over the new list instead of
            // reusing one tied to the old list.
            views.adapter = null;
        }
    }

    private void updateViews() {

        if (views == null) {
            return;
        }

        // No adapter is built while addresses is null; itemCount is then 0 and the loop below
        // removes every row.
        if (views.adapter == null && addresses != null) {
            views.adapter = new OrderAddressEditAdapter(views.context, addresses, this);
        }

        ViewUtils.setVisibleOrGone(views.addressContainer, !hasError && !loading);

        int itemCount = views.adapter != null ? views.adapter.getCount() : 0;
        // Example: with 3 existing rows and 5 addresses, rows 0 to 2 are passed to getView for
        // reuse, and the views for positions 3 and 4 are created and appended. With 2 addresses,
        // the while loop then removes rows from the end until 2 remain. A reused row is not added
        // again.
        if (views.adapter != null) {
            // Reuse existing rows where possible, append the missing ones
            for (int i = 0; i < itemCount; i++) {
                View child = i < views.addressContainer.getChildCount() ? views.addressContainer.getChildAt(i) : null;
                View view = views.adapter.getView(i, child, views.addressContainer);
                if (child == null) {
                    views.addressContainer.addView(view);
                }
            }
        }

        while (views.addressContainer.getChildCount() > itemCount) {
            views.addressContainer.removeViewAt(views.addressContainer.getChildCount() - 1);
        }

        ViewUtils.setVisibleOrGone(views.loadingView, loading);
        ViewUtils.setVisibleOrGone(views.addressWrapper, !loading);

        if (hasError) {
            ViewUtils.setVisibleOrGone(views.errorText, true);
            // Uses the default message when errorMessage is null or empty; onResourceLoadFailure
            // sets a message only for state -3.
            views.errorText.setText(StringUtils.isNotEmpty(errorMessage) ? errorMessage : com.lanvenix.rei.util.StringUtils.getString2(R.string.defaultErrorMessage));
        } else {
            ViewUtils.setVisibleOrGone(views.errorText, false);
        }

        ViewUtils.setVisibleOrGone(views.newAddressRow, !hasError && !loading);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.new_address_row) {
            showFragment(EditAddressFragment.newInstance());
        }
    }

    //
    // Fragment Lifecycle
    //

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Builds the view holder from the inflated layout. Only the new-address row uses this
        // fragment as its click listener; address rows report through onRefinementSelected.
        View content = super.onCreateView(inflater, container, savedInstanceState);
        views = new AddressViews(content);
        views.newAddressRow.setOnClickListener(this);
        return content;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        views = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again after being hidden, it starts loadAccount.
        if (!hidden) {
            loadAccount();
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        // Pairs with registerListener in onResume, so manager callbacks arrive only between resume
        // and pause.
        AccountResourceManager.getInstance().unregisterListener(this);
    }

    @Override
    public void onResourceCleared() {

        // Empties both the list and the adapter, so updateViews removes every address row.
        addresses = null;
        if (views != null) {
            views.adapter = null;
        }
        updateViews();
    }

    @Override
    public void onResourceLoadFailure(int state) {

        loading = false;
        hasError = true;
        // Cleared first so a message from an earlier failure does not carry over to this one.
        errorMessage = null;
        // State -3 shows the logged-out message and -4 goes to NetworkUtil. Other states fall back
        // to the default message.
        if (state == -3) {
            errorMessage = com.lanvenix.rei.util.StringUtils.getString2(R.string.shipping_addresses_logged_out);
        } else if (state == -4) {
            NetworkUtil.businessDelegate(getActivity());
        }
        updateViews();
    }

    @Override
    public void onResourceLoadStarted() {

        // Hides the address wrapper, container and new-address row, and shows the loading view.
        loading = true;
        hasError = false;
        updateViews();
    }

    @Override
    public void onResourceLoadSuccess() {

        loading = false;
        hasError = false;
        // A successful load means the cached account may have changed, so the addresses are read
        // again before redrawing.
        refreshAddressList();
        updateViews();
    }

    @Override
    public void onResume() {

        super.onResume();
        setToolbarTitle(R.string.shipping_addresses_title);
        setDrawerType(DrawerType.ACCOUNT);
        SingletonResourceManager accountResourceManager = AccountResourceManager.getInstance();
        // Registers before refresh so this refresh's start and finish callbacks reach the
        // fragment; refreshAddressList and updateViews then show whatever is already cached right
        // away.
        accountResourceManager.registerListener(this);
        accountResourceManager.refresh();
        refreshAddressList();
        updateViews();
    }

    @Override
    public void onRefinementSelected(int groupId) {

        // groupId is taken as a position in addresses; a null list or an out-of-range value is
        // ignored. The second argument is true when this is the only saved address.
        if (addresses != null && groupId >= 0 && groupId < addresses.size()) {
            OrderAddress address = addresses.get(groupId);
            showFragment(EditAddressFragment.newLastSavedInstance(address, addresses.size() == 1));
        }
    }

    //
    // ThemeableFragment Implementation
    //

    @Override
    protected boolean useDrawerNavigation() {
        // Returns true so this screen uses drawer navigation.
        return true;
    }

    @Override
    public int getLayoutResId() {

        return R.layout.fragment_address_list_edit;
    }

}
