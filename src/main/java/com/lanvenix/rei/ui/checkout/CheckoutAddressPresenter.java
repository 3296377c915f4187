/*
 * Drives an address form used both in checkout and outside it. A submitted address first goes
 * through a scrub request. It is then saved along one of three paths, chosen by whether this is
 * checkout and whether the user is logged in. Countries load when the list is missing or empty at
 * attach time, and afterwards a pickup or billing address from the order may be suggested. Rx
 * chains fetch a sensor checksum, re-read the order and update line items or the order address,
 * reporting progress and errors to the attached view. The order, selected country and state, and
 * country list are kept through a Bundle, and clearing the view unsubscribes both stored
 * subscriptions.
 */
package com.lanvenix.rei.ui.checkout;

import android.content.Context;
import android.os.Bundle;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.valrivio.mobile.model.checkout.BaseCheckoutAddress;
import com.valrivio.mobile.model.checkout.CheckoutAddress;
import com.valrivio.mobile.model.checkout.CheckoutLineItem;
import com.valrivio.mobile.model.checkout.Order;
import com.valrivio.mobile.model.user.Address;
import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.AddressScrubRequest;
import com.lanvenix.rei.api.CartStateCountriesRequest;
import com.lanvenix.rei.api.ErrorMessageHandler;
import com.lanvenix.rei.api.RequestCallback;
import com.lanvenix.rei.api.SensorDataManager;
import com.lanvenix.rei.api.ResultObserver;
import com.lanvenix.rei.event.TextEvent;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.model.checkout.AddressScrubResult;
import com.lanvenix.rei.model.checkout.Country;
import com.lanvenix.rei.model.checkout.OrderAddress;
import com.lanvenix.rei.model.checkout.StateProvince;
import com.lanvenix.rei.ui.StateHolder;
import com.lanvenix.rei.ui.checkout.billingAddresses.CheckoutAddressObjUI;
import com.lanvenix.rei.util.CheckoutLineItemUtils;
import com.lanvenix.rei.util.ErrorParsing;
import com.lanvenix.rei.util.OrderUtils;
import com.lanvenix.rei.util.REIException;
import com.lanvenix.rei.util.ServiceErrorType;
import com.lanvenix.rei.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import unnamed.CheckoutSummary;
import unnamed.SchedulerProvider;
import org.apache.commons.lang3.StringUtils;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

/**
 * getValue() is the view handed to attachView through setValue, and every callback below reads it
 * at the moment it runs.
 */
@Instrumented
public class CheckoutAddressPresenter extends StateHolder<CheckoutAddressPresenter.AddressView> {
    
    /**
     * Screen callbacks the presenter relies on; shouldScrubAddress decides whether a submitted
     * address reaches the scrub request at all, and onAddressSaved is reached only from the
     * line-item path in submitGuestAddress, while the checkout path posts an event instead.
     */
    public interface AddressView {
        
        boolean shouldScrubAddress();
        
        void showError(String errorMessage);
        
        void showCountries(List<Country> countries, Country selectedCountry, final StateProvince selectedState);
        
        void showScrubResult(AddressScrubResult result);
        
        void resetValidation();
        
        void showProgress();
        
        void hideProgress();
        
        Context getContext2();
        
        void showErrorRes(int stringResId);
        
        void showAddressSuggestion(CheckoutAddress address);
        
        void onAddressSaved();
    }
    
