/*
 * Shows a product review form and forwards every edit to a ProductReviewPresenter. The presenter
 * calls back into the ReviewFormView methods here to show loading, errors, ratings and the
 * generated question fields. The presenter is built in onCreate, handed the view by restoreView in
 * onViewCreated and by attachView in onResume. Widget listeners are attached in onResume and
 * removed in onPause. showForm rebuilds the optional questions into five typed lists, and the
 * listener binding, unbinding and field-error lookups all walk these lists by field id. Terms
 * acceptance can also arrive as an event-bus message, which is received while the fragment is
 * registered between onStart and onStop.
 */
package com.lanvenix.rei.ui.product;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrivio.mobile.model.reviews.ReviewField;
import com.lanvenix.rei.CacheKeys;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.BooleanEvent;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductImage;
import com.lanvenix.rei.model.product.reviews.TagReviewQuestion;
import com.lanvenix.rei.ui.reviews.view.ReviewRadioView;
import com.lanvenix.rei.ui.reviews.view.ReviewSliderView;
import com.lanvenix.rei.ui.reviews.view.ReviewSpinnerView;
import com.lanvenix.rei.ui.reviews.view.ReviewTagView;
import com.lanvenix.rei.ui.reviews.view.ReviewTextAreaView;
import com.lanvenix.rei.ui.reviews.view.ReviewTextView;
import com.lanvenix.rei.ui.util.view.MaterialSliderView;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.ViewUtils;
import com.varunest.sparkbutton.SparkButton;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Keeps no answers of its own. Each listener below writes into the presenter, and the view methods
 * only render what the presenter passes back.
 */
public class ProductWriteReviewFragment extends ProductFragment implements ProductReviewPresenter.ReviewFormView {
    /**
     * This field is null from onDestroyView until the next onViewCreated. Any presenter callback
     * in that window would dereference null.
     */
    private ViewHolder viewHolder;
    /**
     * Kept as a field because removeTextChangedListener in unbindInputListeners needs the same
     * instance. The other watchers are removed through the ReviewTextView clearTextWatcher wrapper
     * instead.
     */
    private TextWatcher reviewBodyWatcher;

    /**
     * Created in onCreate only when absent, so an existing presenter and its state carry over.
     */
    private ProductReviewPresenter presenter;
    /**
     * These lists start empty, so binding and unbinding before any form arrives just loop over
     * nothing. showForm replaces all five lists.
     */
    private java.util.List<ReviewTextView> textFields = new ArrayList<ReviewTextView>();
    private java.util.List<ReviewSliderView> sliderFields = new ArrayList<ReviewSliderView>();
    private java.util.List<ReviewSpinnerView> spinnerFields = new ArrayList<ReviewSpinnerView>();
    private java.util.List<ReviewRadioView> radioFields = new ArrayList<ReviewRadioView>();
    private java.util.List<ReviewTagView> tagFields = new ArrayList<ReviewTagView>();
    
    /**
     * Filled by its ButterKnife binder. The fields have package visibility so that binder can
     * assign them directly.
     */
    public static final class ViewHolder {
        @Bind(R.id.review_product_name) TextView productName;
        @Bind(R.id.review_brand_name) TextView brandName;
        @Bind(R.id.review_product_image) ImageView productImage;

        @Bind(R.id.review_star_container) LinearLayout starContainer;
        @Bind(R.id.review_rating_container) RelativeLayout ratingContainer;
        @Bind(R.id.review_rating_selection) TextView ratingSelection;
        @Bind(R.id.review_rating_placeholder) TextView ratingPlaceholder;
        @Bind(R.id.review_rating_check) ImageView ratingCheck;
        @Bind(R.id.review_rating_error_image) ImageView ratingErrorImage;

        /**
         * This field, like location, email and the comment field, is a ReviewTextView wrapper
         * rather than a bare EditText. Its watcher is therefore set and cleared through wrapper
         * methods.
         */
        @Bind(R.id.review_title) ReviewTextView reviewTitle;

