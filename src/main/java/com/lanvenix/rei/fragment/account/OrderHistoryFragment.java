package com.lanvenix.rei.fragment.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.data.AccountSession;
import com.lanvenix.rei.data.REIAccountAuthentication;
import com.lanvenix.rei.data.account.OrderSummary;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.util.ActivityUtils;
import com.lanvenix.rei.util.StringUtils;
import com.lanvenix.rei.util.UserNotLoggedInException;
import com.lanvenix.rei.util.ViewUtils;

import java.util.List;

import unnamed.MembershipTask;
import unnamed.NetworkCallbacks;

public class OrderHistoryFragment extends REIFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, FragmentCallbacks, NetworkCallbacks
{

    private OrderHistoryViews views;

    private boolean loading;

    private boolean error;

    /**
     * Null means not yet loaded, which is what makes f() start a request.
     */
    private List orders;

    // Fields used to store scroll position so when we navigate to a detail
    // page and come back, the scroll maintains its current place.
    private int savedFirstPosition;

    private int savedTopOffset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frag_order_history, container, false);

        // Create the object used to access all the views
        views = new OrderHistoryViews(view);

        // Add the header for the list - we disable it being selected so clicking on
        // it doesn't yield a real position and there's no indication the user can
        // click on it.
        View header = inflater.inflate(R.layout.order_history_list_header, views.list, false);
        // Because of this header, list positions are offset by one from the adapter's own indexes.
        views.list.addHeaderView(header, null, false);

        // Add the footer for the list - not selectable as with the header. This footer
        // holds the link to find an order.
        View footer = inflater.inflate(R.layout.order_history_list_footer, views.list, false);
        views.list.addFooterView(footer, null, false);
        views.bindFooter(footer);

        views.findOrderButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        views.list.setOnItemClickListener(this);
    }

    /**
     * The scroll position is saved while views is still set, because saveScrollPosition does
     * nothing once views is null.
     */
    @Override
    public void h()
    {
        super.h();

        // Save the scroll position so we can restore it when we return here
        saveScrollPosition();

        // Drop references to views so they can be garbage collected
        views = null;
    }

    @Override
    public void f()
    {
        super.f();

        // Load orders if none already present
        if (orders == null)
            loadOrders();

        // Update view to match current state
        updateView();
    }

    /**
     * Clearing orders forces a fresh load the next time f() runs.
     */
    @Override
    public void g()
    {
        super.g();

        // Drop referenced objects so they can be garbage collected
        orders = null;
        views.adapter = null;
    }

    @Override
    public Fragment getPreviousFragment()
    {
        return null;
    }

    private void loadOrders()
    {
        // Long.toString never yields an empty string, so the login branch is taken only when there
        // is no authentication.
        REIAccountAuthentication auth = AccountSession.getAuthentication();
        String accountId = auth != null ? Long.toString(auth.getAccountId()) : null;
        if (StringUtils.isEmpty(accountId))
        {
            findProgressDialog();
        }
        else
        {
            loading = true;

            MembershipTask task = new MembershipTask(new OrderHistoryCallbacks(this, accountId), this);
            task.execute();

            updateView();
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        if (views != null)
        {
            // The list's own lookup accounts for the header row. Indexing the adapter directly
            // with this position would be off by one.
            OrderSummary order = (OrderSummary)parent.getItemAtPosition(position);

            AccountNavigator nav = (AccountNavigator)ActivityUtils.getCallback(l(), AccountNavigator.class);
            if (nav != null)
            {
                nav.displayOrderHistoryDetails(order.getOrderId());
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        AccountNavigator nav = (AccountNavigator)ActivityUtils.getCallback(l(), AccountNavigator.class);
        if (nav != null)
        {
            nav.displayFindOrder();
        }
    }

    private void updateView()
    {
        if (views != null)
        {
            // The list shows only when neither loading nor error. The error view shows only when
            // error is set and loading has finished.
            ViewUtils.setVisible(views.list, !loading && !error);
            ViewUtils.setVisible(views.progressView, loading);
            ViewUtils.setVisible(views.errorView, !loading && error);

            if (!loading && !error && orders != null)
            {
                if (views.adapter != null)
                {
                    views.adapter.notifyDataSetChanged();
                }
                else
                {
                    views.adapter = new OrderHistoryAdapter(views.list.getContext(), orders);
                    views.list.setAdapter(views.adapter);
                }

                if (!orders.isEmpty() && savedFirstPosition > 0 || savedTopOffset > 0)
                {
                    views.list.setSelectionFromTop(savedFirstPosition, savedTopOffset);

                    // Reset after use so the saved position is applied only once.
                    savedFirstPosition = 0;
                    savedTopOffset = 0;
                }

                // If empty, we don't want to show the more info on finding older orders bits
                views.footerInfo.setVisibility(orders == null || !orders.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Only navigates when the activity provides AccountNavigator. Otherwise nothing happens and
     * the current state stays on screen.
     */
    private void findProgressDialog()
    {
        // Go back to the login screen
        AccountNavigator nav = (AccountNavigator)ActivityUtils.getCallback(l(), AccountNavigator.class);
        if (nav != null)
        {
            n().c();
            nav.displayLogin();
        }
    }

    public void showOrders(List orders)
    {
        loading = false;
        error = false;

        this.orders = orders;

        updateView();
    }

    @Override
    public void handleNetworkRequestSuccess(Object result)
    {
        showOrders((List)result);
    }

    /**
     * A UserNotLoggedInException cause sends the user back to login. Any other error just shows
     * the error view.
     */
    @Override
    public void handleNetworkRequestError(HttpError error)
    {
        loading = false;
        this.error = true;

        if (error != null)
        {
            Throwable cause = error.getCause();
            if (cause instanceof UserNotLoggedInException)
            {
                findProgressDialog();
            }
        }

        updateView();
    }

    /**
     * Records the first visible position and the pixel top of its row, or 0 when the list has no
     * children.
     */
    private void saveScrollPosition()
    {
        if (views != null && views.list != null)
        {
            ListView list = views.list;
            savedFirstPosition = list.getFirstVisiblePosition();
            savedTopOffset = list.getChildCount() > 0 ? list.getChildAt(0).getTop() : 0;
        }
    }

    public static OrderHistoryFragment newInstance()
    {
        OrderHistoryFragment frag = new OrderHistoryFragment();

        Bundle args = new Bundle();

        frag.g(args);
        return frag;
    }
}
