/*
 * Shows four notification switches and keeps each one in step with stored push settings. onResume
 * loads the current values into the switches. Each click toggles its switch and writes the new
 * checked state back. The master switch is stored through PushSettings and the other three through
 * PushPreferences. The switch fields are bound in onCreateView and unbound in onDestroyView, so
 * the handlers and onResume depend on running between those two calls.
 */
package com.lanvenix.rei.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvenix.rei.R;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.push.PushPreferences;
import com.lanvenix.rei.push.PushSettings;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.util.view.PatternSwitchRowView;

public class AccountNotificationsFragment extends ThemeableFragment {

    @Bind(R.id.notifications_allow)
    PatternSwitchRowView mNotificationsSwitch;

    @Bind(R.id.notifications_sales)
    PatternSwitchRowView mSalesSwitch;

    @Bind(R.id.notifications_classes)
    PatternSwitchRowView mClassesSwitch;

    @Bind(R.id.notifications_garage)
    PatternSwitchRowView mGarageSwitch;

    public static AccountNotificationsFragment newInstance() {

        return new AccountNotificationsFragment();
    }

    /**
     * Toggles first and then saves isChecked, so the stored value is the new state; this is the
     * only handler that records an analytics event.
     */
    @OnClick(R.id.notifications_allow)
    public void onAllowNotificationsClicked() {

        AnalyticsTracker.trackFormatted("account_toggle notifications");
        mNotificationsSwitch.toggle();
        PushSettings.setNotificationsEnabled(mNotificationsSwitch.isChecked());
    }

    @OnClick(R.id.notifications_classes)
    public void onClassesEventsClicked() {

        mClassesSwitch.toggle();
        PushPreferences.getInstance().setClassesEnabled(mClassesSwitch.isChecked());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the switch fields and click handlers to the view the superclass returns; this must
        // happen before onResume reads the switches.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Nulls the switch fields so the fragment holds no reference to the destroyed views.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.notifications_garage)
    public void onGarageClicked() {

        mGarageSwitch.toggle();
        PushPreferences.getInstance().setGarageEnabled(mGarageSwitch.isChecked());
    }

    @Override
    public void onResume() {

        super.onResume();
        setToolbarTitle(R.string.notifications_fragment_title);
        // All four switches are reloaded on every resume so stored values changed while paused are
        // shown; setChecked sets an absolute state, whereas the click handlers use toggle.
        mNotificationsSwitch.setChecked(PushSettings.areNotificationsEnabled());

        mSalesSwitch.setChecked(PushPreferences.getInstance().isSalesEnabled());
        mClassesSwitch.setChecked(PushPreferences.getInstance().isClassesEnabled());
        mGarageSwitch.setChecked(PushPreferences.getInstance().isGarageEnabled());
    }

    @OnClick(R.id.notifications_sales)
    public void onSalesCouponsClicked() {

        mSalesSwitch.toggle();
        PushPreferences.getInstance().setSalesEnabled(mSalesSwitch.isChecked());
    }

    @Override
    protected boolean useDrawerNavigation() {

        return true;
    }

    @Override
    public int getLayoutResId() {

        return R.layout.fragment_account_notifications;
    }

}
