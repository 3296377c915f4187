/*
 * Shows the confirmation screen for a completed order: the title, order number and total, a pickup
 * or curbside section, a guest account-creation form and a row of recommended products. onCreate
 * reads the order id from the arguments and restores saved state. onActivityCreated then starts
 * the completed-order loader, whose callback onCompleteOrderLoadComplete stores the order, asks
 * the view model for recommendations and binds the order details. Recommendations come back
 * through the LiveData observers registered in initListeners, which rely on viewModel having been
 * set in initViews first. The account form is validated and then sent as an RxJava registration
 * request held in orderSubscription.
 */
package com.lanvenix.rei.ui.checkout;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.valrivio.mobile.model.auth.Session;
import com.valrivio.mobile.model.checkout.CheckoutAddress;
import com.valrivio.mobile.model.checkout.Order;
import com.valrivio.mobile.model.user.UserCreatedResponse;
import com.valrivio.mobile.service.UserService;
import com.torvoria.recommendations.RecommendedProduct;
import com.lanvenix.rei.ImageLoadOptions;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.api.AccountResourceManager;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.InMobileClient;
import com.lanvenix.rei.api.ResultObserver;
import com.lanvenix.rei.api.TorvoRiaManager;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.model.REIAccountAuthentication;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.model.checkout.CompletedOrderLoaderCallbacks;
import com.lanvenix.rei.model.torvoria.RichRecommendationResponse;
import com.lanvenix.rei.ui.WebviewFragment;
import com.lanvenix.rei.ui.base.BaseLiveDataFragment;
import com.lanvenix.rei.ui.base.BaseViewModel;
import com.lanvenix.rei.ui.checkout.orderconfirmation.OrderConfirmationViewModel;
import com.lanvenix.rei.ui.product.ProductDetailsFragment;
import com.lanvenix.rei.ui.product.ProductPriceRangeBinder;
import com.lanvenix.rei.ui.product.view.ProductCellViewHolder;
import com.lanvenix.rei.ui.search.SearchProductFragment;
import com.lanvenix.rei.ui.util.view.EqualHeightLinearLayout;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.ErrorParsing;
import com.lanvenix.rei.util.EmailValidator;
import com.lanvenix.rei.util.OrderUtils;
import com.lanvenix.rei.util.RecommendationUtils;
import com.lanvenix.rei.util.RetailStoreUtilsKt;
import com.lanvenix.rei.util.StringUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.List;

import unnamed.OrderAnalyticsData;
import unnamed.PasswordValidator;
import unnamed.UrlBuilder;
import rx.schedulers.Schedulers;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

/**
 * Implements the loader's completion listener, so the loaded order reaches this fragment through
 * onCompleteOrderLoadComplete.
 */
public class OrderConfirmationRefactorFragment extends BaseLiveDataFragment implements CompletedOrderLoaderCallbacks.OnCompleteOrderLoadCompleteListener {

    @Bind(R.id.scroller)
    ScrollView mScrollView;
    @Bind(R.id.order_confirmation_title)
    TextView mTitleText;
    @Bind(R.id.lblOrderReceivedAnnouncement)
    TextView lblOrderReceivedAnnouncement;
    @Bind(R.id.order_confirmation_pickup_container)
    LinearLayout mPickupContainer;
    @Bind(R.id.lnCurbsideContainer)
    LinearLayout lnCurbsideContainer;
    @Bind(R.id.btnCurbsideLearnMore)
    Button btnCurbsideLearnMore;
    @Bind(R.id.lblCurbsideDescription)
    TextView lblCurbsideDescription;
    @Bind(R.id.lblCurbsideOrderConfirmationTitle)
    TextView lblCurbsideOrderConfirmationTitle;
    @Bind(R.id.order_confirmation_order_number)
    TextView mOrderNumberText;
    @Bind(R.id.order_confirmation_order_total)
    TextView mOrderTotalText;
    /**
     * This is a TextView acting as a button; its click goes to onViewOrderClicked.
     */
    @Bind(R.id.order_confirmation_view_order)
    TextView mViewOrderButton;

