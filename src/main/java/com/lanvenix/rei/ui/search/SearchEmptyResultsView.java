/*
 * Shows the screen for a search with no results: a prompt naming what was searched, optional
 * suggestion buttons and a horizontal row of recommended products. A setEmptySearch* call records
 * the query and starts a load from the recommendations source. The source reports back through
 * onRecommendationsLoaded or onRecommendationsFailed, which rebuild the product cells. updateViews
 * derives every label and visibility from the shared flags loading and invalidSearch and the two
 * lists. Calling setGarage rebuilds the whole view with a different theme, colors and
 * recommendations source. Clicks are passed to the Listener.
 */
package com.lanvenix.rei.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvoria.recommendations.RecommendedProduct;
import com.lanvenix.rei.ImageLoadOptions;
import com.lanvenix.rei.R;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.TorvoRiaManager;
import com.lanvenix.rei.model.SearchSuggestion;
import com.lanvenix.rei.ui.product.ProductCellBinder;
import com.lanvenix.rei.ui.product.view.ProductCellViewHolder;
import com.lanvenix.rei.ui.util.view.EqualHeightLinearLayout;
import com.lanvenix.rei.ui.util.view.ReiProgressView;
import com.lanvenix.rei.util.RecommendationUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.UrlBuilder;
import unnamed.DefaultRecommendationsSource;
import unnamed.RecommendationsCallback;
import unnamed.RecommendationsSource;
import org.apache.commons.lang3.StringUtils;
import android.view.ContextThemeWrapper;

public class SearchEmptyResultsView extends LinearLayout implements RecommendationsCallback {
  @Bind(R.id.search_empty_prompt)
  TextView mPromptLabel;

  @Bind(R.id.search_empty_query)
  TextView mQueryLabel;

  @Bind(R.id.search_empty_icon)
  ImageView mEmptyIcon;

  @Bind(R.id.search_empty_top_rated)
  Button mTopRatedButton;

  @Bind(R.id.search_empty_suggestions)
  LinearLayout mSuggestionsLayout;

  @Bind(R.id.search_empty_suggestions_mountain)
  ImageView mSuggestionsIcon;

  @Bind(R.id.search_empty_flavor)
  TextView mFlavorLabel;

  @Bind(R.id.search_empty_recommendations_title)
  TextView mRecommendationsTitle;
  @Bind(R.id.search_empty_recommendations)
  EqualHeightLinearLayout mRecommendationsLayout;
  @Bind(R.id.search_empty_recommendations_scroller)
  HorizontalScrollView mRecommendationsScroller;
  @Bind(R.id.search_empty_recommendations_progress)
  ReiProgressView mRecommendationsProgress;

  /**
   * Selects the outlet style, garage colors and garage cell layout when true, and the co_op style
   * otherwise. It is false during the constructor's init, so a garage view is built twice.
   */
  private boolean garage;

  private String searchTerm;
  private String category;
  private String brand;

  /**
   * Captured from the source's strategy message when a load succeeds, and applied to the title
   * only when cells are rebuilt.
   */
  private String recommendationsTitleText;
  private List<RecommendationUtils.RecommendedItem> recommendations;

  private List<SearchSuggestion> suggestions;

  /**
   * True from loadRecommendations until a success, a failure, setInvalidSearch or detach. While
   * true, hasRecommendations is false and only the progress view shows in the recommendations
   * area.
   */
  private boolean loading;
  private boolean invalidSearch;

  private Listener listener;

  private RecommendationsSource recommendationsSource;
  private ProductCellBinder cellBinder;

  public SearchEmptyResultsView(Context context, AttributeSet attrs) {
    super(context, attrs);

    init();
  }

