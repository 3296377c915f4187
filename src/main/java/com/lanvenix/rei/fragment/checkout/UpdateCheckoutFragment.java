/*
 * Base fragment for checkout steps that hold an Order and an Account and send updates for that
 * order. The buildArguments overloads store both objects under fixed keys, and either may be null.
 * a(Bundle) reads them from the saved state when there is one and otherwise from j(). e writes the
 * current values back under the same keys, so an order replaced through setOrder survives
 * recreation. loadData shows the default progress dialog and starts a MembershipTask that wraps an
 * OrderUpdateRequest built from the options and the current order. y cancels that task. Subclasses
 * can override addMenuItems and configureMenu.
 */
package com.lanvenix.rei.fragment.checkout;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.lanvenix.rei.data.checkout.Account;
import com.lanvenix.rei.data.checkout.Order;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.util.DisplayUtils;

import java.util.Map;

import unnamed.MembershipTask;
import unnamed.TaskCallback;
import unnamed.OrderUpdateRequest;

public class UpdateCheckoutFragment extends REIFragment {

    private Order order;
    private Account account;

    protected MembershipTask pendingLoader = null;

    /**
     * Returns an argument bundle in which both the order and the account entries are null.
     */
    protected static Bundle findProgressDialog() {
        return buildArguments((Order) null, (Account) null);
    }

    protected static Bundle buildArguments(final Order order) {
        return buildArguments(order, null);
    }

    protected static Bundle buildArguments(final Order order, final Account account) {
        final Bundle args = new Bundle();
        args.putParcelable("com.lanvenix.rei.ShippingMethodFragment:order", order);
        args.putParcelable("com.lanvenix.rei.shippingmethodfragment:account", account);
        return args;
    }

    protected static Bundle accountArguments(final Account account) {
        return buildArguments(null, account);
    }

    @Override
    public void e(final Bundle outState) {
        super.e(outState);
        outState.putParcelable("com.lanvenix.rei.ShippingMethodFragment:order", order);
        outState.putParcelable("com.lanvenix.rei.shippingmethodfragment:account", account);
    }

    @Override
    public void a(final Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Saved state takes priority over the arguments, so values saved by e replace the ones the
        // fragment was created with.
        Bundle args = savedInstanceState;
        if (args == null) {
            args = j();
        }

        // If neither bundle exists, order and account stay null.
        if (args != null) {
            order = (Order) args.getParcelable("com.lanvenix.rei.ShippingMethodFragment:order");
            account = (Account) args.getParcelable("com.lanvenix.rei.shippingmethodfragment:account");
        }
    }

    @Override
    public void d(final Bundle savedInstanceState) {
        super.d(savedInstanceState);
        f(true);
    }

    /**
     * Cancels the task but leaves pendingLoader set.
     */
    @Override
    public void y() {
        super.y();
        if (pendingLoader != null) {
            pendingLoader.cancel();
        }
    }

    /**
     * Runs addMenuItems before configureMenu, so the items a subclass adds are already present
     * when prepareMenu processes the menu.
     */
    @Override
    public void a(final Menu menu, final MenuInflater inflater) {
        super.a(menu, inflater);
        addMenuItems(menu, inflater);
        configureMenu(menu);
    }

    protected void addMenuItems(final Menu menu, final MenuInflater inflater) {
    }

    @Override
    public void a(final Menu menu) {
        configureMenu(menu);
        super.a(menu);
    }

    protected void setOrder(Order order) {
        this.order = order;
    }

    protected Order getOrder() {
        return order;
    }

    protected Account getAccount() {
        return account;
    }

    protected void configureMenu(final Menu menu) {
        DisplayUtils.prepareMenu(menu);
    }

    /**
     * The default callback is an UpdateCheckoutCallback bound to this fragment.
     */
    protected void loadData(Map options) {
        loadData(options, new UpdateCheckoutCallback(this));
    }

    protected void loadData(final Map options, final TaskCallback newCallback) {
        showDefaultProgressDialog();
        startLoad(options, newCallback);
    }

    /**
     * Starts a task only while pendingLoader is null. A call made while a task is already stored
     * creates no new request. The request captures the order held at that moment.
     */
    public void startLoad(final Map options, final TaskCallback newCallback) {
        if (pendingLoader == null) {
            pendingLoader = new MembershipTask(new OrderUpdateRequest(options, order), newCallback);
            pendingLoader.execute();
        }
    }

    /**
     * The cast throws ClassCastException if l() is not an UpdateCheckoutHost.
     */
    protected UpdateCheckoutHost getCheckoutActivity() {
        return (UpdateCheckoutHost) l();
    }
}
