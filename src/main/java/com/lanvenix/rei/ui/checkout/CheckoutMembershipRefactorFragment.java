/*
 * Links a member record to a checkout order, either from a member number the user types or by
 * searching for a member by name, email and phone. Both paths end in updateMembership on the
 * repository, keyed by the order's checksum and id. Each runs as an RxJava chain on a background
 * scheduler and delivers its result on the main thread. A success notifies the host activity,
 * which must implement MembershipLookupListener, and any error shows the same cannot-find-member
 * alert. The order is read from the fragment arguments in onCreate, so the fragment must be
 * created through newInstance before either lookup runs.
 */
package com.lanvenix.rei.ui.checkout;

import android.os.Bundle;
import android.view.View;

import com.valrivio.mobile.model.checkout.CheckoutAddress;
import com.valrivio.mobile.model.checkout.CustomerInfo;
import com.valrivio.mobile.model.checkout.Order;
import com.valrivio.mobile.model.member.MemberRequest;
import com.valrivio.mobile.model.user.UserMembership;
import com.valrivio.mobile.service.checkout.CustomerInfoService;
import com.lanvenix.rei.R;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.SensorDataManager;
import com.lanvenix.rei.api.ResultObserver;
import com.lanvenix.rei.ui.account.BaseMemberLookupFragment;
import com.lanvenix.rei.util.OrderUtils;

import rx.Observable;
import unnamed.CustomerInfoRepository;
import unnamed.MembershipRepositoryImpl;
import unnamed.SchedulerProvider;
import org.apache.commons.lang3.StringUtils;
import rx.android.schedulers.AndroidSchedulers;

/**
 * This fragment is responsible for looking up an existing member for the checkout order
 */
public class CheckoutMembershipRefactorFragment extends BaseMemberLookupFragment {
    //~ Inner Classes ================================================================================

    public interface MembershipLookupListener {
        /**
         * Membership has been verified
         */
        void onMembershipFound();
    }

    //~ Static Fields/Initializers ===================================================================

    private static final String EXTRA_ORDER = "EXTRA_ORDER";

    //~ Instance Fields ==============================================================================

    /**
     * looks up the membership information
     */
    private CustomerInfoRepository lookupService;

    /**
     * The order associated with this fragment
     */
    private Order order;

    //~ Constructors =================================================================================

    public CheckoutMembershipRefactorFragment() {
        super();
        // Each fragment instance gets its own repository object.
        lookupService = new MembershipRepositoryImpl();
    }

    private void setMemberNumber(String memberNumber) {
        // mMemberNumber and the other input fields are inherited from BaseMemberLookupFragment.
        mMemberNumber.setText(memberNumber);
    }

    //~ Methods ======================================================================================

    private MembershipLookupListener getListener() {
        // Throws ClassCastException unless the host activity implements MembershipLookupListener.
        return (MembershipLookupListener) getActivity();
    }

    private CustomerInfoService.MembershipRequest buildMembershipRequest(
        String memberNumber) {
        CustomerInfoService.MembershipRequest.MembershipRequestBuilder requestBuilder = new CustomerInfoService.MembershipRequest.MembershipRequestBuilder();
        requestBuilder.setMemberNumber(memberNumber);
        // Every request built here sets the dividend opt-out flag to true.
        requestBuilder.setDividendOptOut(true);
        return requestBuilder.build();
    }

    private Observable<CustomerInfo>
        lookupMembership(CustomerInfoService.MembershipRequest request)
    {
        // Reads the order's checksum and id, so the order must already have been loaded in
        // onCreate.
        return lookupService.updateMembership(order.getChecksum(), order.getOrderId(), request);
    }

