/*
 * Lists the rendering and navigation callbacks OrderHistoryPresenter drives: loading, list, empty
 * and error states, the year, membership promotion, history data and single order summaries.
 */
package com.lanvenix.rei.ui.order;

import com.valrivio.mobile.model.order.OrderHistoryData;
import com.valrivio.mobile.model.order.OrderHistorySummary;

import java.util.ArrayList;

interface OrderHistoryView {
    void showLoading();
    void showOrders(ArrayList<OrderHistorySummary> orders);
    void clearOrders();
    void showEmpty();
    void showYear(int i);
    void setMembershipVisible(boolean visible);
    void showMembership();
    void showError();
    void showHistoryData(OrderHistoryData historyData);
    void showOrderSummary(OrderHistorySummary summary);
}
