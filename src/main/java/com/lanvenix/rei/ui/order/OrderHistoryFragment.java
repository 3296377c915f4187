/*
 * Shows a user's order history as a list and lets the user search for single orders, acting as the
 * view that a presenter drives. The presenter is created with the user ID from the arguments,
 * receives state from the saved bundle and is bound in onResume; it then calls the show and set
 * methods here, which update the filter view, the adapter and the progress indicator. The search
 * view, filter view and adapter are built in onCreate, so they outlive the fragment's view, and
 * their listeners are attached in onResume and removed in onPause. Search results, summary taps
 * and dialog choices are passed to the presenter or open a details, web or lookup screen.
 */
package com.lanvenix.rei.ui.order;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrivio.mobile.model.order.OrderHistoryData;
import com.valrivio.mobile.model.order.OrderHistorySummary;
import com.valrivio.mobile.model.order.OrderPurchaseLocation;
import com.lanvenix.rei.R;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.WebviewFragment;
import com.lanvenix.rei.ui.account.AccountMembershipLookupFragment;
import com.lanvenix.rei.ui.dialog.AlertDialogFragment;
import com.lanvenix.rei.ui.dialog.ConfirmationDialogFragment;
import com.lanvenix.rei.ui.drawer.DrawerType;
import com.lanvenix.rei.ui.order.history.OrderHistoryDetailsFragmentKotlin;

import java.util.ArrayList;

import unnamed.NetworkUtil;
import org.apache.commons.lang3.StringUtils;

/**
 * Fragment which allows the user to search for individual orders or
 * to view the summary of all orders linked to a membership.
 */
