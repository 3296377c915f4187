/*
 * Account-screen section with a push-notification switch, an unread-message count and a
 * message-center button. The enabled flag is read from PushPreferences in onStart, and every
 * switch change is written back there. From onResume to onPause the fragment registers itself as a
 * g listener on the object reached through ai.a().n().d(). Its g_ callback reads the count from
 * that object's a() and redraws. updateViews only touches widgets while views exists.
 */
package com.lanvenix.rei.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.push.PushPreferences;
import com.lanvenix.rei.util.ActivityUtil;
import com.urbanairship.ai;
import com.urbanairship.richpush.g;

import unnamed.Analytics;

public class NotificationsAccountFragment extends BaseAccountFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, g {

    private NotificationsViews views;
    private boolean notificationsEnabled;
    private int unreadCount;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These defaults only hold until onStart reads the stored preference.
        notificationsEnabled = true;
        unreadCount = 0;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_account_notifications, container, false);
        views = new NotificationsViews(rootView);
        return rootView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        views.messageCenterButton.setOnClickListener(this);
        views.allowNotificationsButton.setOnClickListener(this);
        views.notificationsToggle.setOnCheckedChangeListener(this);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        views = null;
    }

    @Override public void onStart() {
        super.onStart();
        notificationsEnabled = PushPreferences.isNotificationsEnabled();
        updateViews();
    }

    @Override public void onResume() {
        super.onResume();
        // The listener is registered before g_ is called once directly, so the count is shown
        // without waiting for a callback.
        ai.a().n().d().a(this);
        g_();
        ai.a().n().e();
    }

    @Override public void onPause() {
        super.onPause();
        // Unregisters in onPause, matching the registration in onResume, so no callbacks arrive
        // while paused.
        ai.a().n().d().b(this);
    }

    private void updateViews() {
        if (views != null) {
            // setChecked calls onCheckedChanged when the state changes, so refreshing from the
            // stored value writes that same value back.
            views.notificationsToggle.setChecked(notificationsEnabled);
            // A count of zero shows blank text instead of "0".
            views.unreadView.setText(unreadCount > 0 ? String.valueOf(unreadCount) : "");
        }
    }

    @Override public void onClick(View view) {
        if (views != null) {
            switch (view.getId()) {
                case R.id.btn_message_center: {
                    Analytics.trackEvent("account_message center");
                    REIShoppingDrawerActivity activity = (REIShoppingDrawerActivity) ActivityUtil.findAncestor(getActivity(), REIShoppingDrawerActivity.class);
                    if (activity != null) {
                        activity.displayMessageCenter();
                    }
                    break;
                }
                case R.id.btn_allow_notifications: {
                    Analytics.trackEvent("account_toggle notifications");
                    // Tapping the row flips the switch; toggle() triggers onCheckedChanged, which
                    // saves the new preference.
                    views.notificationsToggle.toggle();
                    break;
                }
            }
        }
    }

    @Override public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The id check keeps this handler limited to the notifications switch.
        if (compoundButton.getId() == R.id.tgl_notifications) {
            notificationsEnabled = checked;
            PushPreferences.setNotificationsEnabled(notificationsEnabled);
        }
    }

    @Override public void g_() {
        // Reads the count again on every callback instead of adjusting the stored value.
        this.unreadCount = ai.a().n().d().a();
        updateViews();
    }

    static NotificationsAccountFragment newInstance() {
        NotificationsAccountFragment f = new NotificationsAccountFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

}
