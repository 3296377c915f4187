/*
 * Runs a two-mode purchase form for physical gift cards and e-gift cards: it fetches the card
 * designs, shows those that fit the current mode as a grid of checkable tiles, and submits the
 * filled-in form to a cart presenter. onStart fires a design request whose callback stores the
 * list in giftCards and calls refreshDesigns. refreshDesigns filters by mode, repairs the
 * selection and redraws the grid, the loading/error panel and the submit button. The tab clicks,
 * the design checkboxes and the presenter callbacks all end in updateSubmitButton, which enables
 * the button only when isFormValid passes. The addingToCart flag blocks a second submit while one
 * is in progress.
 */
package com.lanvenix.rei.ui.giftcard;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.gridlayout.widget.GridLayout;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.valrivio.mobile.model.error.ReiError;
import com.lanvenix.http.HttpError;
import com.lanvenix.rei.CacheKeys;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.CartPresenter;
import com.lanvenix.rei.api.GiftCardMediaRequest;
import com.lanvenix.rei.api.ReiServiceException;
import com.lanvenix.rei.api.RequestCallback;
import com.lanvenix.rei.model.GiftCardMedia;
import com.lanvenix.rei.model.product.CustomGiftCard;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductVariation;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.util.RequiredFieldsWatcher;
import com.lanvenix.rei.ui.util.view.TabItemView;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.PriceRounding;
import com.lanvenix.rei.util.ServiceErrorType;
import com.lanvenix.rei.util.ToastUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import unnamed.UrlBuilder;

/**
 * Handles display and form for buying gift cards and e-gift cards.
 */