    /**
     * Bundle keys shared by onSaveState and onRestoreState; a key missing from the Bundle makes
     * getParcelable return null for that field.
     */
    private static String ORDER_KEY = "KEY_ORDER";
    private static String COUNTRY_KEY = "KEY_COUNTRY";
    private static String STATE_KEY = "KEY_STATE";
    private static String COUNTRIES_KEY = "KEY_COUNTRIES";
    /**
     * Replaced wholesale by the loaded list; after a restore it can be null if the Bundle lacked
     * the key, which attachView checks before showing it.
     */
    private ArrayList<Country> countries = new ArrayList<>();
    private Country selectedCountry;
    private StateProvince selectedState;
    /**
     * Non-null only while a scrub request runs; scrubAddress uses it to drop repeat submits, and
     * ScrubResultHandler clears it on success and on error.
     */
    private AddressScrubRequest scrubTask;
    /**
     * Held while the country request runs and cleared in both CountriesLoadHandler callbacks.
     */
    private CartStateCountriesRequest countriesTask;
    /**
     * For logged-in checkout it is replaced by the refreshed order inside prepareBillingAddress,
     * so later reads of checksum and order id see the newer values.
     */
    private Order order;
    /**
     * Selects the checkout path in saveAddress and the prefill rules in prefillAddress and
     * CountriesLoadHandler.
     */
    private boolean isCheckout;
    /**
     * May be filled from the order user's billing email inside submitGuestAddress, and its null
     * check there picks the longer update chain.
     */
    private String email;
    private boolean acceptOffers;
    private CheckoutAddressObjUI.BillingAddressType billingAddressType;
    /**
     * Set by each submitAddress call and read later by saveUserAddress and submitGuestAddress, so
     * a save uses the flags from the most recent submit, or false before any submit.
     */
    private boolean isEmailRequired;
    private boolean isUserDefault;
    /**
     * Start as empty subscriptions so the unconditional unsubscribe before each new request does
     * nothing on the first run.
     */
    private Subscription addressSubscription = Subscriptions.empty();
    private Subscription saveSubscription = Subscriptions.empty();
    
    public CheckoutAddressPresenter(
            Order order, boolean isCheckout, String email, boolean acceptOffers,
            CheckoutAddressObjUI.BillingAddressType billingAddressType) {
        this.order = order;
        this.isCheckout = isCheckout;
        this.email = email;
        this.acceptOffers = acceptOffers;
        this.billingAddressType = billingAddressType;
    }
    
    /**
     * Reads the order by the id of the current order field, using the sensor checksum as the first
     * argument.
     */
    private Observable<Order> fetchOrder(String checksum) {
        return ApiServices.getCheckoutService()
                          .getCheckoutOrder(checksum, order.getOrderId());
    }

    private void setOrder(Order order) {
        this.order = order;
    }
    
    private Observable<Order> refreshOrder(String checksum) {
        return ApiServices.getCheckoutService()
                          .getCheckoutOrder(checksum, order.getOrderId());
    }
    
    /**
     * Checkout always goes through submitCheckoutAddress. Outside checkout, a logged-in user's
     * address is first stored on the account and then applied like a guest address, while a
     * guest's address is applied directly. Example: isCheckout false and logged in leads to
     * saveUserAddress, whose success calls submitGuestAddress with the new address id.
     */
    private void saveAddress(final OrderAddress address) {
        boolean isLoggedIn = REIAccountInfo.isLoggedIn();
        
        getValue().showProgress();
        
        if (isCheckout) {
            submitCheckoutAddress(address);
        } else if (isLoggedIn) {
            saveUserAddress(address);
        } else {
            submitGuestAddress(address);
        }
    }
    
    /**
     * Outside checkout, an order with store-pickup items gets its pickup address suggested. In
     * checkout, CURRENT_ADDRESS suggests the order's billing address and SAVED suggests the user's
     * saved billing address, each only when every object along the path is non-null. Any other
     * billingAddressType shows nothing.
     */
    private void prefillAddress() {
        boolean showSuggestionForPickup = !isCheckout && OrderUtils.hasStorePickupItems(order);
        boolean showSuggestionForCheckout = isCheckout && OrderUtils.hasBillingOrUserAddress(order);
        
        if (showSuggestionForPickup) {
            getValue().showAddressSuggestion(OrderUtils.getPickupAddress(order));
        } else if (showSuggestionForCheckout) {
            switch (billingAddressType) {
                case CURRENT_ADDRESS:
                    if (order.getBillingAddress() != null && order.getBillingAddress().getAddress() != null) {
                        getValue().showAddressSuggestion(order.getBillingAddress().getAddress());
                    }
                    break;
                case SAVED:
                    if (order.getUser() != null && order.getUser().getBillingAddress() != null &&
                            order.getUser().getBillingAddress().getAddress() != null) {
                        getValue().showAddressSuggestion(order.getUser().getBillingAddress().getAddress());
                    }
                    break;
            }
        }
    }
    
    /**
     * Called from clearValue so that neither stored request delivers results to the view after it
     * is cleared.
     */
    private void unsubscribeAll() {
        if (addressSubscription != null) {
            addressSubscription.unsubscribe();
        }
        if (saveSubscription != null) {
            saveSubscription.unsubscribe();
        }
    }
    
