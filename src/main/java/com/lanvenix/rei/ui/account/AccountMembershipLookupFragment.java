/*
 * Links a membership to the signed-in user's account in one of two ways: directly by a typed
 * member number, or by looking up a member from name, email and phone and then adding the number
 * found. Both request chains run their service calls on the io scheduler and deliver results on
 * the main thread to MembershipSubscriber. The subscriber sends success to linkMembership and any
 * failure to handleLinkError. The one subscription field is unsubscribed before each new request,
 * so only the latest request reports back. The lookup fields can be prefilled from a shipping
 * address passed in the arguments under "EXTRA_ADDRESS".
 */
package com.lanvenix.rei.ui.account;

import android.os.Bundle;
import android.view.View;

import com.valrivio.mobile.model.member.MemberRequest;
import com.valrivio.mobile.model.user.UserAccount;
import com.lanvenix.rei.R;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.ReiServiceException;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.MemberCache;
import com.lanvenix.rei.api.SensorDataManager;
import com.lanvenix.rei.api.ResultObserver;
import com.lanvenix.rei.model.checkout.OrderAddress;
import com.lanvenix.rei.util.ToastUtils;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import org.apache.commons.lang3.StringUtils;

public class AccountMembershipLookupFragment extends BaseMemberLookupFragment {

    /**
     * Read from the arguments in onCreate; when it is present, onViewCreated copies its first
     * name, last name, email and first phone into the lookup fields.
     */
    private OrderAddress shippingAddress;

    public static AccountMembershipLookupFragment newInstance() {

        return new AccountMembershipLookupFragment();
    }

    /**
     * Success path: caches the account's member number, type, join date and dividend balance in
     * MemberCache, shows a toast that includes the number, then navigates back; progress is hidden
     * first so the indicator does not outlive the request.
     */
    private void linkMembership(UserAccount account) {

        hideProgress();
        MemberCache.setMemberInfo(account.getMemberNumber(), account.getMembershipType(), account.getDisplayJoinDate(),
                account.getDividendBalance());
        AnalyticsTracker.trackFormatted("account link membership_link");
        ToastUtils.showShortToast(getString(R.string.account_membership_connected, account.getMemberNumber()));
        navigateBack();
    }

    /**
     * Failures are checked in this order. A lookup with no member number
     * (MembershipNotFoundException), or a service error with code 404, shows the
     * cannot-find-member dialog. A service error containing 1409 shows the mismatch dialog, and
     * because it is checked before 404, an error carrying both shows mismatch. Every other
     * failure, including other service errors, falls through to the generic toast.
     */
    private void handleLinkError(Throwable e) {

        hideProgress();
        if (e instanceof MembershipNotFoundException) {
            AnalyticsTracker.trackFormatted("account link membership_lookup fail");
            showErrorDialog(R.string.error_cannot_find_member_alert_title, R.string.error_cannot_find_member_alert_body);
            return;
        }
        if (e instanceof ReiServiceException) {
            ReiServiceException error = (ReiServiceException) e;
            if (error.containsError(1409)) {
                AnalyticsTracker.trackFormatted("account link membership_link fail mismatch");
                showErrorDialog(R.string.account_membership_mismatch_title, R.string.account_membership_mismatch_message);
                return;
            }
            if (error.getErrorCode() == 404) {
                AnalyticsTracker.trackFormatted("account link membership_lookup fail");
                showErrorDialog(R.string.error_cannot_find_member_alert_title, R.string.error_cannot_find_member_alert_body);
                return;
            }
        }
        AnalyticsTracker.trackFormatted("account link membership_link fail unknown");
        ToastUtils.showToastResource(R.string.account_membership_mismatch_error);
    }

    @Override
    protected void onLinkRequested() {

        showProgress();
        // Cancels any request still in flight, so an earlier response cannot reach linkMembership
        // or handleLinkError once this request has started.
        subscription.unsubscribe();
        subscription = ApiServices.getUserService().addMemberNumber(mMemberNumber.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MembershipSubscriber());
    }

    @Override
    protected void lookupMember(final String firstName, final String lastName, final String email, final String phone) {

        showProgress();
        subscription.unsubscribe();
        // Fetches sensor data, calls findMember with it and the entered details, then adds the
        // returned member number to the account. A null or empty number (StringUtils.isEmpty
        // treats both alike) becomes MembershipNotFoundException, which skips addMemberNumber and
        // leads to the not-found dialog.
        subscription = SensorDataManager.getInstance().sensorDataObservable()
                .flatMap(sensorData -> ApiServices.getUserService().findMember(sensorData, new MemberRequest(firstName, lastName, email, phone)))
                .subscribeOn(Schedulers.io())
                .flatMap(membership -> {
                    if (StringUtils.isEmpty(membership.getMemberNumber())) {
                        return Observable.error(new MembershipNotFoundException());
                    }
                    AnalyticsTracker.trackFormatted("account link membership_lookup");
                    return ApiServices.getUserService().addMemberNumber(membership.getMemberNumber());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MembershipSubscriber());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // newInstance sets no arguments, so in that case the address stays null and onViewCreated
        // leaves the fields blank.
        if (getArguments() != null) {
            shippingAddress = (OrderAddress) getArguments().getParcelable("EXTRA_ADDRESS");
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        AnalyticsTracker.trackCustomEvent("rei:link membership", "membership", "your account", false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        if (shippingAddress != null) {
            mFirstName.setText(shippingAddress.getFirstName());
            mLastName.setText(shippingAddress.getLastName());
            mEmail.setText(shippingAddress.getEmail());
            mPhone.setText(shippingAddress.getPhone1());
        }
    }

    /**
     * Shared by both request chains; because of observeOn its callbacks run on the main thread and
     * may touch views.
     */
    private class MembershipSubscriber extends ResultObserver<UserAccount> {

        @Override
        public void onNext(UserAccount userAccount) {

            linkMembership(userAccount);
        }

        @Override
        public void onError(Throwable e) {

            handleLinkError(e);
        }
    }

}
