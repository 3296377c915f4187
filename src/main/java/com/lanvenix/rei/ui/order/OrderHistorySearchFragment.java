/*
 * Provides a screen that only searches for single orders: it inflates its layout, adds a new
 * search view to the container and handles that view's outcomes. A found order opens the details
 * screen, a not-found result shows an alert, other failures may show a toast, and web page
 * requests open a web view. The search view's listener is set in onResume and cleared in onPause,
 * so results that arrive while paused reach no handler.
 */
package com.lanvenix.rei.ui.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrivio.mobile.model.order.OrderHistoryData;
import com.lanvenix.rei.R;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.WebviewFragment;
import com.lanvenix.rei.ui.dialog.AlertDialogFragment;
import com.lanvenix.rei.ui.drawer.DrawerType;
import com.lanvenix.rei.ui.order.history.OrderHistoryDetailsFragmentKotlin;

import unnamed.NetworkUtil;

public class OrderHistorySearchFragment
    extends ThemeableFragment
    implements OrderSearchView.OrderSearchListener
{
    @Bind(R.id.order_history_search_container)
    LinearLayout mContainerView;

    private OrderSearchView         searchView;

    private AlertDialogFragment     alertDialog;

    public static OrderHistorySearchFragment newInstance()
    {
        return new OrderHistorySearchFragment();
    }


// OVERRIDDEN FRAGMENT METHODS


    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_order_history_search;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View                    result = super.onCreateView(inflater, container, savedInstanceState);

        ButterKnife.bind(this, result);

        // The search view is built after binding because it is added into mContainerView, which is
        // null before ButterKnife.bind.
        searchView = new OrderSearchView(getContext());
        searchView.setHeaderText(getString(R.string.order_history_find_an_order));
        mContainerView.addView(searchView);

        return result;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        ButterKnife.unbind(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // The not-found alert is dismissed so it does not stay up while paused.
        if (alertDialog != null) { alertDialog.dismiss(); }

        searchView.setListener(null);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        setTitle(R.string.order_history_title);
        setDrawerType(DrawerType.ACCOUNT);

        // Attached on every resume, because onPause removes it.
        searchView.setListener(this);
    }

    @Override
    public void onOrderFound(OrderHistoryData data)
    {
        // Unlike the history screen, the result opens the details screen directly, without a
        // presenter.
        showFragment(OrderHistoryDetailsFragmentKotlin.newInstanceForOrder(data));
    }

    @Override
    public void onOrderNotFound()
    {
        AlertDialogFragment.Builder     builder = new AlertDialogFragment.Builder(R.string.order_history_not_found_dialog_message);

        builder.setTitleId(R.string.order_history_not_found_dialog_title);

        alertDialog = builder.build();
        alertDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void onFindError(Throwable throwable)
    {
        // The toast is shown only when checkConnection returns true.
        if (NetworkUtil.checkConnection(getActivity()))
        {
            Toast.makeText(getContext(), R.string.order_history_find_error_default, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onWebPageRequested(String url, String title, String pageName)
    {
        // Uses the search prefix, so pageName "returns" is tracked as "rei:order history
        // search_returns".
        AnalyticsTracker.trackFormatted("rei:order history search_" + pageName);

        showFragment(WebviewFragment.newInstanceWithOptions(url, title, true, false, true));
    }
}