    /**
     * Starts at most one scrub at a time; while scrubTask is set, another submit is dropped
     * without feedback. The address is converted to an OrderAddress for the request, and the reply
     * goes to ScrubResultHandler.
     */
    private void scrubAddress(Address address) {
        if (scrubTask == null) {
            getValue().showProgress();
            AddressScrubRequest scrubTask = new AddressScrubRequest(new ScrubResultHandler(), OrderUtils.toOrderAddress(address));
            this.scrubTask = scrubTask;
            scrubTask.execute();
        }
    }
    
    /**
     * Each call starts a new request and overwrites countriesTask; the reply arrives in
     * CountriesLoadHandler.
     */
    private void loadCountries() {
        CartStateCountriesRequest countriesTask = new CartStateCountriesRequest(new CountriesLoadHandler());
        this.countriesTask = countriesTask;
        countriesTask.execute();
    }
    
    /**
     * Stores the address on the logged-in user's account. On success it copies the server's
     * address id onto the OrderAddress and continues with submitGuestAddress, which then uses that
     * id as the shipping reiRefId.
     */
    private void saveUserAddress(final OrderAddress orderAddress) {
        Address address = OrderUtils.toAddress(orderAddress);
        address.setUserDefault(isUserDefault);
        // The SB type is set only when an email is required and a non-blank one is present;
        // otherwise the type from the conversion stays.
        if (isEmailRequired && StringUtils.isNotBlank(email)) {
            address.setAddressType(OrderAddress.AddressType.SB.toString());
        }
        
        getValue().showProgress();
        // Cancels an earlier save still in flight so only the latest submit reaches the callbacks
        // below.
        saveSubscription.unsubscribe();
        
        saveSubscription = ApiServices.getUserService().addAddress(address)
                                      .subscribeOn(SchedulerProvider.io())
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(new ResultObserver<Address>() {
                                          @Override
                                          public void onNext(Address savedAddress) {
                                              orderAddress.setAddressId(savedAddress.getAddressId());
                                              submitGuestAddress(orderAddress);
                                          }
                                          
                                          @Override
                                          public void onError(Throwable throwable) {
                                              getValue().hideProgress();
                                              // Email-in-use is detected on the throwable's cause,
                                              // not on the throwable itself; any other failure,
                                              // including a cause with another error type, gets
                                              // the generic save message.
                                              if (throwable.getCause() instanceof REIException
                                                      && ((REIException) throwable.getCause()).getErrorType()
                                                      == ServiceErrorType.EMAIL_ALREADY_TAKEN) {
                                                  getValue().showErrorRes(R.string.error_save_address_email_in_use);
                                                  return;
                                              }
                                              getValue().showErrorRes(R.string.shipping_address_save_error);
                                          }
                                      });
    }
    
    /**
     * Produces the reference id for the checkout billing address. For a logged-in user, the
     * address is saved as type B with the default flag. Then a sensor checksum is fetched, the
     * order is re-read and stored, and the refreshed order user's billing reiRefId is emitted.
     * Each flatMap waits for the step before, so a failure at any step ends the chain in the
     * subscriber's onError.
     */
    private Observable<String> prepareBillingAddress(OrderAddress address) {
        //Save or Update billing address
        Address billingAddress = OrderUtils.toAddress(address);
        
        if (REIAccountInfo.isLoggedIn()) {
            billingAddress.setUserDefault(isUserDefault);
            billingAddress.setAddressType(OrderAddress.AddressType.B.toString());
            
            //Use default Email if not provided
            if (StringUtils.isBlank(billingAddress.getEmail())) {
                // Blank covers null, empty and whitespace-only values, all replaced by the account
                // email.
                billingAddress.setEmail(REIAccountInfo.getEmail());
            }
    
            //Create or Update billing address
            return ApiServices.getUserService().addAddress(billingAddress)
                                               .flatMap(real -> SensorDataManager.getInstance().sensorDataObservable())
                                               .flatMap(checksum -> refreshOrder(checksum))
                                               .doOnNext(refreshedOrder -> setOrder(refreshedOrder))
                                               .flatMap(refreshedOrder -> Observable.just(
                                                       refreshedOrder.getUser().getBillingAddress().getReiRefId()));
        } else {
            // A guest gets no network call here: the address id is emitted as text, e.g. 42
            // becomes "42".
            return Observable.just(String.valueOf(billingAddress.getAddressId()));
        }
    }
    
