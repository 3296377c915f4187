/*
 * Binds the fragment's ViewHolder to its layout. bind looks up each required view by id in source,
 * stores it in the holder's matching field, and attaches debounced click listeners that forward to
 * the holder's filter and write-review handlers. unbind nulls every field that bind set. The three
 * filter tabs are looked up twice, once as single fields with listeners and again to build the
 * mFilters list, so both point at the same views. bind must run before any holder field is read.
 */
package com.lanvenix.rei.ui.product;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.TabItemView;

public class ProductReviewsFragment$ViewHolder$$ViewBinder<T extends ProductReviewsFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with this description naming the field and method instead of
    // returning null, so a missing id shows up at bind time.
    view = finder.findRequiredView(source, R.id.tabHighest, "field 'tabHighest' and method 'onFilterClicked'");
    target.tabHighest = finder.castView(view, R.id.tabHighest, "field 'tabHighest'");
    // All three tab listeners call the same onFilterClicked; castParam casts the clicked view to
    // TabItemView so the handler can read its id and tag.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onFilterClicked(finder.<TabItemView>castParam(v, "doClick", 0, "onFilterClicked", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.tabLowest, "field 'tabLowest' and method 'onFilterClicked'");
    target.tabLowest = finder.castView(view, R.id.tabLowest, "field 'tabLowest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onFilterClicked(finder.<TabItemView>castParam(v, "doClick", 0, "onFilterClicked", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.tabNewest, "field 'tabNewest' and method 'onFilterClicked'");
    target.tabNewest = finder.castView(view, R.id.tabNewest, "field 'tabNewest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onFilterClicked(finder.<TabItemView>castParam(v, "doClick", 0, "onFilterClicked", 0));
      }
    });
    // The write-review handler takes no arguments, so unlike the tabs no castParam is needed.
    view = finder.findRequiredView(source, R.id.review_write_button, "field 'mWriteReview' and method 'onWriteReviewClicked'");
    target.mWriteReview = finder.castView(view, R.id.review_write_button, "field 'mWriteReview'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onWriteReviewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.review_tabs, "field 'mTabs'");
    target.mTabs = finder.castView(view, R.id.review_tabs, "field 'mTabs'");
    view = finder.findRequiredView(source, R.id.review_list, "field 'mRecyclerview'");
    target.mRecyclerview = finder.castView(view, R.id.review_list, "field 'mRecyclerview'");
    view = finder.findRequiredView(source, R.id.review_unavailable, "field 'mReviewsUnavailable'");
    target.mReviewsUnavailable = finder.castView(view, R.id.review_unavailable, "field 'mReviewsUnavailable'");
    view = finder.findRequiredView(source, R.id.review_progress_overlay, "field 'mProgress'");
    // mProgress is declared as a plain View, so the found view is stored without a cast.
    target.mProgress = view;
    view = finder.findRequiredView(source, R.id.review_loading_more, "field 'mLoadMore'");
    target.mLoadMore = finder.castView(view, R.id.review_loading_more, "field 'mLoadMore'");
    // The list order is highest, lowest, newest; the fragment loops over it to mark the selected
    // tab and to clear listeners on release.
    target.mFilters = ButterKnife.Finder.listOf(
      finder.<TabItemView>findRequiredView(source, R.id.tabHighest, "field 'mFilters'"), 
      finder.<TabItemView>findRequiredView(source, R.id.tabLowest, "field 'mFilters'"), 
      finder.<TabItemView>findRequiredView(source, R.id.tabNewest, "field 'mFilters'")
    );
  }

  /**
   * Nulls every field bind assigned, including the mFilters list, so the holder no longer refers
   * to the old view tree.
   */
  @Override public void unbind(T target) {
    target.tabHighest = null;
    target.tabLowest = null;
    target.tabNewest = null;
    target.mWriteReview = null;
    target.mTabs = null;
    target.mRecyclerview = null;
    target.mReviewsUnavailable = null;
    target.mProgress = null;
    target.mLoadMore = null;
    target.mFilters = null;
  }
}