@Instrumented
public class GiftCardFragment extends ThemeableFragment implements CartPresenter.CartView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private GiftCardViews views;
    /**
     * True shows the e-gift form, which requires the email field and lists only electronic
     * designs. False shows the physical card form, which lists only plastic designs.
     */
    private boolean eGiftCardMode;
    /**
     * Set by showProgress2 and cleared by showGiftCardAdded or showError. While it is true,
     * isFormValid returns false, so the button stays disabled during a submit.
     */
    private boolean addingToCart;
    /**
     * Null means the design request has not answered yet, and updateDesignVisibility shows the
     * spinner. An empty list means the request failed or returned nothing, and the unavailable
     * message is shown.
     */
    private ArrayList<GiftCardMedia> giftCards;
    private CartPresenter presenter;
    /**
     * Each mode keeps its own chosen design, so switching tabs and switching back restores the
     * earlier choice, as long as that design is still in the filtered list.
     */
    private GiftCardMedia selectedEGiftCardMedia;
    private GiftCardMedia selectedGiftCardMedia;

    /**
     * Holds the views looked up once from the inflated layout. The instance is dropped in
     * onDestroyView, so every helper that touches views first checks it for null.
     */
    private class GiftCardViews {
        ScrollView scroller;
        TabItemView buyGiftCardTab;
        TabItemView buyEGiftCardTab;
        TextView shippingMessage;
        View giftCardForm;
        EditText toField;
        EditText recipientEmailField;
        ViewGroup emailWrapper;
        EditText fromField;
        EditText valueField;
        EditText messageField;
        GridLayout designsContainer;
        Button addToCartButton;
        View loadingErrorContainer;
        View loading;
        TextView errorMessage;


        public GiftCardViews(View v) {
            scroller = (ScrollView) ViewUtils.findView(v, R.id.scroller);
            buyGiftCardTab = (TabItemView) ViewUtils.findView(v, R.id.buyGiftCard);
            buyEGiftCardTab = (TabItemView) ViewUtils.findView(v, R.id.buyEGiftCard);
            shippingMessage = (TextView) ViewUtils.findView(v, R.id.shipping_message);
            giftCardForm = ViewUtils.findView(v, R.id.gift_card_form);
            toField = (EditText) ViewUtils.findView(v, R.id.to);
            recipientEmailField = (EditText) ViewUtils.findView(v, R.id.recipient_email);
            emailWrapper = (ViewGroup) ViewUtils.findView(v, R.id.gift_card_email_wrapper);
            fromField = (EditText) ViewUtils.findView(v, R.id.from);
            valueField = (EditText) ViewUtils.findView(v, R.id.value);
            messageField = (EditText) ViewUtils.findView(v, R.id.message);
            designsContainer = (GridLayout) ViewUtils.findView(v, R.id.gift_card_designs_container);
            addToCartButton = (Button) ViewUtils.findView(v, R.id.btn_addToCart);
            loadingErrorContainer = ViewUtils.findView(v, R.id.loading_error_container);
            loading = ViewUtils.findView(v, R.id.loading);
            errorMessage = (TextView) ViewUtils.findView(v, R.id.error_message);
        }
    }

    /**
     * Both outcomes set giftCards to a non-null list, which ends the loading state in
     * refreshDesigns.
     */
    private RequestCallback<List<GiftCardMedia>> giftCardsCallback = new RequestCallback<List<GiftCardMedia>>() {

        @Override
        public void handleNetworkRequestSuccess(List<GiftCardMedia> result) {
            // Reuses the result when it is already an ArrayList, otherwise copies it into one,
            // because the field is declared as ArrayList.
            GiftCardFragment.this.giftCards = (result instanceof ArrayList) ? (ArrayList<GiftCardMedia>) result : new ArrayList<GiftCardMedia>(result);
            refreshDesigns();
        }

        @Override
        public void handleNetworkRequestError(HttpError error) {
            // A failed request becomes an empty list, so the user sees the "unavailable" message
            // instead of an endless spinner.
            GiftCardFragment.this.giftCards = new ArrayList<GiftCardMedia>(0);
            refreshDesigns();
        }
    };

    /*
     * Enforce only two decimals in the value field
     */
    private final TextWatcher valueWatcher = new TextWatcher() {

        // Accepts digits with at most one dot and up to two digits after it. "", "12", "12." and
        // ".5" match, while "12.345" and "1.2.3" do not.
        private final Pattern pattern = Pattern.compile("^\\d*\\.?\\d{0,2}$");

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // An empty field is left alone so the user can clear it. Otherwise it would be
            // refilled with "0.00".
            if (StringUtils.isEmpty(text)) {
                return;
            }

            Matcher matcher = pattern.matcher(text);

            if (!matcher.matches()) {
                // Rebuilds the text from the parsed amount. "12.345" parses to 12.345 and is
                // rounded by PriceRounding. "1.2.3" cannot be parsed, gives 0 and becomes "0.00".
                float f = getValueAmount();
                // Locale.US forces a dot as the decimal separator, so the rewritten text matches
                // the pattern. That way the nested afterTextChanged call caused by replace makes
                // no further change.
                String newText = String.format(Locale.US, "%.2f", f);
                s.replace(0, text.length(), newText);
            }
        }
    };

    /*
     * Removes spaces in email address
     */
    private final TextWatcher spaceStrippingWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String orig = s.toString();
            String text = orig.replaceAll("\\s", "");
            // Replaces the text only when whitespace was actually removed. replace fires
            // afterTextChanged again, and without this check each edit would trigger another
            // replacement.
            if (!text.equals(s.toString())) {
                s.replace(0, s.length(), text);
            }
        }
    };

    /**
     * Creates a new instance of this view.
     *
     * @param eGiftCardMode true to show the e-gift card form initially, false for a normal gift card.
     * @return A new {@link GiftCardFragment} view.
     */
    public static GiftCardFragment newInstance(boolean eGiftCardMode) {
        // The mode travels in the arguments Bundle, so it is read back in onCreate.
        GiftCardFragment fragment = new GiftCardFragment();
        Bundle args = new Bundle();
        args.putBoolean("eGiftCardMode", eGiftCardMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Falls back to e-gift mode when the key is missing, the same default used when there
            // are no arguments at all.
            eGiftCardMode = getArguments().getBoolean("eGiftCardMode", true);
            // Resets the design list to the loading state. It is fetched again in onStart.
            giftCards = null;
        } else {
            eGiftCardMode = true;
            giftCards = null;
        }

        AnalyticsTracker.trackState("rei:REIBuyGiftCardController", "rei_commerce", "shop", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // The views holder must exist before onViewCreated calls updateModeTabs, which reads it.
        views = new GiftCardViews(root);
        views.buyGiftCardTab.setOnClickListener(this);
        views.buyEGiftCardTab.setOnClickListener(this);

        // Both the email field and the value field get a normalizing watcher here, and both are
        // also registered with requiredFieldsWatcher further down.
        views.recipientEmailField.addTextChangedListener(spaceStrippingWatcher);
        views.valueField.addTextChangedListener(valueWatcher);
        views.addToCartButton.setOnClickListener(this);

        presenter = new CartPresenter(this);

        // Extends the parent's required-field check with the email field, which counts only in
        // e-gift mode. Because eGiftCardMode is read on each call, switching tabs changes the rule
        // with no need to re-register.
        RequiredFieldsWatcher requiredFieldsWatcher = new RequiredFieldsWatcher(views.addToCartButton, views.fromField, views.toField, views.valueField) {
            @Override
            protected boolean allFieldsFilled() {

                if (!super.allFieldsFilled()) {
                    return false;
                } else if (eGiftCardMode && views.recipientEmailField.getText().length() == 0) {
                    return false;
                }

                return true;
            }
        };

        views.fromField.addTextChangedListener(requiredFieldsWatcher);
        views.toField.addTextChangedListener(requiredFieldsWatcher);
        views.valueField.addTextChangedListener(requiredFieldsWatcher);
        // The email field needs this watcher too, since allFieldsFilled above checks its length in
        // e-gift mode.
        views.recipientEmailField.addTextChangedListener(requiredFieldsWatcher);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // giftCards is still null from onCreate at this point, so this pass sets the tab state and
        // shows the loading spinner until the request answers.
        updateModeTabs();
    }

    @Override
    public void onStart() {
        super.onStart();

        // A new request is made on every start, so coming back to the screen reloads the designs.
        // The callback may arrive after onDestroyView, and refreshDesigns ignores it in that case
        // because views is null.
        GiftCardMediaRequest task = new GiftCardMediaRequest(giftCardsCallback);
        AsyncTaskInstrumentation.execute(task);
    }

    @Override
    public void onResume() {
        super.onResume();

        setScreenTitle(R.string.buyGiftCard_title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing views makes the guarded helpers return early. Detaching the presenter stops it
        // from calling back into a destroyed view.
        views = null;
        presenter.setView(null);
        presenter = null;
    }


    private void submitGiftCard() {
        // A click can arrive after the view is torn down. isFormValid also rejects a second submit
        // while addingToCart is set.
        if (presenter == null || views == null) {
            return;
        }

        if (!isFormValid()) {
            return;
        }

        /*
         * The gift card value to submit.
         */
        float value = getValueAmount();

        /*
         * Get the recipient's name.
         */
        String recipientName = views.toField.getText().toString();

        /*
         * Get the message.
         */
        String message = views.messageField.getText().toString();

        /*
         * Get the email address (for an e-gift card).
         */
        String recipientEmail = eGiftCardMode ? views.recipientEmailField.getText().toString() : null;

        /*
         * Get the sender's name.
         */
        String senderName = views.fromField.getText().toString();

        /*
         * Build the custom gift card object.
         */
        CustomGiftCard giftCard = new CustomGiftCard(value, senderName, recipientName, recipientEmail, message, getSelectedMedia());

        // The result comes back through showProgress2 and then either showGiftCardAdded or
        // showError.
        presenter.addGiftCard(giftCard);
    }

    @Override
    public void showGiftCardAdded(String message, CustomGiftCard giftCard) {
        hideProgressDialog();
        // Cleared before updateSubmitButton, because isFormValid returns false while the flag is
        // set.
        addingToCart = false;
        updateSubmitButton();
        // resetForm clears the fields and both selections. It then runs updateModeTabs, which
        // re-selects the first design of the current mode.
        resetForm();

        Toast.makeText(ReiApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showAddedMessage(String message, ProductDetails details, ProductVariation variation, int quantity) {
    }

    @Override
    public void showSplashPage(ProductDetails details) {
    }

    @Override
    public void showProgress2() {
        showProgressDialog(R.string.adding);
        // Setting the flag before updateSubmitButton makes isFormValid fail, which disables the
        // button for the rest of the request.
        addingToCart = true;
        updateSubmitButton();
    }

    @Override
    public void showError(String errorMessage, Throwable error) {
        hideProgressDialog();
        // Clears the flag so the button can be enabled again once the user corrects the form.
        addingToCart = false;

        // Only a ReiServiceException carries per-field server errors. Any other failure gets a
        // single generic toast.
        if (error instanceof ReiServiceException) {
            showServiceErrors((ReiServiceException) error);
            updateSubmitButton();
        } else {
            ToastUtils.showToastResource(R.string.error_adding_item_to_cart);
            updateSubmitButton();
        }
    }

    private void resetForm() {
        if (views == null) {
            return;
        }

        views.toField.setText("");
        views.fromField.setText("");
        views.valueField.setText("");
        views.recipientEmailField.setText("");
        views.messageField.setText("");

        // Both modes lose their chosen design. updateModeTabs then goes through refreshDesigns,
        // which picks the first design in the list again.
        this.selectedEGiftCardMedia = null;
        this.selectedGiftCardMedia = null;
        updateModeTabs();

        views.toField.requestFocus();
    }

    /**
     * Toggle display amongst e- and regular gift card form variants.
     *
     * @param showEGiftCard true to show the e-gift card variant, false to hide it.
     */
    public void setGiftCardMode(boolean showEGiftCard) {
        // updateModeTabs redraws the tabs, the email field, the shipping text and the filtered
        // designs to match the new mode.
        eGiftCardMode = showEGiftCard;
        updateModeTabs();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_addToCart:
                // Hides the keyboard before submitting so that a progress dialog or field errors
                // are not covered.
                AndroidUtil.hideKeyboard(v);
                submitGiftCard();
                break;

            case R.id.buyEGiftCard:
                setGiftCardMode(true);
                eGiftCardMode = true;
                break;

            case R.id.buyGiftCard:
                setGiftCardMode(false);
                eGiftCardMode = false;
                break;

            default:
                break;
        }
    }

    private void showGiftCardDesigns(List<GiftCardMedia> giftCards) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        /*
         * Clear out the old designs.
         */
        views.designsContainer.removeAllViews();

        /*
         * Add each design.
         */
        for (final GiftCardMedia design : giftCards) {
            // Inflates with attachToRoot false so the GridLayout parameters are applied, then adds
            // the tile by hand. The returned view is the tile itself, not the container.
            View giftCardView = inflater.inflate(R.layout.view_gift_card_design, views.designsContainer, false);
            views.designsContainer.addView(giftCardView);

            /*
             * The image.
             */
            ImageView imageView = giftCardView.findViewById(R.id.gift_card_image);

            /*
             * Load the gift card image
             */
            String imageUrl = StringUtils.isNotEmpty(design.getImageUrl()) ? UrlBuilder.buildUrl("imageBase", "imagePath", design.getImageUrl()) : null;

            com.bumptech.glide.Glide.with(getContext())
                    .load(imageUrl)
                    .placeholder(R.drawable.placeholder_dealbox)
                    .error(R.drawable.ic_photo_coming_soon)
                    .fallback(R.drawable.ic_photo_coming_soon)
                    .fitCenter()
                    .signature(CacheKeys.dailyCacheKey())
                    .into(imageView);

            CompoundButton checkbox = giftCardView.findViewById(R.id.gift_card_checkbox);
            checkbox.setOnCheckedChangeListener(this);
            checkbox.setContentDescription(design.getMediaDescription());
            // The tag carries the design so onCheckedChanged and updateDesignCheckboxes can map a
            // checkbox back to its design.
            checkbox.setTag(design);

            giftCardView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);

                    // Screen readers announce the tile as one item, with the checked state of its
                    // checkbox followed by the design description.
                    info.setText((checkbox.isChecked() ? "Checked" : "Not checked") + ", " + design.getMediaDescription());
                }
            });

            // A tap anywhere on the tile acts like a tap on its checkbox, so it goes through
            // onCheckedChanged.
            giftCardView.setOnClickListener((v) -> checkbox.performClick());
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a newly checked box changes the selection. When the user unchecks the selected box,
        // the selection stays the same, and updateDesignCheckboxes checks it again. The grid
        // therefore behaves like a radio group that cannot be left empty.
        if (isChecked) {
            setSelectedMedia((GiftCardMedia) buttonView.getTag());
            updateSubmitButton();
        }

        // Unchecks every other design after a new choice.
        updateDesignCheckboxes();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_buy_gift_card;
    }

    /**
     * Gets the float value from the amount field.
     *
     * @return A float value.
     */
    private float getValueAmount() {
        String valueText = views.valueField.getText().toString();
        // Removes everything except digits and dots, so "$1,234.50" becomes "1234.50", which
        // parses to 1234.5.
        valueText = valueText.replaceAll("[^\\d\\.]","");
        float value = 0;

        try {
            // An empty string, a lone "." or text with two dots throws NumberFormatException, and
            // the amount stays 0. isFormValid then treats the amount as missing.
            value = Float.parseFloat(valueText);
        } catch (NumberFormatException e) {
            // Unparsable value, use default
        }

        return PriceRounding.roundDownToCents(value);
    }

    /**
     * Gets the currently selected gift card design.
     *
     * @return A gift card design.
     */
    private GiftCardMedia getSelectedMedia() {
        return eGiftCardMode ? selectedEGiftCardMedia : selectedGiftCardMedia;
    }

    private void showServiceErrors(ReiServiceException error) {
        boolean hasErr = false;

        if (views != null && error != null) {
            EditText errEditTxt = null;
            String errMessage = null;
            boolean isInvalidFormError = false;

            Resources resources = ReiApplication.getInstance().getResources();

            // Each error is checked in turn. Later field errors overwrite earlier ones, so the
            // last field that gets an error also ends up with focus.
            List<ReiError> errors = error.getServiceResponse().getErrors();

            for (final ReiError err : errors) {
                errEditTxt = null;
                errMessage = err.getMessage();

                // An invalid amount is shown on the value field using the server's own message
                // text.
                if (err.getCode() == ServiceErrorType.INVALID_GIFT_CARD_VALUE.getErrorCode()) {
                    errEditTxt = views.valueField;
                    isInvalidFormError = true;
                } else if (err.getCode() == 0) {
                    // No error type, this is an extra param error...
                    String param =  err.getParameterName();
                    int messageId;

                    // Code 0 errors carry a keyword in the message. The keyword picks a localized
                    // template, and anything unrecognized falls back to the generic invalid-field
                    // text.
                    if ("INVALID_LENGTH".equalsIgnoreCase(errMessage)) {
                        messageId = R.string.error_field_length_is_invalid;
                    } else if ("BAD_WORDS_NOT_ALLOWED".equalsIgnoreCase(errMessage)) {
                        messageId = R.string.error_field_contains_bad_words;
                    } else if ("INVALID_CHAR".equalsIgnoreCase(errMessage)) {
                        messageId = R.string.error_field_contains_invalid_char;
                    } else {
                        messageId = R.string.error_field_is_invalid;
                    }

                    // Map the parameter to its field
                    if ("giftCardRecipientName".equalsIgnoreCase(param)) {
                        errEditTxt = views.toField;
                    } else if ("giftCardSenderName".equalsIgnoreCase(param)) {
                        errEditTxt = views.fromField;
                    } else if ("giftCardEmailAddress".equalsIgnoreCase(param)) {
                        errEditTxt = views.recipientEmailField;
                    } else if ("giftCardMessgText".equalsIgnoreCase(param)) {
                        errEditTxt = views.messageField;
                    }

                    // The template is filled with the localized "this field" wording, not with the
                    // parameter name.
                    String additionalParm = resources.getString(R.string.error_this_field);
                    errMessage = resources.getString(messageId, additionalParm);
                    // The error is counted as a form error even when the parameter matches no
                    // field. In that case the invalid-form toast appears below, unless another
                    // error was placed on a field.
                    isInvalidFormError = true;
                } else {
                    // Other error codes are not shown on a field
                    errMessage = null;
                }

                if (errEditTxt != null && StringUtils.isNotEmpty(errMessage)) {
                    // Failed validation warning...
                    errEditTxt.setError(errMessage);
                    errEditTxt.requestFocus();
                    hasErr = true;
                }
            }

            // Toast priority when no field got an error: an unplaced form error shows the
            // invalid-form toast. Otherwise any other server error shows the add-to-cart failure
            // toast.
            if (!hasErr) {
                if (isInvalidFormError) {
                    ToastUtils.showToastResource(R.string.error_generic_invalid_form);
                    hasErr = true;
                }  else if (!errors.isEmpty()) {
                    ToastUtils.showToastResource(R.string.error_adding_item_to_cart);
                    hasErr = true;
                }
            }
        }

        // Reached when views or error is null, or when the error list is empty. The user still
        // sees the default error message.
        if (!hasErr) {
            ToastUtils.showToastResource(R.string.defaultErrorMessage);
        }

        if (views != null) {
            // Scrolls to the top so the field errors near the top of the form are visible.
            views.scroller.scrollTo(views.scroller.getScrollX(), 0);
        }
    }

    /**
     * Checks the form to verify everything's complete as required.
     *
     * @return True if the form is valid, false otherwise.
     */
    private boolean isFormValid() {
        if (views == null) {
            return false;
        }

        /*
         * Don't allow another add-to-cart process while it's going on.
         */
        if (addingToCart) {
            // This check is why showProgress2 and the completion callbacks toggle addingToCart
            // before calling updateSubmitButton.
            return false;
        }

        /*
         * Validate the from field.
         */
        boolean hasFrom = StringUtils.isNotEmpty(views.fromField.getText().toString());

        /*
         * Validate the to field.
         */
        boolean hasTo = StringUtils.isNotEmpty(views.toField.getText().toString());

        /*
         * Validate the amount field.
         */
        boolean hasValue = getValueAmount() > 0;

        /*
         * Validate the email field (only required for an e-gift card).
         */
        boolean hasEmail = true;
        if (eGiftCardMode) {
            hasEmail = StringUtils.isNotEmpty(views.recipientEmailField.getText().toString());
        }

        /*
         * Validate the selected design.
         */
        boolean hasMedia = getSelectedMedia() != null;


        return hasFrom && hasTo && hasValue && hasEmail && hasMedia;
    }

    private void setSelectedMedia(GiftCardMedia media) {
        // The selection goes to the slot for the current mode, the same slot getSelectedMedia
        // reads.
        if (eGiftCardMode) {
            this.selectedEGiftCardMedia = media;
        } else {
            this.selectedGiftCardMedia = media;
        }
    }

    private void updateDesignVisibility(final boolean hasItems) {

        if (views == null) {
            return;
        }

        // This is the loading state: the form is hidden and the spinner is shown.
        if (giftCards == null) {
            views.giftCardForm.setVisibility(View.GONE);
            views.loadingErrorContainer.setVisibility(View.VISIBLE);
            views.loading.setVisibility(View.VISIBLE);
            views.errorMessage.setVisibility(View.GONE);
        } else if (!hasItems) {
            views.giftCardForm.setVisibility(View.GONE);
            views.loadingErrorContainer.setVisibility(View.VISIBLE);
            views.loading.setVisibility(View.GONE);
            views.errorMessage.setVisibility(View.VISIBLE);
            views.errorMessage.setText(this.eGiftCardMode ? R.string.buyGiftCard_eGiftCardsUnavailable : R.string.buyGiftCard_giftCardsUnavailable);
        } else {
            views.giftCardForm.setVisibility(View.VISIBLE);
            views.loadingErrorContainer.setVisibility(View.GONE);
        }
    }

    private void updateDesignCheckboxes() {
        if (views == null) {
            return;
        }

        // Assumes every child is a tile inflated by showGiftCardDesigns, each holding a tagged
        // checkbox.
        int count = views.designsContainer.getChildCount();

        GiftCardMedia selectedVariation = getSelectedMedia();

        for (int i = 0; i < count; i++) {
            View view = views.designsContainer.getChildAt(i);
            CompoundButton checkbox = view.findViewById(R.id.gift_card_checkbox);

            // Enable only when there are 2+ designs, disable otherwise.
            boolean visible = count > 1;

            // The listener is removed while the state is set in code. Otherwise setChecked would
            // call onCheckedChanged and change the selection in the middle of this loop.
            checkbox.setOnCheckedChangeListener(null);
            // A null selection checks no box, since equals on the tag returns false for null.
            checkbox.setChecked(checkbox.getTag().equals(selectedVariation));
            checkbox.setOnCheckedChangeListener(this);

            view.setEnabled(visible);
            checkbox.setEnabled(visible);
        }
    }

    private void refreshDesigns() {
        if (views == null) {
            return;
        }

        if (giftCards == null) {
            updateDesignVisibility(false);
        } else {


            List<GiftCardMedia> list = new ArrayList<>(giftCards.size());

            // Keeps only electronic designs in e-gift mode and only plastic designs otherwise. A
            // design flagged as both can appear in both modes.
            for (GiftCardMedia design : giftCards) {
                if (eGiftCardMode) {
                    if (design.isElectronic()) {
                        list.add(design);
                    }
                } else {
                    if (design.isPlastic()) {
                        list.add(design);
                    }
                }
            }

            GiftCardMedia selected = getSelectedMedia();

            // Drops a selection that is not in the newly filtered list. A design picked from an
            // earlier list that no longer fits the mode is therefore forgotten.
            if (!list.contains(selected)) {
                selected = null;
                setSelectedMedia(null);
            }

            final boolean hasItems = !list.isEmpty();

            if (hasItems) {
                showGiftCardDesigns(list);

                // When nothing valid is selected, the first design becomes the default. For a list
                // of three electronic designs with no earlier choice, the first one is selected
                // and its box checked.
                if (selected == null) {
                    selected = list.get(0);
                    setSelectedMedia(selected);
                }

                updateDesignCheckboxes();
            }

            // Runs even when the list is empty, so the unavailable message replaces the form. The
            // old tiles stay in the hidden grid until the next non-empty list.
            updateDesignVisibility(hasItems);
            updateSubmitButton();
        }
    }

    /**
     * Updates the gift card mode tabs.
     */
    private void updateModeTabs() {

        if (views == null) {
            return;
        }

        // Exactly one tab shows as selected, based on the current mode.
        views.buyGiftCardTab.setSelected(!eGiftCardMode);
        views.buyEGiftCardTab.setSelected(eGiftCardMode);

        // The email field is shown only in e-gift mode. Any text left in it is not sent for a
        // physical card.
        views.emailWrapper.setVisibility(eGiftCardMode ? View.VISIBLE : View.GONE);

        views.shippingMessage.setText(eGiftCardMode ? R.string.buyGiftCard_shippingMessage_eGiftCard : R.string.buyGiftCard_shippingMessage_giftCard);

        // Refresh designs...
        refreshDesigns();
        updateSubmitButton();
    }

    private void updateSubmitButton() {
        // The button state follows isFormValid, which requires the sender, the recipient, a
        // positive amount, a chosen design, the email in e-gift mode, and no submit in progress.
        views.addToCartButton.setEnabled(isFormValid());
    }

}
