/*
 * Shows the account's shipping addresses as rows in a container, and lets the user open a blank
 * form for a new address or an edit form for a tapped one. The fragment registers with the shared
 * AccountManager in x and removes itself in y. Load callbacks from the manager set the loading and
 * failed flags and re-read the address list from the manager's Account. updateViews then redraws
 * the rows, progress view, error text and new-address row from that state. The adapter is dropped
 * whenever the list changes, so the next redraw builds one for the current list.
 */
package com.lanvenix.rei.fragment.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.checkout.Account;
import com.lanvenix.rei.data.checkout.OrderAddress;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.fragment.checkout.CheckoutNavigator;
import com.lanvenix.rei.ui.adapter.AddressSelectionListener;
import com.lanvenix.rei.ui.adapter.ShippingAddressAdapter;
import com.lanvenix.rei.util.ActivityUtils;
import com.lanvenix.rei.util.StringUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.List;

import unnamed.NetworkChecker;
import unnamed.ResourceLoadListener;

public class ShippingAddressAccountFragment extends REIFragment implements View.OnClickListener, ResourceLoadListener, FragmentCallbacks, AddressSelectionListener {

    private AccountViews views;
    private List addresses;
    private boolean loading;
    private boolean failed;
    private String errorMessage;

    /**
     * Builds the fragment with an empty argument Bundle, so it needs no input.
     */
    public static ShippingAddressAccountFragment newInstance() {
        ShippingAddressAccountFragment fragment = new ShippingAddressAccountFragment();
        Bundle args = new Bundle();
        fragment.g(args);
        return fragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_edit_shipping_addresses, container, false);
        // The holder wraps the inflated layout, and taps on the new-address row go to onClick.
        views = new AccountViews(view);
        views.newAddressRow.setOnClickListener(this);
        return view;
    }

    @Override
    public void h() {
        super.h();
        // With views null, updateViews and every load callback skip view work until a new layout
        // is built.
        views = null;
    }

    @Override
    public void x() {
        super.x();

        AccountManager manager = AccountManager.getInstance();
        // The listener is added before load is called, so load callbacks from here on reach this
        // fragment.
        manager.addListener(this);
        manager.load();

        // Reads any Account the manager already holds, so rows can show before the new load ends.
        loadAddresses();
        updateViews();
    }

    @Override
    public void y() {
        super.y();

        AccountManager.getInstance().removeListener(this);
    }

    private void updateViews() {
        if (views != null) {
            // The adapter is built lazily and only when a list exists; loadAddresses and
            // onResourceCleared null it so it is rebuilt for the new list.
            if (views.adapter == null && addresses != null) {
                views.adapter = new ShippingAddressAdapter(views.context, addresses, this);
            }

            ViewUtils.setVisible(views.addressContainer, !failed && !loading);
            // With no adapter the count is 0, so the trim loop below removes every address row.
            int count = (views.adapter != null ? views.adapter.getCount() : 0);

            if (views.adapter != null) {
                for (int i = 0; i < count; i++) {
                    // Existing children are passed to getView for reuse: with 3 children and 5
                    // addresses, rows 0 to 2 are reused and rows 3 and 4 are created and appended.
                    View addrView = i < views.addressContainer.getChildCount() ? views.addressContainer.getChildAt(i) : null;
                    View view = views.adapter.getView(i, addrView, views.addressContainer);
                    if (addrView == null) {
                        // Existing rows are reused; only new rows are added.
                        views.addressContainer.addView(view);
                    }
                }
            }

            // Surplus rows are removed from the end: 5 children and 2 addresses removes indexes 4,
            // 3 and 2.
            while (views.addressContainer.getChildCount() > count) {
                views.addressContainer.removeViewAt(views.addressContainer.getChildCount() - 1);
            }

            ViewUtils.setVisible(views.progressView, loading);
            if (failed) {
                ViewUtils.setVisible(views.errorText, true);
                // A null or blank message falls back to the default text, which covers code -4 and
                // any code other than -3.
                views.errorText.setText(StringUtils.isNotBlank(errorMessage) ? errorMessage : StringUtils.getString(R.string.defaultErrorMessage));
            }
            else {
                ViewUtils.setVisible(views.errorText, false);
            }

            ViewUtils.setVisible(views.newAddressRow, !failed && !loading);
        }
    }

    @Override
    public void onResourceLoadStarted() {
        loading = true;
        failed = false;
        updateViews();
    }

    @Override
    public void onResourceLoadSuccess() {
        loading = false;
        failed = false;
        loadAddresses();
        updateViews();
    }

    @Override
    public void onResourceLoadFailure(int code) {
        loading = false;
        failed = true;
        errorMessage = null;
        // Code -3 sets the logged-out message; code -4 hands the error to NetworkChecker and
        // leaves errorMessage null, so the default text shows.
        if (code == -3) {
            errorMessage = StringUtils.getString(R.string.shipping_addresses_logged_out);
        } else if (code == -4) {
            NetworkChecker.handleNetworkError(l());
        }
        updateViews();
    }

    @Override
    public void onResourceCleared() {
        addresses = null;
        if (views != null) {
            views.adapter = null;
        }
        updateViews();
    }

    private void loadAddresses() {
        addresses = fetchShippingAddresses();
        if (views != null) {
            views.adapter = null;
        }
    }

    /**
     * Returns null when the manager has no Account, and starts another load unless the load status
     * is -1; otherwise returns the Account's list fetched with false.
     */
    private static List fetchShippingAddresses() {
        List addresses = null;
        AccountManager manager = AccountManager.getInstance();
        Account account = (Account) manager.getResource();
        if (account == null &&
                manager.getLoadStatus() != -1) {
            manager.load();
        }
        else if (account != null) {
            addresses = account.getShippingAddresses(false);
        }
        return addresses;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.new_address_row:
                // Only the new-address row is handled, and the tap is dropped when no
                // CheckoutNavigator is found.
                CheckoutNavigator nav = (CheckoutNavigator) ActivityUtils.getImplementation(l(), CheckoutNavigator.class);
                if (nav != null) {
                    nav.displayNewShippingAddressForm();
                }
                break;
        }
    }

    @Override
    public Fragment getContentFragment() {
        return null;
    }

    @Override
    public void onAddressSelected(int position) {
        CheckoutNavigator nav = (CheckoutNavigator) ActivityUtils.getImplementation(l(), CheckoutNavigator.class);
        // The position is checked against the current list, so an out-of-range position or a null
        // list does nothing.
        if (nav != null && addresses != null &&
                position >= 0 && position < addresses.size()) {
            OrderAddress addr = (OrderAddress) addresses.get(position);
            nav.displayEditAddressForm(addr);
        }
    }

}
