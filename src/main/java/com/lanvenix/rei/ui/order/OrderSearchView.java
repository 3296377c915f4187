/*
 * Provides the find-an-order form: order number, last name, postal code, a submit button and two
 * support rows. Submitting combines an order detail request and an order status request with zip
 * into one OrderHistoryData, then reports found, not found or error to a single listener. A failed
 * status request becomes an empty status list, so only detail or zip failures reach the error
 * path. The submit button is disabled and shows loading while a request runs, then is re-enabled
 * according to whether the form is currently valid.
 */
package com.lanvenix.rei.ui.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.mobile.model.order.OrderHistoryData;
import com.valrivio.mobile.model.order.OrderHistoryDetail;
import com.valrivio.mobile.model.order.status.OrderStatus;
import com.valrivio.mobile.model.order.status.UserOrderStatuses;
import com.valrivio.mobile.service.OrderHistoryService;
import com.valrivio.mobile.service.OrderStatusService;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.ReiServiceException;
import com.lanvenix.rei.api.ResultObserver;
import com.lanvenix.rei.event.CallReiEvent;
import com.lanvenix.rei.event.HelpRequestedEvent;
import com.lanvenix.rei.ui.returninfo.ReturnInfoView;
import com.lanvenix.rei.ui.util.ProgressButton;
import com.lanvenix.rei.ui.util.view.PatternRowView;
import com.lanvenix.rei.util.AndroidUtil;

import java.util.Collections;

import kotlin.Unit;

import rx.Observable;
import unnamed.SchedulerProvider;
import org.apache.commons.lang3.StringUtils;
import rx.Subscription;
import rx.subscriptions.Subscriptions;
import rx.android.schedulers.AndroidSchedulers;
import androidx.core.view.ViewCompat;

public class OrderSearchView extends LinearLayout implements View.OnClickListener
{
    @Bind(R.id.order_history_search_header)
    TextView               mHeader;
    @Bind(R.id.order_history_find_order_number)
    EditText               mOrderId;
    @Bind(R.id.order_history_find_last_name)
    EditText               mLastName;
    @Bind(R.id.order_history_find_postal_code)
    EditText               mPostalCode;
    @Bind(R.id.order_history_find_submit)
    ProgressButton         mSubmit;
    @Bind(R.id.order_history_find_order_online_support)
    PatternRowView         onlineSupport;
    @Bind(R.id.order_history_find_order_phone_support)
    PatternRowView         phoneSupport;
    @Bind(R.id.returnInfoView)
    ReturnInfoView         returnInfoView;

    private OrderHistoryService historyService = ApiServices.getNotificationService();
    private OrderStatusService  detailService  = ApiServices.getOrderStatusService();
    /**
     * Starts as an empty subscription so the first search can unsubscribe it without a null check;
     * each search replaces it.
     */
    private Subscription      subscription   = Subscriptions.empty();

    /**
     * May be null; both fragments clear it in onPause, and every callback checks it first.
     */
    private OrderSearchListener       listener;

    public interface OrderSearchListener
    {
        void onFindError(Throwable throwable);
        void onOrderFound(OrderHistoryData data);
        void onOrderNotFound();
        void onWebPageRequested(String url, String title, String pageName);
    }

