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
 * View to display a Navigation Drawer Row Element.
 *
 */
public class NavigationDrawerRowView extends FrameLayout {
    /**
     * These fields are filled by the generated binder in the constructor and stay set while the
     * row is off-window.
     */
    @Bind(R.id.label) TextView mLabel;
    @Bind(R.id.icon) ImageView mIcon;
    @Bind(R.id.indicator) ImageView mIndicator;

    /**
     * Constructor.
     *
     * @param context {@link Context}
     * @param attr {@link AttributeSet}
     */
    public NavigationDrawerRowView(final Context context, final AttributeSet attr) {
        super(context, attr);
        // The layout must be inflated into this view before binding, or the required-view lookups
        // find nothing and throw.
        inflate(context, R.layout.view_drawer_cell, this);
        ButterKnife.bind(this);
    }

    /**
     * Getter for the ImageView displaying the icon.
     *
     * @return Icon {@link ImageView}
     */
    public ImageView getIcon() {
        return mIcon;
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
}
