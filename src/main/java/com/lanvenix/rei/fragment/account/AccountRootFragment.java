/*
 * Account home screen that places five child fragments in fixed containers and finds them later by
 * tag: login, order history, account info, membership and notifications. While resumed, it listens
 * to AccountManager and MembershipManager and asks the account manager to refresh.
 * findProgressDialog reads the current account, authentication and membership and pushes them into
 * the children. As AccountRootCallbacks, it passes login and create-account requests to the
 * AccountNavigator taken from the activity, and logout requests to AccountManager. A ScrollHelper
 * carries the scroll position across view recreation.
 */
package com.lanvenix.rei.fragment.account;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.lanvenix.rei.R;
import com.lanvenix.rei.REIApplication;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.data.AccountSession;
import com.lanvenix.rei.data.REIAccountAuthentication;
import com.lanvenix.rei.data.ReiMembership;
import com.lanvenix.rei.data.checkout.Account;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.fragment.drawer.DrawerItem.DrawerType;
import com.lanvenix.rei.util.ActivityUtils;
import com.lanvenix.rei.util.ScrollHelper;
import com.lanvenix.rei.util.StringUtils;

import unnamed.Analytics;
import unnamed.DataChangeListener;

public class AccountRootFragment extends REIFragment implements AccountRootCallbacks {

    /**
     * Each child's tag is its class name, used both when adding the child and when looking it up.
     */
    private static final String LOGIN_FRAGMENT_TAG = LoginAccountFragment.class.getName();
    private static final String ORDER_HISTORY_FRAGMENT_TAG = OrderHistoryAccountFragment.class.getName();
    private static final String ACCOUNT_INFO_FRAGMENT_TAG = AccountInfoAccountFragment.class.getName();
    private static final String MEMBERSHIP_FRAGMENT_TAG = MembershipAccountFragment.class.getName();
    private static final String NOTIFICATIONS_FRAGMENT_TAG = NotificationsAccountFragment.class.getName();

    private View rootView;
    /**
     * Set in onAttach and cleared in onDetach; the callbacks check it for null, so requests made
     * while detached do nothing.
     */
    private AccountNavigator navigator;
    private ScrollHelper scrollHelper;