        @Bind(R.id.review_body) EditText reviewBody;
        @Bind(R.id.review_body_container) LinearLayout reviewBodyContainer;
        @Bind(R.id.review_character_count) TextView characterCount;
        @Bind(R.id.review_minimum_message) TextView minCharacterMessage;
        @Bind(R.id.review_minimum_met) ImageView minCharacterMet;
        @Bind(R.id.review_body_error) TextView bodyError;
        @Bind(R.id.review_body_error_image) ImageView bodyErrorImage;

        @Bind(R.id.review_fields_container) LinearLayout reviewFieldContainer;
        @Bind(R.id.review_optional_fields_container) LinearLayout reviewOptionalFieldContainer;

        @Bind(R.id.review_would_recommend) ReviewRadioView wouldRecommend;
        @Bind(R.id.review_location) ReviewTextView location;
        @Bind(R.id.review_email) ReviewTextView email;
        @Bind(R.id.review_rate_rei) ReviewSliderView rateReiSlider;
        @Bind(R.id.review_rate_rei_comment) ReviewTextView rateReiComment;

        @Bind(R.id.review_terms_container) LinearLayout termsContainer;
        @Bind(R.id.review_terms_switch) CheckBox termsCheckbox;
        @Bind(R.id.review_terms_link) TextView termsLink;
        @Bind(R.id.review_submit_button) Button submitButton;
        @Bind(R.id.review_error_text) TextView errorText;

        @Bind(R.id.review_progress_overlay) RelativeLayout progressOverlay;
        @Bind(R.id.review_progress_text) TextView progressText;
        @Bind(R.id.review_scrollview) ScrollView scrollView;

        public ViewHolder(View view) {
            // Fails right away if the view lacks any bound id or holds a widget of the wrong
            // class.
            ButterKnife.bind(this, view);
        }
    }

    /******************** PRIVATE METHODS ********************/

