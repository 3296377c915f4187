/*
 * Header view for the order-history list that lets the user pick a year, shows a no-results or
 * error notice, and offers a membership-attach action. The constructor inflates the header layout
 * into itself, binds the views and fills the year spinner. User year picks and attach clicks go to
 * the FilterListener set through setListener. The year field is shared state: it decides which
 * spinner changes are reported, feeds the no-results message, and is updated by setYear without
 * notifying the listener.
 */
package com.lanvenix.rei.ui.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.event.CallReiEvent;
import com.lanvenix.rei.event.HelpRequestedEvent;
import com.lanvenix.rei.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import androidx.core.view.ViewCompat;

/**
 * Control for selecting an order history year and attaching a membership.
 */
public class OrderHistoryFilterView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
    /**
     * Callbacks out of the header; both are skipped while no listener is set.
     */
    public interface FilterListener
    {
        void onYearSelected(int year);
        void onAttachMembershipClicked();
    }

    @Bind(R.id.order_history_notice)
    TextView mNoticeView;
    @Bind(R.id.order_history_year)
    Spinner mYearView;
    @Bind(R.id.order_history_membership_disclaimer)
    TextView mMembershipDisclaimer;
    @Bind(R.id.order_history_attach_membership)
    CardView mAttachMembershipView;
    @Bind(R.id.order_history_attach_membership_text)
    TextView mAttachMembershipText;

    private FilterListener listener;
    private ArrayAdapter<Integer> yearAdapter;
    /**
     * Year currently shown, starting at the current calendar year.
     */
    private int year;

    public OrderHistoryFilterView(Context context)
    {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflates the layout into this view itself, so ButterKnife.bind(this) below can find the
        // header's child views.
        LinearLayout.inflate(context, R.layout.view_order_history_header, this);
        ButterKnife.bind(this);
        ViewCompat.setImportantForAccessibility(this, 2);

        // Years from the current one back to 2010, newest first
        int maxYear = Calendar.getInstance().get(Calendar.YEAR);
        int minYear = 2010;
        List<Integer> years = new ArrayList<>();
        for (int i = maxYear; i >= minYear; i--)
        {
            years.add(i);
        }

        // Select current year
        year = Calendar.getInstance().get(Calendar.YEAR);
        // Spinner items are the Integer years, so getPosition(year) finds the row for a year; a
        // year outside the list gives -1.
        yearAdapter = new ArrayAdapter<>(context, R.layout.include_order_history_spinner_item, years);
        yearAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        mYearView.setAdapter(yearAdapter);
        mYearView.setSelection(yearAdapter.getPosition(year));
        // The listener is attached after the initial selection, and any callback for that same
        // year is ignored because onItemSelected reports only changes.
        mYearView.setOnItemSelectedListener(this);

        mAttachMembershipText.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(listener != null)
                {
                    listener.onAttachMembershipClicked();
                }
            }
        });
    }

    public void showNoResults()
    {
        ViewUtils.setVisibleOrGone(mNoticeView, true);
        // The message is formatted with the currently selected year.
        mNoticeView.setText(getResources().getString(R.string.order_history_no_results, year));
    }

    public void showNoResultsError()
    {
        ViewUtils.setVisibleOrGone(mNoticeView, true);
        mNoticeView.setText(R.string.order_history_no_results_error);
    }

    public void hideNoResults()
    {
        ViewUtils.setVisibleOrGone(mNoticeView, false);
    }

    /**
     * Uses the same notice view as the no-results message, so it hides whichever one is showing.
     */
    public void hideError()
    {
        ViewUtils.setVisibleOrGone(mNoticeView, false);
    }

    /**
     * Dispatches by view id: each support option records an analytics event and then posts the
     * matching event through getAppState(); any other id does nothing.
     */
    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.order_history_find_order_phone_support:
            AnalyticsTracker.trackFormatted("order search_call Acme");
            ReiApplication.getAppState().post(new CallReiEvent());
            break;
        case R.id.order_history_find_order_online_support:
            AnalyticsTracker.trackFormatted("order search_help");
            ReiApplication.getAppState().post(new HelpRequestedEvent());
            break;
        default:
            //noop
            break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Only a change of year is stored and reported, which filters out repeated callbacks for
        // the current selection.
        int selectedYear = yearAdapter.getItem(position);

        if(year != selectedYear)
        {
            year = selectedYear;
            if(listener != null)
            {
                listener.onYearSelected(selectedYear);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    public void setListener(FilterListener listener)
    {
        this.listener = listener;
    }

    public void setShowAttachMembership(boolean show)
    {
        ViewUtils.setVisibleOrGone(mAttachMembershipView, show);
        // Exactly one of the attach card and the membership disclaimer is visible.
        ViewUtils.setVisibleOrGone(mMembershipDisclaimer, !show);
    }

    public void setYear(int year)
    {
        if(this.year != year)
        {
            this.year = year;
            // Detaching the listener around setSelection keeps a programmatic change from being
            // reported back as a user pick. Because year is updated first, a callback delivered
            // later matches it and is ignored.
            mYearView.setOnItemSelectedListener(null);
            mYearView.setSelection(yearAdapter.getPosition(year));
            mYearView.setOnItemSelectedListener(this);
        }
    }

}
