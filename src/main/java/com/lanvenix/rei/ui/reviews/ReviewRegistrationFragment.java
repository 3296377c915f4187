/*
 * Lets the user register or update a reviewer screen name. On resume it fills the field from the
 * cached account's registration and wires a text watcher that enables submit for non-empty text.
 * It also wires a click handler that checks the 3 to 50 character length before calling
 * registerReviewer off the main thread. A success stores the registration on the account, closes
 * the screen and, with product details passed in, opens the write-review screen; a failure picks a
 * message by service error code and shows it under the field. onPause cancels the request, hides
 * the progress overlay and detaches the listeners, so listeners exist only between resume and
 * pause.
 */
package com.lanvenix.rei.ui.reviews;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrivio.mobile.model.user.ReviewerRegistration;
import com.valrivio.mobile.service.ReviewService2;
import com.lanvenix.rei.R;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.ReiServiceException;
import com.lanvenix.rei.api.AccountResourceManager;
import com.lanvenix.rei.api.ResultObserver;
import com.lanvenix.rei.model.checkout.Account;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.product.ProductWriteReviewFragment;
import com.lanvenix.rei.ui.reviews.view.ReviewTextView;

import rx.android.schedulers.AndroidSchedulers;
import unnamed.SchedulerProvider;
import org.apache.commons.lang3.StringUtils;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

public class ReviewRegistrationFragment extends ThemeableFragment {

    /**
     * Without arguments productDetails stays null, so a successful registration only closes the
     * screen.
     */
    public static ReviewRegistrationFragment newInstance() {
        return new ReviewRegistrationFragment();
    }

    public static ReviewRegistrationFragment newInstance(ProductDetails details) {
        ReviewRegistrationFragment fragment = new ReviewRegistrationFragment();

        Bundle args = new Bundle();
        // onCreate reads this back under the same key.
        args.putParcelable("PRODUCT_DETAIL", details);
        fragment.setArguments(args);

        return fragment;
    }

    private ReviewService2 registrationService = ApiServices.getReviewService2();
    /**
     * Starts as an empty subscription so onPause can unsubscribe before any request has been sent.
     */
    private Subscription registrationSubscription = Subscriptions.empty();

    private ProductDetails productDetails;

    public static final class ViewHolder {

        @Bind(R.id.registration_screen_name) ReviewTextView screenName;
        @Bind(R.id.registration_submit) Button submitButton;
        @Bind(R.id.registration_progress_overlay) RelativeLayout progressOverlay;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; every other method reaches the
     * screen's widgets through it.
     */
    private ViewHolder views;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            productDetails = getArguments().getParcelable("PRODUCT_DETAIL");
        }
    }

    @Override
    protected boolean showsUpButton() {
        return true;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        views = new ViewHolder(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the holder's widget references before the holder itself is dropped.
        ButterKnife.unbind(views);
        views = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels any pending registration so no result reaches the widgets after pause; since no
        // callback will then hide the overlay, it is hidden here.
        registrationSubscription.unsubscribe();
        hideProgress();
        detachListeners();
    }

    @Override
    public void onResume() {
        super.onResume();

        setToolbarTitle(R.string.review_registration_title);

        // Runs on every resume, so the field is reset to the stored screen name whenever the
        // account has a registration.
        populateFields();
        attachListeners();
    }

    private void populateFields() {
        Account resource = AccountResourceManager.getInstance().getResource();

        // An existing registration turns the screen into an update: its name prefills the field
        // and the button shows the update label.
        if (resource != null && resource.getReviewerRegistration() != null) {
            views.screenName.setText(resource.getReviewerRegistration().getScreenName());
            views.submitButton.setText(R.string.review_registration_update);
        }

        // This only enables; a blank field leaves the button's state unchanged until the text
        // watcher first fires.
        if (StringUtils.isNotEmpty(views.screenName.getText())) {
            views.submitButton.setEnabled(true);
        }
    }

    private void attachListeners() {
        views.screenName.addTextWatcher(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables submit and clearing the field disables it; the length
                // rule is checked only on click.
                if (StringUtils.isNotEmpty(s.toString())) {
                    views.submitButton.setEnabled(true);
                } else {
                    views.submitButton.setEnabled(false);
                }
            }
        });

        views.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid length shows an error under the field and sends nothing.
                if (isScreenNameValid()) {
                    submitRegistration();
                }
            }
        });
    }

    private void detachListeners() {
        views.screenName.clearTextWatcher();
        views.submitButton.setOnClickListener(null);
    }

    private boolean isScreenNameValid() {
        String screenName = views.screenName.getText();
        // Bounds are inclusive: 2 characters fails, 3 and 50 pass, 51 fails; the same limits are
        // formatted into the error text.
        if (screenName.length() < 3 || screenName.length() > 50) {
            String errorMsg = getString(R.string.review_registration_length_error, 3, 50);
            views.screenName.showError(errorMsg);
            return false;
        } else {
            return true;
        }
    }

    private void submitRegistration() {
        String screenName = views.screenName.getText();
        showProgress();

        // The request runs on the io scheduler and its result arrives on the main thread, where
        // both paths hide the overlay before touching the field.
        registrationSubscription = registrationService.registerReviewer(screenName)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<ReviewerRegistration>() {
                    @Override
                    public void onNext(ReviewerRegistration registration) {
                        hideProgress();
                        onRegistrationSuccess(registration);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        showRegistrationError(e);
                    }
                });
    }

    private void onRegistrationSuccess(ReviewerRegistration registration) {
        // Clears any error left from an earlier failed attempt.
        views.screenName.hideError();

        // The account resource may be null. When it exists, the updated account is written back
        // through setResource.
        Account resource = AccountResourceManager.getInstance().getResource();
        if (resource != null) {
            resource.setReviewerRegistration(registration);
            AccountResourceManager.getInstance().setResource(resource);
        }

        // This screen is closed first. The write-review screen opens only when product details
        // were passed in and the account exists (its form reads the registration from it),
        // through the host held before closing (a closed screen has none).
        ReiFragmentListener host = getListenerHost();
        closeFragment();

        if (productDetails != null && host != null && resource != null)
        host.pushFragment(ProductWriteReviewFragment.newInstance(productDetails));
    }

    private void showRegistrationError(Throwable throwable) {
        // Only a ReiServiceException is checked for codes: 2416 shows the taken message, 2417 the
        // invalid message, and any other code or exception type shows the generic one.
        if (throwable instanceof ReiServiceException) {
            ReiServiceException serviceException = (ReiServiceException)throwable;

            if (serviceException.containsError(2416)) {
                views.screenName.showError(getString(R.string.review_registration_taken_error));
            } else if (serviceException.containsError(2417)) {
                views.screenName.showError(getString(R.string.review_registration_invalid_error));
            } else {
                views.screenName.showError(getString(R.string.review_registration_generic_error));
            }
        } else {
            views.screenName.showError(getString(R.string.review_registration_generic_error));
        }
    }

    /**
     * Shown while a request is pending; both result paths and onPause hide it again.
     */
    public void showProgress() {
        views.progressOverlay.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        views.progressOverlay.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_review_registration;
    }
}
