/*
 * Connects the fragment's view fields and three click handlers to its inflated layout, and clears
 * the fields again. bind looks up each view by resource id through the Finder, casts it to the
 * field's type and stores it on the target. For the view-order, create-account and top-rated views
 * it also installs a debouncing listener that calls the matching fragment method. unbind nulls the
 * same 23 fields. ButterKnife.bind(this, viewRoot) in the fragment's onCreateView leads here, and
 * ButterKnife.unbind in onDestroyView leads to unbind, so the fields are usable only between those
 * two calls.
 */
package com.lanvenix.rei.ui.checkout;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.EqualHeightLinearLayout;

/**
 * The type parameter T lets one binder fill subclasses of the fragment too. The fields it writes
 * are package-private on the fragment, which this class can reach because it sits in the same
 * package.
 */
public class OrderConfirmationRefactorFragment$$ViewBinder<T extends OrderConfirmationRefactorFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup is required, so a layout missing any of these ids stops binding with an error
     * built from the description string that names the field. Fields assigned before the failing
     * lookup stay set.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // castView checks the view against the field's class. A layout view of another type fails
        // here, reported with its id and description, rather than at some later use.
        target.mScrollView = (ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.scroller, "field 'mScrollView'"), R.id.scroller, "field 'mScrollView'");
        target.mTitleText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.order_confirmation_title, "field 'mTitleText'"), R.id.order_confirmation_title, "field 'mTitleText'");
        target.lblOrderReceivedAnnouncement = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lblOrderReceivedAnnouncement, "field 'lblOrderReceivedAnnouncement'"), R.id.lblOrderReceivedAnnouncement, "field 'lblOrderReceivedAnnouncement'");
        target.mPickupContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.order_confirmation_pickup_container, "field 'mPickupContainer'"), R.id.order_confirmation_pickup_container, "field 'mPickupContainer'");
        target.lnCurbsideContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lnCurbsideContainer, "field 'lnCurbsideContainer'"), R.id.lnCurbsideContainer, "field 'lnCurbsideContainer'");
        target.btnCurbsideLearnMore = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btnCurbsideLearnMore, "field 'btnCurbsideLearnMore'"), R.id.btnCurbsideLearnMore, "field 'btnCurbsideLearnMore'");
        target.lblCurbsideDescription = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lblCurbsideDescription, "field 'lblCurbsideDescription'"), R.id.lblCurbsideDescription, "field 'lblCurbsideDescription'");
        target.lblCurbsideOrderConfirmationTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lblCurbsideOrderConfirmationTitle, "field 'lblCurbsideOrderConfirmationTitle'"), R.id.lblCurbsideOrderConfirmationTitle, "field 'lblCurbsideOrderConfirmationTitle'");
        target.mOrderNumberText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.order_confirmation_order_number, "field 'mOrderNumberText'"), R.id.order_confirmation_order_number, "field 'mOrderNumberText'");
        target.mOrderTotalText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.order_confirmation_order_total, "field 'mOrderTotalText'"), R.id.order_confirmation_order_total, "field 'mOrderTotalText'");
        // The view is fetched once and used both for the field and for the listener, so
        // mViewOrderButton and the click target are the same view. The description names both uses
        // for any error message.
        View view = (View) finder.findRequiredView(source, R.id.order_confirmation_view_order, "field 'mViewOrderButton' and method 'onViewOrderClicked'");
        target.mViewOrderButton = (TextView) finder.castView(view, R.id.order_confirmation_view_order, "field 'mViewOrderButton'");
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled. A quick double tap therefore calls onViewOrderClicked once rather than opening
        // two detail screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewOrderClicked();
            }
        });
        target.mAccountContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.createAccountContainer, "field 'mAccountContainer'"), R.id.createAccountContainer, "field 'mAccountContainer'");
        target.mAccountTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.createAccountTitle, "field 'mAccountTitle'"), R.id.createAccountTitle, "field 'mAccountTitle'");
        target.mAccountSubtitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.createAccountSubTitle, "field 'mAccountSubtitle'"), R.id.createAccountSubTitle, "field 'mAccountSubtitle'");
        target.mAccountFieldContainer = (CardView) finder.castView((View) finder.findRequiredView(source, R.id.createAccountFields, "field 'mAccountFieldContainer'"), R.id.createAccountFields, "field 'mAccountFieldContainer'");
        target.mEmailField = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.emailEditText, "field 'mEmailField'"), R.id.emailEditText, "field 'mEmailField'");
        target.mPasswordField = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.passwordEditText, "field 'mPasswordField'"), R.id.passwordEditText, "field 'mPasswordField'");
        target.mRetypePasswordField = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.retypePasswordEditText, "field 'mRetypePasswordField'"), R.id.retypePasswordEditText, "field 'mRetypePasswordField'");
        // The local view is reused for the next field that also carries a click handler.
        view = (View) finder.findRequiredView(source, R.id.submitAccountBtn, "field 'mCreateAccountButton' and method 'onCreateAccountClicked'");
        target.mCreateAccountButton = (Button) finder.castView(view, R.id.submitAccountBtn, "field 'mCreateAccountButton'");
        // Debouncing here keeps a double tap from running validation and registration twice in a
        // row through onCreateAccountClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCreateAccountClicked();
            }
        });
        target.mRecommendationsTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.recommendations_title, "field 'mRecommendationsTitle'"), R.id.recommendations_title, "field 'mRecommendationsTitle'");
        target.mRecommendationsScrollview = (HorizontalScrollView) finder.castView((View) finder.findRequiredView(source, R.id.recommendations_scroller, "field 'mRecommendationsScrollview'"), R.id.recommendations_scroller, "field 'mRecommendationsScrollview'");
        target.mRecommendationsContainer = (EqualHeightLinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.recommendations, "field 'mRecommendationsContainer'"), R.id.recommendations, "field 'mRecommendationsContainer'");
        view = (View) finder.findRequiredView(source, R.id.recommendations_top_rated, "field 'mTopRatedButton' and method 'onTopRatedClicked'");
        target.mTopRatedButton = (Button) finder.castView(view, R.id.recommendations_top_rated, "field 'mTopRatedButton'");
        // The same wiring is used for the top-rated button, which forwards to onTopRatedClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onTopRatedClicked();
            }
        });
    }

    /**
     * Only the field references are cleared; the listeners set in bind stay attached to the views.
     * After this call, fragment code that reads these fields sees null, which is why the fragment
     * checks mScrollView and mRecommendationsContainer before using them.
     */
    @Override
    public void unbind(T target) {
        target.mScrollView = null;
        target.mTitleText = null;
        target.lblOrderReceivedAnnouncement = null;
        target.mPickupContainer = null;
        target.lnCurbsideContainer = null;
        target.btnCurbsideLearnMore = null;
        target.lblCurbsideDescription = null;
        target.lblCurbsideOrderConfirmationTitle = null;
        target.mOrderNumberText = null;
        target.mOrderTotalText = null;
        target.mViewOrderButton = null;
        target.mAccountContainer = null;
        target.mAccountTitle = null;
        target.mAccountSubtitle = null;
        target.mAccountFieldContainer = null;
        target.mEmailField = null;
        target.mPasswordField = null;
        target.mRetypePasswordField = null;
        target.mCreateAccountButton = null;
        target.mRecommendationsTitle = null;
        target.mRecommendationsScrollview = null;
        target.mRecommendationsContainer = null;
        target.mTopRatedButton = null;
    }
}
