/*
 * Shows a product's reviews in a list headed by a swipeable summary gallery and a would-recommend
 * count, with four buttons that re-sort the reviews. The first onResume, while reviewSummary is
 * still null, starts a LoadReviewsTask. Once a summary is held and the list has no adapter,
 * onResume calls buildReviewList and then updateSortButtons, which sorts the summary's review list
 * in place and refreshes the list. The chosen sort survives recreation through the saved instance
 * state. A share item in the options menu runs a ShareReviewsTask behind a progress dialog, which
 * onPause dismisses.
 */
package com.lanvenix.rei.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.reviews.ProductReview;
import com.lanvenix.rei.data.product.reviews.ReviewSummary;
import com.lanvenix.rei.fragment.dialog.DialogListener;
import com.lanvenix.rei.ui.PageIndicator;
import com.lanvenix.rei.ui.ReviewHeaderAdapter;
import com.lanvenix.rei.ui.ReviewListAdapter;

import java.util.Collections;

import unnamed.AsyncLoadTask;

public class ProductReviewsFragment extends REIFragment implements
    View.OnClickListener, AdapterView.OnItemClickListener, DialogListener,
    FragmentCallbacks {

  ReviewSummary reviewSummary;
  /**
   * Id of the sort button in force, which also decides the comparator updateSortButtons applies;
   * it starts at most helpful.
   */
  private int selectedSortButtonId = R.id.helpfulButton;
  /**
   * Held so onPause can cancel a running share and dismiss its dialog.
   */
  AsyncLoadTask shareTask;

  public static ProductReviewsFragment newInstance(ProductDetails productDetails) {
    ProductReviewsFragment fragment = new ProductReviewsFragment();
    Bundle data = new Bundle();
    data.putParcelable("PRODUCT_DETAILS", productDetails);
    fragment.setArguments(data);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    // Restores the sort chosen before recreation, which onSaveInstanceState writes under the same
    // key.
    if (savedInstanceState != null) {
      selectedSortButtonId = savedInstanceState
          .getInt("com.lanvenix.rei.productreviewsfragment.selected.key");
    }

    View content = inflater.inflate(R.layout.fragment_product_reviews,
        container, false);

    Button helpfulButton = (Button) content.findViewById(R.id.helpfulButton);
    Button highestButton = (Button) content.findViewById(R.id.highestButton);
    Button lowestButton = (Button) content.findViewById(R.id.lowestButton);
    Button newestButton = (Button) content.findViewById(R.id.newestButton);

    // This fragment is the one click handler for all four sort buttons, and onClick tells them
    // apart by view id.
    helpfulButton.setOnClickListener(this);
    highestButton.setOnClickListener(this);
    lowestButton.setOnClickListener(this);
    newestButton.setOnClickListener(this);

    return content;
  }

  /**
   * Needs reviewSummary loaded and the list adapter already set by buildReviewList, because it
   * sorts the summary and casts the list's adapter; with no view it does nothing.
   */
  final void updateSortButtons() {
    View content = getView();

    if (content != null) {
      Button helpfulButton = (Button) content.findViewById(R.id.helpfulButton);
      Button highestButton = (Button) content.findViewById(R.id.highestButton);
      Button lowestButton = (Button) content.findViewById(R.id.lowestButton);
      Button newestButton = (Button) content.findViewById(R.id.newestButton);

      // All four buttons are cleared first, so exactly one ends up selected when the id matches a
      // case; any other id leaves the order as it is and no button selected.
      helpfulButton.setSelected(false);
      highestButton.setSelected(false);
      lowestButton.setSelected(false);
      newestButton.setSelected(false);

      switch (selectedSortButtonId) {
        case R.id.helpfulButton:
          Collections.sort(reviewSummary.getReviews(),
                  ProductReview.HELPFUL_COMPARATOR);
          helpfulButton.setSelected(true);
          break;
        case R.id.highestButton:
          Collections.sort(reviewSummary.getReviews(),
                  ProductReview.HIGHEST_RATED_COMPARATOR);
          highestButton.setSelected(true);
          break;
        case R.id.lowestButton:
          Collections.sort(reviewSummary.getReviews(),
                  ProductReview.LOWEST_RATED_COMPARATOR);
          lowestButton.setSelected(true);
          break;
        case R.id.newestButton:
          Collections.sort(reviewSummary.getReviews(),
                  ProductReview.NEWEST_COMPARATOR);
          newestButton.setSelected(true);
          break;
      }

      // The list's adapter wraps our review adapter because of the header views
      ListView list = (ListView) content.findViewById(R.id.reviewList);
      HeaderViewListAdapter hvla = (HeaderViewListAdapter) list.getAdapter();
      ReviewListAdapter rla = (ReviewListAdapter) hvla.getWrappedAdapter();
      rla.notifyDataSetChanged();
      // Jumps back to position 0, the first header, so the list is read from the top in the new
      // order.
      list.setSelection(0);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("com.lanvenix.rei.productreviewsfragment.selected.key",
        selectedSortButtonId);
  }

  @Override
  public void onResume() {
    super.onResume();
    getActivity().setTitle(R.string.reviews);

    // On the first visit the reviews load behind a progress dialog, keyed by the product id from
    // the arguments.
    if (reviewSummary == null) {
      Bundle args = getArguments();
      ProductDetails productDetails = args.getParcelable("PRODUCT_DETAILS");
      String productId = productDetails.getId();

      showDefaultProgressDialog();
      new LoadReviewsTask(this, productId).execute();
    } else if (((ListView) getView().findViewById(R.id.reviewList)).getAdapter() == null) {
      buildReviewList();
      updateSortButtons();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (shareTask != null) {
      dismissProgressDialog();
      shareTask.cancel(true);
    }
  }

  @Override
  public Fragment getContentFragment() {
    return null;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    // parent's adapter is the one that wraps the headers, so position counts the headers and
    // getItem maps it to a review; the headers and footer are added as not selectable. The
    // activity must implement ReviewSelectionListener, or the cast fails.
    ProductReview review = (ProductReview) parent.getAdapter().getItem(position);
    ((ReviewSelectionListener) getActivity()).selectedReview(review);
  }

  @Override
  public void onClick(View v) {
    // Taps before the reviews arrive, or on the sort already in force, change nothing.
    if (reviewSummary != null && selectedSortButtonId != v.getId()) {
      selectedSortButtonId = v.getId();
      updateSortButtons();
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    inflater.inflate(R.menu.menu_product_details, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;

    int menuId = item.getItemId();
    if (menuId == R.id.menu_share) {
      showDefaultProgressDialog();
      shareTask = new ShareReviewsTask(this);

      // The details are read again from the arguments rather than kept in a field.
      Bundle args = getArguments();
      ProductDetails productDetails = args.getParcelable("PRODUCT_DETAILS");
      shareTask.execute(productDetails);
      result = true;
    } else {
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  final void buildReviewList() {
    View content = getView();
    if (content != null) {
      ListView list = (ListView) content.findViewById(R.id.reviewList);
      Context context = list.getContext();

      LayoutInflater inflater = LayoutInflater.from(context);

      // The first header holds a gallery over the summary and a page indicator whose page count
      // follows the gallery adapter's count.
      View header = inflater.inflate(R.layout.reviews_header, list, false);
      PageIndicator pageIndicator = (PageIndicator) header.findViewById(R.id.pageIndicator);
      Gallery gallery = (Gallery) header.findViewById(R.id.gallery);
      ReviewHeaderAdapter adapter = new ReviewHeaderAdapter(context, reviewSummary);
      gallery.setAdapter(adapter);

      gallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this,
          pageIndicator));

      int itemCount = adapter.getCount();
      pageIndicator.setNumberPages(itemCount);
      pageIndicator.setDotOffset(3);
      // Hide the dots if there is only one page
      if (itemCount == 1) {
        pageIndicator.setVisibility(View.GONE);
      }

      // This order is important, we must do this before
      // setting the list adapter
      list.addHeaderView(header, null, false);

      // The footer banner gets a white background and a top gap from reviews_banner_padding, and
      // footer dividers are turned off.
      Resources res = getResources();

      View footer = inflater.inflate(R.layout.rei_difference_banner_product,
          list, false);
      footer.setBackgroundColor(Color.WHITE);
      footer.setPadding(0, (int) res.getDimension(R.dimen.reviews_banner_padding), 0, 0);
      list.addFooterView(footer, null, false);
      list.setFooterDividersEnabled(false);

      // Added as a second header, so it sits below the gallery header and above the reviews; like
      // the other header, it is passed false so it is not selectable.
      int wouldRecommend = reviewSummary.getWouldRecommendCount();
      View recommend = LayoutInflater.from(context).inflate(
          R.layout.view_would_recommend, list, false);
      TextView wouldRecommendView = (TextView) recommend
          .findViewById(R.id.wouldRecommend);
      wouldRecommendView.setText(getString(R.string.wouldRecommend, wouldRecommend));
      list.addHeaderView(recommend, null, false);
      ReviewListAdapter reviewAdapter = new ReviewListAdapter(list.getContext(),
          reviewSummary.getReviews());
      // The adapter is set after both headers and the footer, so the list wraps the review adapter
      // with them, and updateSortButtons relies on that wrapper.
      list.setAdapter(reviewAdapter);

      list.setOnItemClickListener(this);
    }
  }

  @Override
  public void onDialogAction(int action) {
    // Only action 1 is handled, and only when n() returns non-null; any other action is ignored.
    if (1 == action && n() != null) {
      n().c();
    }
  }

}