    /**
     * Chains billing reference lookup, building the request wrapper and the order address update.
     * updateCheckoutAddress reads the order field only when its flatMap runs, so a logged-in
     * update uses the order refreshed earlier in the same chain. Success posts a TextEvent with
     * the hub fragment's simple class name to the app state; failure shows the parsed message as a
     * short toast, not through the view.
     */
    private void submitCheckoutAddress(final OrderAddress address) {
        getValue().showProgress();

        prepareBillingAddress(address).flatMap(refId -> buildAddressObservable(address, refId))
                                      .flatMap(checkoutAddress -> updateCheckoutAddress(checkoutAddress))
                                      .subscribeOn(SchedulerProvider.io())
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(new ResultObserver<BaseCheckoutAddress>() {
                                          @Override
                                          public void onNext(BaseCheckoutAddress address) {
                                              getValue().hideProgress();
                                              ReiApplication.getAppState()
                                                            .post(new TextEvent(CheckoutHubRefactorFragment.class.getSimpleName()));
                                          }
                            
                                          @Override
                                          public void onError(Throwable throwable) {
                                              getValue().hideProgress();
                                              String errorMessage = ErrorParsing
                                                      .getErrorMessageIn(throwable, getValue().getContext2());
                                              ToastUtils.showShortToast(errorMessage);
                                          }
                            
                            
                                      });
    }
    
    /**
     * Applies the address as shipping to the order's line items and, when an email is required,
     * also updates the order's billing contact. Shipping and billing each get their own conversion
     * of the input, and email and offers are set only on the billing one.
     */
    private void submitGuestAddress(final OrderAddress orderAddress) {
        CheckoutAddress shippingCheckoutAddress = OrderUtils.toCheckoutAddress(orderAddress);
        CheckoutAddress billingCheckoutAddress = OrderUtils.toCheckoutAddress(orderAddress);
        final BaseCheckoutAddress shippingAddress = new BaseCheckoutAddress();
        BaseCheckoutAddress billingAddress = new BaseCheckoutAddress();

        //Set Shipping Address to Line Item
        shippingAddress.setAddress(shippingCheckoutAddress);
        // Zero means no saved id; a nonzero id, such as the one saveUserAddress copies in, becomes
        // the shipping reiRefId.
        if(orderAddress.getAddressId() != 0) shippingAddress.setReiRefId(String.valueOf(orderAddress.getAddressId()));
        
        //Set Email and Change in Offers in Billing Address Contact section
        if (isEmailRequired && StringUtils.isBlank(email)) {
            // When an email is required but none was given, the order user's billing email is used
            // and kept in the field for later submits.
            email = order.getUser().getBillingAddress().getAddress().getEmail();
        }
        billingCheckoutAddress.setEmail(email);
        billingCheckoutAddress.setAcceptOffers(acceptOffers);
        billingAddress.setAddress(billingCheckoutAddress);
        // Any exception while reading the user's billing reference, such as from a null user or
        // billing address, is swallowed and the billing wrapper keeps no reiRefId.
        try {
            billingAddress.setReiRefId(order.getUser()
                                            .getBillingAddress()
                                            .getReiRefId());
        } catch (Exception ignored) {}
        
        
        //Update Address API call
        getValue().showProgress();
        // Drops an earlier address update still running so only the latest one reports to the
        // view.
        addressSubscription.unsubscribe();
        
        // The longer chain runs when an email is required and the field is non-null after the
        // fallback above; otherwise only line items are updated.
        if (isEmailRequired && email != null) {
            // The steps run in this order. First, the checksum-backed order fetch is zipped with
            // the shipping-applied line items. Next come the line-item update with that order's
            // checksum and id, then a fresh current-order read. Last, the billing address update
            // uses the checksum and id of that fresh order.
            addressSubscription = createCheckoutObservable(shippingAddress)
                                .flatMap(summary -> ApiServices.getPaymentService().updateLineItems(summary.getOrder().getChecksum(), summary.getOrder().getOrderId(), summary.getLineItems()))
                                .flatMap(updatedLineItems -> ApiServices.getCheckoutService().fetchCurrentOrder())
                                .flatMap(updatedOrder -> ApiServices.getAddressService().updateAddress(updatedOrder.getChecksum(), updatedOrder.getOrderId(), billingAddress))
                                .subscribeOn(SchedulerProvider.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ResultObserver<BaseCheckoutAddress>() {
                                    @Override
                                    public void onNext(BaseCheckoutAddress address) {
                                        getValue().hideProgress();
                                        getValue().onAddressSaved();
                                    }
                                    
                                    @Override
                                    public void onError(Throwable throwable) {
                                        getValue().hideProgress();
                                        getValue().showError(ErrorParsing.getErrorMessageIn(throwable, getValue().getContext2()));
                                    }
                                });
        } else {
            // Same first two steps without the billing update; success is reported once the line
            // items are updated.
            addressSubscription = createCheckoutObservable(shippingAddress)
                                .flatMap(summary -> ApiServices.getPaymentService().updateLineItems(summary.getOrder().getChecksum(), summary.getOrder().getOrderId(), summary.getLineItems()))
                                .subscribeOn(SchedulerProvider.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ResultObserver<List<CheckoutLineItem>>() {
                                    @Override
                                    public void onNext(List<CheckoutLineItem> lineItems) {
                                        getValue().hideProgress();
                                        getValue().onAddressSaved();
                                    }
                                    
                                    @Override
                                    public void onError(Throwable throwable) {
                                        getValue().hideProgress();
                                        getValue().showError(ErrorParsing.getErrorMessageIn(throwable, getValue().getContext2()));
                                    }
                                });
        }
    }
    
