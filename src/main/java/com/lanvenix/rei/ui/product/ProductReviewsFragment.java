/*
 * Shows a product's reviews in a paged, sortable list with a button for writing a review.
 * onViewCreated builds the ViewHolder and list; onResume adds the scroll listener and either
 * fetches the first page or restores the views, while onPause cancels requests and removes the
 * listener. loadReviews installs the first page, and the scroll listener calls loadNextPage to
 * append pages of 50 while hasMorePages holds; both share pageNumber, the loading flags and
 * reviewsSubscription. The write-review path checks the cached account, the employee flag and
 * reviewer registration to choose an error dialog, login, registration or the write screen.
 */
package com.lanvenix.rei.ui.product;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrivio.mobile.model.reviews.ProductReview;
import com.valrivio.mobile.model.reviews.ProductReviewResponse;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.AccountResourceManager;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.ResultObserver;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.model.checkout.Account;
import com.lanvenix.rei.model.converter.AccountConverter;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.ui.dialog.AlertDialogFragment;
import com.lanvenix.rei.ui.login.LoginActivity;
import com.lanvenix.rei.ui.login.SimpleLoginFragment;
import com.lanvenix.rei.ui.product.adapter.ReviewsAdapter;
import com.lanvenix.rei.ui.product.view.ProductReviewSummaryView;
import com.lanvenix.rei.ui.reviews.ReviewRegistrationFragment;
import com.lanvenix.rei.ui.util.ItemDividerDecoration;
import com.lanvenix.rei.ui.util.view.TabItemView;
import com.lanvenix.rei.util.ViewUtils;
import com.lanvenix.rei.util.HttpUtils;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import unnamed.ResultCallback;
import unnamed.ProductEvent;
import unnamed.ProductPageEvent;
import unnamed.SchedulerProvider;
import unnamed.LoaderFactory;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;
import unnamed.UrlBuilder;

public class ProductReviewsFragment extends ProductFragment implements ReviewsAdapter.ReviewClickListener {