    private void bindInputListeners() {
        // apply listeners for the star rating
        for (int i = 0; i < viewHolder.starContainer.getChildCount(); i++) {
            ((SparkButton) viewHolder.starContainer.getChildAt(i)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View selectedStar) {
                    // Fades the check mark in only on the first pick. Later picks find its alpha
                    // already at 1 and skip the animation.
                    if (viewHolder.ratingCheck.getAlpha() != 1f) {
                        viewHolder.ratingCheck.animate().alpha(1f).setDuration(100);
                    }
                    // The index is zero-based and comes from the star's position in its container.
                    // For example, the third star gives 2, which is shown as "3/5" and sent to
                    // setRating as 2. The "/5" label assumes five stars.
                    int selectedIdx = viewHolder.starContainer.indexOfChild(selectedStar);
                    String selectionString = (selectedIdx + 1) + "/5";

                    viewHolder.ratingPlaceholder.setVisibility(View.GONE);
                    // A pick satisfies the rating, so this clears the error icon and the
                    // background tint that showRatingError set.
                    viewHolder.ratingErrorImage.setAlpha(0f);
                    viewHolder.ratingSelection.setVisibility(View.VISIBLE);
                    viewHolder.ratingSelection.setText(selectionString);
                    ViewUtils.clearBackground(viewHolder.ratingContainer);

                    presenter.setRating(selectedIdx);
                }
            });
        }

        // On every change this clears the body error styling set by showReviewTextError, then
        // passes the full current text to the presenter.
        reviewBodyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                ViewUtils.clearBackground(viewHolder.reviewBodyContainer);
                viewHolder.bodyError.setVisibility(View.GONE);
                viewHolder.bodyErrorImage.setVisibility(View.GONE);
                presenter.setBody(s.toString());
            }
        };
        // Declared locally because the email field is unhooked with clearTextWatcher, which needs
        // no reference to this watcher.
        TextWatcher emailWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                presenter.setEmail(s.toString());
            }
        };

        // Forwards the slider's integer position, not its float value, as the promoter score.
        viewHolder.rateReiSlider.setOnPositionChangeListener(new MaterialSliderView.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(MaterialSliderView slider, boolean fromUser, float oldVal, float newVal, int oldPos, int newPos) {
                presenter.setPromoterScore(newPos);
            }
        });

        viewHolder.reviewBody.addTextChangedListener(reviewBodyWatcher);

        viewHolder.reviewBody.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean inFocus) {
                presenter.onBodyFocusChanged(inFocus);
            }
        });

        viewHolder.email.setTextWatcher(emailWatcher);
        viewHolder.email.setInputFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean inFocus) {
                presenter.onEmailFocusChanged(inFocus);
            }
        });

        // These fixed fields report through the same setTextAnswer call as the generated text
        // questions, under these literal ids.
        viewHolder.reviewTitle.setTextWatcher(new ReviewTextWatcher("title"));
        viewHolder.location.setTextWatcher(new ReviewTextWatcher("userlocation"));
        viewHolder.rateReiComment.setTextWatcher(new ReviewTextWatcher("netpromotercomment"));

        viewHolder.wouldRecommend.setCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
                // Reads the answer from the view's yes state rather than from the selected radio
                // id, so the button ids do not matter here.
                presenter.setRecommend(viewHolder.wouldRecommend.isYesChecked());
            }
        });

        viewHolder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtil.hideKeyboard(view);
                presenter.onSubmitClicked();
            }
        });

        // Set up the terms and clickable text
        SpannableString termsText = new SpannableString(getResources().getString(R.string.review_agree_terms));
        // The span is set on the terms text just below. The span is never removed, not even in
        // unbindInputListeners, so clicks on it reach the presenter for as long as the text is
        // shown.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                presenter.onCommentClicked();
            }
        };
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(getThemeConfig().getTextLinkColor()));
        // the last 30 characters of the terms text form the link
        int startIndex = termsText.length() - 30;
        // Both spans cover the same range up to the end of the string. For example, a
        // 100-character string makes characters 70 to 99 clickable and link-coloured.
        // EXCLUSIVE_EXCLUSIVE keeps the span from widening if text is inserted at its edges.
        termsText.setSpan(clickableSpan, startIndex, termsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setSpan(fcs, startIndex, termsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.termsLink.setText(termsText);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the link would not respond.
        viewHolder.termsLink.setMovementMethod(LinkMovementMethod.getInstance());

        // This uses a click listener rather than a checked-change listener because setChecked does
        // not fire click listeners. That way setTermsChecked from the presenter does not call
        // toggleTerms again.
        viewHolder.termsCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.clearBackground(viewHolder.termsContainer);
                presenter.toggleTerms();
            }
        });

        // add listeners to all the fields
        for (ReviewTextView field : this.textFields) {
            // Rewires the generated fields after a pause. showForm also attaches these listeners
            // when it builds the views.
            field.setTextWatcher(new ReviewTextWatcher(field.getFieldId()));
        }
        for (ReviewSliderView field : this.sliderFields) {
            field.setOnPositionChangeListener(new SliderChangeListener(field.getFieldId()));
        }
        for (ReviewSpinnerView field : this.spinnerFields) {
            // The value list is captured now, so its order must match the spinner's entries by
            // position.
            field.setOnItemSelectedListener(new SpinnerItemListener(field.getFieldId(), field.getSpinnerItemValues()));
        }
        for (ReviewRadioView field : this.radioFields) {
            field.setCheckedChangeListener(new RadioCheckedListener(field.getFieldId()));
        }
        for (ReviewTagView field : this.tagFields) {
            // The tag listener carries no field id. It reads the answer key from the checkbox that
            // fires.
            field.setOnCheckedChangeListener(new TagCheckedListener());
        }
    }

    /**
     * Removes the listeners that bindInputListeners set on the fixed widgets and the generated
     * fields, so those widgets stop calling the presenter while the fragment is paused.
     */
    private void unbindInputListeners() {
        // remove listeners from the star rating and body
        for (int i = 0; i < viewHolder.starContainer.getChildCount(); i++) {
            ((SparkButton) viewHolder.starContainer.getChildAt(i)).setOnClickListener(null);
        }

        viewHolder.reviewBody.removeTextChangedListener(reviewBodyWatcher);
        viewHolder.reviewBody.setOnFocusChangeListener(null);

        viewHolder.email.clearTextWatcher();
        viewHolder.email.setInputFocusChangeListener(null);

        viewHolder.reviewTitle.clearTextWatcher();
        viewHolder.location.clearTextWatcher();
        viewHolder.rateReiComment.clearTextWatcher();
        viewHolder.wouldRecommend.clearCheckedChangeListener();
        viewHolder.rateReiSlider.clearOnPositionChangeListener();
        viewHolder.termsLink.setOnClickListener(null);
        viewHolder.termsCheckbox.setOnClickListener(null);
        viewHolder.submitButton.setOnClickListener(null);

        // remove listeners from all the fields
        for (ReviewTextView field : this.textFields) {
            field.clearTextWatcher();
        }
        for (ReviewSliderView field : this.sliderFields) {
            field.clearOnPositionChangeListener();
        }
        for (ReviewSpinnerView field : this.spinnerFields) {
            field.clearOnItemSelectedListener();
        }
        for (ReviewRadioView field : this.radioFields) {
            field.clearCheckedChangeListener();
        }
        for (ReviewTagView field : this.tagFields) {
            field.clearCheckedChangeListeners();
        }
    }

    /**
     * Received only while registered on the bus between onStart and onStop, and a null event is
     * ignored. The value is delayed 500 ms on the computation scheduler and observed on the main
     * thread, so the terms flag reaches the presenter from the UI thread. Errors are swallowed by
     * the empty handler.
     */
    @Subscribe public void receivedAcceptedTerms(final BooleanEvent event) {
        if (event != null) {
            Observable
                .just(true)
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isAccepted -> onAcceptedTermsEvent(event, isAccepted),
                    error -> {});
        }
    }

    /**
     * The terms state comes from the event's own flag.
     */
    private void onAcceptedTermsEvent(BooleanEvent event, Boolean flag) {
        applyAcceptedTerms(event.getFlag());
    }

    /******************** PUBLIC METHODS ********************/

    public static ProductWriteReviewFragment newInstance(ProductDetails product) {
        // Only the product is stored, under "KEY_PRODUCT_DETAILS". No "accepted_terms" entry is
        // written, so onCreate reads false for a fragment created here.
        ProductWriteReviewFragment fragment = new ProductWriteReviewFragment();

        final Bundle args = new Bundle();
        args.putParcelable("KEY_PRODUCT_DETAILS", product);
        fragment.setArguments(args);

        return fragment;
    }

    public void applyAcceptedTerms(boolean accepted) {
        // Public, and also reached from the delayed bus event above.
        presenter.setTermsAgreed(accepted);
    }

    /******************** REVIEW FORM VIEW ********************/

    @Override public void updateCharCount(int length) { viewHolder.characterCount.setText(Integer.toString(length)); }

    /**
     * showSubmitting uses the same overlay and text. Only the message differs, and hideLoading
     * hides the overlay for both.
     */
    @Override public void showLoading() {
        viewHolder.progressText.setText(R.string.review_get_form_loading);
        viewHolder.progressOverlay.setVisibility(View.VISIBLE);
    }

    @Override public void showSubmitting() {
        viewHolder.progressText.setText(R.string.review_submit_loading);
        viewHolder.progressOverlay.setVisibility(View.VISIBLE);
    }

    @Override public void hideLoading() { viewHolder.progressOverlay.setVisibility(View.GONE); }

    @Override public void showSubmitSuccess() {
        // Hides the overlay before navigating so it is not left visible.
        hideLoading();
        // The host is held before this screen is popped (a popped screen has none).
        ReiFragmentListener host = getListenerHost();
        popBackStack();
        if (host != null) host.pushFragment(ProductReviewConfirmationFragment.newInstance());
    }

    /**
     * Load failures show the submit-error string.
     */
    @Override public void showLoadError() { Toast.makeText(getContext(), R.string.review_form_submit_error, Toast.LENGTH_SHORT).show();  }

    @Override public void showReviewContent() {
        // Only the first image is loaded, at the product pager's image size. With no images, the
        // view keeps whatever drawable the layout gave it.
        if (productDetails.getImages() != null && !productDetails.getImages().isEmpty()) {
            final int imageSize = getResources().getDimensionPixelSize(R.dimen.product_details_pager_image_size);
            final String primaryImageUrl = productDetails.getImages().get(0).getImageUrl(ProductImage.ImageVariant.PRODUCT_PAGE, imageSize);
            // The signature makes Glide treat the same URL as a new cache entry whenever
            // CacheKeys.dailyCacheKey() returns a different key.
            com.bumptech.glide.Glide.with(getContext()).load(primaryImageUrl)
                .placeholder(R.drawable.group_icon_placeholder)
                .error(R.drawable.ic_photo_coming_soon)
                .fallback(R.drawable.ic_photo_coming_soon)
                .fitCenter().signature(CacheKeys.dailyCacheKey()).into(viewHolder.productImage);
        }
    }

    /**
     * Formats the message with the required length and reuses the general body error display.
     */
    @Override public void showMinCharError(int errLength) { showReviewTextError(getString(R.string.review_body_error, errLength)); }

    @Override public void showEmailChanged() { viewHolder.email.hideError(); }

    @Override public void showProductInfo(String productName, String brandName) {
        viewHolder.productName.setText(productName);
        viewHolder.brandName.setText(brandName);
    }

    @Override public void showErrorSummary() {
        viewHolder.errorText.setText(R.string.review_missing_requirements_error);
        viewHolder.errorText.setVisibility(View.VISIBLE);
        // scroll to top of scroll view
        viewHolder.scrollView.post(new Runnable() {
            public void run() {
                // The scroll is posted, so it runs later. By then the view may have been unbound,
                // which is why scrollView is checked for null.
                if (viewHolder.scrollView == null) return;

                viewHolder.scrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * Searches only the list that matches the field's type and marks the first view whose id
     * matches. An unknown id, or a type with no list here, shows nothing. Slider and spinner views
     * also get the error tint, while text and radio views rely on showRequiredError alone.
     */
    @Override public void showFieldError(String fieldId, ReviewField.ReviewFieldType type) {
        switch (type) {
            case TEXT_INPUT:
            case TEXT_AREA_INPUT:
                for (ReviewTextView field : this.textFields) {
                    if (field.getFieldId().equals(fieldId)) {
                        field.showRequiredError();
                        return;
                    }
                }
                break;
            case INTEGER_INPUT:
                for (ReviewSliderView field : this.sliderFields) {
                    if (field.getFieldId().equals(fieldId)) {
                        ViewUtils.setBackgroundTint(field, R.color.error);
                        field.showRequiredError();
                        return;
                    }
                }
                break;
            case SELECT_INPUT:
                for (ReviewSpinnerView field : this.spinnerFields) {
                    if (field.getFieldId().equals(fieldId)) {
                        ViewUtils.setBackgroundTint(field, R.color.error);
                        field.showRequiredError();
                        return;
                    }
                }
                break;
            case BOOLEAN_INPUT:
                // tag answers have no radio view of their own
                if (!fieldId.startsWith("tagid_")) {
                    for (ReviewRadioView field : this.radioFields) {
                        if (field.getFieldId().equals(fieldId)) {
                            field.showRequiredError();
                            return;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the optional-question area from scratch: old views are removed and all five lists
     * replaced, so earlier views and their listeners are dropped. Fields with no display label,
     * and fields the presenter marks as incentivized, get neither a view nor an id. Tag questions
     * come after every other field.
     */
    @Override public void showForm(java.util.List<ReviewField> fields, java.util.List<TagReviewQuestion> tagFields) {
        // remove all previously generated review fields
        viewHolder.reviewOptionalFieldContainer.removeAllViews();
        this.textFields = new ArrayList<ReviewTextView>();
        this.sliderFields = new ArrayList<ReviewSliderView>();
        this.spinnerFields = new ArrayList<ReviewSpinnerView>();
        this.radioFields = new ArrayList<ReviewRadioView>();
        this.tagFields = new ArrayList<ReviewTagView>();

        // View ids are handed out in order from 0. For example, the fields [text, boolean
        // "tagid_x", slider] get ids 0, none and 2, and the first tag question then gets 3.
        int fieldId = 0;
        ReviewTextView currentTextView;
        for (ReviewField field : fields) {
            if (field.getDisplayLabel() == null || field.getDisplayLabel().isEmpty()) {
                continue;
            }

            ReviewField.ReviewFieldType type = field.getType();
            String id = field.getId();
            // With no presenter, no field is filtered out as incentivized.
            if (this.presenter != null &&
                    this.presenter.isIncentivized(id)) {
                continue;
            }
            
            if (type == ReviewField.ReviewFieldType.TEXT_INPUT || type == ReviewField.ReviewFieldType.TEXT_AREA_INPUT) {
                if (type == ReviewField.ReviewFieldType.TEXT_INPUT) {
                    currentTextView = new ReviewTextView(getContext());
                } else {
                    // Text areas use the subclass but go into the same textFields list, so lookups
                    // by id treat both kinds alike.
                    currentTextView = new ReviewTextAreaView(getContext());
                }

                currentTextView.setField(field);
                currentTextView.setTextWatcher(new ReviewTextWatcher(id));

                currentTextView.setId(fieldId);
                this.textFields.add(currentTextView);
                viewHolder.reviewOptionalFieldContainer.addView(currentTextView);
            } else if (type == ReviewField.ReviewFieldType.INTEGER_INPUT) {
                ReviewSliderView currentSliderView = new ReviewSliderView(getContext());

                currentSliderView.setField(field);
                currentSliderView.setOnPositionChangeListener(new SliderChangeListener(id));

                currentSliderView.setId(fieldId);
                this.sliderFields.add(currentSliderView);
                viewHolder.reviewOptionalFieldContainer.addView(currentSliderView);
            } else if (type == ReviewField.ReviewFieldType.BOOLEAN_INPUT) {
                // Boolean fields whose id starts with "tagid_" get no view here, which matches
                // showFieldError skipping the same ids.
                if (!id.startsWith("tagid_")) {
                    ReviewRadioView currentRadioView = new ReviewRadioView(getContext());

                    currentRadioView.setField(field);
                    currentRadioView.setCheckedChangeListener(new RadioCheckedListener(id));

                    currentRadioView.setId(fieldId);
                    this.radioFields.add(currentRadioView);
                    viewHolder.reviewOptionalFieldContainer.addView(currentRadioView);
                }
            } else if (type == ReviewField.ReviewFieldType.SELECT_INPUT) {
                // SELECT_INPUT is the last type handled. Any other type creates no view but still
                // advances fieldId.
                ReviewSpinnerView currentSpinnerView = new ReviewSpinnerView(getContext());

                currentSpinnerView.setField(field);
                currentSpinnerView.setOnItemSelectedListener(new SpinnerItemListener(id, currentSpinnerView.getSpinnerItemValues()));

                currentSpinnerView.setId(fieldId);
                this.spinnerFields.add(currentSpinnerView);
                viewHolder.reviewOptionalFieldContainer.addView(currentSpinnerView);
            }
            // every labelled, non-incentivized field takes an id, even without a view
            fieldId += 1;
        }

        // This loop walks the tagFields parameter, which hides the field of the same name.
        // this.tagFields is the list being filled.
        for (TagReviewQuestion question : tagFields) {
            ReviewTagView currentTagView = new ReviewTagView(getContext());

            currentTagView.setQuestion(question);
            currentTagView.setOnCheckedChangeListener(new TagCheckedListener());

            currentTagView.setId(fieldId);
            fieldId += 1;
            this.tagFields.add(currentTagView);
            viewHolder.reviewOptionalFieldContainer.addView(currentTagView);
        }
    }

    /**
     * Sets each star's animation speed to 1.2 before unchecking it, and that speed stays for later
     * animations.
     */
    @Override public void showNoRating() {
        for (int i = 0; i < viewHolder.starContainer.getChildCount(); i++) {
            SparkButton star = (SparkButton) viewHolder.starContainer.getChildAt(i);
            star.setAnimationSpeed(1.2f);
            star.setChecked(false);
        }
    }

    /**
     * This method and showBodyValid toggle the same pair of views, so exactly one of them is
     * visible after either call.
     */
    @Override public void showBodyTooShort() {
        viewHolder.minCharacterMessage.setVisibility(View.VISIBLE);
        viewHolder.minCharacterMet.setVisibility(View.GONE);
    }

    @Override public void showBodyValid() {
        viewHolder.minCharacterMessage.setVisibility(View.GONE);
        viewHolder.minCharacterMet.setVisibility(View.VISIBLE);
    }

    @Override public void showTitleError() { viewHolder.reviewTitle.showRequiredError(); }
    /**
     * The error stays until the body text changes or showValidating runs, since both hide it
     * again.
     */
    @Override public void showReviewTextError(String message) {
        viewHolder.bodyErrorImage.setVisibility(View.VISIBLE);
        viewHolder.bodyError.setVisibility(View.VISIBLE);
        viewHolder.bodyError.setText(message);
        ViewUtils.setBackgroundTint(viewHolder.reviewBodyContainer, R.color.error);
    }
    /**
     * Cleared again by any star click or by showValidating.
     */
    @Override public void showRatingError() {
        viewHolder.ratingErrorImage.setAlpha(1f);
        viewHolder.ratingPlaceholder.setVisibility(View.GONE);
        ViewUtils.setBackgroundTint(viewHolder.ratingContainer, R.color.error);
    }
    @Override public void showEmailError() { viewHolder.email.showError(getString(R.string.review_email_invalid_error)); }
    /**
     * Cleared by a click on the terms checkbox or by showValidating.
     */
    @Override public void showTermsError() { ViewUtils.setBackgroundTint(viewHolder.termsContainer, R.color.error); }
    /**
     * Resets the error state that the error methods above set on the fixed fields, so a new
     * validation pass starts from a clean form.
     */
    @Override public void showValidating() {
        viewHolder.bodyError.setVisibility(View.GONE);
        viewHolder.bodyErrorImage.setVisibility(View.GONE);
        viewHolder.ratingErrorImage.setAlpha(0f);
        viewHolder.errorText.setVisibility(View.GONE);

        viewHolder.email.hideError();

        ViewUtils.clearBackground(viewHolder.ratingContainer);
        ViewUtils.clearBackground(viewHolder.reviewTitle);
        ViewUtils.clearBackground(viewHolder.reviewBodyContainer);
        ViewUtils.clearBackground(viewHolder.email);
        ViewUtils.clearBackground(viewHolder.termsContainer);
    }

    /**
     * Only the picked star animates right away. For example, picking index 2 animates star 2,
     * fills stars 0 and 1, and empties stars 3 and 4 after 150 ms.
     */
    @Override public void showRatingSelected(final int selectedIdx) {
        final Handler handler = new Handler();
        // Scales the burst with the pick: index 0 gives 0.6 and index 4 gives 1.0.
        final float starLookBackOffset = .6f + .1f * selectedIdx;

        for (int i = 0; i < viewHolder.starContainer.getChildCount(); i++) {
            final SparkButton star = (SparkButton) viewHolder.starContainer.getChildAt(i);
            if (i < selectedIdx) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        star.setChecked(true);
                    }
                }, 150);
            } else if (i == selectedIdx) {
                star.setChecked(true);
                star.setCircleScale(starLookBackOffset);
                star.setDotContainerScale(starLookBackOffset);
                star.playAnimation();
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        star.setChecked(false);
                    }
                }, 150);
            }
        }
    }

    /**
     * Sets the stars without animation, checking up to and including currentValue. For example, 2
     * checks stars 0 to 2 and shows "3/5".
     */
    @Override public void showRatingValue(int currentValue) {
        for (int i = 0; i < viewHolder.starContainer.getChildCount(); i++) {
            SparkButton star = (SparkButton) viewHolder.starContainer.getChildAt(i);
            if (i <= currentValue) {
                star.setChecked(true);
            } else {
                star.setChecked(false);
            }
        }

        String selectionString = (currentValue + 1) + "/5";
        viewHolder.ratingPlaceholder.setVisibility(View.GONE);
        viewHolder.ratingSelection.setVisibility(View.VISIBLE);
        viewHolder.ratingSelection.setText(selectionString);
        viewHolder.ratingCheck.setAlpha(1f);
    }

    /**
     * setChecked does not fire the checkbox's click listener, so this does not toggle the terms
     * back in the presenter.
     */
    @Override public void setTermsChecked(boolean isChecked) { viewHolder.termsCheckbox.setChecked(isChecked); }

    @Override public void showCommentDialog() { pushFragment(BazaarVoiceTermsFragment.newInstance()); }

    @Override public void showCommentField() { viewHolder.rateReiComment.setVisibility(View.VISIBLE); }

    /**
     * Shows the message and then leaves this screen.
     */
    @Override public void showErrorMessage(int msgId) {
        Toast.makeText(getContext(), msgId, Toast.LENGTH_SHORT).show();
        popBackStack();
    }

    /******************** FRAGMENT ********************/

    @Override
    protected boolean hasUpNavigation() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_product_write_review;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The holder must exist before restoreView hands this fragment to the presenter, because
        // every view method here goes through viewHolder.
        viewHolder = new ViewHolder(view);
        presenter.restoreView(this);
    }

    @Override public void onPause() {
        super.onPause();
        // Listeners are removed before the presenter clears its value.
        unbindInputListeners();
        presenter.clearValue();
    }

    @Override public void onResume() {
        super.onResume();

        setToolbarTitle(R.string.review_fragment_title);
        // The view is attached before the listeners are bound, so any callback that a newly bound
        // listener fires reaches an attached presenter.
        presenter.attachView(this);
        bindInputListeners();
    }

    @Override public void onStart() {
        super.onStart();
        ReiApplication.getAppState().register(this);
    }

    @Override public void onStop() {
        super.onStop();
        ReiApplication.getAppState().unregister(this);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields before the holder itself is dropped.
        ButterKnife.unbind(viewHolder);
        viewHolder = null;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bundle.getBoolean returns false when the key is absent. getArguments must not be null
        // here, which newInstance guarantees.
        boolean termsSelected = getArguments().getBoolean("accepted_terms");
        if (presenter == null) {
            presenter = new ProductReviewPresenter(getContext(), productDetails, termsSelected);
        }
        // The bundle is null on first creation, and the presenter is handed it either way.
        presenter.onRestoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // All form state lives in the presenter, so saving it here is what carries answers across
        // recreation.
        presenter.onSaveState(outState);
    }

    /******************** HELPER CLASSES ********************/

    private class ReviewTextWatcher implements TextWatcher {
        /**
         * The field id sent with each change to the presenter.
         */
        private String fieldId;

        public ReviewTextWatcher(String fieldId) {
            this.fieldId = fieldId;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

        @Override
        public void afterTextChanged(Editable editable) {
            // Passes the live Editable rather than a String copy.
            presenter.setTextAnswer(this.fieldId, editable);
        }
    }

    private class SliderChangeListener implements MaterialSliderView.OnPositionChangeListener {
        private String fieldId;

        public SliderChangeListener(String fieldId) {
            this.fieldId = fieldId;
        }

        @Override
        public void onPositionChanged(MaterialSliderView slider, boolean fromUser, float oldVal, float newVal, int oldPos, int newPos) {
            // Sends the integer position, not the float value.
            presenter.setSliderAnswer(this.fieldId, newPos);
        }
    }

    private class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
        private String fieldId;

        public RadioCheckedListener(String fieldId) {
            this.fieldId = fieldId;
        }

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            View radioButton = radioGroup.findViewById(checkedId);
            // Each radio button's tag must hold a Boolean, which is unboxed here, so a missing or
            // non-Boolean tag fails.
            boolean isYes = (boolean) radioButton.getTag();
            presenter.setRadioAnswer(this.fieldId, isYes);
        }
    }

    private class SpinnerItemListener implements AdapterView.OnItemSelectedListener {
        private java.util.List<String> itemValues;
        private String fieldId;

        public SpinnerItemListener(String fieldId, java.util.List<String> itemValues) {
            this.fieldId = fieldId;
            this.itemValues = itemValues;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int itemPos, long itemId) {
            // Spinner positions index straight into itemValues, so the two must have the same
            // order and length. A position past the end throws IndexOutOfBoundsException.
            presenter.setSpinnerAnswer(this.fieldId, this.itemValues.get(itemPos));
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {}
    }

    private class TagCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
            // The checkbox's view tag must be a String, and it is used as the answer key. Any
            // other tag type fails this cast.
            presenter.setTagAnswer((String) checkBox.getTag(), isChecked);
        }
    }
}