    /**
     * Emits one BaseCheckoutAddress built when subscribed. For logged-in users it first marks the
     * caller's OrderAddress as type B and fills a blank email from the account, changing that
     * object in place.
     */
    private Observable<BaseCheckoutAddress> createAddressObservable(OrderAddress orderAddress, String refId) {
        return Observable.create(emitter -> {
            if (REIAccountInfo.isLoggedIn()) {
                orderAddress.setAddressType(OrderAddress.AddressType.B);
                
                //Use default Email if not provided
                if (StringUtils.isBlank(orderAddress.getEmail())) {
                    orderAddress.setEmail(REIAccountInfo.getEmail());
                }
            }
            
            CheckoutAddress checkoutAddress = OrderUtils.toCheckoutAddress(orderAddress);
            BaseCheckoutAddress address = new BaseCheckoutAddress();
            address.setAddress(checkoutAddress);
            address.setReiRefId(refId);
            emitter.onNext(address);
        });
    }
    
    /**
     * Pairs a freshly fetched order with the line items after shipping is applied. Observable.just
     * evaluates its argument now, so the line items come from the order field as it is at call
     * time, not at subscription. The fetched order supplies the checksum and id for the next step.
     */
    private Observable<CheckoutSummary> createCheckoutObservable(BaseCheckoutAddress orderAddressRequest) {
        return Observable.zip(
                SensorDataManager.getInstance().sensorDataObservable().flatMap(checksum -> fetchOrder(checksum)),
                Observable.just(CheckoutLineItemUtils.applyShippingToItems(orderAddressRequest, order.getCheckoutLineItems())),
                CheckoutSummary::new);
    }
    
    private Observable<BaseCheckoutAddress> buildAddressObservable(OrderAddress orderAddress, String refId) {
        return createAddressObservable(orderAddress, refId);
    }
    
    /**
     * Uses the checksum and id of the order field as it is when this runs.
     */
    private Observable<BaseCheckoutAddress> updateCheckoutAddress(BaseCheckoutAddress orderAddressRequestWrapper) {
        return ApiServices.getAddressService().updateAddress(order.getChecksum(), order.getOrderId(),
                                                             orderAddressRequestWrapper);
    }
    
    /**
     * Bypasses scrubbing and goes straight to the save paths, using the flags stored by the last
     * submitAddress call.
     */
    public void onAddressSubmit(OrderAddress address) {
        saveAddress(address);
    }
    
    /**
     * Re-renders the country list with the new selection; the selected state is passed through
     * unchanged.
     */
    public void onCountrySelected(Country country) {
        selectedCountry = country;
        getValue().showCountries(countries, selectedCountry, selectedState);
    }
    
    /**
     * Only stores the state; nothing is redrawn.
     */
    public void onStateSelected(StateProvince state) {
        selectedState = state;
    }
    
