/*
 * Builds the gift card purchase form, which switches between electronic and plastic modes and
 * keeps a separate design choice for each. Card designs arrive through a GiftCardTypesTask that
 * f() starts. Until giftCardTypes is set, the design section shows a loading state. After that,
 * updateDesignList filters the designs by mode and keeps one selected. Every text change, mode
 * switch and design check re-runs isFormValid, which enables or disables the add-to-cart button.
 * Submitting builds a CartItemRequest for the CartPresenter, and the cart callbacks either reset
 * the form or map each service error onto its field's error view or a toast.
 */
package com.lanvenix.rei.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.REIApplication;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.data.GiftCardMedia;
import com.lanvenix.rei.data.product.CartItemRequest;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.util.DisplayUtils;
import com.lanvenix.rei.util.PriceRounder;
import com.lanvenix.rei.util.REIException;
import com.lanvenix.rei.util.ServiceErrorType;
import com.lanvenix.rei.util.StringUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiSessionReset;
import unnamed.CartListener;
import com.lanvenix.rei.fragment.CartPresenter;
import unnamed.ErrorMessages;
import unnamed.GiftCardTypesTask;
import unnamed.ImageLoadTask;
import com.lanvenix.rei.fragment.ServiceCallback;

/**
 * Fragment for buying gift card or e-gift card.
 */
public class BuyGiftCardFragment extends REIFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, FragmentCallbacks, CartListener {

    /**
     * Bundle keys shared by e(Bundle), a(Bundle) and newInstance; KEY_ELECTRONIC_MODE is both the
     * saved-state key and the key newInstance writes.
     */
    private static final String KEY_ELECTRONIC_MODE = "eGiftCardMode";
    private static final String KEY_GIFT_CARD_TYPES = "giftCardTypes";
    private static final String KEY_SELECTED_DESIGN_ELECTRONIC = "selectedDesignElectronic";
    private static final String KEY_SELECTED_DESIGN_PLASTIC = "selectedDesignPlastic";

    private BuyGiftCardViews views;

    /**
     * Null means the designs have not loaded yet; updateDesignList and showAvailability treat null
     * as the loading state rather than as an empty list.
     */
    ArrayList<GiftCardMedia> giftCardTypes;

    /**
     * One remembered selection per mode, so switching from electronic to plastic and back keeps
     * the electronic choice if it is still offered.
     */
    private GiftCardMedia electronicDesign;
    private GiftCardMedia plasticDesign;
    private boolean electronicMode;
    /**
     * True while a cart request is in flight; isFormValid returns false during that time, so the
     * button stays disabled and a second submit is blocked.
     */
    private boolean addingToCart;

    private ServiceCallback serviceCallback = new ServiceCallbackImpl(this);
    private CartPresenter cartPresenter;

    private final TextWatcher valueWatcher = new ValueTextWatcher(this);
    private final TextWatcher emailWatcher = new EmailTextWatcher(this);

    public BuyGiftCardFragment() {
        super();
    }