public class OrderHistoryFragment
    extends ThemeableFragment
    implements OrderHistoryView,
               OrderHistoryAdapter.SummaryClickListener,
               OrderSearchView.OrderSearchListener,
               OrderHistoryFilterView.FilterListener,
               ConfirmationDialogFragment.ConfirmationListener
{
    /**
     * Set in onCreateView through the Butter Knife binding and set back to null in onDestroyView,
     * so it can only be used while the view exists.
     */
    @Bind(R.id.order_history_list)
    RecyclerView mHistoryList;

    /**
     * onCreate builds it only while it is still null, so a fragment instance that already has a
     * presenter keeps it.
     */
    private OrderHistoryPresenter   presenter;
    private OrderHistoryAdapter     adapter;

    private OrderSearchView         searchView;

    private OrderHistoryFilterView  filterView;

    private AlertDialogFragment     alertDialog;
    private ConfirmationDialogFragment confirmationDialog;

    /**
     * Creates an instance of this fragment to view order history for a user.
     *
     * @param userId    The ID of the user.
     * @return A new {@link OrderHistoryFragment} instance.
     */
    public static OrderHistoryFragment newInstance(long userId)
    {
        Bundle                  args = new Bundle();
        OrderHistoryFragment instance = new OrderHistoryFragment();

        args.putLong("EXTRA_USER_ID", userId);
        instance.setArguments(args);

        return instance;
    }


// OVERRIDDEN FRAGMENT METHODS


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Context                 context = getContext();

        super.onCreate(savedInstanceState);

        searchView  = new OrderSearchView(context);
        filterView  = new OrderHistoryFilterView(context);
        // The adapter is given the filter and search views built just above, so both must exist
        // before this line.
        adapter     = new OrderHistoryAdapter(context, filterView, searchView);

        // The user ID is read back from the key that newInstance writes.
        if (presenter == null) { presenter = new OrderHistoryPresenter(getArguments().getLong("EXTRA_USER_ID")); }

        // Called on every creation, including the first, when the bundle is null.
        presenter.onRestoreState(savedInstanceState);
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_order_history;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View                    result = super.onCreateView(inflater, container, savedInstanceState);

        // Must follow super.onCreateView, which inflates the layout named by getLayoutResId; until
        // this call mHistoryList is null.
        ButterKnife.bind(this, result);

        mHistoryList.setLayoutManager(new LinearLayoutManager(getContext()));
        mHistoryList.setItemAnimator(new DefaultItemAnimator());
        // The adapter from onCreate is attached to each new RecyclerView instead of being rebuilt.
        mHistoryList.setAdapter(adapter);

        return result;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Sets mHistoryList back to null so the fragment holds no reference to the destroyed view.
        ButterKnife.unbind(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Open dialogs are dismissed so none stays up over a paused screen.
        if (alertDialog != null) { alertDialog.dismiss(); }
        if (confirmationDialog != null) { confirmationDialog.dismiss(); }

        // Listeners are detached so search results, filter changes or summary taps that arrive
        // while paused do not call into this fragment; onResume attaches them again.
        adapter     .setSummaryClickListener(null);
        filterView  .setListener(null);

        searchView.setListener(null);

        presenter.clearValue();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        setTitle(R.string.order_history_title);
        setDrawerType(DrawerType.ACCOUNT);

        presenter.bindView(this);

        filterView.setListener(this);

        searchView.setListener(this);

        adapter.setSummaryClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        SparseArray<Parcelable> searchState;
        SparseArray<Parcelable> filterState;

        super.onSaveInstanceState(outState);

        searchState = new SparseArray<>();
        filterState = new SparseArray<>();

        // Each view saves into its own SparseArray under a separate key, and onViewStateRestored
        // reads them back under the same keys, so the two views' entries are kept apart.
        searchView.saveHierarchyState(searchState);
        filterView.saveHierarchyState(filterState);

        // The presenter writes its entries into the same bundle, which onCreate later passes to
        // onRestoreState.
        presenter.onSaveState(outState);

        outState.putSparseParcelableArray("EXTRA_ORDER_SEARCH", searchState);
        outState.putSparseParcelableArray("EXTRA_ORDER_FILTER", filterState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);

        // Null on first creation, when there is nothing to restore.
        if (savedInstanceState != null)
        {
            searchView.restoreHierarchyState(savedInstanceState.getSparseParcelableArray("EXTRA_ORDER_SEARCH"));
            filterView.restoreHierarchyState(savedInstanceState.getSparseParcelableArray("EXTRA_ORDER_FILTER"));
        }
    }


// OVERRIDDEN METHODS


    @Override
    public void onAttachMembershipClicked()
    {
        presenter.onMembershipClick();
    }

    /**
     * Neutral and negative choices in the confirmation dialog take no action; only onPositive
     * reacts.
     */
    @Override
    public void onNeutral(int requestCode)
    {
    }

    @Override
    public void onNegative(int requestCode)
    {
    }

    @Override
    public void onPositive(int requestCode)
    {
        // Reached when the user confirms the dialog opened by showMembership, whose listener is
        // this fragment.
        this.presenter.clearOrders();
    }


// INTERFACE METHODS


    @Override
    public void setMembershipVisible(boolean visible)
    {
        filterView.setShowAttachMembership(visible);
    }

    @Override
    public void showLoading()
    {
        showProgress();

        // Any earlier no-results message is hidden while the new load runs.
        filterView.hideNoResults();
    }

    @Override
    public void showError()
    {
        hideProgress();

        // only the connection check is needed here, its result is ignored
        NetworkUtil.checkConnection(getActivity());

        filterView.showNoResultsError();

        // An empty list replaces summaries from an earlier load, so old orders are not left under
        // the error.
        adapter.setSummaries(new ArrayList<>());
    }

    @Override
    public void showMembership()
    {
        ConfirmationDialogFragment.ConfirmationDialogBuilder   builder = new ConfirmationDialogFragment.ConfirmationDialogBuilder(getString(R.string.order_history_membership_explanation));

        builder.setPositiveLabel(R.string.order_history_link_membership);
        builder.setNegativeLabel(R.string.cancel);

        // Kept in a field so onPause can dismiss it; it is shown through the fragment manager that
        // holds this fragment, while the not-found alert uses the child fragment manager.
        confirmationDialog = builder.build();
        confirmationDialog.setListener(this);
        confirmationDialog.show(getFragmentManager(), "confirmation");
    }

    @Override
    public void clearOrders()
    {
        // Opens the membership lookup screen.
        showFragment(AccountMembershipLookupFragment.newInstance());
    }

    @Override
    public void showEmpty()
    {
        hideProgress();

        // As with an error, the adapter is emptied below so earlier summaries disappear.
        filterView.showNoResults();

        adapter.setSummaries(new ArrayList<>());
    }

    @Override
    public void showYear(int year)
    {
        filterView.setYear(year);
    }

    @Override
    public void showOrders(ArrayList<OrderHistorySummary> summaries)
    {
        hideProgress();

        // Clears any earlier error state before the new summaries appear.
        filterView.hideError();

        adapter.setSummaries(summaries);
    }

    @Override
    public void onOrderFound(OrderHistoryData data)
    {
        // A found order goes through the presenter instead of opening the details screen directly.
        presenter.showHistoryData(data);
    }

    @Override
    public void onOrderNotFound()
    {
        AlertDialogFragment.Builder     builder = new AlertDialogFragment.Builder(R.string.order_history_not_found_dialog_message);

        builder.setTitleId(R.string.order_history_not_found_dialog_title);

        alertDialog = builder.build();
        // Shown with no tag; the reference stays in alertDialog so onPause can dismiss it.
        alertDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void onFindError(Throwable throwable)
    {
        // The toast appears only when checkConnection returns true; otherwise this method shows
        // nothing more.
        if (NetworkUtil.checkConnection(getActivity()))
        {
            Toast.makeText(getContext(), R.string.order_history_find_error_default, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onWebPageRequested(String url, String title, String pageName)
    {
        // The page name is appended to a fixed prefix, so pageName "returns" is tracked as
        // "rei:order history_returns".
        AnalyticsTracker.trackFormatted("rei:order history_" + pageName);

        showFragment(WebviewFragment.newInstanceWithOptions(url, title, true, false, true));
    }

    @Override
    public void showOrderSummary(OrderHistorySummary summary)
    {
        String      orderId    = summary.getId();
        // isCoop is true only when the purchase location is RETAIL.
        boolean     isCoop     = (summary.getPurchaseLocation() == OrderPurchaseLocation.RETAIL);

        // Example: id "A1", retail, CSA id "C9" opens "C9"; with a null or empty CSA id the
        // details open for "A1".
        if (summary.isRetail() && StringUtils.isNotEmpty(summary.getCsaId()))
        {
            orderId = summary.getCsaId();
        }

        showFragment(OrderHistoryDetailsFragmentKotlin.newInstanceForOrderId(orderId, isCoop, null, null));
    }

    @Override
    public void showHistoryData(OrderHistoryData data)
    {
        showFragment(OrderHistoryDetailsFragmentKotlin.newInstanceForOrder(data));
    }

    @Override
    public void onSummaryClicked(OrderHistorySummary summary)
    {
        presenter.showOrderSummary(summary);
    }

    @Override
    public void onYearSelected(int year)
    {
        // The filter view reports the chosen year here, and it is passed on to the presenter.
        presenter.setYear(year);
    }
}