    /**
     * Stores the flags read by the later save step, clears previous validation marks, and starts a
     * scrub when the view asks for one; the save itself is started from ScrubResultHandler.
     */
    public void submitAddress(Address address, boolean isEmailRequired, boolean isUserDefault) {
        this.isEmailRequired = isEmailRequired;
        this.isUserDefault = isUserDefault;
        
        getValue().resetValidation();
        if (getValue().shouldScrubAddress()) {
            scrubAddress(address);
        }
    }
    
    /**
     * Detaches the view, then cancels both stored subscriptions.
     */
    @Override
    public void clearValue() {
        super.clearValue();
        unsubscribeAll();
    }
    
    /**
     * A null Bundle keeps the constructor values; a Bundle without a given key sets that field to
     * null.
     */
    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
        if (savedState != null) {
            order = savedState.getParcelable(ORDER_KEY);
            selectedCountry = savedState.getParcelable(COUNTRY_KEY);
            selectedState = savedState.getParcelable(STATE_KEY);
            countries = savedState.getParcelableArrayList(COUNTRIES_KEY);
        }
    }
    
    /**
     * The order is saved as well, so an order refreshed by the billing chain survives recreation
     * in place of the one passed to the constructor.
     */
    @Override
    public void onSaveState(Bundle state) {
        super.onSaveState(state);
        state.putParcelable(ORDER_KEY, order);
        state.putParcelable(COUNTRY_KEY, selectedCountry);
        state.putParcelable(STATE_KEY, selectedState);
        state.putParcelableArrayList(COUNTRIES_KEY, countries);
    }
    
    /**
     * The view is set first because loadCountries and showCountries read it. Loading starts only
     * when the list is missing or empty. The current list is shown at once, possibly empty, and
     * again when loading finishes.
     */
    public void attachView(AddressView view) {
        super.setValue(view);
        
        if (countries == null || countries.isEmpty()) {
            loadCountries();
        }
        getValue().showCountries(countries, selectedCountry, selectedState);
    }
    
    /**
     * Passes the scrubbing error resource to ErrorMessageHandler, and the error path defers to
     * that parent before clearing state.
     */
    private class ScrubResultHandler extends ErrorMessageHandler<AddressScrubResult> {

        private ScrubResultHandler() {
            super(R.string.error_scrubbing_address);
        }
        
        @Override
        public void handleNetworkRequestSuccess(AddressScrubResult scrubResult) {
            // Cleared first so a new submit is accepted whichever branch follows.
            scrubTask = null;
            
            //Should use scrubbed address?
            boolean useScrubbedAddress = scrubResult.isSilentUpdate() && scrubResult.getScrubbedAddress() != null;
            
            // A review request wins and shows the result instead of saving. Otherwise, example:
            // silent update true with a non-null scrubbed address saves the scrubbed one. Silent
            // update false, or a null scrubbed address, saves what the user entered.
            if (scrubResult.isUserReviewNeeded()) {
                getValue().hideProgress();
                getValue().showScrubResult(scrubResult);
            } else {
                OrderAddress orderAddress = useScrubbedAddress ?
                        scrubResult.getScrubbedAddress() :
                        scrubResult.getUserEnteredAddress();
                saveAddress(orderAddress);
            }
        }
        
        @Override
        public void handleNetworkRequestError(HttpError error) {
            super.handleNetworkRequestError(error);
            scrubTask = null;
            getValue().hideProgress();
        }
    }
    
    /**
     * After countries arrive, prefill runs in checkout when the order has a billing or user
     * address. Outside checkout it runs only for a guest whose order has store-pickup items.
     */
    private class CountriesLoadHandler implements RequestCallback<ArrayList<Country>> {
        
        @Override
        public void handleNetworkRequestSuccess(ArrayList<Country> loadedCountries) {
            countriesTask = null;
            countries = loadedCountries;
            getValue().showCountries(countries, selectedCountry, selectedState);
            
            boolean fetchUserAddress = isCheckout ? OrderUtils.hasBillingOrUserAddress(order) :
                    OrderUtils.hasStorePickupItems(order) && !REIAccountInfo.isLoggedIn();
            
            if (fetchUserAddress) {
                prefillAddress();
            }
        }
        
        @Override
        public void handleNetworkRequestError(HttpError error) {
            // Clears the task and shows a generic toast; the country list keeps its previous
            // contents.
            countriesTask = null;
            ToastUtils.showToastResource(R.string.defaultErrorMessage);
        }
    }
}
