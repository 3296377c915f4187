package com.lanvenix.rei.ui.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.rei.R;

/**
 * View to display a Navigation Drawer Sub Row Element.
 *
 */
public class NavigationDrawerSubRowView extends FrameLayout {
    @Bind(R.id.indicator) ImageView mIndicator;
    @Bind(R.id.label) TextView mLabel;

    /**
     * Constructor.
     *
     * @param context {@link Context}
     * @param attr {@link AttributeSet}
     */
    public NavigationDrawerSubRowView(final Context context, final AttributeSet attr) {
        super(context, attr);
        // The child-cell layout must contain the indicator and label ids, and it has to be
        // inflated before the bind below.
        inflate(context, R.layout.view_drawer_child_cell, this);
        ButterKnife.bind(this);
    }

    /**
     * Getter for the ImageView displaying the indicator.
     *
     * @return {@link ImageView} Indicator
     */
    public ImageView getIndicator() {
        return mIndicator;
    }

    /**
     * Getter for the TextView displaying label.
     *
     * @return Label {@link TextView}.
     */
    public TextView getLabel() {
        return mLabel;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binds again; the fields bound in the constructor stay bound while the row is detached.
        ButterKnife.bind(this);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        mIndicator.setSelected(selected);
    }
}
