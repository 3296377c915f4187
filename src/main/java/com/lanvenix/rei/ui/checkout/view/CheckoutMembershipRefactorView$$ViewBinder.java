/*
 * Connects the membership checkout layout to the fields and click handlers of a
 * CheckoutMembershipRefactorView. For the membership row, dividend row, info row and add button,
 * bind looks up the view once, casts it into its field and attaches a DebouncingOnClickListener
 * that calls the matching target method. The divider and the order issue error container are only
 * stored. unbind nulls all six fields but leaves the click listeners attached to the views.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.PatternRowView;
import com.lanvenix.rei.ui.util.view.PatternSwitchRowView;

public class CheckoutMembershipRefactorView$$ViewBinder<T extends CheckoutMembershipRefactorView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local variable is reused for each lookup. The quoted description names both the
        // field and the click method, so a missing view reports both.
        View view;
        view = (View) finder.findRequiredView(source, R.id.checkout_membership_number, "field 'mMembershipRow' and method 'onMembershipNumberClicked'");
        target.mMembershipRow = (PatternRowView) finder.castView(view, R.id.checkout_membership_number, "field 'mMembershipRow'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onMembershipNumberClicked();
            }
        });
        // The listener is on the whole dividend row, so a tap anywhere on the row calls
        // onApplyDividendClicked.
        view = (View) finder.findRequiredView(source, R.id.checkout_membership_dividend, "field 'mDividendRow' and method 'onApplyDividendClicked'");
        target.mDividendRow = (PatternSwitchRowView) finder.castView(view, R.id.checkout_membership_dividend, "field 'mDividendRow'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onApplyDividendClicked();
            }
        });
        // The divider gets no click handler; the target only changes its visibility.
        target.mDividendDivider = (View) finder.findRequiredView(source, R.id.checkout_membership_divider, "field 'mDividendDivider'");
        view = (View) finder.findRequiredView(source, R.id.checkout_membership_info, "field 'mInfoView' and method 'onMembershipInfoClicked'");
        target.mInfoView = (PatternRowView) finder.castView(view, R.id.checkout_membership_info, "field 'mInfoView'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onMembershipInfoClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.checkout_membership_add_to_cart, "field 'mAddMembershipButton' and method 'onAddMembershipClicked'");
        target.mAddMembershipButton = (TextView) finder.castView(view, R.id.checkout_membership_add_to_cart, "field 'mAddMembershipButton'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onAddMembershipClicked();
            }
        });
        // The error container is stored without a listener; the target fills and clears it.
        target.lnOrderIssuesErrorContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lnOrderIssuesErrorContainer, "field 'lnOrderIssuesErrorContainer'"), R.id.lnOrderIssuesErrorContainer, "field 'lnOrderIssuesErrorContainer'");
    }

    /**
     * The anonymous listeners set in bind still hold the target after these fields are cleared.
     */
    @Override public void unbind(T target) {
        target.mMembershipRow = null;
        target.mDividendRow = null;
        target.mDividendDivider = null;
        target.mInfoView = null;
        target.mAddMembershipButton = null;
        target.lnOrderIssuesErrorContainer = null;
    }
}
