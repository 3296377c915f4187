/*
 * Holds the state of a product review form and drives an attached ReviewFormView through loading,
 * editing and submitting it. attachView stores the view and, if no form fields are held yet,
 * fetches the form from the review service. initForm then records the minimum body length,
 * separates plain fields from tag questions and resets the per-type answer maps. Setters called by
 * the view update those fields and maps, and onSubmitClicked merges them into one request whose
 * response shows either success or per-field errors. onSaveState and onRestoreState carry
 * everything across a Bundle, and clearValue cancels both network calls when the view is released.
 */
package com.lanvenix.rei.ui.product;

import android.content.Context;
import android.os.Bundle;

import com.valrivio.mobile.model.reviews.BazaarVoiceError;
import com.valrivio.mobile.model.reviews.FieldError;
import com.valrivio.mobile.model.reviews.ReviewError;
import com.valrivio.mobile.model.reviews.ReviewField;
import com.valrivio.mobile.model.reviews.ReviewForm;
import com.valrivio.mobile.model.reviews.ReviewSubmitRequest;
import com.valrivio.mobile.model.user.ReviewerRegistration;
import com.valrivio.mobile.service.ReviewService;
import com.lanvenix.rei.R;
import com.lanvenix.rei.api.AccountResourceManager;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.ResultObserver;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.reviews.TagReviewQuestion;
import com.lanvenix.rei.ui.StateHolder;
import com.lanvenix.rei.util.ReviewFormUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import rx.schedulers.Schedulers;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class ProductReviewPresenter extends StateHolder<ProductReviewPresenter.ReviewFormView> {

    private static final String KEY_RECOMMEND = "key_recommend";
    private static final String KEY_PROMOTER_SCORE = "key_promoter_score";
    private static final String KEY_RATING = "key_rating";
    private static final String KEY_MIN_CHAR = "key_min_char";
    private static final String KEY_BODY = "key_body";
    private static final String KEY_EMAIL = "key_email";
    private static final String KEY_TERMS = "key_terms";
    private static final String KEY_REVIEW_FIELDS = "key_review_fields";
    private static final String KEY_TAG_QUESTIONS = "key_tag_questions";
    private static final String KEY_TEXT = "key_text";
    private static final String KEY_SLIDER = "key_slider";
    private static final String KEY_RADIO = "key_radio";
    private static final String KEY_SPINNER = "key_spinner";
    private static final String KEY_TAG = "key_tag";
    private static final String KEY_SHOW_COMMENT = "key_show_comment";
    private static final String CONTEXT_DATA_VALUE = "contextdatavalue_IncentivizedReview";

    /**
     * Sentinel meaning no star rating has been picked; attachView compares against it to choose
     * between showNoRating and showRatingValue.
     */
    private static final int RATING_EMPTY_VALUE = -1;
    private static final String BAZAAR_VOICE_API_KEY = "YOUR_BAZAARVOICE_API_KEY";
    private static final String BAZAAR_VOICE_API_VERSION = "5.4";
    private static final String BAZAAR_VOICE_CAMPAIGN_ID = "android_app";

    private ProductDetails productDetails;
    private boolean termsAgreed;
    /**
     * Null means the question is unanswered; onSaveState writes it only when set, so a restore
     * also leaves it null.
     */
    private Boolean recommend;
    /**
     * Null until the first score is chosen; the first setPromoterScore call uses that null to
     * reveal the comment field.
     */
    private Integer promoterScore;
    /**
     * Stored one-based: setRating adds one to the view's index, and attachView subtracts one
     * before showing it again.
     */
    private int rating = RATING_EMPTY_VALUE;
    /**
     * Minimum review-text length taken from the loaded form; it stays 0 until initForm or a
     * restore sets it, so any body passes the length check before then.
     */
    private int minChar;
    private String body;
    private String email;
    /**
     * Null until a form has been loaded or restored; attachView treats null as the signal to fetch
     * the form.
     */
    private ArrayList<ReviewField> reviewFields;
    private ArrayList<TagReviewQuestion> tagQuestions;
    /**
     * The answer maps exist only after initForm or a restore that carried them, so the answer
     * setters need a loaded form first; keys are field names.
     */
    private HashMap<String, String> textAnswers;
    private HashMap<String, Integer> sliderAnswers;
    private HashMap<String, Boolean> radioAnswers;
    private HashMap<String, String> spinnerAnswers;
    private HashMap<String, Boolean> tagAnswers;
    /**
     * Set once the promoter score is first chosen, so attachView can show the comment field again
     * after recreation.
     */
    private boolean showComment;

    /**
     * Both subscriptions start empty so the unsubscribe calls before each new request, and in
     * clearValue, are harmless no-ops the first time.
     */
    private Subscription submitSubscription = Subscriptions.empty();
    private Subscription formSubscription = Subscriptions.empty();
    private ReviewService reviewService;

    /**
     * Terms agreement starts from the caller's value; every other answer starts empty until the
     * user sets it or a saved state is restored.
     */
    public ProductReviewPresenter(Context context, ProductDetails productDetails, boolean termsAgreed) {
        super();
        this.productDetails = productDetails;
        this.termsAgreed = termsAgreed;
        this.reviewService = ApiServices.getBazaarvoiceService();
    }

    /**
     * Reads the minimum length from the "reviewtext" field, so the form must contain that field.
     * Fresh answer maps replace any earlier ones, which discards answers given against a previous
     * form.
     */
    private void initForm(ReviewForm form) {
        ReviewField reviewText = form.getData().getFields().get("reviewtext");
        minChar = reviewText.getMinLength();
        reviewFields = ReviewFormUtils.getNonTagReviewFields(form);
        tagQuestions = ReviewFormUtils.buildTagReviewQuestions(reviewFields, form);
        textAnswers = new HashMap<>();
        sliderAnswers = new HashMap<>();
        radioAnswers = new HashMap<>();
        spinnerAnswers = new HashMap<>();
        tagAnswers = new HashMap<>();
        // Requires an attached view, because it runs inside the load callback.
        getValue().showForm(reviewFields, tagQuestions);
    }

    private void submitReview() {
        ReviewerRegistration registration = AccountResourceManager.getInstance().getResource().getReviewerRegistration();

        // Merged in a fixed order, so if two maps share a key the later map wins; a tag answer,
        // for example, overrides a spinner answer of the same name.
        Map<String, Object> additionalFields = new HashMap<>();
        additionalFields.putAll(textAnswers);
        additionalFields.putAll(sliderAnswers);
        additionalFields.putAll(radioAnswers);
        additionalFields.putAll(spinnerAnswers);
        additionalFields.putAll(tagAnswers);

        // The reviewer's id and screen name come from the account's reviewer registration.
        // Recommend and promoter score may still be null here if the user never answered them.
        ReviewSubmitRequest request = new ReviewSubmitRequest.Builder()
                .apiVersion(BAZAAR_VOICE_API_VERSION)
                .productStyle(productDetails.getSku())
                .apiKey(BAZAAR_VOICE_API_KEY)
                .campaignId(BAZAAR_VOICE_CAMPAIGN_ID)
                .user(registration.getId())
                .userNickname(registration.getScreenName())
                .reviewBody(body)
                .starRating(rating)
                .recommended(recommend)
                .userEmail(email)
                .netPromoterScore(promoterScore)
                .agreedToTerms(termsAgreed)
                .additionalFields(additionalFields)
                .build();

        getValue().showSubmitting();

        // Cancels any submission still in flight so that only the newest response updates the
        // view.
        submitSubscription.unsubscribe();
        submitSubscription = reviewService.submitReviewFromMap(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<ReviewForm>() {
                    @Override
                    public void onNext(ReviewForm form) {
                        getValue().hideLoading();
                        // A response can arrive normally yet still carry validation errors; those
                        // are routed to showFormErrors rather than treated as success.
                        if (form.hasErrors()) {
                            showFormErrors(form);
                        } else {
                            getValue().showSubmitSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        getValue().hideLoading();
                        getValue().showLoadError();
                    }
                });
    }

    /**
     * Without a field-error map the response cannot be mapped onto fields, so a generic load error
     * is shown instead. Otherwise a summary is shown first, followed by one marker per failing
     * field.
     */
    private void showFormErrors(ReviewForm form) {
        Map<String, FieldError> errors = form.getFormErrors().getFieldErrors();
        if (errors == null) {
            getValue().showLoadError();
            return;
        } else {
            getValue().showErrorSummary();
        }
        for (Map.Entry<String, FieldError> e : errors.entrySet()) {
            String key = e.getKey();
            FieldError fieldError = e.getValue();
            // Fields with dedicated inputs get their own handlers. Any other key is looked up in
            // the returned form's data to find its field type, so the view can mark the matching
            // dynamic input.
            if (key.equals("rating")) {
                getValue().showRatingError();
            } else if (key.equals("title")) {
                getValue().showTitleError();
            } else if (key.equals("reviewtext")) {
                getValue().showReviewTextError(fieldError.getErrorMessage());
            } else if (key.equals("useremail")) {
                getValue().showEmailError();
            } else if (key.equals("agreedtotermsandconditions")) {
                getValue().showTermsError();
            } else {
                ReviewField.ReviewFieldType fieldType = form.getData().getFields().get(key).getType();
                getValue().showFieldError(key, fieldType);
            }
        }
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    /**
     * Returns true only for an exact match with CONTEXT_DATA_VALUE; any other value gives false.
     */
    public boolean isIncentivized(String contextDataValue) {
        switch (contextDataValue) {
            case CONTEXT_DATA_VALUE:
                return true;
        }
        return false;
    }

    @Override
    public void clearValue() {
        // Both requests are cancelled here so that their callbacks cannot reach the view after it
        // has been released.
        super.clearValue();
        submitSubscription.unsubscribe();
        formSubscription.unsubscribe();
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        // Checked with containsKey so an unanswered question stays null instead of becoming false
        // or 0.
        if (savedInstanceState.containsKey(KEY_RECOMMEND)) {
            recommend = savedInstanceState.getBoolean(KEY_RECOMMEND);
        }
        if (savedInstanceState.containsKey(KEY_PROMOTER_SCORE)) {
            promoterScore = savedInstanceState.getInt(KEY_PROMOTER_SCORE);
        }
        // Written unconditionally by onSaveState, so the sentinel -1 round-trips; a Bundle lacking
        // the key would yield 0 instead.
        rating = savedInstanceState.getInt(KEY_RATING);
        minChar = savedInstanceState.getInt(KEY_MIN_CHAR);
        termsAgreed = savedInstanceState.getBoolean(KEY_TERMS);
        body = savedInstanceState.getString(KEY_BODY);
        email = savedInstanceState.getString(KEY_EMAIL);
        reviewFields = (ArrayList<ReviewField>) savedInstanceState.getSerializable(KEY_REVIEW_FIELDS);
        tagQuestions = (ArrayList<TagReviewQuestion>) savedInstanceState.getSerializable(KEY_TAG_QUESTIONS);
        textAnswers = (HashMap<String, String>) savedInstanceState.getSerializable(KEY_TEXT);
        sliderAnswers = (HashMap<String, Integer>) savedInstanceState.getSerializable(KEY_SLIDER);
        radioAnswers = (HashMap<String, Boolean>) savedInstanceState.getSerializable(KEY_RADIO);
        spinnerAnswers = (HashMap<String, String>) savedInstanceState.getSerializable(KEY_SPINNER);
        tagAnswers = (HashMap<String, Boolean>) savedInstanceState.getSerializable(KEY_TAG);
        // Stored as an int (1 for true) by onSaveState.
        showComment = savedInstanceState.getInt(KEY_SHOW_COMMENT) == 1;
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // Skipped when null; this pairs with the containsKey checks in onRestoreState.
        if (recommend != null) {
            outState.putBoolean(KEY_RECOMMEND, recommend);
        }
        if (promoterScore != null) {
            outState.putInt(KEY_PROMOTER_SCORE, promoterScore);
        }
        outState.putInt(KEY_RATING, rating);
        outState.putInt(KEY_MIN_CHAR, minChar);
        outState.putBoolean(KEY_TERMS, termsAgreed);
        outState.putString(KEY_BODY, body);
        outState.putString(KEY_EMAIL, email);
        outState.putSerializable(KEY_REVIEW_FIELDS, reviewFields);
        outState.putSerializable(KEY_TAG_QUESTIONS, tagQuestions);
        outState.putSerializable(KEY_TEXT, textAnswers);
        outState.putSerializable(KEY_SLIDER, sliderAnswers);
        outState.putSerializable(KEY_RADIO, radioAnswers);
        outState.putSerializable(KEY_SPINNER, spinnerAnswers);
        outState.putSerializable(KEY_TAG, tagAnswers);
        outState.putInt(KEY_SHOW_COMMENT, showComment ? 1 : 0);
    }

    /**
     * The view is stored before anything else because every later step, including loadReviewForm,
     * calls getValue().
     */
    public void attachView(ReviewFormView view) {
        super.setValue(view);
        if (reviewFields == null) {
            loadReviewForm();
        }
        getValue().showReviewContent();
        getValue().showProductInfo(productDetails.getProductName(), productDetails.getBrandName());
        // Example: after setRating(3) the stored rating is 4, so showRatingValue receives 3 again.
        if (rating == RATING_EMPTY_VALUE) {
            getValue().showNoRating();
        } else {
            getValue().showRatingValue(rating - 1);
        }
        if (showComment) {
            getValue().showCommentField();
        }
        // Example with minChar 50: a 30-character body shows too short with a count of 30. A null
        // body counts as too short with a count of 0.
        if (body != null && body.length() >= minChar) {
            getValue().showBodyValid();
            getValue().updateCharCount(body.length());
        } else {
            getValue().showBodyTooShort();
            getValue().updateCharCount(body == null ? 0 : body.length());
        }
    }

    /**
     * Re-renders the held form on the given view without attaching it, and only when both lists
     * are present.
     */
    public void restoreView(ReviewFormView view) {
        if (reviewFields != null && tagQuestions != null) {
            view.showForm(reviewFields, tagQuestions);
        }
    }

    public void loadReviewForm() {
        ReviewerRegistration registration = AccountResourceManager.getInstance().getResource().getReviewerRegistration();

        getValue().showLoading();
        formSubscription.unsubscribe();
        // Requests the submission form for this product and reviewer; its result populates the
        // form through initForm.
        formSubscription = reviewService.submitReview(
                BAZAAR_VOICE_API_VERSION,
                productDetails.getSku(),
                BAZAAR_VOICE_API_KEY,
                registration.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<ReviewForm>() {
                    @Override
                    public void onNext(ReviewForm form) {
                        getValue().hideLoading();
                        if (form.hasErrors()) {
                            // A duplicate-submission error anywhere in the list takes priority and
                            // ends the handler. Any other error set falls through to the generic
                            // retrieve message.
                            for (ReviewError error : form.getErrors()) {
                                if (error.getCode() == BazaarVoiceError.ERROR_DUPLICATE_SUBMISSION) {
                                    getValue().showErrorMessage(R.string.review_form_duplicate_error);
                                    return;
                                }
                            }
                            getValue().showErrorMessage(R.string.review_form_retrieve_error);
                        } else {
                            initForm(form);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        getValue().hideLoading();
                        getValue().showErrorMessage(R.string.review_form_retrieve_error);
                    }
                });
    }

    public void setTermsAgreed(boolean agreed) {
        termsAgreed = agreed;
        getValue().setTermsChecked(termsAgreed);
    }

    public void setEmail(String email) {
        this.email = email;
        getValue().showEmailChanged();
    }

    public void onEmailFocusChanged(boolean gained) {
        // Validates only when focus is lost. A blank email is not flagged, because only a
        // non-blank email that fails the format check shows an error.
        if (gained) return;
        if (StringUtils.isNotBlank(email) && !com.lanvenix.rei.util.StringUtils.isValidEmail(email)) {
            getValue().showEmailError();
        }
    }

    public void setTextAnswer(String fieldName, CharSequence answer) {
        textAnswers.put(fieldName, answer.toString());
    }

    public void setRadioAnswer(String fieldName, boolean answer) {
        radioAnswers.put(fieldName, answer);
    }

    /**
     * Example: i = 10 stores 9. The comment field appears, and showComment is set, only on the
     * first score, while promoterScore is still null.
     */
    public void setPromoterScore(int i) {
        if (promoterScore == null) {
            showComment = true;
            getValue().showCommentField();
        }
        promoterScore = i - 1;
    }

    /**
     * The view passes a zero-based index; the stored rating is one higher.
     */
    public void setRating(int value) {
        rating = value + 1;
        getValue().showRatingSelected(value);
    }

    public void setBody(String body) {
        this.body = body;
        // Unlike attachView, this dereferences body directly, so the view must never pass null.
        if (body.length() >= minChar) {
            getValue().showBodyValid();
        } else {
            getValue().showBodyTooShort();
        }
        getValue().updateCharCount(body.length());
    }

    public void onBodyFocusChanged(boolean gained) {
        if (gained) return;
        // A blank body is not flagged on blur. Example with minChar 50: "Nice" triggers
        // showMinCharError(50).
        if (StringUtils.isNotBlank(body) && body.length() < minChar) {
            getValue().showMinCharError(minChar);
        }
    }

    public void setSliderAnswer(String fieldName, int answer) {
        sliderAnswers.put(fieldName, answer);
    }

    public void setSpinnerAnswer(String fieldName, String answer) {
        spinnerAnswers.put(fieldName, answer);
    }

    /**
     * No local check runs before submission; validation feedback comes from the field errors in
     * the service response.
     */
    public void onSubmitClicked() {
        getValue().showValidating();
        submitReview();
    }

    public void setTagAnswer(String fieldName, boolean answer) {
        tagAnswers.put(fieldName, answer);
    }

    /**
     * Flips the flag and keeps the checkbox in step, the same way setTermsAgreed does.
     */
    public void toggleTerms() {
        termsAgreed = !termsAgreed;
        getValue().setTermsChecked(termsAgreed);
    }

    public void onCommentClicked() {
        getValue().showCommentDialog();
    }

    /**
     * Callbacks the presenter uses to render state. Rating values arrive zero-based, and errorRes
     * values are string resource ids.
     */
    public interface ReviewFormView {

        void showProductInfo(String productName, String brand);

        void showForm(List<ReviewField> reviewFields, List<TagReviewQuestion> tagReviewQuestions);

        void showTermsError();

        void setTermsChecked(boolean check);

        void showNoRating();

        void showCommentField();

        void showEmailError();

        void showTitleError();

        void showFieldError(String fieldName, ReviewField.ReviewFieldType fieldType);

        void showEmailChanged();

        void showBodyValid();

        void updateCharCount(int charCount);

        void showBodyTooShort();

        /**
         * Receives the stored rating minus one, which is the same index the view passed to
         * setRating.
         */
        void showRatingValue(int value);

        void showRatingError();

        void showReviewTextError(String error);

        void showCommentDialog();

        void showLoading();

        void hideLoading();

        void showLoadError();

        void showValidating();

        void showSubmitting();

        void showErrorSummary();

        void showSubmitSuccess();

        void showReviewContent();

        void showErrorMessage(int errorRes);

        /**
         * Receives the value given to setRating unchanged.
         */
        void showRatingSelected(int rating);

        /**
         * Receives the current minimum length so the message can state it.
         */
        void showMinCharError(int minChar);
    }
}
