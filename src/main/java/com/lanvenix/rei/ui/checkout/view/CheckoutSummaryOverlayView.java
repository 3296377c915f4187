/*
 * Shows the checkout total in a bottom sheet that switches between a pinned total row when
 * collapsed and the full summary content when expanded. The view registers itself as its own sheet
 * listener, so each state callback cross-fades the two areas through alpha, and expand and
 * collapse also swap the toggle icon. After inflation it binds its child views and builds a
 * CheckoutSummaryPresenter over itself, which fills in the figures when setOrder is called. Submit
 * clicks are forwarded to whichever listener was set last.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.mobile.model.checkout.Order;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.marketing.view.ReiDifferenceView;
import com.lanvenix.rei.ui.util.view.BottomSheetLayout;

public class CheckoutSummaryOverlayView extends BottomSheetLayout implements BottomSheetLayout.BottomSheetListener {

    @Bind(R.id.checkout_footer_rei_difference)
    ReiDifferenceView mReiDifference;

    @Bind(R.id.checkout_footer_submit_order)
    Button mSubmitButton;

    @Bind(R.id.checkout_footer_toggle)
    ImageView mToggleImageView;

    @Bind(R.id.checkout_footer_summary_content)
    RelativeLayout mSummaryContent;
    @Bind(R.id.checkout_footer_pinned_total)
    LinearLayout mPinnedTotal;

    @Bind(R.id.checkout_summary_tax_info)
    View mTaxInfoButton;

    /**
     * Created in onFinishInflate and null before it, so setOrder must not be called until
     * inflation has finished.
     */
    private CheckoutSummaryPresenter presenter;
    private OnClickListener submitListener;

    public CheckoutSummaryOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnBottomSheetChangeListener(this);
    }

    /**
     * Reads isExpanded, so expand and collapse call it only after the base class has handled the
     * change.
     */
    private void updateToggleIcon() {
        // drawable resource ids for the expanded and collapsed toggle icons
        mToggleImageView.setImageResource(isExpanded() ? R.drawable.ic_summary_collapse : R.drawable.ic_summary_expand);
    }

    @Override
    public void onExpanded() {
        mPinnedTotal.setAlpha(0f);
        mSummaryContent.setAlpha(1f);
    }

    @Override
    public void onCollapsed() {
        mPinnedTotal.setAlpha(1f);
        mSummaryContent.setAlpha(0f);
    }

    /**
     * Alphas are set to their start values before animating, so the fade begins from a known point
     * whatever an earlier callback left behind.
     */
    @Override
    public void onExpanding() {
        mPinnedTotal.setAlpha(1f);
        mPinnedTotal.animate().alpha(0).start();
        mSummaryContent.setAlpha(0f);
        mSummaryContent.animate().alpha(1).start();
    }

    /**
     * Mirror of onExpanding: the pinned total fades in from 0 while the content fades out from 1.
     */
    @Override
    public void onCollapsing() {
        mPinnedTotal.setAlpha(0f);
        mPinnedTotal.animate().alpha(1).start();
        mSummaryContent.setAlpha(1f);
        mSummaryContent.animate().alpha(0).start();
    }

    @Override
    public void collapse(boolean animated) {
        super.collapse(animated);
        updateToggleIcon();
    }

    public ReiDifferenceView getReiDifference() {
        return mReiDifference;
    }

    public Button getSubmitButton() {
        return mSubmitButton;
    }

    public View getTaxInfoButton() {
        return mTaxInfoButton;
    }

    @Override
    public void expand(boolean animated) {
        super.expand(animated);
        updateToggleIcon();
    }

    /**
     * The presenter is built here rather than in the constructor because the child views it binds
     * exist only once inflation finishes.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        presenter = new CheckoutSummaryPresenter(this);

        // Initial alphas match the current state without animation, e.g. a collapsed sheet starts
        // with the content at 0 and the pinned total at 1.
        mSummaryContent.setAlpha(isExpanded() ? 1f : 0f);
        mPinnedTotal.setAlpha(isExpanded() ? 0f : 1f);
    }

    @OnClick(R.id.checkout_footer_submit_order)
    public void onSubmitClicked(View view) {
        // With no listener set the click is dropped.
        if(submitListener != null) {
            submitListener.onClick(view);
        }
    }

    public void setOrder(Order order) {
        this.presenter.bindOrder(order);
    }

    public void setSubmitListener(OnClickListener submitListener) {
        this.submitListener = submitListener;
    }
}