    @Override
    public void e(Bundle state) {
        super.e(state);

        // Saves the mode, the loaded design list and both per-mode selections, so a restored
        // instance can show designs without waiting for the task to finish.
        state.putBoolean(KEY_ELECTRONIC_MODE, electronicMode);
        state.putParcelableArrayList(KEY_GIFT_CARD_TYPES, giftCardTypes);
        state.putParcelable(KEY_SELECTED_DESIGN_ELECTRONIC, electronicDesign);
        state.putParcelable(KEY_SELECTED_DESIGN_PLASTIC, plasticDesign);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        // Restore order: saved state first, then the mode stored by newInstance under the same
        // key, then electronic mode. Only the saved-state branch brings back designs and
        // selections; the other two leave giftCardTypes null, so the loading state shows.
        if (savedInstanceState != null) {
            electronicMode = savedInstanceState.getBoolean(KEY_ELECTRONIC_MODE, true);
            giftCardTypes = savedInstanceState.getParcelableArrayList(KEY_GIFT_CARD_TYPES);
            electronicDesign = savedInstanceState.getParcelable(KEY_SELECTED_DESIGN_ELECTRONIC);
            plasticDesign = savedInstanceState.getParcelable(KEY_SELECTED_DESIGN_PLASTIC);
        } else if (j() != null) {
            electronicMode = j().getBoolean(KEY_ELECTRONIC_MODE, true);
            giftCardTypes = null;
        } else {
            electronicMode = true;
            giftCardTypes = null;
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_buy_gift_card, container, false);
        // Every other method reaches widgets through views and checks it for null, because h()
        // clears it.
        views = new BuyGiftCardViews(v);

        // Attach event listeners
        views.electronicButton.setOnClickListener(this);
        views.plasticButton.setOnClickListener(this);

        // Each field gets its own watcher tied to its error view. The email and value fields also
        // get a second watcher of their own.
        watchFieldErrors(views.toField, views.toError);
        watchFieldErrors(views.emailField, views.emailError);
        views.emailField.addTextChangedListener(emailWatcher);
        watchFieldErrors(views.fromField, views.fromError);
        watchFieldErrors(views.valueField, views.valueError);
        watchFieldErrors(views.messageField, views.messageError);

        views.valueField.addTextChangedListener(valueWatcher);

        views.addToCartButton.setOnClickListener(this);
        views.wrapperTo.setOnClickListener(this);
        views.wrapperFrom.setOnClickListener(this);
        views.wrapperValue.setOnClickListener(this);

		// Below Lollipop, the three clickable wrapper rows are given the drawable that the theme's
		// editTextBackground attribute resolves to, so they match the text fields' background.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			TypedValue outValue = new TypedValue();
			boolean resolved = inflater.getContext().getTheme().resolveAttribute(
					R.attr.editTextBackground,
					outValue,
					true
			);
			// Skips styling when the attribute is missing or resolves to no resource id.
			if (resolved && outValue.resourceId > 0) {
				Drawable bg = new android.support.v7.internal.widget.bc(inflater.getContext()).a(outValue.resourceId);
				ViewUtils.setBackground(views.wrapperTo, bg);
				ViewUtils.setBackground(views.wrapperFrom, bg);
				ViewUtils.setBackground(views.wrapperValue, bg);
			}
		}

        // Setup cart presenter
        cartPresenter = new CartPresenter(this);

