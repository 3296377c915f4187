/*
 * Shows the account-locked screen. Its buttons track an analytics name, then either post a call,
 * international call or email support event on the app's event bus, or ask the host to start a
 * password reset. Clicks reach these methods through the generated binder, which is bound in
 * onCreateView and unbound in onDestroyView.
 */
package com.lanvenix.rei.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.event.CallSupportEvent;
import com.lanvenix.rei.event.InternationalCallEvent;
import com.lanvenix.rei.event.EmailSupportEvent;
import com.lanvenix.rei.themes.ThemeableFragment;

public class LoginLockoutFragment extends ThemeableFragment {

    /**
     * Casting throws unless the host activity implements LockoutListener.
     */
    private LoginLockoutFragment.LockoutListener getListener() {
        return (LoginLockoutFragment.LockoutListener) getActivity();
    }

    /**
     * Factory method to create a new {@link LoginLockoutFragment}.
     *
     * @return new {@link LoginLockoutFragment}
     */
    public static LoginLockoutFragment newInstance() {
        // The arguments bundle is empty; the screen takes no parameters.
        Bundle args = new Bundle();
        LoginLockoutFragment fragment = new LoginLockoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onActivityCreated and onCreate only call through to the base class.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @OnClick(R.id.account_locked_call_us)
    public void onClickCall() {
        AnalyticsTracker.trackFormatted("account locked_call Northpeak");
        // This fragment only posts the event and does nothing else to place the call.
        ReiApplication.getEventBus().post(new CallSupportEvent());
    }

    @OnClick(R.id.account_locked_call_us_international)
    public void onClickCallInternational() {
        AnalyticsTracker.trackFormatted("account locked_call Northpeak international");
        ReiApplication.getEventBus().post(new InternationalCallEvent());
    }

    @OnClick(R.id.account_locked_email_us)
    public void onClickEmailUs() {
        AnalyticsTracker.trackFormatted("account locked_email Northpeak");
        ReiApplication.getEventBus().post(new EmailSupportEvent());
    }

    @OnClick(R.id.btn_reset_password)
    public void onClickResetPassword() {
        AnalyticsTracker.trackFormatted("account locked_reset password");
        // Unlike the support buttons, reset goes straight to the host activity rather than the
        // event bus.
        getListener().onResetPasswordRequested();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Super supplies the view; binding must come after it, because the binder looks the
        // buttons up in that view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after the view is gone pairs with the bind in onCreateView.
        ButterKnife.unbind(this);
    }

    @Override public int getLayoutResId() {
        return R.layout.fragment_account_locked;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on every resume.
        setScreenTitle(R.string.account_locked);
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    /**
     * Callbacks interface implemented by any {@link android.app.Activity} holding
     * this fragment.
     *
     */
    public interface LockoutListener {
        /**
         * Go to the next screen: reset password.
         */

        void onResetPasswordRequested();

    }
}
