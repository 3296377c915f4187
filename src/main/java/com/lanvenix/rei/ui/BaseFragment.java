package com.lanvenix.rei.ui;

import com.lanvenix.rei.ReiApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the checkout payment-method screen: {@link ReiFragment}'s progress dialog
 * ({@code showProgress}/{@code hideProgress}) and the app's event bus.
 */
public abstract class BaseFragment extends ReiFragment {
    protected final EventBus eventBus = ReiApplication.getAppState();
}
