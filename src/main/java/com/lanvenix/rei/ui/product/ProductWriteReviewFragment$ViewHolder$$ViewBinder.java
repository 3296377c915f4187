/*
 * Connects the write-review screen's ViewHolder to its inflated layout. bind looks up each of 32
 * view ids in the given source, casts each view to the holder field's declared type and stores it.
 * unbind sets those same 32 fields back to null. The holder's constructor triggers bind through
 * ButterKnife.bind, and the fragment's onDestroyView triggers unbind through ButterKnife.unbind,
 * so the two lists must stay in step. A field added to bind but not to unbind keeps the old view
 * tree reachable. A field added to unbind but not to bind is never filled.
 */
package com.lanvenix.rei.ui.product;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

/**
 * The type parameter lets the binder accept the holder or any subclass of it. Fields are assigned
 * directly, so they must stay visible to this package, as the holder's unmodified fields are.
 */
public class ProductWriteReviewFragment$ViewHolder$$ViewBinder<T extends ProductWriteReviewFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout that lacks any of these ids fails here
   * instead of leaving a null field behind. The quoted text only names the field in that failure
   * message. castView then converts the found View to the field's type, so an id that points at a
   * widget of another class also fails at bind time.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.review_product_name, "field 'productName'");
    target.productName = finder.castView(view, R.id.review_product_name, "field 'productName'");
    view = finder.findRequiredView(source, R.id.review_brand_name, "field 'brandName'");
    target.brandName = finder.castView(view, R.id.review_brand_name, "field 'brandName'");
    view = finder.findRequiredView(source, R.id.review_product_image, "field 'productImage'");
    target.productImage = finder.castView(view, R.id.review_product_image, "field 'productImage'");
    // Only the container's own type is checked here. The fragment later casts each child of this
    // container to SparkButton, and nothing in this binder enforces that.
    view = finder.findRequiredView(source, R.id.review_star_container, "field 'starContainer'");
    target.starContainer = finder.castView(view, R.id.review_star_container, "field 'starContainer'");
    view = finder.findRequiredView(source, R.id.review_rating_container, "field 'ratingContainer'");
    target.ratingContainer = finder.castView(view, R.id.review_rating_container, "field 'ratingContainer'");
    // The selection label and the placeholder below share one slot. The fragment shows one and
    // hides the other when a rating is picked or an error is shown.
    view = finder.findRequiredView(source, R.id.review_rating_selection, "field 'ratingSelection'");
    target.ratingSelection = finder.castView(view, R.id.review_rating_selection, "field 'ratingSelection'");
    view = finder.findRequiredView(source, R.id.review_rating_placeholder, "field 'ratingPlaceholder'");
    target.ratingPlaceholder = finder.castView(view, R.id.review_rating_placeholder, "field 'ratingPlaceholder'");
    view = finder.findRequiredView(source, R.id.review_rating_check, "field 'ratingCheck'");
    target.ratingCheck = finder.castView(view, R.id.review_rating_check, "field 'ratingCheck'");
    view = finder.findRequiredView(source, R.id.review_rating_error_image, "field 'ratingErrorImage'");
    target.ratingErrorImage = finder.castView(view, R.id.review_rating_error_image, "field 'ratingErrorImage'");
    view = finder.findRequiredView(source, R.id.review_title, "field 'reviewTitle'");
    target.reviewTitle = finder.castView(view, R.id.review_title, "field 'reviewTitle'");
    view = finder.findRequiredView(source, R.id.review_body, "field 'reviewBody'");
    target.reviewBody = finder.castView(view, R.id.review_body, "field 'reviewBody'");
    view = finder.findRequiredView(source, R.id.review_body_container, "field 'reviewBodyContainer'");
    target.reviewBodyContainer = finder.castView(view, R.id.review_body_container, "field 'reviewBodyContainer'");
    view = finder.findRequiredView(source, R.id.review_character_count, "field 'characterCount'");
    target.characterCount = finder.castView(view, R.id.review_character_count, "field 'characterCount'");
    view = finder.findRequiredView(source, R.id.review_minimum_message, "field 'minCharacterMessage'");
    target.minCharacterMessage = finder.castView(view, R.id.review_minimum_message, "field 'minCharacterMessage'");
    view = finder.findRequiredView(source, R.id.review_minimum_met, "field 'minCharacterMet'");
    target.minCharacterMet = finder.castView(view, R.id.review_minimum_met, "field 'minCharacterMet'");
    // The body error text and its icon are hidden together by the fragment whenever the body text
    // changes or validation restarts.
    view = finder.findRequiredView(source, R.id.review_body_error, "field 'bodyError'");
    target.bodyError = finder.castView(view, R.id.review_body_error, "field 'bodyError'");
    view = finder.findRequiredView(source, R.id.review_body_error_image, "field 'bodyErrorImage'");
    target.bodyErrorImage = finder.castView(view, R.id.review_body_error_image, "field 'bodyErrorImage'");
    view = finder.findRequiredView(source, R.id.review_fields_container, "field 'reviewFieldContainer'");
    target.reviewFieldContainer = finder.castView(view, R.id.review_fields_container, "field 'reviewFieldContainer'");
    // This container receives the question views that the fragment builds at runtime in showForm.
    // That is why it must exist even in a layout that has no fixed optional fields.
    view = finder.findRequiredView(source, R.id.review_optional_fields_container, "field 'reviewOptionalFieldContainer'");
    target.reviewOptionalFieldContainer = finder.castView(view, R.id.review_optional_fields_container, "field 'reviewOptionalFieldContainer'");
    view = finder.findRequiredView(source, R.id.review_would_recommend, "field 'wouldRecommend'");
    target.wouldRecommend = finder.castView(view, R.id.review_would_recommend, "field 'wouldRecommend'");
    view = finder.findRequiredView(source, R.id.review_location, "field 'location'");
    target.location = finder.castView(view, R.id.review_location, "field 'location'");
    view = finder.findRequiredView(source, R.id.review_email, "field 'email'");
    target.email = finder.castView(view, R.id.review_email, "field 'email'");
    view = finder.findRequiredView(source, R.id.review_rate_rei, "field 'rateReiSlider'");
    target.rateReiSlider = finder.castView(view, R.id.review_rate_rei, "field 'rateReiSlider'");
    view = finder.findRequiredView(source, R.id.review_rate_rei_comment, "field 'rateReiComment'");
    target.rateReiComment = finder.castView(view, R.id.review_rate_rei_comment, "field 'rateReiComment'");
    view = finder.findRequiredView(source, R.id.review_terms_container, "field 'termsContainer'");
    target.termsContainer = finder.castView(view, R.id.review_terms_container, "field 'termsContainer'");
    // The field name says checkbox while the id says switch. The cast only requires the view to be
    // usable as the holder's CheckBox type.
    view = finder.findRequiredView(source, R.id.review_terms_switch, "field 'termsCheckbox'");
    target.termsCheckbox = finder.castView(view, R.id.review_terms_switch, "field 'termsCheckbox'");
    view = finder.findRequiredView(source, R.id.review_terms_link, "field 'termsLink'");
    target.termsLink = finder.castView(view, R.id.review_terms_link, "field 'termsLink'");
    view = finder.findRequiredView(source, R.id.review_submit_button, "field 'submitButton'");
    target.submitButton = finder.castView(view, R.id.review_submit_button, "field 'submitButton'");
    view = finder.findRequiredView(source, R.id.review_error_text, "field 'errorText'");
    target.errorText = finder.castView(view, R.id.review_error_text, "field 'errorText'");
    // The fragment's loading and submitting states both use this single overlay and its text.
    view = finder.findRequiredView(source, R.id.review_progress_overlay, "field 'progressOverlay'");
    target.progressOverlay = finder.castView(view, R.id.review_progress_overlay, "field 'progressOverlay'");
    view = finder.findRequiredView(source, R.id.review_progress_text, "field 'progressText'");
    target.progressText = finder.castView(view, R.id.review_progress_text, "field 'progressText'");
    // The fragment also reads this field from a posted Runnable, which checks it for null in case
    // unbind has already cleared it.
    view = finder.findRequiredView(source, R.id.review_scrollview, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.review_scrollview, "field 'scrollView'");
  }

  /**
   * Clears only the field references. Listeners that were set on the views are not touched. After
   * this call the holder holds no views, and it must not be used until it is bound again.
   */
  @Override public void unbind(T target) {
    target.productName = null;
    target.brandName = null;
    target.productImage = null;
    target.starContainer = null;
    target.ratingContainer = null;
    target.ratingSelection = null;
    target.ratingPlaceholder = null;
    target.ratingCheck = null;
    target.ratingErrorImage = null;
    target.reviewTitle = null;
    target.reviewBody = null;
    target.reviewBodyContainer = null;
    target.characterCount = null;
    target.minCharacterMessage = null;
    target.minCharacterMet = null;
    target.bodyError = null;
    target.bodyErrorImage = null;
    target.reviewFieldContainer = null;
    target.reviewOptionalFieldContainer = null;
    target.wouldRecommend = null;
    target.location = null;
    target.email = null;
    target.rateReiSlider = null;
    target.rateReiComment = null;
    target.termsContainer = null;
    target.termsCheckbox = null;
    target.termsLink = null;
    target.submitButton = null;
    target.errorText = null;
    target.progressOverlay = null;
    target.progressText = null;
    target.scrollView = null;
  }
}
