/*
 * Binds and releases the three views a registration form holder needs: bind looks up each id under
 * the source view and casts it into the matching field, and unbind clears them.
 */
package com.lanvenix.rei.ui.reviews;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class ReviewRegistrationFragment$ViewHolder$$ViewBinder<T extends ReviewRegistrationFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout lacking one of these ids fails here instead of leaving a
   * null field; the quoted string names that field in the failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.screenName = finder.castView(finder.findRequiredView(source, R.id.registration_screen_name, "field 'screenName'"), R.id.registration_screen_name, "field 'screenName'");
    target.submitButton = finder.castView(finder.findRequiredView(source, R.id.registration_submit, "field 'submitButton'"), R.id.registration_submit, "field 'submitButton'");
    target.progressOverlay = finder.castView(finder.findRequiredView(source, R.id.registration_progress_overlay, "field 'progressOverlay'"), R.id.registration_progress_overlay, "field 'progressOverlay'");
  }

  @Override public void unbind(T target) {
    target.screenName = null;
    target.submitButton = null;
    target.progressOverlay = null;
  }
}