  /**
   * Fills one inflated product cell. Name color and the details row depend on garage. Price
   * binding is left to cellBinder. The thumbnail is loaded with Glide, showing a loading
   * placeholder and falling back to a coming-soon image on error or a null URL.
   */
  private void bindRecommendation(final View _view, final RecommendationUtils.RecommendedItem _product) {
    _view.setVisibility(VISIBLE);

    RecommendedProduct recoProduct = _product.getProduct();
    ProductCellViewHolder viewHolder = new ProductCellViewHolder(_view);

    final String productId = recoProduct.getId();
    View detailsView = _view.findViewById(R.id.product_details);
    int mainTextColor = ContextCompat.getColor(getThemeContext(), garage ? R.color.garage_grey_5 : R.color.text_primary);

    viewHolder.setProductId(productId);
    viewHolder.setNameTextColor(mainTextColor);
    viewHolder.setBrand(recoProduct.getBrand());
    viewHolder.setReviewRating((float) recoProduct.getRating());
    viewHolder.setHighlighted(false);

    viewHolder.getOverlayView().setVisibility(GONE);

    viewHolder.setDetailsVisible(!garage);

    cellBinder.bind(_product, viewHolder);

    // The image size is the grid image dimension in pixels, turned into text. For example, a 240px
    // dimension gives "240" as the size parameter of the URL.
    String size = Integer.toString(getResources().getDimensionPixelSize(R.dimen.product_grid_image_size));
    String imageUrl = UrlBuilder.build("productFeaturedMedia", "sku", recoProduct.getId(), "size", size);

    viewHolder.getThumbnail().setVisibility(VISIBLE);
    viewHolder.getPlaceholderView().setVisibility(INVISIBLE);

    com.bumptech.glide.Glide.with(getContext())
        .load(imageUrl)
        .placeholder(R.drawable.ic_photo_loading)
        .error(R.drawable.ic_photo_coming_soon)
        .fallback(R.drawable.ic_photo_coming_soon)
        .fitCenter()
        .apply(ImageLoadOptions.getDefault())
        .into(viewHolder.getThumbnail());

    // The item is stored as the tag of the details view so that onRecommendationClick can read it
    // back without keeping a separate list of views.
    detailsView.setTag(_product);
    detailsView.setOnClickListener(this::onRecommendationClick);
  }

  /**
   * Builds everything that depends on garage: fresh lists, a cell binder with themed colors, the
   * inflated layout, the field binding and a new recommendations source that calls back into this
   * view.
   */
  private void init() {
    Context themeContext = getThemeContext();
    recommendations = new ArrayList<>();
    suggestions = new ArrayList<>();

    cellBinder = new ProductCellBinder(themeContext, garage);
    cellBinder.setPrimaryTextColor(ContextCompat.getColor(themeContext, garage ? R.color.garage_grey_5 : R.color.text_primary));
    cellBinder.setSalePriceColor(ContextCompat.getColor(themeContext, garage ? R.color.garage_blue : R.color.sale_price));

    inflate(themeContext, R.layout.view_search_empty_results, this);
    ButterKnife.bind(this);

    recommendationsSource = new DefaultRecommendationsSource(garage, this);
  }

  /**
   * Loaded items count only when the search is valid and no load is running. An item list kept
   * from an earlier load is therefore hidden while a new one loads.
   */
  private boolean hasRecommendations() {
    return !invalidSearch && !loading && recommendations != null && !recommendations.isEmpty();
  }

  private boolean hasSuggestions() {
    return !suggestions.isEmpty();
  }

  /**
   * Returns a new wrapper on each call, so every theme-dependent lookup reflects the current value
   * of garage.
   */
  private Context getThemeContext() {
    return new ContextThemeWrapper(getContext(), garage ? R.style.outlet : R.style.co_op);
  }

  /**
   * Nothing is reported or tracked without a listener. Otherwise the product's click URL is
   * reported, the click is tracked with the source's placement, and then the listener is told.
   */
  private void onRecommendationClick(View _view) {
    if (listener == null) return;

    RecommendationUtils.RecommendedItem recommendation = (RecommendationUtils.RecommendedItem) _view.getTag();

    if (recommendation != null) {
      TorvoRiaManager.INSTANCE.reportUrl(recommendation.getProduct().getClickUrl());
      AnalyticsTracker.trackRecommendationClick(recommendationsSource.getPlacement(), recommendation);
      listener.onRecommendationClicked(recommendation);
    }
  }

  /**
   * Sets loading before calling updateViews so that the progress view appears and stale cells hide
   * at once, even if the result comes back later.
   */
  private void loadRecommendations(String _term) {
    loading = true;
    recommendationsSource.load(_term);
    updateViews();
  }

