/*
 * Base fragment that holds an order and an account read from its arguments or saved state. By
 * default it hides menu items through prepareMenu. Subclasses add their own menu items in
 * addMenuItems and build arguments with the newArguments helpers.
 */
package com.lanvenix.rei.ui.checkout;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.fragment.app.DialogFragment;

import com.lanvenix.rei.model.checkout.Account;
import com.lanvenix.rei.model.checkout.Order;
import com.lanvenix.rei.ui.ReiFragment;
import com.lanvenix.rei.util.AndroidUtil;

public class UpdateCheckoutFragment extends ReiFragment {
    private Order order;
    private Account account;
    
    protected static Bundle newEmptyArguments() {
        return newArguments(null, null);
    }
    
    protected static Bundle newAccountArguments(Account account) {
        return newArguments(null, account);
    }
    
    /**
     * Either value may be null, as newEmptyArguments shows; the two keys differ in letter case,
     * and the same strings are used when reading and saving.
     */
    protected static Bundle newArguments(Order order, Account account) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("com.lanvenix.rei.ShippingMethodFragment:order", order);
        arguments.putParcelable("com.lanvenix.rei.shippingmethodfragment:account", account);
        return arguments;
    }
    
    @Override
    public void showDialogFragment(DialogFragment fragment) {
        // Makes this fragment the dialog's target, with request code 0, so the dialog can reach
        // back to it.
        fragment.setTargetFragment(this, 0);
        super.showDialogFragment(fragment);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle;
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over arguments, so values stored in onSaveInstanceState
        // replace the originals after recreation; with neither present both fields stay null.
        if (savedInstanceState == null) {
            bundle = getArguments();
        } else {
            bundle = savedInstanceState;
        }
        if (bundle != null) {
            order = bundle.getParcelable("com.lanvenix.rei.ShippingMethodFragment:order");
            account = bundle.getParcelable("com.lanvenix.rei.shippingmethodfragment:account");
        }
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // addMenuItems runs before prepareMenu, so items a subclass adds also pass through the
        // default hiding.
        super.onCreateOptionsMenu(menu, inflater);
        addMenuItems(menu, inflater);
        prepareMenu(menu);
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Re-applies prepareMenu each time the menu is about to be shown.
        prepareMenu(menu);
        super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("com.lanvenix.rei.ShippingMethodFragment:order", order);
        outState.putParcelable("com.lanvenix.rei.shippingmethodfragment:account", account);
    }
    
    public Order getOrder() {
        return order;
    }
    
    protected void prepareMenu(Menu menu) {
        AndroidUtil.hideMenuItems(menu);
    }
    
    protected void addMenuItems(Menu menu, MenuInflater inflater) {
    }
}