    private DataChangeListener accountListener = new AccountChangeListener(this);
    private DataChangeListener membershipListener = new MembershipChangeListener(this);
    boolean updatePending;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        navigator = (AccountNavigator) ActivityUtils.findInstance(activity, AccountNavigator.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        navigator = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account_root, container, false);
        // Runs on every view creation, but addFragments adds only the children the child fragment
        // manager does not already hold.
        addFragments();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The helper is built from the outgoing view's ScrollView and initialised before rootView
        // is cleared. After that, this view's ScrollView can no longer be reached from here.
        scrollHelper = new ScrollHelper((ScrollView) rootView.findViewById(R.id.account_root));
        scrollHelper.init();
        rootView = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Draws the children from whatever the managers hold at start; the refresh requested in
        // onResume comes after this.
        findProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.account);
        ((REIShoppingDrawerActivity) getActivity()).setDrawerSelection(DrawerType.ACCOUNT);
        // Registration here is paired with removal in onPause, so the listeners stay attached only
        // while resumed.
        AccountManager.getInstance().addListener(accountListener);
        MembershipManager.getInstance().addListener(membershipListener);

        // The refresh is requested on every resume, after the listeners are added so its outcome
        // can reach this fragment.
        AccountManager.getInstance().refresh();
        
        Analytics.trackPage("rei:account", "your account", "your account", false);

        // Set only after an earlier view was destroyed; the helper is pointed at the new
        // ScrollView before restoring.
        if (scrollHelper != null) {
            scrollHelper.setScrollView((ScrollView) rootView.findViewById(R.id.account_root));
            scrollHelper.restoreScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AccountManager.getInstance().removeListener(accountListener);
        MembershipManager.getInstance().removeListener(membershipListener);
    }

    private void addFragments() {
        // One transaction is opened lazily for the first missing child and committed once. If all
        // five are already present, no transaction is begun or committed.
        FragmentTransaction transaction = null;
        if (getLoginFragment() == null) {
            transaction = getChildFragmentManager().beginTransaction();
            Fragment loginFragment = LoginAccountFragment.newInstance();
            transaction.add(R.id.frag_account_login, loginFragment, LOGIN_FRAGMENT_TAG);
        }
        if (getOrderHistoryFragment() == null) {
            if (transaction == null) {
                transaction = getChildFragmentManager().beginTransaction();
            }
            Fragment orders = OrderHistoryAccountFragment.newInstance();
            transaction.add(R.id.frag_order_history, orders, ORDER_HISTORY_FRAGMENT_TAG);
        }
        if (getAccountInfoFragment() == null) {
            if (transaction == null) {
                transaction = getChildFragmentManager().beginTransaction();
            }
            Fragment accountInfo = AccountInfoAccountFragment.newInstance();
            transaction.add(R.id.frag_account_info, accountInfo, ACCOUNT_INFO_FRAGMENT_TAG);
        }
        if (getMembershipFragment() == null) {
            if (transaction == null) {
                transaction = getChildFragmentManager().beginTransaction();
            }
            Fragment membership = MembershipAccountFragment.newInstance();
            transaction.add(R.id.frag_account_membership, membership, MEMBERSHIP_FRAGMENT_TAG);
        }
        if (getNotificationsFragment() == null) {
            if (transaction == null) {
                transaction = getChildFragmentManager().beginTransaction();
            }
            Fragment accountInfo = NotificationsAccountFragment.newInstance();
            transaction.add(R.id.frag_account_notifications, accountInfo, NOTIFICATIONS_FRAGMENT_TAG);
        }
        if (transaction != null) {
            transaction.commit();
        }
    }

    /**
     * Does nothing without a view, and needs all five children registered under their tags, since
     * the lookups are used directly. Example: signed out with a member number gives loggedIn false
     * and hasMemberNumber true, so the membership section is expanded; once signed in, it is
     * collapsed whatever the membership holds.
     */
    final void findProgressDialog() {
        if (rootView != null) {
            Account account = (Account) AccountManager.getInstance().getAccount();
            REIAccountAuthentication auth = AccountSession.getAuthentication();
            ReiMembership membership = (ReiMembership) MembershipManager.getInstance().getMembership();
            // Signed in means an authentication object exists and reports itself authenticated.
            boolean loggedIn = auth != null && auth.isAuthenticated();
            boolean hasMemberNumber = membership != null && membership.hasMemberNumber();

            LoginAccountFragment loginFragment = getLoginFragment();
            loginFragment.setLoggedIn(loggedIn);
            loginFragment.setMembership(membership);

            if (loggedIn) {
                // The display name is the account's formatted address, or the session email when
                // that is null or empty.
                String name = account != null ? account.getFormattedAddress() : null;
                if (StringUtils.isEmpty(name)) {
                    name = AccountSession.getEmail();
                }
                loginFragment.setDisplayName(name);
            }

            OrderHistoryAccountFragment orderHistoryFragment = getOrderHistoryFragment();
            orderHistoryFragment.setOrderHistoryVisible(loggedIn);

            AccountInfoAccountFragment accountInfoFragment = getAccountInfoFragment();
            accountInfoFragment.setAccount(account);

            MembershipAccountFragment membershipFragment = getMembershipFragment();
            membershipFragment.setMembership(membership);

            boolean expandMembership = !loggedIn && hasMemberNumber;
            membershipFragment.setExpanded(expandMembership);
        }
    }

    @Override
    public void onLoginRequested() {
        if (navigator != null) {
            navigator.displayLogin();
        }
    }

    @Override
    public void onCreateAccountRequested() {
        if (navigator != null) {
            // The create-account event is tracked only when a navigator is present.
            Analytics.track("account_create account");
            navigator.displayCreateAccount();
        }
    }

    @Override
    public void onLogoutRequested() {
        Analytics.track("account_logout");
        AccountManager.getInstance().logout();
        // The toast is shown with REIApplication.getApp() rather than this fragment's activity.
        Toast.makeText(REIApplication.getApp(), R.string.logoutComplete, Toast.LENGTH_SHORT).show();
    }

    private LoginAccountFragment getLoginFragment() {
        return (LoginAccountFragment) getChildFragmentManager().findFragmentByTag(LOGIN_FRAGMENT_TAG);
    }

    private OrderHistoryAccountFragment getOrderHistoryFragment() {
        return (OrderHistoryAccountFragment) getChildFragmentManager().findFragmentByTag(ORDER_HISTORY_FRAGMENT_TAG);
    }

    private AccountInfoAccountFragment getAccountInfoFragment() {
        return (AccountInfoAccountFragment) getChildFragmentManager().findFragmentByTag(ACCOUNT_INFO_FRAGMENT_TAG);
    }

    private MembershipAccountFragment getMembershipFragment() {
        return (MembershipAccountFragment) getChildFragmentManager().findFragmentByTag(MEMBERSHIP_FRAGMENT_TAG);
    }

    private NotificationsAccountFragment getNotificationsFragment() {
        return (NotificationsAccountFragment) getChildFragmentManager().findFragmentByTag(NOTIFICATIONS_FRAGMENT_TAG);
    }
}
