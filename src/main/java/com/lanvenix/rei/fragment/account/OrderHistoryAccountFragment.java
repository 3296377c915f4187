/*
 * Account section with "order history" and "find order" buttons, each logging an analytics event
 * and opening a screen through the account navigator. The history button's visibility comes from
 * setOrderHistoryVisible. That value is stored in a field and applied whenever a view exists,
 * including right after it is created. Both view references are cleared in onDestroyView.
 */
package com.lanvenix.rei.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenix.rei.R;

import unnamed.Analytics;

public class OrderHistoryAccountFragment extends BaseAccountFragment implements View.OnClickListener {

    private View rootView;
    /**
     * Defaults to false, so the history button stays hidden until the setter is called with true.
     */
    private boolean orderHistoryVisible;
    private View historyButton;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_account_order_history, container, false);

        historyButton = rootView.findViewById(R.id.btn_order_history);
        historyButton.setOnClickListener(this);

        final View findButton = rootView.findViewById(R.id.btn_find_order);
        findButton.setOnClickListener(this);

        return rootView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateHistoryVisibility();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        historyButton = null;
    }

    private void updateHistoryVisibility() {
        // rootView acts as the guard because historyButton is set and cleared together with it.
        if (rootView != null) {
            historyButton.setVisibility(orderHistoryVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_order_history: {
                Analytics.trackEvent("account_order history");
                // getNavigator's result is used without a null check, unlike in the other account
                // fragments.
                AccountNavigator root = getNavigator();
                root.displayOrderHistory();
                break;
            }
            case R.id.btn_find_order: {
                Analytics.trackEvent("account_find order");
                AccountNavigator root = getNavigator();
                root.displayFindOrder();
                break;
            }
        }
    }

    public void setOrderHistoryVisible(boolean orderHistoryVisible) {
        this.orderHistoryVisible = orderHistoryVisible;
        updateHistoryVisibility();
    }

    /**
     * Uses an empty arguments bundle; visibility arrives later through setOrderHistoryVisible.
     */
    static OrderHistoryAccountFragment newInstance() {
        OrderHistoryAccountFragment f = new OrderHistoryAccountFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }
}
