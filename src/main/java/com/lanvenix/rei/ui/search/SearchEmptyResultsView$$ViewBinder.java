/*
 * Connects SearchEmptyResultsView's annotated fields to the child views of its inflated layout.
 * bind looks up each required child by id in the source, casts it to the field's type and stores
 * it on the target. It also routes clicks on the top-rated button to onClickTopRated. unbind sets
 * the same eleven fields back to null, so the view must be bound again before they are used.
 */
package com.lanvenix.rei.ui.search;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

public class SearchEmptyResultsView$$ViewBinder<T extends com.lanvenix.rei.ui.search.SearchEmptyResultsView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup pairs an id with a description naming the field, and for the top-rated button also
   * the method. ButterKnife puts this text in the error it raises when the id is missing from the
   * layout or the view cannot be cast.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_empty_suggestions_mountain, "field 'mSuggestionsIcon'");
    target.mSuggestionsIcon = finder.castView(view, R.id.search_empty_suggestions_mountain, "field 'mSuggestionsIcon'");
    view = finder.findRequiredView(source, R.id.search_empty_suggestions, "field 'mSuggestionsLayout'");
    target.mSuggestionsLayout = finder.castView(view, R.id.search_empty_suggestions, "field 'mSuggestionsLayout'");
    view = finder.findRequiredView(source, R.id.search_empty_icon, "field 'mEmptyIcon'");
    target.mEmptyIcon = finder.castView(view, R.id.search_empty_icon, "field 'mEmptyIcon'");
    // The same view is both stored in mTopRatedButton and given a click handler, so its
    // description names the field and the method together.
    view = finder.findRequiredView(source, R.id.search_empty_top_rated, "field 'mTopRatedButton' and method 'onClickTopRated'");
    target.mTopRatedButton = finder.castView(view, R.id.search_empty_top_rated, "field 'mTopRatedButton'");
    // DebouncingOnClickListener ignores quick repeat clicks, so a double tap calls onClickTopRated
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickTopRated();
      }
    });
    view = finder.findRequiredView(source, R.id.search_empty_prompt, "field 'mPromptLabel'");
    target.mPromptLabel = finder.castView(view, R.id.search_empty_prompt, "field 'mPromptLabel'");
    view = finder.findRequiredView(source, R.id.search_empty_query, "field 'mQueryLabel'");
    target.mQueryLabel = finder.castView(view, R.id.search_empty_query, "field 'mQueryLabel'");
    view = finder.findRequiredView(source, R.id.search_empty_flavor, "field 'mFlavorLabel'");
    target.mFlavorLabel = finder.castView(view, R.id.search_empty_flavor, "field 'mFlavorLabel'");
    view = finder.findRequiredView(source, R.id.search_empty_recommendations_title, "field 'mRecommendationsTitle'");
    target.mRecommendationsTitle = finder.castView(view, R.id.search_empty_recommendations_title, "field 'mRecommendationsTitle'");
    view = finder.findRequiredView(source, R.id.search_empty_recommendations, "field 'mRecommendationsLayout'");
    target.mRecommendationsLayout = finder.castView(view, R.id.search_empty_recommendations, "field 'mRecommendationsLayout'");
    view = finder.findRequiredView(source, R.id.search_empty_recommendations_scroller, "field 'mRecommendationsScroller'");
    target.mRecommendationsScroller = finder.castView(view, R.id.search_empty_recommendations_scroller, "field 'mRecommendationsScroller'");
    view = finder.findRequiredView(source, R.id.search_empty_recommendations_progress, "field 'mRecommendationsProgress'");
    target.mRecommendationsProgress = finder.castView(view, R.id.search_empty_recommendations_progress, "field 'mRecommendationsProgress'");
  }

  /**
   * Nulling the fields releases the child views. Code that reads them after this, before a new
   * bind, will find null.
   */
  @Override
  public void unbind(T target) {
    target.mSuggestionsIcon = null;
    target.mSuggestionsLayout = null;
    target.mEmptyIcon = null;
    target.mTopRatedButton = null;
    target.mPromptLabel = null;
    target.mQueryLabel = null;
    target.mFlavorLabel = null;
    target.mRecommendationsTitle = null;
    target.mRecommendationsLayout = null;
    target.mRecommendationsScroller = null;
    target.mRecommendationsProgress = null;
  }
}
