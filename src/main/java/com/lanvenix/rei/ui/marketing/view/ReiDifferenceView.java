/*
 * A marketing panel with three buttons, each of which records an analytics event and posts an
 * event on the shared EventBus. The constructor inflates the layout into this frame and binds the
 * fields. Detaching clears the listeners and unbinds, which nulls the fields, and attaching binds
 * again and reapplies the enabled state. While the view is disabled, all three buttons are
 * disabled and each click handler returns early.
 */
package com.lanvenix.rei.ui.marketing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.event.CallReiEvent;
import com.lanvenix.rei.event.DifferenceEvent;
import com.lanvenix.rei.event.HelpRequestedEvent;

import org.greenrobot.eventbus.EventBus;

public class ReiDifferenceView extends FrameLayout {
    /**
     * Fetched once when the view is built; every click handler posts on this same instance.
     */
    EventBus eventBus = ReiApplication.getAppState();
    @Bind(R.id.rei_difference_call) Button mCallButton;
    @Bind(R.id.rei_difference_help) Button mHelpbutton;
    @Bind(R.id.rei_difference_underlay) Button mUnderlayButton;
    @Bind(R.id.rei_difference_buttons) LinearLayout mButtons;

    public ReiDifferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_rei_difference, this);
        // Binding must come after inflate, because the bound views are the children that inflate
        // just added.
        ButterKnife.bind(this);
    }

    public LinearLayout getButtons() {
        return mButtons;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binding again is needed because onDetachedFromWindow unbinds and nulls the fields;
        // without it, a reattached view would have null buttons and no click listeners.
        ButterKnife.bind(this);
        // Pushes the current enabled state onto the newly bound buttons, since setEnabled skips
        // them while they are unbound.
        setEnabled(isEnabled());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listeners are removed here because unbind only nulls the fields and would leave the
        // click handlers attached to the buttons.
        mCallButton.setOnClickListener(null);
        mHelpbutton.setOnClickListener(null);
        mUnderlayButton.setOnClickListener(null);
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.rei_difference_underlay)
    public void onDifferenceClicked() {
        // A disabled view ignores taps even if a click still reaches this handler, so no tracking
        // event or bus event is sent.
        if (!isEnabled()) return;

        AnalyticsTracker.trackFormatted("shop_rei difference_difference");
        eventBus.post(new DifferenceEvent());
    }

    @OnClick(R.id.rei_difference_call)
    public void onCallClicked() {
        if (!isEnabled()) return;

        AnalyticsTracker.trackFormatted("shop_rei difference_call REI");
        eventBus.post(new CallReiEvent());
    }

    @OnClick(R.id.rei_difference_help)
    public void onHelpClicked() {
        if (!isEnabled()) return;

        AnalyticsTracker.trackFormatted("shop_rei difference_help");
        eventBus.post(new HelpRequestedEvent());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The fields are null before binding and after detach. Only the underlay is checked
        // because all three buttons are bound and cleared together.
        if (mUnderlayButton == null) return;
        mUnderlayButton.setEnabled(enabled);
        mCallButton.setEnabled(enabled);
        mHelpbutton.setEnabled(enabled);
    }
}