    @Bind(R.id.createAccountContainer)
    LinearLayout mAccountContainer;
    @Bind(R.id.createAccountTitle)
    TextView mAccountTitle;
    @Bind(R.id.createAccountSubTitle)
    TextView mAccountSubtitle;
    @Bind(R.id.createAccountFields)
    CardView mAccountFieldContainer;
    @Bind(R.id.emailEditText)
    EditText mEmailField;
    @Bind(R.id.passwordEditText)
    EditText mPasswordField;
    @Bind(R.id.retypePasswordEditText)
    EditText mRetypePasswordField;
    @Bind(R.id.submitAccountBtn)
    Button mCreateAccountButton;

    @Bind(R.id.recommendations_title)
    TextView mRecommendationsTitle;
    @Bind(R.id.recommendations_scroller)
    HorizontalScrollView mRecommendationsScrollview;
    @Bind(R.id.recommendations)
    EqualHeightLinearLayout mRecommendationsContainer;
    @Bind(R.id.recommendations_top_rated)
    Button mTopRatedButton;

    /**
     * Taken from the arguments in onCreate, defaulting to "" when the key is absent.
     * onViewOrderClicked treats "" as an error.
     */
    private String orderId;
    /**
     * Stays null until the loader delivers an order or onCreate restores it from STATE_ORDER.
     */
    private Order order;
    private ProductPriceRangeBinder productCellPresenter;
    /**
     * Set the first time a non-null order arrives, and saved and restored with the instance state.
     */
    private boolean orderTracked;
    /**
     * The field starts assigned so that onDestroyView and createAccount can unsubscribe before any
     * request has been made.
     */
    private Subscription orderSubscription = Subscriptions.empty();
    private PasswordValidator passwordValidator = new PasswordValidator();
    /**
     * Becomes true after a successful registration. It switches the account section to its
     * account-created state and is carried across recreation through the saved state.
     */
    private boolean hasGuestCreatedAccount;
    private OrderConfirmationViewModel viewModel;

    @Override
    public BaseViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public void initViews() {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so a recreated
        // fragment gets back the same instance and its LiveData values.
        viewModel = ViewModelProviders.of(this).get(OrderConfirmationViewModel.class);
    }

    @Override
    public void initListeners() {
        // LiveData passes values only while this fragment is at least started, and it passes the
        // latest value again when the fragment becomes active.
        viewModel.getRichRecommendationProductLiveData().observe(this, (response) -> {
            onRecommendationsLoaded(response);
        });

        // A recommendation error hides the whole recommendations section; the message itself is
        // not displayed.
        viewModel.getRecommendationErrorLiveData().observe(this, (message) -> {
            onRecommendationsCleared(message);
        });
    }

