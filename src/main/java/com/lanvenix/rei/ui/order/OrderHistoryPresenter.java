/*
 * Loads a member's order history for one year and drives an OrderHistoryView through loading,
 * empty, list and error states. bindView attaches the view and either shows orders already held or
 * starts loadOrders, and setYear reloads for a new year. The orders list and year are carried
 * across recreation by onSaveState and onRestoreState. The single subscription field means
 * starting a new request cancels the previous one.
 */
package com.lanvenix.rei.ui.order;

import android.os.Bundle;

import com.valrivio.mobile.model.order.OrderHistoryData;
import com.valrivio.mobile.model.order.OrderHistorySummary;
import com.valrivio.mobile.service.UserService;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.MemberCache;
import com.lanvenix.rei.api.ResultObserver;
import com.lanvenix.rei.ui.StateHolder;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

/**
 * State holder for order history view.
 */
class OrderHistoryPresenter extends StateHolder<OrderHistoryView> {
    private long accountId;
    private UserService userService = ApiServices.getUserService();
    /**
     * Starts as an empty subscription, so the first loadOrders or clearValue can unsubscribe
     * without a null check.
     */
    private Subscription subscription = Subscriptions.empty();
    /**
     * Null means not loaded yet or cleared by clearOrders; bindView uses that to decide whether to
     * fetch.
     */
    private ArrayList<OrderHistorySummary> orders;
    /**
     * Stays 0 until setYear or a restored state sets it, and is passed unchanged to the service.
     */
    private int year;

    public OrderHistoryPresenter(long accountId) {
        this.accountId = accountId;
    }

    private void loadOrders(int year) {
        // Cancels any earlier request so a late response for a previous year cannot overwrite the
        // list for the current one.
        subscription.unsubscribe();
        // The request runs on the computation scheduler and results come back on the main thread,
        // because both callbacks call into the view.
        subscription = userService.getOrderHistory(accountId, year, true)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResultObserver<List<OrderHistorySummary>>() {
                @Override
                public void onNext(List<OrderHistorySummary> i) {
                    // Copied into an ArrayList because onSaveState stores it with
                    // putParcelableArrayList.
                    orders = new ArrayList<OrderHistorySummary>(i);
                    showOrders();
                }

                @Override
                public void onError(Throwable e) {
                    showError();
                }
            });
        // Issued after subscribing; observeOn posts results to the main thread later, so loading
        // is shown before any result arrives.
        getValue().showLoading();
    }

    private void showError() {
        getValue().showError();
    }

    private void showOrders() {
        // Expects orders to be non-null: it is called only after onNext assigns it or when
        // bindView finds it already set.
        if (orders.isEmpty()) {
            getValue().showEmpty();
        } else {
            getValue().showOrders(orders);
        }
    }

    @Override
    public void clearValue() {
        super.clearValue();
        // Stops the pending request so its callbacks no longer reach the view once it is detached.
        subscription.unsubscribe();
    }

    @Override
    public void onRestoreState(Bundle state) {
        super.onRestoreState(state);
        // A null state leaves orders null and year 0, so the next bindView fetches.
        if (state != null) {
            orders = state.getParcelableArrayList("orders");
            year = state.getInt("year");
        }
    }

    @Override
    public void onSaveState(Bundle state) {
        super.onSaveState(state);
        state.putParcelableArrayList("orders", orders);
        state.putInt("year", year);
    }

    public void bindView(OrderHistoryView view) {
        super.setValue(view);

        AnalyticsTracker.trackCustomEvent("rei:order history","your account","your account",false);

        boolean isMember = MemberCache.isHouseholdOrPrimary();

        getValue().showYear(year);

        // Show membership purchase if non-member
        getValue().setMembershipVisible(!isMember);

        // Orders already held, whether restored or from an earlier bind, are shown without a new
        // request.
        if (orders == null) {
            loadOrders(year);
        } else {
            showOrders();
        }
    }

    public void clearOrders() {
        // Resetting to null makes the next bindView fetch again.
        orders = null;
        getValue().clearOrders();
        AnalyticsTracker.trackFormatted("order history_link membership");
    }

    public void onMembershipClick() {
        getValue().showMembership();
    }

    public void showHistoryData(OrderHistoryData historyData) {
        getValue().showHistoryData(historyData);
    }

    public void showOrderSummary(OrderHistorySummary summary) {
        getValue().showOrderSummary(summary);
    }

    public void setYear(int year) {
        this.year = year;
        loadOrders(year);
    }
}