    private Observable<CustomerInfo>
        lookupUserMembership(UserMembership memberResponse)
    {
        // A member number from the search that is null or empty becomes a
        // MembershipNotFoundException. That error reaches onError and shows the not-found alert
        // instead of calling the repository.
        if (StringUtils.isEmpty(memberResponse.getMemberNumber())) {
            return Observable.error(new MembershipNotFoundException());
        } else {
            CustomerInfoService.MembershipRequest.MembershipRequestBuilder requestBuilder = new CustomerInfoService.MembershipRequest.MembershipRequestBuilder();
            requestBuilder.setMemberNumber(memberResponse.getMemberNumber());
            requestBuilder.setDividendOptOut(true);
            CustomerInfoService.MembershipRequest request = requestBuilder.build();
            return lookupService.updateMembership(order.getChecksum(), order.getOrderId(), request);
        }
    }

    public static CheckoutMembershipRefactorFragment newInstance(final Order order) {
        CheckoutMembershipRefactorFragment fragment = new CheckoutMembershipRefactorFragment();


        Bundle extras = new Bundle();
        // Storing the order in the arguments lets onCreate read it back after the fragment is
        // recreated.
        extras.putParcelable(EXTRA_ORDER, order);

        fragment.setArguments(extras);

        return fragment;
    }

    @Override
    protected void onLinkRequested() {
        showProgress();

        // Cancelling the previous subscription first keeps only one lookup active, so a stale
        // result cannot reach the listener later.
        subscription.unsubscribe();
        // Observable.just evaluates its argument immediately, so the member number is read from
        // the field on the calling thread. Only the repository call inside flatMap runs on the
        // background scheduler.
        subscription = Observable
            .just(buildMembershipRequest(mMemberNumber.getText().toString()))
            .flatMap(req -> lookupMembership(req))
            .subscribeOn(SchedulerProvider.background()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new ResultObserver<CustomerInfo>() {
                    @Override
                    public void onNext(CustomerInfo customerInfo)
                    {
                        hideProgress();
                        getListener().onMembershipFound();
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        hideProgress();
                        // Any error, whether from the network or otherwise, shows the same
                        // not-found alert.
                        showAlert(R.string.error_cannot_find_member_alert_title,
                            R.string.error_cannot_find_member_alert_body);

                    }
            });
    }

    @Override
    protected void lookupMember(
        String firstName,
        String lastName,
        String email,
        String phone)
    {
        showProgress();

        // A link request and a search share one subscription, so each one cancels the other.
        subscription.unsubscribe();
        // The chain first gets sensor data, then asks the user service to find a member by the
        // entered details, then links the returned member number to the order. In RxJava the
        // subscribeOn nearest the source decides where that source runs, and results move to the
        // main thread before any view is touched.
        subscription = SensorDataManager.getInstance().sensorDataObservable().flatMap(
            sensorData -> ApiServices.getUserService().findMember(sensorData,
                new MemberRequest(firstName, lastName, email, phone))).subscribeOn(SchedulerProvider.background())
            .flatMap(memberResponse -> lookupUserMembership(
                memberResponse)).subscribeOn(SchedulerProvider.background()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new ResultObserver<CustomerInfo>() {
                    @Override
                    public void onNext(CustomerInfo customerInfo)
                    {
                        hideProgress();
                        getListener().onMembershipFound();
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        hideProgress();
                        showAlert(R.string.error_cannot_find_member_alert_title,
                            R.string.error_cannot_find_member_alert_body);

                    }
            });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle extras = getArguments();
        // getArguments() is null unless the fragment came from newInstance, and this line would
        // then throw.
        order = extras.getParcelable(EXTRA_ORDER);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // pre-fill the text values if possible
        if (order != null) {

            // The billing address fills in name, email and phone so the user can search without
            // typing them.
            CheckoutAddress address = OrderUtils.getBillingAddress(order);

            if (address != null) {
                mFirstName.setText(address.getFirstName());
                mLastName.setText(address.getLastName());
                mEmail.setText(address.getEmail());
                mPhone.setText(address.getPhoneNumber());
            }

            // pre-populate the member number
            if (order.getCustomerInfo() != null && StringUtils.isNotEmpty(
                order.getCustomerInfo().getMemberNumber()))
            {
                // A member number already on the order's customer info is shown for the link path;
                // a missing or empty one leaves the field untouched.
                setMemberNumber(order.getCustomerInfo().getMemberNumber());
            }
        }
    }
}
