/*
 * Keeps the signed-in user's Account as a lazily created singleton resource and mirrors it into
 * the static REIAccountInfo store, New Relic and MemberCache. Data arrives two ways: startLoading
 * runs a CancellableTask for the current user, and fetchUserAccount/loadAccount fetch a
 * UserAccount from the user service. convertAndSetResource turns that UserAccount into an Account
 * through Gson and JSON. setResource refreshes names, phone and the hashed member number before
 * storing, and deliverResource pushes member data out after delivery. clear wipes authentication
 * and the stored account.
 */
package com.lanvenix.rei.api;

import android.os.Looper;

import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.valrivio.mobile.model.user.Address;
import com.valrivio.mobile.model.user.UserAccount;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.EmptyEvent;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.model.checkout.Account;
import com.lanvenix.rei.model.loader.SingletonResourceManager;
import com.lanvenix.rei.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkUtil;
import rx.Observable;
import unnamed.SchedulerProvider;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.CryptoUtils;

@Instrumented
public class AccountResourceManager extends SingletonResourceManager<Account> {
    /**
     * Created on the first getInstance call; the constructor is private, so callers must go
     * through getInstance.
     */
    private static AccountResourceManager instance;
    public interface AccountLoadCallback {
        void onAccountLoaded(UserAccount account);
        void onError(Throwable error);
    }

    /**
     * Holds the running loadAccount request so that a new call can unsubscribe the old one first.
     */
    private Subscription subscription;

    private AccountResourceManager() {}

    public static synchronized AccountResourceManager getInstance() {
        if (instance == null) {
            instance = new AccountResourceManager();
        }

        return instance;
    }

    private void updateMemberNumberHash(Account account) {
        // A null account is treated as an empty member number, so the stored hash becomes an empty
        // string instead of keeping the previous user's value.
        String memberNumber = account != null ? account.getMemberNumber() : "";
        REIAccountInfo.setMemberNumberHashed(hashMemberNumber(memberNumber));
    }

    private void updateAccountInfo(Account account) {
        // Names and phone are overwritten only when a billing address exists; a null account
        // leaves the earlier values in place.
        if (account != null && account.getBillingAddress() != null) {
            REIAccountInfo.setFirstName(account.getBillingAddress().getFirstName());
            REIAccountInfo.setLastName(account.getBillingAddress().getLastName());
            REIAccountInfo.setPhoneNumber(account.getBillingAddress().getPhone1());
        }
    }

    private void applyUserName(UserAccount userAccount) {
        setFirstNameFromAccount(userAccount);
    }

    private void storeUserAccount(UserAccount userAccount) {
        convertAndSetResource(userAccount);
    }

    private void showLoadingError(Throwable error) {
        ToastUtils.showToastResource(R.string.account_hub_loading_error);

    }

    private void setFirstNameFromAccount(UserAccount account) {
        if (account != null) {
            Address billingAddress = account.getBillingAddress();
            if (billingAddress != null) {
                REIAccountInfo.setFirstName(billingAddress.getFirstName());
            }
        }
    }

    @Override
    public void clear() {
        REIAccountInfo.clearAuthentication();

        // The EmptyEvent is posted only when clear runs on the main thread; from a background
        // thread, only authentication and the resource are cleared.
        if (Looper.getMainLooper().isCurrentThread()) {
            ReiApplication.getAppState().post(new EmptyEvent());
        }
        super.clear();
    }

    @Override
    protected void deliverResource(Account resource) {
        // The base class delivers first; the extra reporting below is skipped for a null resource.
        super.deliverResource(resource);

        if (resource != null) {
            NewRelic.setAttribute("userId", String.valueOf(resource.getUserId()));

            MemberCache.setMemberInfo(resource.getMemberNumber(),
                                      resource.getMembershipType(),
                                      resource.getDisplayJoinDate(),
                                      resource.getDividendBalance());
            updateAccountInfo(resource);
        }
    }

    /**
     * Returns the SHA-256 hex of the member number, or an empty string when it is null, empty or
     * hashing throws.
     */
    public String hashMemberNumber(String memberNumber) {
        try {
            if (memberNumber != null && !memberNumber.isEmpty()) {
                return CryptoUtils.sha256Hex(memberNumber);
            }
        } catch (Exception e) {
            // good try, but swallow it
        }

        return "";
    }

    /**
     * Recomputes the hash from the current resource on each call rather than reading the value
     * stored in REIAccountInfo.
     */
    public String getMemberNumberHashed() {
        return getResource() != null
               ? hashMemberNumber(getResource().getMemberNumber())
               : "";
    }

    /**
     * For each emitted account the side effects run in order: first name, then conversion into the
     * Account resource (which goes through setResource), then the Airship tag sync. In loadAccount
     * they run on the background scheduler, before observeOn hands the result to the main thread.
     */
    public Observable<UserAccount> fetchUserAccount(long userId) {
        return ApiServices.getUserService().getUserAccount(userId)
                .doOnNext(this::applyUserName)
                .doOnNext(this::storeUserAccount)
                .doOnNext(userAccount -> {
                    AirshipTagSync.syncAirshipTag();
                });
    }

    public void loadAccount(long userId, AccountLoadCallback callback) {
        // Only one load stays active; a repeat call cancels the earlier subscription, so the
        // earlier callback is not invoked.
        if (subscription != null) {
            subscription.unsubscribe();
        }

        subscription = fetchUserAccount(userId).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(SchedulerProvider.background())
                .subscribe(new ResultObserver<UserAccount>() {
                    @Override
                    public void onNext(UserAccount userAccount) {
                        // The EmptyEvent is posted before the caller's callback runs, and a null
                        // callback is allowed.
                        ReiApplication.getAppState().post(new EmptyEvent());
                        if (callback != null) {
                            callback.onAccountLoaded(userAccount);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Every failure shows the loading-error toast, even when a callback is
                        // also given.
                        showLoadingError(error);
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
    }

    @Override
    public void setResource(Account resource) {
        // REIAccountInfo is updated before the base class stores the resource.
        updateAccountInfo(resource);
        updateMemberNumberHash(resource);

        super.setResource(resource);
    }

    public void convertAndSetResource(UserAccount userAccount) {
        try {
            Gson gson = ReiApplication.getGson();
            JSONObject json = new JSONObject(!(gson instanceof Gson) ? gson.toJson(userAccount)
                    : GsonInstrumentation.toJson(gson, userAccount));
            // The Account is parsed from the UserAccount serialised to JSON and is keyed by its
            // id; if that JSON can't be parsed, the current resource is left unchanged.
            AccountResourceManager.getInstance().setResource(new Account(json, userAccount.getId()));
        } catch (JSONException e) {
            // invalid account data
        }
    }

    @Override
    protected int startLoading(RequestCallback<Account> rc) {
        // Checks run in order. No network returns -4 before login is looked at. No guest token and
        // no login returns -3. Otherwise the task is started and -1 is returned.
        if (!NetworkUtil.isNetworkAvailable()) {
            return -4;
        }

        if (!REIAccountInfo.hasGuestToken() && !REIAccountInfo.isLoggedIn()) {
            return -3;
        }

        long userId = REIAccountInfo.getAuthentication().getUserId();

        // get the user's account

        new CancellableTask<>(new SecureAccountInfoFactory(userId), rc).execute();
        return -1;
    }
}