  /**
   * Takes ownership of the passed list. When no items are shown (empty list, invalid search), the
   * old cells are kept but hidden by updateViews.
   */
  private void setRecommendations(List<RecommendationUtils.RecommendedItem> _recommendations) {
    recommendations = _recommendations;
    loading = false;

    // Fields are null after detach unbinds them. In that case only the state is stored and no
    // views are touched.
    if (mRecommendationsLayout == null) return;

    if (hasRecommendations()) {
      final LayoutInflater inflater = LayoutInflater.from(getThemeContext());

      mRecommendationsLayout.removeAllViews();

      mRecommendationsTitle.setText(recommendationsTitleText);

      for (final RecommendationUtils.RecommendedItem recommendation : _recommendations) {
        final View productView = inflater.inflate(garage ? R.layout.include_garage_recommendation_cell : R.layout.include_product_cell, mRecommendationsLayout, false);
        bindRecommendation(productView, recommendation);
        mRecommendationsLayout.addView(productView);
      }

      // Each rebuild re-centers the scroller, so a short row of cells sits in the middle instead
      // of at the start.
      ViewUtils.centerChildInScroll(mRecommendationsScroller, R.dimen.spacing_very_small);
    }

    updateViews();

    // The listener is read into a local once, so it is checked and called on the same reference.
    Listener l = listener;
    if (l != null) {
      l.onRecommendationsShown();
    }
  }