    public OrderSearchView(Context context)
    {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The layout must be inflated into this view before ButterKnife.bind, which looks the
        // fields up among its children.
        inflate(context, R.layout.view_find_order, this);

        // Only the container is marked as not important for accessibility; its child views are
        // still reported.
        ViewCompat.setImportantForAccessibility(this, IMPORTANT_FOR_ACCESSIBILITY_NO);

        setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.spacing_large));

        ButterKnife.bind(this);

        onlineSupport.setOnClickListener(this);
        phoneSupport.setOnClickListener(this);

        // Return info requests are passed to the listener as web page requests.
        returnInfoView.setReturnTriggered((url, title, pageName) -> onReturnTriggered(url, title, pageName));
    }

    @OnClick(R.id.order_history_find_submit)
    public void onClickSubmit()
    {
        // Nothing happens when the order number or last name is empty; the postal code is not
        // checked.
        if (!isFormValid())
        {
            return;
        }

        AndroidUtil.hideKeyboard(this);

        submitSearch();
    }

    public void setListener(OrderSearchListener listener)
    {
        this.listener = listener;
    }

    public void setHeaderText(String text)
    {
        mHeader.setText(text);
    }

    @Override
    public void onClick(View v)
    {
        // Clicks from any other view id are ignored.
        switch (v.getId())
        {
            case R.id.order_history_find_order_online_support:
                AnalyticsTracker.trackFormatted("order search_help");
                ReiApplication.getAppState().post(new HelpRequestedEvent());
                break;
            case R.id.order_history_find_order_phone_support:
                AnalyticsTracker.trackFormatted("order search_call REI");
                ReiApplication.getAppState().post(new CallReiEvent());
                break;
        }
    }

    private boolean isFormValid()
    {
        String orderIdStr = mOrderId.getText().toString();
        String lastNameStr = mLastName.getText().toString();

        return StringUtils.isNotEmpty(orderIdStr) && StringUtils.isNotEmpty(lastNameStr);
    }

    private void submitSearch()
    {
        // The order number is trimmed and uppercased, so " ab123 " becomes "AB123"; last name and
        // postal code are only trimmed.
        String orderIdStr   = mOrderId.getText().toString().trim().toUpperCase();
        String lastNameStr  = mLastName.getText().toString().trim();
        String postalCode   = mPostalCode.getText().toString().trim();

        Observable<OrderHistoryDetail> historyCall = historyService.getOrderDetailsByFulfillment(orderIdStr, lastNameStr, postalCode, false);
        // A failed status call emits an empty status list instead of an error, which onNext then
        // reports as not found.
        Observable<UserOrderStatuses>  statusCall  = detailService.getOrderStatusByDetails(orderIdStr, lastNameStr, postalCode)
                                                               .onErrorResumeNext(Observable.just(new UserOrderStatuses(Collections.emptyList())));

        // Cancels any search still running, so its result cannot arrive after this one starts.
        subscription.unsubscribe();

        // zip emits once both requests have emitted; the first status, if there is one, is paired
        // with the detail result, and an empty list gives a null status.
        subscription = Observable.zip(historyCall, statusCall, (detailResult, statusResult) ->
        {
            // creating composite object for UI pulling apart details and status data
            OrderStatus         statusData = statusResult.getOrders().isEmpty() ? null : statusResult.getOrders().get(0);

            return new OrderHistoryData(detailResult, statusData);

        }).subscribeOn(SchedulerProvider.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new ResultObserver<OrderHistoryData>()
          {
              @Override
              public void onNext(OrderHistoryData value)
              {
                  // A null status means the status list was empty or the status call failed, so
                  // the order is reported as not found even though details came back.
                  if (value.getStatus() == null)
                  {
                      if (listener != null) { listener.onOrderNotFound(); }

                      mSubmit.setLoading(false);
                      mSubmit.setEnabled(isFormValid());
                  }
                  else
                  {
                      onSearchSuccess(value);
                  }
              }

              @Override
              public void onError(Throwable exception)
              {
                  // Errors that reach here come from the detail request or the zip step, since
                  // status errors were replaced above.
                  onSearchError(exception);
              }
          });

        // These lines run right after subscribing, and the callbacks come through the main-thread
        // scheduler, so they run later and reset the button.
        mSubmit.setEnabled(false);
        mSubmit.setLoading(true);
    }

    private void onSearchSuccess(OrderHistoryData data)
    {
        if (listener != null)
        {
            listener.onOrderFound(data);
        }

        mSubmit.setLoading(false);
        // The button is enabled again only if both required fields are still filled.
        mSubmit.setEnabled(isFormValid());
    }

    private void onSearchError(Throwable throwable)
    {
        // service error code 3453 means the order was not found
        boolean                 notFound = (throwable instanceof ReiServiceException && ((ReiServiceException)throwable).containsAnyError(3453));

        // Only a ReiServiceException carrying that code counts as not found; every other failure
        // goes to onFindError.
        if (notFound)
        {
            if (listener != null)
            {
                listener.onOrderNotFound();
            }
        }
        else
        {
            if (listener != null)
            {
                listener.onFindError(throwable);
            }
        }

        mSubmit.setLoading(false);
        mSubmit.setEnabled(isFormValid());
    }

    private Unit onReturnTriggered(String url, String title, String pageName)
    {
        // With no listener set, the request is dropped.
        if (listener != null)
        {
            listener.onWebPageRequested(url, title, pageName);
        }

        return null;
    }
}