  /**
   * Orders by date descending by calling compareTo on rhs, so the most recent review comes first.
   */
  public static Comparator<ProductReview> NEWEST_FIRST = new Comparator<ProductReview>() {
    @Override
    public int compare(ProductReview lhs, ProductReview rhs) {
      return rhs.getDate().compareTo(lhs.getDate());
    }
  };
  /**
   * Orders by rating descending and breaks ties by date descending; for ratings 5 and 3 it returns
   * -1, putting the 5 first.
   */
  public static Comparator<ProductReview> HIGHEST_RATED = new Comparator<ProductReview>() {
    @Override
    public int compare(ProductReview lhs, ProductReview rhs) {
      if (lhs.getRating() > rhs.getRating()) {
        return -1;
      } else if (lhs.getRating() < rhs.getRating()) {
        return 1;
      } else {
        return rhs.getDate().compareTo(lhs.getDate());
      }
    }
  };
  /**
   * Orders by rating ascending, but equal ratings still go newest first, like the other two
   * comparators.
   */
  public static Comparator<ProductReview> LOWEST_RATED = new Comparator<ProductReview>() {
    @Override
    public int compare(ProductReview lhs, ProductReview rhs) {
      if (lhs.getRating() > rhs.getRating()) {
        return 1;
      } else if (lhs.getRating() < rhs.getRating()) {
        return -1;
      } else {
        return rhs.getDate().compareTo(lhs.getDate());
      }
    }
  };
  private ViewHolder viewHolder;
  private LinearLayoutManager layoutManager;
  private ReviewsAdapter reviewsAdapter;
  /**
   * Holds the view id of the selected tab; it is saved in the instance state and defaults to
   * tabNewest.
   */
  private int selectedFilter;
  /**
   * Zero-based index of the next page to request; incremented after each successful response and
   * reset by refreshReviews.
   */
  private int pageNumber;
  /**
   * Tells onResume that the first request has already come back, with success or error, so it
   * restores the views instead of fetching again.
   */
  private boolean reviewsLoaded;
  /**
   * True while a page request is outstanding; the scroll listener checks it so it does not start a
   * second one.
   */
  private boolean loadingMore;
  /**
   * Starts true; each response recomputes it and any error sets it to false, which stops further
   * paging.
   */
  private boolean hasMorePages = true;
  /**
   * Both start as empty subscriptions so unsubscribe can be called before any request was made.
   */
  private Subscription accountSubscription = Subscriptions.empty();
  private Subscription reviewsSubscription = Subscriptions.empty();
  private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);

      // The listener can fire after onDestroyView has nulled viewHolder.
      if (viewHolder != null) {
        // Brings the write-review button back once scrolling stops, after onScrolled hid it while
        // moving down.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          viewHolder.mWriteReview.show();
        }
      }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);

      boolean scrollingDown = dy > 0;
      int itemCount = layoutManager.getItemCount();
      // Paging starts within 20 of itemCount. For example, with 100 it fires once findLastVisibleItemPosition()
      // returns 80 or more.
      boolean loadMoreItemsRequired = layoutManager.findLastVisibleItemPosition() >= itemCount - 20;

      if (viewHolder != null) {
        if (scrollingDown) {
          viewHolder.mWriteReview.hide();
        }
      }

      // All four conditions must hold, so scrolling up or an outstanding request never starts a
      // page load.
      if (scrollingDown && loadMoreItemsRequired && hasMorePages && !loadingMore) {
        loadNextPage();
      }
    }
  };

  private void trackPageView(ProductDetails product) {
    AnalyticsTracker.trackEvent(new ProductPageEvent("PDP:product review", product));
  }


  /**
   * The callable runs on the IO scheduler and the account is delivered on the main thread; the
   * work starts only when subscribed.
   */
  private Observable<Account> loadAccount(final long accountId) {
    Callable<Account> action = new Callable<Account>() {
      @Override
      public Account call() throws Exception {
        // The key combines the service name with accountId; the loader receives it together with
        // an AccountConverter for the same id.
        String cacheKey = UrlBuilder.build("reiSecureAccountInfo", "userId", String.valueOf(accountId));
        ResultCallback<Account> conversionCallback = LoaderFactory.getInstance().create(ReiApplication.getInstance(), cacheKey, new AccountConverter(accountId));
        HttpUtils.prepareRequest(conversionCallback, "reiSecureAccountInfo");
        return (Account) conversionCallback.getResult();
      }
    };

    return Observable.fromCallable(action)
        .subscribeOn(SchedulerProvider.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Fades the load-more row over 100 ms and only then sets it GONE; the end callback rechecks
   * viewHolder because the view may be destroyed during the fade.
   */
  private void hideLoadMore() {
    viewHolder.mLoadMore.animate()
        .alpha(0)
        .setDuration(100)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            if (viewHolder != null) {
              viewHolder.mLoadMore.setVisibility(View.GONE);
            }
          }
        })
        .start();
  }

  /**
   * With animated false the overlay is hidden at once; otherwise it fades to alpha 0 first, which
   * is why showProgress resets alpha to 1.
   */
  private void hideProgress(boolean animated) {
    if (viewHolder == null) {
      return;
    }

    if (animated) {
      viewHolder.mProgress.animate()
          .alpha(0)
          .setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              if (viewHolder != null) {
                viewHolder.mProgress.setVisibility(View.GONE);
              }
            }
          }).start();
    } else {
      viewHolder.mProgress.setVisibility(View.GONE);
    }
  }

  /**
   * Loads the reviews again from the first page (the host calls it after the account changed).
   */
  public void refreshReviews() {
    // Resetting pageNumber makes loadReviews request page 0, whose response replaces the adapter.
    pageNumber = 0;
    loadReviews();
  }

  private void loadReviews() {
    // Marked as loading so the scroll listener does not request a page while this one runs.
    loadingMore = true;

    showProgress();
    // Cancelling the previous request first keeps one review request active, so an older response
    // is not delivered after this one starts.
    reviewsSubscription.unsubscribe();
    reviewsSubscription = ApiServices.getReviewService2().getProductReviews(productDetails.getSku(), pageNumber, 50)
        .subscribeOn(SchedulerProvider.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResultObserver<ProductReviewResponse>() {
          @Override
          public void onNext(ProductReviewResponse response) {
            // Set on completion, so onResume loads again if onPause cancelled the request.
            reviewsLoaded = true;
            loadingMore = false;
            pageNumber++;
            // Example: first element index 0 with 120 total reviews gives 50 < 120, so paging
            // continues; at index 100 it gives 150 < 120, false, and paging stops.
            hasMorePages = response.getFirstElementIndex() + 50 < response.getTotalReviews();

            hideProgress(false);

            // An empty first page shows the unavailable message and keeps the existing adapter;
            // updateViewState is not called on this branch.
            if (response.getReviews().isEmpty()) {
              viewHolder.mReviewsUnavailable.setVisibility(View.VISIBLE);
            } else {
              ProductReviewSummaryView summaryView = new ProductReviewSummaryView(getContext(), getThemeConfig());
              summaryView.setSummary(productDetails.getRatingHistogram());

              // A new adapter with a fresh summary header replaces the one from onCreate, so the
              // list restarts from this page.
              reviewsAdapter = new ReviewsAdapter(summaryView, ProductReviewsFragment.this);
              reviewsAdapter.replaceReviews(response.getReviews());
              reviewsAdapter.setClickListener(ProductReviewsFragment.this);

              viewHolder.mRecyclerview.setAdapter(reviewsAdapter);

              // Applies the selected tab's comparator to the reviews just loaded.
              updateViewState();
            }
          }

          @Override
          public void onError(Throwable t) {
            // Set on error too, so onResume does not retry by itself; refreshReviews starts a new
            // first-page load.
            reviewsLoaded = true;
            loadingMore = false;
            hasMorePages = false;

            hideProgress(false);

            viewHolder.mReviewsUnavailable.setVisibility(View.VISIBLE);

            updateViewState();
          }
        });
  }

  private void loadNextPage() {
    // Returns early once the last page is known, even when called directly rather than from the
    // scroll listener.
    if (!hasMorePages) {
      return;
    }

    reviewsLoaded = true;
    loadingMore = true;

    // Shows the small load-more row rather than the full overlay that loadReviews uses.
    showLoadMore();
    reviewsSubscription.unsubscribe();
    reviewsSubscription = ApiServices.getReviewService2().getProductReviews(productDetails.getSku(), pageNumber, 50)
        .subscribeOn(SchedulerProvider.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResultObserver<ProductReviewResponse>() {
          @Override
          public void onNext(ProductReviewResponse response) {
            loadingMore = false;
            pageNumber++;
            hasMorePages = response.getFirstElementIndex() + 50 < response.getTotalReviews();

            hideLoadMore();
            // Appended reviews are re-sorted by updateViewState, so the whole list keeps the
            // selected order.
            reviewsAdapter.appendReviews(response.getReviews());
            updateViewState();

          }

          @Override
          public void onError(Throwable t) {
            loadingMore = false;
            // An error stops paging until refreshReviews succeeds, since only a successful
            // response sets hasMorePages again.
            hasMorePages = false;

            hideLoadMore();
            updateViewState();
          }
        });
  }

  /**
   * The details go in the arguments bundle so onCreate can read them back, also when the system
   * recreates the fragment.
   */
  public static ProductReviewsFragment newInstance(ProductDetails details) {
    ProductReviewsFragment fragment = new ProductReviewsFragment();
    Bundle args = new Bundle();
    args.putParcelable("KEY_PRODUCT_DETAILS", details);
    fragment.setArguments(args);
    return fragment;
  }

  private void showEmployeeError() {
    AlertDialogFragment fragment = new AlertDialogFragment.Builder(R.string.review_employee_error)
        .build();
    showDialog(fragment);
  }

  private void showLoadMore() {
    viewHolder.mLoadMore.setAlpha(1.0f);
    viewHolder.mLoadMore.setVisibility(View.VISIBLE);
  }

  private void updateViewState() {
    if (viewHolder == null) {
      return;
    }

    // Visibility follows whether the product has a rating histogram, not the last response, so
    // with a histogram the tabs and list show and the unavailable text is hidden.
    boolean hasReviews = productDetails.getRatingHistogram() != null;

    ViewUtils.setVisibleOrGone(viewHolder.mTabs, hasReviews);
    ViewUtils.setVisibleOrGone(viewHolder.mRecyclerview, hasReviews);
    ViewUtils.setVisibleOrGone(viewHolder.mReviewsUnavailable, !hasReviews);

    if (hasReviews) {
      // Each tab carries its comparator as its tag, set in onViewCreated, so the selected tab's
      // tag sorts the adapter.
      for (TabItemView tab : viewHolder.mFilters) {
        boolean selected = selectedFilter == tab.getId();
        tab.setSelected(selected);

        if (selected) {
          reviewsAdapter.sortReviews((Comparator) tab.getTag());
        }
      }
    }
  }

  /**
   * Alpha is reset to 1 because an animated hideProgress leaves the overlay at alpha 0.
   */
  public void showProgress() {
    if (viewHolder == null) {
      return;
    }

    viewHolder.mProgress.setAlpha(1.0f);
    viewHolder.mProgress.setVisibility(View.VISIBLE);
  }

  public void openWriteReview() {
    replaceFragment(ProductWriteReviewFragment.newInstance(productDetails));
  }


  @Override
  public void onReviewClicked(ProductReview review) {
    replaceFragment(ProductReviewDetailsFragment.newInstance(productDetails, review));
  }


  @Override
  protected float getToolbarElevation() {
    return 0;
  }

  /**
   * Employees get the error dialog without a request; otherwise the account is loaded, cached in
   * AccountResourceManager for later clicks, and reviewerRegistration decides between the write
   * screen and registration.
   */
  public void checkReviewerRegistration(long accountId) {

    final boolean isEmployee = REIAccountInfo.getAuthentication().isUserEmployee();

    if (isEmployee) {
      showEmployeeError();
    } else {
      showProgress();
      accountSubscription.unsubscribe();
      accountSubscription = loadAccount(accountId)
          .subscribe(new ResultObserver<Account>() {
            @Override
            public void onNext(Account account) {

              hideProgress(true);

              AccountResourceManager.getInstance().setResource(account);

              if (account.getReviewerRegistration() != null) {
                replaceFragment(ProductWriteReviewFragment.newInstance(productDetails));
              } else {
                replaceFragment(ReviewRegistrationFragment.newInstance(productDetails));
              }
            }

            @Override
            public void onError(Throwable t) {
              hideProgress(true);
              Toast.makeText(getContext(), R.string.account_hub_loading_error, Toast.LENGTH_SHORT).show();
            }
          });
    }

  }

  /**
   * With no cached account the login screen is shown; the analytics event is sent on every path,
   * including the employee error.
   */
  public void handleWriteReviewClick() {
    Account account = AccountResourceManager.getInstance().getResource();

    if (account != null) {
      final boolean isEmployee = REIAccountInfo.getAuthentication().isUserEmployee();

      if (isEmployee) {
        showEmployeeError();
      } else {
        if (account.getReviewerRegistration() != null) {
          openWriteReview();
        } else {
          replaceFragment(ReviewRegistrationFragment.newInstance(productDetails));
        }
      }

    } else {
      replaceFragment(SimpleLoginFragment.newInstance(LoginActivity.NavigationSource.PRODUCT_REVIEWS));
    }

    AnalyticsTracker.trackEvent(new ProductEvent("reviews_write review", productDetails));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Reads the product passed by newInstance; every load and navigation method uses
    // productDetails.
    productDetails = getArguments().getParcelable("KEY_PRODUCT_DETAILS");

    if (savedInstanceState != null) {
      // Restores the chosen tab after recreation, falling back to newest first.
      selectedFilter = savedInstanceState.getInt("KEY_SELECTED_FILTER", R.id.tabNewest);
    } else {
      selectedFilter = R.id.tabNewest;
    }

    // An adapter exists before any response so onViewCreated can attach it and onResume and
    // onPause have one to set the click listener on.
    reviewsAdapter = new ReviewsAdapter(new ProductReviewSummaryView(getContext(), getThemeConfig()), this);

    trackPageView(productDetails);
  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_product_reviews;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // release clears listeners, cancels the overlay animation and unbinds the views; nulling
    // viewHolder afterwards is what the null checks elsewhere rely on.
    viewHolder.release();
    viewHolder = null;
  }

  @Override
  public void onPause() {
    super.onPause();
    accountSubscription.unsubscribe();
    reviewsSubscription.unsubscribe();
    // Cleared because the cancelled request will never reset it, and the scroll listener needs it
    // false to page again after resume.
    loadingMore = false;
    // Hidden at once, since any page request was just cancelled.
    viewHolder.mLoadMore.setVisibility(View.GONE);

    if (reviewsAdapter != null) {
      reviewsAdapter.setClickListener(null);
    }

    // Removed here and added again in onResume, so the listener is registered once per resume.
    viewHolder.mRecyclerview.removeOnScrollListener(scrollListener);
  }

  @Override
  public void onResume() {
    super.onResume();

    setToolbarTitle(R.string.reviews);

    if (reviewsAdapter != null) {
      reviewsAdapter.setClickListener(this);
    }

    viewHolder.mRecyclerview.addOnScrollListener(scrollListener);
    viewHolder.mWriteReview.show();

    // A first load that never came back starts over; otherwise only the views are refreshed from
    // the current state.
    if (!reviewsLoaded) {
      loadReviews();
    } else {
      hideProgress(false);
      updateViewState();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Only the selected tab is saved; loaded reviews and paging state are not, so a recreated
    // fragment loads again from page 0.
    outState.putInt("KEY_SELECTED_FILTER", selectedFilter);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    viewHolder = new ViewHolder(view);

    layoutManager = new LinearLayoutManager(getContext());

    // The tags store each tab's comparator; onFilterClicked and updateViewState read them back to
    // sort.
    viewHolder.tabHighest.setTag(HIGHEST_RATED);
    viewHolder.tabLowest.setTag(LOWEST_RATED);
    viewHolder.tabNewest.setTag(NEWEST_FIRST);
    viewHolder.mRecyclerview.setLayoutManager(layoutManager);
    viewHolder.mRecyclerview.setItemAnimator(new DefaultItemAnimator());
    viewHolder.mRecyclerview.setAdapter(reviewsAdapter);
    viewHolder.mRecyclerview.addItemDecoration(new ItemDividerDecoration(
        ContextCompat.getDrawable(getContext(), R.drawable.pattern_list_divider), LinearLayoutManager.VERTICAL));
  }

  /**
   * Holds the views bound for one layout; created in onViewCreated and released in onDestroyView.
   * As an inner class its handlers read and change the fragment's state directly.
   */
  class ViewHolder {
    @Bind(R.id.tabHighest) TabItemView tabHighest;
    @Bind(R.id.tabLowest) TabItemView tabLowest;
    @Bind(R.id.tabNewest) TabItemView tabNewest;
    @Bind(R.id.review_write_button) FloatingActionButton mWriteReview;
    @Bind(R.id.review_tabs) LinearLayout mTabs;
    @Bind(R.id.review_list) RecyclerView mRecyclerview;
    @Bind(R.id.review_unavailable) TextView mReviewsUnavailable;
    @Bind(R.id.review_progress_overlay) View mProgress;
    @Bind(R.id.review_loading_more) LinearLayout mLoadMore;
    /**
     * The same three tab views as the single fields above, kept as a list for looping.
     */
    @Bind({R.id.tabHighest, R.id.tabLowest, R.id.tabNewest}) List<TabItemView> mFilters;

    public ViewHolder(View view) {
      ButterKnife.bind(this, view);

      tabNewest.setSemanticStyle(getThemeConfig());
      tabLowest.setSemanticStyle(getThemeConfig());
      tabHighest.setSemanticStyle(getThemeConfig());
    }

    public void trackFilterSelected(int filterTabId) {
      String event = "";
      switch (filterTabId) {
        case R.id.tabHighest:
          event = "reviews_show highest";
          break;
        case R.id.tabLowest:
          event = "reviews_show lowest";
          break;
        case R.id.tabNewest:
          event = "reviews_show newest";
          break;
      }

      AnalyticsTracker.trackEvent(new ProductEvent(event, productDetails));
    }

    public void release() {
      for (TabItemView btn : mFilters) {
        btn.setOnClickListener(null);
      }

      // The listener is cleared before cancelling so the cancelled fade does not run its end
      // callback after unbind.
      viewHolder.mProgress.animate().setListener(null).cancel();
      ButterKnife.unbind(this);
    }

    /**
     * Marks only the clicked tab selected, stores its id for updateViewState and saving, then
     * sorts the current reviews with the tab's comparator.
     */
    @OnClick({R.id.tabHighest, R.id.tabLowest, R.id.tabNewest}) public void onFilterClicked(TabItemView view) {
      for (TabItemView tab : mFilters) {
        tab.setSelected(view.getId() == tab.getId());
      }

      selectedFilter = view.getId();
      reviewsAdapter.sortReviews((Comparator) view.getTag());
      trackFilterSelected(selectedFilter);
    }

    @OnClick(R.id.review_write_button) public void onWriteReviewClicked() {
      handleWriteReviewClick();
    }
  }
}