        return v;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // Runs once the view exists, so the restored mode, selections and any restored designs are
        // applied to the new widgets.
        refreshViews();
    }

    @Override
    public void h() {
        super.h();
        views = null;
        // h() releases the presenter created in a(LayoutInflater, ...), so a new presenter is made
        // each time the view is rebuilt.
        cartPresenter.release();
        cartPresenter = null;
    }

    @Override
    public void f() {
        super.f();

        // A new task is started on every call to f(), even when giftCardTypes was already
        // restored.
        GiftCardTypesTask task = new GiftCardTypesTask(serviceCallback);
        task.execute();
    }

    @Override
    public void x() {
        super.x();

        l().setTitle(R.string.buyGiftCard_title);

        // Clears any field errors that are still showing from an earlier failed submit.
        hideErrors();
    }

    @Override
    public Fragment getContentFragment() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // The mode buttons route through setElectronicMode, which refreshes the views. Taps on the
        // wrapper rows move focus to the field inside them.
        switch (v.getId()) {
            case R.id.buyEGiftCard:
                setElectronicMode(true);
                electronicMode = true;
                break;

            case R.id.buyGiftCard:
                setElectronicMode(false);
                electronicMode = false;
                break;

            case R.id.wrapper_to:
                focusAndShowKeyboard(views.toField);
                break;

            case R.id.wrapper_from:
                focusAndShowKeyboard(views.fromField);
                break;

            case R.id.wrapper_value:
                focusAndShowKeyboard(views.valueField);
                break;

            case R.id.btn_addToCart:
                // Hides the keyboard before submitting, so it does not cover a toast or the error
                // views.
                DisplayUtils.hideKeyboard(v);
                addToCart();
                break;
        }
    }

    public void focusAndShowKeyboard(View v) {
        // The keyboard is only requested if the field actually took focus.
        if (v.requestFocus()) {
            InputMethodManager mgr = (InputMethodManager) l().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void setElectronicMode(boolean value) {
        electronicMode = value;
        refreshViews();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a newly checked box changes the selection. An uncheck still calls
        // updateDesignSelection, which re-checks the current design, so the user cannot leave the
        // form with no design.
        if (isChecked) {
            GiftCardMedia selectedDesign = (GiftCardMedia) buttonView.getTag();
            setSelectedDesign(selectedDesign);
            updateContinueButton();
        }

        updateDesignSelection();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////      WIDGETS MANAGEMENT          ////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private void refreshViews() {
        if (views != null) {
            views.electronicButton.setSelected(electronicMode);
            views.plasticButton.setSelected(!electronicMode);
            // The email field is shown only in electronic mode; isFormValid likewise requires an
            // email only then.
            views.emailField.setVisibility(electronicMode ? View.VISIBLE : View.GONE);
            views.shippingMessage.setText(electronicMode
                            ? R.string.buyGiftCard_shippingMessage_eGiftCard
                            : R.string.buyGiftCard_shippingMessage_giftCard
            );

            // The design list is rebuilt for the new mode before the button state is recomputed,
            // because that rebuild may change the selected design.
            updateDesignList();
            updateContinueButton();
        }
    }

    void updateContinueButton() {
        // Called after every change that can affect validity: text, mode, design or the in-flight
        // flag.
        views.addToCartButton.setEnabled(isFormValid());
    }

    private boolean isFormValid() {
        boolean isValid = false;

        if (views != null) {
            String to = views.toField.getText().toString();
            String from = views.fromField.getText().toString();
            String email = views.emailField.getText().toString();

            boolean toOk = StringUtils.isNotEmpty(to);
            boolean fromOk = StringUtils.isNotEmpty(from);
            // findProgressDialog returns the parsed and rounded amount; any value at or below 0
            // fails validation.
            boolean valueOk = findProgressDialog() > 0;
            boolean emailOk = !electronicMode || StringUtils.isNotEmpty(email);

            // One of the design is selected.
            boolean designOk = (getSelectedDesign() != null);

            // A form counts as valid only if to, from and amount are filled in, email is present
            // when needed, a design is chosen and no add is running.
            isValid = !addingToCart && toOk && fromOk && valueOk && emailOk && designOk;
        }

        return isValid;
    }

    final float findProgressDialog() {
        String valueText = views.valueField.getText().toString();

        // Keeps only digits and dots, so "$1,250.00" becomes "1250.00" and parses to 1250.0.
        valueText = valueText.replaceAll("[^\\d\\.]", "");

        float value = 0.0f;
        try {
            // Input with no digits, or with several dots such as "1.2.3", makes parsing fail;
            // value then stays 0.0f, so the form is invalid.
            value = Float.parseFloat(valueText);
        } catch (NumberFormatException ignore) {
        }

        return PriceRounder.round(value);
    }

    private GiftCardMedia getSelectedDesign() {
        // Reads and writes of the selection always go to the slot for the current mode.
        return electronicMode ? electronicDesign : plasticDesign;
    }

    private void setSelectedDesign(final GiftCardMedia design) {
        if (electronicMode) {
            electronicDesign = design;
        } else {
            plasticDesign = design;
        }
    }

    final void updateDesignList() {
        if (views != null) {
            if (giftCardTypes == null) {
                // Hide design section and indicate that cards are loading
                showAvailability(false);
            } else {
                // Filter design based on electronic or plastic mode
                List<GiftCardMedia> filteredDesigns = new ArrayList<GiftCardMedia>(giftCardTypes.size());

                // A design can match both filters and then shows in both modes.
                for (GiftCardMedia design : giftCardTypes) {
                    if (electronicMode) {
                        if (design.isElectronic()) {
                            filteredDesigns.add(design);
                        }
                    } else {
                        if (design.isPlastic()) {
                            filteredDesigns.add(design);
                        }
                    }
                }

                GiftCardMedia selectedDesign = getSelectedDesign();

                // If the stored selection is not in the filtered list, for example a design from a
                // list that was reloaded, it is cleared. The next block then picks the first
                // design.
                if (!filteredDesigns.contains(selectedDesign)) {
                    selectedDesign = null;
                    setSelectedDesign(null);
                }

                boolean availableCompatibleGifts = !filteredDesigns.isEmpty();

                if (availableCompatibleGifts) {
                    showDesigns(filteredDesigns);

                    // Ensures that a non-empty list always has a selection, so designOk holds
                    // until the user picks another design.
                    if (selectedDesign == null) {
                        setSelectedDesign(filteredDesigns.get(0));
                    }

                    // Syncs the checkbox states after showDesigns has built unchecked rows.
                    updateDesignSelection();
                }

                // Called in both outcomes. When the list is empty, the selection stays null and
                // the mode's "unavailable" text appears.
                showAvailability(availableCompatibleGifts);
                updateContinueButton();
            }
        }
    }

    private void showDesigns(final List<GiftCardMedia> designs) {
        // Clean existing list
        LayoutInflater inflater = LayoutInflater.from(w().getContext());
        // Old rows are removed first, so each refresh or mode switch rebuilds the list instead of
        // adding to it.
        views.designsList.removeAllViews();

        // Iterate through list and also add views to designsList
        for (GiftCardMedia design : designs) {
            View designView = inflater.inflate(R.layout.buy_gift_card_design, views.designsList, false);
            views.designsList.addView(designView);

            // Fetch image from URL and display it.
            ImageView image = (ImageView) designView.findViewById(R.id.gift_card_image);
            // Each row loads its own image on the thread pool, with a loading placeholder and a
            // fallback drawable.
            String imageUrl = design.getImageUrl(ApiSessionReset.getImageBase());
            ImageLoadTask imageTask = new ImageLoadTask(
                    imageUrl,
                    image,
                    R.drawable.loading,
                    R.drawable.photo_coming_soon_338x338);
            imageTask.executeOnThreadPool();

            // Display name and register for listener.
            CompoundButton checkbox = (CompoundButton) designView.findViewById(R.id.gift_card_checkbox);
            checkbox.setOnCheckedChangeListener(this);
            // The design is stored in the checkbox tag; onCheckedChanged and updateDesignSelection
            // read it back from there.
            checkbox.setTag(design);
            // Tapping anywhere on the row is handled by a DesignClickListener that holds the row's
            // checkbox.
            designView.setOnClickListener(new DesignClickListener(this, checkbox));
        }
    }

    private void updateDesignSelection() {
        if (views != null) {
            int count = views.designsList.getChildCount();
            GiftCardMedia selectedDesign = getSelectedDesign();

            for (int i = 0; i < count; ++i) {
                View v = views.designsList.getChildAt(i);
                CompoundButton checkbox = (CompoundButton) v.findViewById(R.id.gift_card_checkbox);

                // Remove and readd listener when changing checkbox checked state.
                checkbox.setOnCheckedChangeListener(null);
                GiftCardMedia design = (GiftCardMedia) checkbox.getTag();
                // Exactly the row whose tag equals the current selection is checked; every other
                // row is unchecked.
                checkbox.setChecked(design.equals(selectedDesign));
                checkbox.setOnCheckedChangeListener(this);

                // Checkbox are disabled when there is only 1 item to select
                checkbox.setEnabled(count > 1);
            }
        }
    }

    private void showAvailability(boolean available) {
        // Toggle visibility between loading and adapter view depending on its current state
        if (views != null) {
            // Loading state: design section hidden, spinner and loading text shown.
            if (giftCardTypes == null) {
                // Design's loading. Hide design section
                views.designSection.setVisibility(View.GONE);
                views.loadingIndicator.setVisibility(View.VISIBLE);
                views.loadingText.setVisibility(View.VISIBLE);
                views.unavailableText.setVisibility(View.GONE);
            } else if (!available) {
                // Design's loading finished and is not available. Hide design section
                views.designSection.setVisibility(View.GONE);
                // After loading with no match for the mode, the loading indicator stays visible
                // while the loading text is swapped for the mode's unavailable message.
                views.loadingIndicator.setVisibility(View.VISIBLE);
                views.loadingText.setVisibility(View.GONE);
                views.unavailableText.setVisibility(View.VISIBLE);

                int errorMessage = electronicMode
                        ? R.string.buyGiftCard_eGiftCardsUnavailable
                        : R.string.buyGiftCard_giftCardsUnavailable;
                views.unavailableText.setText(errorMessage);
            } else {
                // Design's loading finished and is available.
                views.designSection.setVisibility(View.VISIBLE);
                views.loadingIndicator.setVisibility(View.GONE);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////    FORM HANDLING / ADD TO CART   ////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private void addToCart() {
        // Does nothing if the view has been torn down or the presenter has been released.
        if (cartPresenter != null && views != null) {
            hideErrors();

            // Checks again at submit time; the button state alone is not relied on.
            if (!isFormValid()) {
                return;
            }

            // Get form parameters
            float value = findProgressDialog();
            String sender = views.fromField.getText().toString();
            String recipient = views.toField.getText().toString();
            // Stays null for plastic cards, even if the hidden email field still holds text.
            String recipientEmail = null;

            if (electronicMode) {
                recipientEmail = views.emailField.getText().toString();
            }

            String message = views.messageField.getText().toString();
            GiftCardMedia selectedDesign = getSelectedDesign();

            CartItemRequest params = new CartItemRequest(value, sender, recipient, recipientEmail, message, selectedDesign);

            // The presenter reports back through onBeforeAddProduct, then onAfterAddProduct or
            // onAfterAddProductError.
            cartPresenter.addToCart(params);
        }
    }

    private void resetForm() {
        if (views != null) {
            hideErrors();

            views.toField.setText("");
            views.fromField.setText("");
            views.valueField.setText("");
            views.emailField.setText("");
            views.messageField.setText("");
            // Both selections are cleared, so refreshViews, through updateDesignList, selects the
            // first design of the current mode again.
            electronicDesign = null;
            plasticDesign = null;
            refreshViews();
            views.toField.requestFocus();
        }
    }

    private void hideErrors() {
        if (views != null) {
            views.toError.setVisibility(View.GONE);
            views.fromError.setVisibility(View.GONE);
            views.emailError.setVisibility(View.GONE);
            views.valueError.setVisibility(View.GONE);
            views.messageError.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBeforeAddProduct() {
        showProgressDialog(R.string.adding);
        // Set after the dialog is shown and before the button update, so the button is disabled
        // for the whole request.
        addingToCart = true;
        updateContinueButton();
    }

    @Override
    public void onAfterAddProduct(final String message) {
        hideProgressDialog();
        addingToCart = false;
        updateContinueButton();
        // resetForm runs after addingToCart is cleared, so the empty form is judged only on its
        // fields and leaves the button disabled.
        resetForm();

        // Notify user
        Toast.makeText(REIApplication.getInstance(), message, Toast.LENGTH_SHORT).show();

        // Display shopping cart
        if (l() instanceof REIShoppingDrawerActivity) {
            REIShoppingDrawerActivity activity = (REIShoppingDrawerActivity) l();
            activity.displayCart();
        }
    }

    @Override
    public void onAfterAddProductError(String brandCode, final HttpError error) {
        hideProgressDialog();
        // Clearing the flag re-enables submit, so the user can correct the shown errors and try
        // again.
        addingToCart = false;
        showServiceErrors(error);
        updateContinueButton();
    }

    @Override
    public void onAfterLoadProduct(ProductDetails productDetails) {
        // Nothing to do
    }

    private void showServiceErrors(final HttpError error) {
        boolean messageDisplayed = false;
        boolean validationErrorsFound = false;

        // Field mapping is only attempted for ErrorMessages errors while views exist; anything
        // else falls through to the default toast.
        if (views != null && error != null && error instanceof ErrorMessages) {
            Resources res = REIApplication.getInstance().getResources();
            ErrorMessages errorMessages = (ErrorMessages) error;

            String fieldName;
            List<REIException> list = errorMessages.getServiceExceptions();

            for (REIException serviceException : list) {
                TextView errorHolder = null;
                String nativeMessage = serviceException.getMessage();

                // Find which view we should display the error
                if (serviceException.getErrorType() == ServiceErrorType.INVALID_GIFT_CARD_VALUE) {
                    // This error concerns amount of gift card.
                    validationErrorsFound = true;
                    // Gift card amount errors show the service's own message under the amount
                    // field. If that message is empty, no field is marked, but
                    // validationErrorsFound leads to the generic invalid-form toast.
                    errorHolder = views.valueError;
                } else if (serviceException.getErrorCode() == 0) {
                    // Validation error. Parse field name and affiliate to the corresponding field. If no field matches,
                    // display a Toast anyway to the user.
                    validationErrorsFound = true;

                    // Example: errorCode 0, message "INVALID_LENGTH", parameter
                    // "giftCardSenderName" shows error_field_length_is_invalid, filled with
                    // error_this_field, under the sender field.
                    fieldName = serviceException.parseParameterName();
                    int errorMessage = R.string.error_field_is_invalid;

                    if ("INVALID_LENGTH".equalsIgnoreCase(nativeMessage)) {
                        errorMessage = R.string.error_field_length_is_invalid;
                    } else if ("BAD_WORDS_NOT_ALLOWED".equalsIgnoreCase(nativeMessage)) {
                        errorMessage = R.string.error_field_contains_bad_words;
                    } else if ("INVALID_CHAR".equalsIgnoreCase(nativeMessage)) {
                        errorMessage = R.string.error_field_contains_invalid_char;
                    }

                    // A field name that matches none of these leaves errorHolder null. The
                    // formatted message is then dropped, and a toast covers it further down.
                    if ("giftCardRecipientName".equalsIgnoreCase(fieldName)) {
                        errorHolder = views.toError;
                    } else if ("giftCardSenderName".equalsIgnoreCase(fieldName)) {
                        errorHolder = views.fromError;
                    } else if ("giftCardEmailAddress".equalsIgnoreCase(fieldName)) {
                        errorHolder = views.emailError;
                    } else if ("giftCardMessgText".equalsIgnoreCase(fieldName)) {
                        errorHolder = views.messageError;
                    }

                    // Display generic message for any error whose name has not been listed above.
                    nativeMessage = res.getString(errorMessage, res.getString(R.string.error_this_field));
                } else {
                    // Errors with a non-zero code never go to a field; they reach the user through
                    // the toast that includes getReasonableErrorMessage.
                    nativeMessage = null;
                }

                // Display error using corresponding field
                if (errorHolder != null && StringUtils.isNotEmpty(nativeMessage)) {
                    messageDisplayed = true;
                    errorHolder.setText(nativeMessage);
                    errorHolder.setVisibility(View.VISIBLE);
                }
            }

            // If not field errors have been displayed, show an error toast instead.
            if (!messageDisplayed) {
                // Toast precedence: generic invalid-form text for validation errors that found no
                // field; otherwise the add-to-cart failure plus the chosen service message;
                // otherwise, when the list is empty, the default message below.
                if (validationErrorsFound) {
                    Toast.makeText(REIApplication.getInstance(), R.string.error_generic_invalid_form, Toast.LENGTH_SHORT).show();
                    messageDisplayed = true;
                } else if (!list.isEmpty()) {
                    String message = REIApplication.getInstance().getString(R.string.error_adding_item_to_cart);
                    message += " " + ErrorMessages.getReasonableErrorMessage(errorMessages);
                    Toast.makeText(REIApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
                    messageDisplayed = true;
                }
            }
        }

        // If no message have been displayed, show the generic one.
        if (!messageDisplayed) {
            Toast.makeText(REIApplication.getInstance(), R.string.defaultErrorMessage, Toast.LENGTH_SHORT).show();
        }

        // Scroll to top to ensure error messages are displayed
        if (views != null) {
            // Only the vertical scroll is reset, so error views near the top of the form come into
            // view.
            views.scrollView.scrollTo(views.scrollView.getScrollX(), 0);
        }
    }

    private void watchFieldErrors(TextView field, View errorHolder) {
        final TextWatcher watcher = new FieldErrorWatcher(this, errorHolder);
        field.addTextChangedListener(watcher);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // FACTORY

    public static BuyGiftCardFragment newInstance(boolean isElectronicMode) {
        // Stores the mode under the same key that a(Bundle) reads from j() when there is no saved
        // state.
        BuyGiftCardFragment fragment = new BuyGiftCardFragment();

        Bundle args = new Bundle();
        args.putBoolean(KEY_ELECTRONIC_MODE, isElectronicMode);
        fragment.g(args);

        return fragment;
    }
}