  private void showSuggestions(List<SearchSuggestion> _suggestions) {
    if (mSuggestionsLayout == null) return;

    // The first child stays; only the previously added suggestion buttons are removed.
    if (mSuggestionsLayout.getChildCount() > 1) {
      mSuggestionsLayout.removeViews(1, mSuggestionsLayout.getChildCount() - 1);
    }

    LayoutInflater inflater = LayoutInflater.from(getThemeContext());

    for (SearchSuggestion suggestion : _suggestions) {
      Button suggestionView = (Button) inflater.inflate(R.layout.include_search_suggestion, mSuggestionsLayout, false);

      suggestionView.setText(suggestion.getLabel());
      suggestionView.setTag(suggestion);
      // The suggestion is read back from the button's tag at click time, so each button reports
      // its own entry.
      suggestionView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          if (listener == null) return;

          SearchSuggestion searchSuggestion = (SearchSuggestion) view.getTag();
          listener.onSuggestionClicked(searchSuggestion);
        }
      });

      mSuggestionsLayout.addView(suggestionView);
    }

    updateViews();
  }

  /**
   * The prompt text follows a priority: invalid search, then term, then category, then brand. If
   * none is set, the labels keep their text. With loading false and no suggestions or items, the
   * flavor label and empty icon show. While loading, only the progress view shows, and the flavor
   * label and empty icon stay hidden.
   */
  private void updateViews() {
    final boolean hasRecommendations = hasRecommendations();
    final boolean hasSuggestions = hasSuggestions();

    if (invalidSearch) {
      mPromptLabel.setText(R.string.empty_search_invalid_prompt);
      mQueryLabel.setText(getResources().getString(R.string.empty_search_invalid_subtext));
    } else if (StringUtils.isNotBlank(searchTerm)) {
      mPromptLabel.setText(R.string.empty_search_term_prompt);
      mQueryLabel.setText(getResources().getString(R.string.empty_search_term, searchTerm));
    } else if (StringUtils.isNotBlank(category)) {
      mPromptLabel.setText(R.string.empty_search_category_prompt);
      mQueryLabel.setText(getResources().getString(R.string.empty_search_term, category));
    } else if (StringUtils.isNotBlank(brand)) {
      mPromptLabel.setText(R.string.empty_search_category_prompt);
      mQueryLabel.setText(getResources().getString(R.string.empty_search_term, brand));
    }

    ViewUtils.setVisibleOrGone(mSuggestionsIcon, hasSuggestions);
    ViewUtils.setVisibleOrGone(mSuggestionsLayout, hasSuggestions);
    ViewUtils.setVisibleOrGone(mRecommendationsTitle, hasRecommendations);
    ViewUtils.setVisibleOrGone(mRecommendationsScroller, hasRecommendations);
    // The top-rated button is shown only with loaded recommendations.
    ViewUtils.setVisibleOrGone(mTopRatedButton, hasRecommendations);
    ViewUtils.setVisibleOrGone(mRecommendationsProgress, loading);
    ViewUtils.setVisibleOrGone(mFlavorLabel, !loading && !hasRecommendations);
    ViewUtils.setVisibleOrGone(mEmptyIcon, !loading && !hasSuggestions && !hasRecommendations);
  }

  /**
   * The title text is taken from the source before the cells are built, because setRecommendations
   * applies it while building them.
   */
  @Override
  public void onRecommendationsLoaded(final ArrayList<RecommendationUtils.RecommendedItem> recommendations) {
    recommendationsTitleText = recommendationsSource.getStrategyMessage();
    setRecommendations(recommendations);
  }

  /**
   * Items from an earlier successful load are not cleared here, so they become visible again once
   * loading is false. updateViews is skipped while the fields are unbound.
   */
  @Override
  public void onRecommendationsFailed() {
    loading = false;
    if (mRecommendationsLayout != null) {
      updateViews();
    }

    Listener l = listener;
    if (l == null) return;

    l.onRecommendationsError();
  }

  /**
   * Binds again because onDetachedFromWindow unbinds. This makes reattaching the same view safe.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    ButterKnife.bind(this);
  }

  @OnClick(R.id.search_empty_top_rated)
  public void onClickTopRated() {
    if (listener == null) return;

    listener.onTopRatedClicked();
  }

  /**
   * The button's listener is cleared before unbind nulls the field. The source is released, and
   * loading is reset so that a later attach does not show a spinner for a load that will not
   * finish.
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    mTopRatedButton.setOnClickListener(null);

    ButterKnife.unbind(this);

    recommendationsSource.release();
    loading = false;
  }

  /**
   * Brand, category and term are mutually exclusive: each setter clears the other two so
   * updateViews picks the right prompt. Each also clears invalidSearch before loading.
   */
  public void setEmptySearchBrand(String term) {
    this.searchTerm = null;
    this.category = null;
    this.brand = term;

    invalidSearch = false;

    loadRecommendations(term);
  }

  public void setEmptySearchCategory(String category) {
    this.searchTerm = null;
    this.category = category;
    this.brand = null;

    invalidSearch = false;

    loadRecommendations(category);
  }

  public void setEmptySearchTerm(final String term) {
    this.searchTerm = term;
    this.category = null;
    this.brand = null;

    invalidSearch = false;

    loadRecommendations(term);
  }

  /**
   * Returns early for the same value, which avoids needless rebuilding. Otherwise it unbinds,
   * drops all children and runs init again, so the theme, colors, cell layout and source all
   * follow the new value.
   */
  public void setGarage(final boolean garage) {
    if (this.garage == garage) return;

    this.garage = garage;
    ButterKnife.unbind(this);
    removeAllViews();
    init();
  }

  /**
   * Clears the query fields and stops showing progress. Because invalidSearch is set,
   * hasRecommendations is false and the invalid prompt takes priority.
   */
  public void setInvalidSearch() {
    invalidSearch = true;
    this.searchTerm = null;
    this.category = null;
    this.brand = null;
    loading = false;

    updateViews();
  }

  public void setListener(Listener _listener) {
    listener = _listener;
  }

  /**
   * Copies the entries into the view's own list, so later changes to the caller's list have no
   * effect. Passing null leaves the list empty, which hides the suggestion area.
   */
  public void setSuggestions(List<SearchSuggestion> _suggestions) {
    suggestions.clear();
    if (_suggestions != null) {
      suggestions.addAll(_suggestions);
    }

    showSuggestions(suggestions);
  }

  /**
   * Callbacks for the view's host. Each is made only when a listener is set.
   * onRecommendationsShown fires after each successful load, even one with no items.
   */
  public interface Listener {
    void onRecommendationsShown();

    void onSuggestionClicked(SearchSuggestion _searchSuggestion);

    void onRecommendationClicked(RecommendationUtils.RecommendedItem _recommendation);

    void onTopRatedClicked();

    void onRecommendationsError();
  }
}