    /**
     * The order id travels in the argument bundle under KEY_ORDER, so it survives recreation and
     * is read back in onCreate.
     */
    public static OrderConfirmationRefactorFragment newInstance(String orderId) {

        Bundle arguments = new Bundle();
        arguments.putString("KEY_ORDER", orderId);

        OrderConfirmationRefactorFragment fragment = new OrderConfirmationRefactorFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected boolean showsBackButton() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // By this point onCreate has already set orderId, and the loader reports back through this
        // fragment as its listener.
        CompletedOrderLoaderCallbacks.startLoader(getLoaderManager(), orderId, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the authentication into the static REIAccountInfo keeps a guest who registered
        // here signed in after the fragment is recreated. The flags and the order come back
        // alongside it.
        if (savedInstanceState != null) {
            REIAccountInfo.setAuthentication((REIAccountAuthentication) savedInstanceState.getParcelable("com.lanvenix.rei.summaryfragment:accountInfo"));
            hasGuestCreatedAccount = savedInstanceState.getBoolean("com.lanvenix.rei.summaryfragment:hasGuestCreatedAccount");
            orderTracked = savedInstanceState.getBoolean("com.lanvenix.rei.summaryfragment:orderTracked");
            order = savedInstanceState.getParcelable("STATE_ORDER");
        }

        Bundle arguments = getArguments();
        // getArguments() is expected to be non-null, which holds for instances made through
        // newInstance.
        orderId = arguments.getString("KEY_ORDER", "");
        productCellPresenter = new ProductPriceRangeBinder(getContext(), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = super.onCreateView(inflater, container, savedInstanceState);
        // The superclass inflates the layout; binding must follow it so that the view fields exist
        // before any loader or LiveData result touches them.
        ButterKnife.bind(this, viewRoot);

        return viewRoot;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu items are hidden both here and in onCreateOptionsMenu, so no item appears
        // whether the menu is created or refreshed.
        AndroidUtil.hideMenuItems(menu);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(R.string.orderConfirmation);
        setToolbarView(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroying the view cancels any pending registration; a pause lets it finish. The
        // observer also guards with isVisible for results already queued.
        orderSubscription.unsubscribe();
        // Unbinding comes after the unsubscribe, so a late registration result is no longer
        // delivered to views that have just been nulled.
        ButterKnife.unbind(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_order_confirmation;
    }

    /**
     * Only starts the request. Results arrive later through the observers registered in
     * initListeners, not as a return value.
     */
    private void requestOrderData()
    {
        viewModel.loadRecommendations(order);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in onCreate, or the restored state comes back empty.
        outState.putParcelable("com.lanvenix.rei.summaryfragment:accountInfo", REIAccountInfo.getAuthentication());
        outState.putBoolean("com.lanvenix.rei.summaryfragment:hasGuestCreatedAccount", hasGuestCreatedAccount);
        outState.putBoolean("com.lanvenix.rei.summaryfragment:orderTracked", orderTracked);
        outState.putParcelable("STATE_ORDER", order);
    }

    /**
     * Precondition: order is non-null, which onCompleteOrderLoadComplete checks before calling
     * this. The title uses the billing first name when a billing address exists, for example
     * "Thanks, Ann" style text, and otherwise the generic string.
     */
    private void bindOrderDetails() {
        setToolbarTitle(R.string.orderConfirmation);
        refreshTheme();

        String title;

        CheckoutAddress billingAddress = OrderUtils.getBillingAddress(order);
        if (billingAddress != null) {
            title = getResources().getString(R.string.order_confirmation_title_with_name, billingAddress.getFirstName());
        } else {
            title = getResources().getString(R.string.order_confirmation_title);
        }
        mTitleText.setText(title);
        // Both headers get the same title because updatePickupOrCurbside shows only one of them.
        lblCurbsideOrderConfirmationTitle.setText(title);

        mOrderNumberText.setText(order.getOrderId());
        // The total is passed through the shared currency formatter.
        mOrderTotalText.setText(StringUtils.CURRENCY_FORMAT.format(order.getTotal()));

        updatePickupOrCurbside(order);

        // The billing email pre-fills the account form; with no billing address the field gets "".
        updateAccountSection(billingAddress != null ? billingAddress.getEmail() : "");
    }

    /**
     * For a curbside order, the regular announcement and title are hidden and the curbside block
     * is shown. Otherwise the pickup container is shown only when the order has at least one
     * store-pickup item, and the curbside block is hidden.
     */
    private void updatePickupOrCurbside(Order order) {
        // changes displayed sections for Curbside Pickup order
        if (RetailStoreUtilsKt.isCurbsideOrder(order)) {
            lblOrderReceivedAnnouncement.setVisibility(View.GONE);
            mTitleText.setVisibility(View.GONE);
            lnCurbsideContainer.setVisibility(View.VISIBLE);

            // The listener is attached each time the order is bound, replacing any earlier one on
            // the button.
            btnCurbsideLearnMore.setOnClickListener(view -> openCurbsideDetails(view));
        } else {
            boolean hasPickupItems = !OrderUtils.getStorePickupItems(order).isEmpty();
            mPickupContainer.setVisibility(hasPickupItems ? View.VISIBLE : View.GONE);
            lblOrderReceivedAnnouncement.setVisibility(View.VISIBLE);
            mTitleText.setVisibility(View.VISIBLE);
            lnCurbsideContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a web view titled with the curbside pickup string, loading the curbside message URL
     * from the launch settings.
     */
    private void openCurbsideDetails(View view) {
        showFragment(WebviewFragment.newInstanceWithOptions(getString(R.string.curbside_pickup_title),
                ReiApplication.getLaunchSettings().getCurbsideMessageUrl(),
                true, false, false));
    }

    /**
     * The section is shown to signed-out users and also right after a guest registers here.
     * hasGuestCreatedAccount keeps it visible even if REIAccountInfo already reports a login at
     * that point.
     */
    private void updateAccountSection(String email) {
        if (!REIAccountInfo.isLoggedIn() || hasGuestCreatedAccount) {
            mAccountContainer.setVisibility(View.VISIBLE);

            mAccountSubtitle.setText(buildAccountSubtitle());
            // LinkMovementMethod is needed so that the clickable spans in the legal text respond
            // to taps.
            mAccountSubtitle.setMovementMethod(LinkMovementMethod.getInstance());

            if (hasGuestCreatedAccount) {
                mAccountFieldContainer.setVisibility(View.GONE);
                mCreateAccountButton.setVisibility(View.GONE);

                // In the account-created state the form and button are hidden, and the subtitle
                // set just above is replaced with plain confirmation text.
                mAccountTitle.setText(R.string.accountCreated);
                mAccountSubtitle.setText(R.string.accountCreatedSubText);
            } else {
                mEmailField.setText(email);
            }
        } else {
            mAccountContainer.setVisibility(View.GONE);
        }
    }

    private SpannableStringBuilder buildAccountSubtitle() {
        String subText = getString(R.string.createAnAccountSubText);
        return ViewUtils.buildLegalText(getContext(), subText, "order confirmation", getBaseActivity().getNavigator());
    }

    /**
     * Errors from the last attempt are cleared first. The password checks run in order (too short,
     * too long, mismatch), so only the first failing one is shown. The email is checked on its own
     * afterwards: for example, a short password together with a malformed email shows both errors,
     * leaves focus on the email field and returns false.
     */
    private boolean validateAccountForm(String password, String retypePassword) {
        PasswordValidator.PasswordValidation isValid = passwordValidator.validatePassword(password, retypePassword);
        boolean result = true;
        mPasswordField.setError(null);
        mRetypePasswordField.setError(null);
        if (isValid.isTooShort()) {
            mPasswordField.setError(getString(R.string.passwordTooShort, isValid.getMinLength()));
            mPasswordField.requestFocus();
            result = false;
        } else if (isValid.isTooLong()) {
            mPasswordField.setError(getString(R.string.passwordTooLong, isValid.getMaxLength()));
            mPasswordField.requestFocus();
            result = false;
        } else if (isValid.isMismatch()) {
            mRetypePasswordField.setError(getString(R.string.passwordMismatch));
            mRetypePasswordField.requestFocus();
            result = false;
        }

        if (!EmailValidator.isValid(mEmailField.getText().toString())) {
            mEmailField.setError(getString(R.string.error_save_address_email_invalid));
            mEmailField.requestFocus();
            result = false;
        }

        return result;
    }

    /**
     * The email is stored in REIAccountInfo before the request is sent. Any earlier subscription
     * is cancelled before the new one replaces it, so only one registration result is handled. The
     * request is keyed by the order id, runs on the IO scheduler and reports back on the main
     * thread.
     */
    private void createAccount(String password, String passwordConfirm) {
        String email = mEmailField.getText().toString();
        REIAccountInfo.setEmail(email);

        UserService.CreateAccountRequest.CreateAccountRequestBuilder builder = new UserService.CreateAccountRequest.CreateAccountRequestBuilder();
        builder.withEmail(email);
        builder.withPassword(password);
        builder.withPasswordConfirm(passwordConfirm);
        UserService.CreateAccountRequest request = builder.build();
        showProgress();
        orderSubscription.unsubscribe();
        orderSubscription = ApiServices.getUserService().registerUser(order.getOrderId(), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<UserCreatedResponse>() {
                    @Override
                    public void onNext(UserCreatedResponse userCreatedResponse) {
                        // If the fragment is no longer visible, the result is ignored and no views
                        // are touched.
                        if (!isVisible()) {
                            return;
                        }
                        hideProgress();
                        // The flag is set even when the response is null. In that case no session
                        // is stored, but the account section still switches to its created state.
                        hasGuestCreatedAccount = true;
                        if (userCreatedResponse != null) {
                            Session session = userCreatedResponse.getSession();
                            // The session's tokens and user id become the stored authentication.
                            // AccountResourceManager.refresh then loads account data with it.
                            REIAccountAuthentication authentication = new REIAccountAuthentication(
                                    session.getUnsecureToken(),
                                    session.getSecureToken(),
                                    session.getRememberMeToken(),
                                    session.getUserId(),
                                    session.isUserEmployee(),
                                    false
                            );
                            // Store login info for account
                            REIAccountInfo.setAuthentication(authentication);
                            // Fetch account info
                            AccountResourceManager.getInstance().refresh();
                        }
                        // Track success
                        AnalyticsTracker.trackCreateAccount();

                        // An empty email is fine here, since the created state hides the email
                        // field.
                        updateAccountSection("");

                        if (mScrollView != null) {
                            // The scroll is posted so that it runs after the layout pass triggered
                            // by the section change, bringing the confirmation text into view at
                            // the top.
                            mScrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mScrollView.scrollTo(0, 0);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isVisible()) {
                            return;
                        }
                        hideProgress();
                        // The throwable is turned into a display message. The form keeps its input
                        // so the user can retry.
                        String message = ErrorParsing.getErrorMessage(e);
                        showErrorMessage(message);
                    }

                });
    }

    private void onRecommendationsLoaded(RichRecommendationResponse response)
    {
        showRecommendations(response.getRichRecommendedProduct(), response.getStrategyMessage());
    }

    private void onRecommendationsCleared(String errorMessage)
    {
        hideRecommendations();
    }

    private void hideRecommendations()
    {
        mRecommendationsTitle.setVisibility(View.GONE);
        mRecommendationsScrollview.setVisibility(View.GONE);
        mRecommendationsContainer.setVisibility(View.GONE);
        mTopRatedButton.setVisibility(View.GONE);
    }

    /**
     * strategyMessage must be non-null because isEmpty is called on it; an empty message falls
     * back to the best-sellers title. Leaving early when the fragment isn't visible or the
     * container is unbound avoids touching views that are gone.
     */
    private void showRecommendations(List<RecommendationUtils.RecommendedItem> shownRecommendations, String strategyMessage) {
        if (!isVisible()) {
            return;
        }

        if (mRecommendationsContainer == null) {
            return;
        }

        // Update message
        if (strategyMessage.isEmpty()) {
            mRecommendationsTitle.setText(getString(R.string.order_confirmation_best_sellers));
        } else {
            mRecommendationsTitle.setText(strategyMessage);
        }
        mRecommendationsTitle.setVisibility(View.VISIBLE);

        // Display views
        mRecommendationsScrollview.setVisibility(View.VISIBLE);

        // Build recommended products
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view;

        // Clearing first means a repeated LiveData delivery, for example after a resume, replaces
        // the cells instead of adding duplicates.
        mRecommendationsContainer.removeAllViews();
        for (RecommendationUtils.RecommendedItem recommendedProduct : shownRecommendations) {
            // Inflating with the container as parent but not attaching gives the cell the
            // container's layout params before addView adds it once.
            view = inflater.inflate(R.layout.include_product_cell, mRecommendationsContainer, false);
            bindRecommendedProduct(view, recommendedProduct);
            mRecommendationsContainer.addView(view);
        }

        ViewUtils.centerChildInScroll(mRecommendationsScrollview, R.dimen.spacing_very_small);
    }

    /**
     * Each cell shows the product name without its brand, with the brand on its own line. The cell
     * shows the rating but not the review count or a badge, and price binding is handed to
     * productCellPresenter.
     */
    private void bindRecommendedProduct(View view, RecommendationUtils.RecommendedItem recommendedItem) {
        if (!isVisible()) {
            return;
        }
        RecommendedProduct recommendedProduct = recommendedItem.getProduct();
        ProductCellViewHolder holder = new ProductCellViewHolder(view);

        String name = RecommendationUtils.getProductNameWithoutBrand(recommendedProduct);
        View detailsView = view.findViewById(R.id.product_details);
        int primaryTextColor = ContextCompat.getColor(getContext(), R.color.text_primary);
        holder.setName(name);
        holder.setNameTextColor(primaryTextColor);
        holder.setBrand(recommendedProduct.getBrand());
        holder.setReviewRating((float) recommendedProduct.getRating());
        holder.setReviewCountVisible(false);
        holder.getBadge().setVisibility(View.GONE);
        holder.setReviewVisible(true);
        holder.getThumbnail().setVisibility(View.VISIBLE);

        productCellPresenter.bindQualifiedProduct(recommendedItem, holder);

        // The pixel size becomes part of the image URL; for example, a dimension of 240px gives
        // "240" as the size parameter.
        String imageSize = Integer.toString(getResources().getDimensionPixelSize(R.dimen.product_grid_image_size));
        String url = UrlBuilder.build("productFeaturedMedia", "sku", recommendedProduct.getId(), "size", imageSize);
        // Glide shows the loading placeholder until the image arrives. It shows the coming-soon
        // image when the load fails (error) or when the URL is null (fallback).
        RequestBuilder<Drawable> request = Glide.with(getContext())
                .load(url)
                .placeholder(R.drawable.ic_photo_loading);
        request.error(R.drawable.ic_photo_coming_soon)
                .fallback(R.drawable.ic_photo_coming_soon)
                .fitCenter()
                .apply(ImageLoadOptions.getDefault())
                .into(holder.getThumbnail());

        // The item is stored as the view's tag, so the click listener reads it back from the
        // clicked view instead of capturing it.
        detailsView.setTag(recommendedItem);
        detailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecommendationUtils.RecommendedItem item = (RecommendationUtils.RecommendedItem) view.getTag();
                onRecommendationClicked(item);
            }
        });
    }

    /**
     * The product's click URL is reported and the click is tracked against the current
     * recommendation response before the product details screen opens.
     */
    private void onRecommendationClicked(RecommendationUtils.RecommendedItem recommendedItem) {
        String productId = recommendedItem.getProduct().getId();
        TorvoRiaManager.INSTANCE.reportUrl(recommendedItem.getProduct().getClickUrl());
        AnalyticsTracker.trackRichRecommendationClick(viewModel.getRichRecommendationProductLiveData().getValue(), recommendedItem);
        showFragment(ProductDetailsFragment.newInstance(productId));
    }

    /**
     * The keyboard is hidden before validation so that any field errors and focus changes are
     * visible. Nothing is sent unless validateAccountForm passes.
     */
    @OnClick(R.id.submitAccountBtn)
    public void onCreateAccountClicked() {
        AnalyticsTracker.trackAction("order confirmation_create account");
        AndroidUtil.hideKeyboard(mCreateAccountButton);
        String password = mPasswordField.getText().toString();
        String passwordConfirm = mRetypePasswordField.getText().toString();
        if (validateAccountForm(password, passwordConfirm)) {
            createAccount(password, passwordConfirm);
        }
    }

    @OnClick(R.id.recommendations_top_rated)
    public void onTopRatedClicked() {

        AnalyticsTracker.trackAction("order confirmation_shop all related products");

        showFragment(SearchProductFragment.newTopRatedInstance());
    }

    /**
     * A null order is ignored, which leaves the screen unbound. For a non-null order,
     * recommendations are requested before the details are bound, and trackOrder and sendLogs run
     * on each such delivery.
     */
    @Override
    public void onCompleteOrderLoadComplete(Order order) {
        if (order != null) {
            this.order = order;
            if (!orderTracked) {
                orderTracked = true;
            }

            requestOrderData();
            bindOrderDetails();
            AnalyticsTracker.trackOrder(new OrderAnalyticsData(order));
            InMobileClient.INSTANCE.sendLogs(order.getOrderId());
        }
    }

    /**
     * The detail lookup uses orderId from the arguments, not the loaded order. The last name and
     * postal code are passed only when the whole billing address chain is present; otherwise both
     * are null.
     */
    @OnClick(R.id.order_confirmation_view_order)
    public void onViewOrderClicked() {
        AnalyticsTracker.trackAction("order confirmation_view order details");

        if (orderId.isEmpty()) {
            showErrorMessage(getString(R.string.something_technical_went_wrong));
        } else {
            String lastName = null;
            String postalCode = null;
            if (order != null && order.getBillingAddress() != null && order.getBillingAddress().getAddress() != null) {
                lastName = order.getBillingAddress().getAddress().getLastName();
                postalCode = order.getBillingAddress().getAddress().getPostalCode();
            }

            showFragment(com.lanvenix.rei.ui.order.history.OrderHistoryDetailsFragmentKotlin.newInstanceForOrderId(orderId, false, lastName, postalCode));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        AndroidUtil.hideMenuItems(menu);
    }
}
