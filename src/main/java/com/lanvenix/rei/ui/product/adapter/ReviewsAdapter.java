/*
 * Feeds a RecyclerView one fixed header view followed by product reviews, all held in a single
 * List<Object>. Two delegates registered with delegatesManager split the work. The header delegate
 * matches the HEADER_ID marker and returns the one holder that wraps the supplied summary view.
 * The row delegate matches ProductReview items, fills review rows and forwards taps to the
 * ReviewClickListener. appendReviews, replaceReviews and sortReviews keep the marker at index 0,
 * and getItemId gives stable ids from the marker or from each review's timestamp.
 */
package com.lanvenix.rei.ui.product.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valrivio.mobile.model.reviews.ProductReview;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.product.view.ProductReviewSummaryView;
import com.lanvenix.rei.ui.util.view.PatternRatingBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ItemDelegate;
import unnamed.ListAdapterBase;

public class ReviewsAdapter extends ListAdapterBase<List<Object>> {
    public interface ReviewClickListener {
        void onReviewClicked(ProductReview review);
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(ProductReviewSummaryView view) {
            super(view);
        }
    }

    private class HeaderDelegate extends ItemDelegate<List<Object>> {
        private HeaderViewHolder headerHolder;

        public HeaderDelegate(ProductReviewSummaryView headerView) {
            headerHolder = new HeaderViewHolder(headerView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // The same holder and view are returned every time, so the view is first detached from
            // any earlier parent; Android throws when a view that already has a parent is added.
            if (headerHolder.itemView.getParent() != null) {
                ((ViewGroup) headerHolder.itemView.getParent()).removeView(headerHolder.itemView);
            }
            return headerHolder;
        }

        @Override
        public boolean isForViewType(List<Object> items, int position) {
            // An identity check works here because the lists hold this same HEADER_ID instance.
            return items.get(position) == HEADER_ID;
        }

        @Override
        public void onBindViewHolder(List<Object> items, int position, RecyclerView.ViewHolder holder, List<Object> extras) {
            // No-op, nothing to bind
        }
    }

    public class ProductReviewViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.review_rating_bar)      PatternRatingBar mRatingBar;
        @Bind(R.id.review_title)           TextView         mTitle;
        @Bind(R.id.review_name_location)   TextView         mAuthor;
        @Bind(R.id.review_date)            TextView         mDate;
        @Bind(R.id.review_text)            TextView         mText;

        @Bind(R.id.review_source_container) LinearLayout    mSourceContainer;
        @Bind(R.id.review_source_logo)      ImageView       mSourceLogo;
        @Bind(R.id.review_source_text)      TextView        mSourceText;

        public ProductReviewViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private class ReviewRowDelegate extends ItemDelegate<List<Object>> implements View.OnClickListener {

        /*
         * When a user taps on a review,
         * which review was tapped is tracked using the view's tag.
         */
        @Override
        public void onClick(View view) {
            // The listener may be null, from the constructor or from setClickListener, and then
            // taps do nothing.
            if (clickListener != null) {
                clickListener.onReviewClicked((ProductReview)view.getTag());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.view_review_row, parent, false);
            return new ProductReviewViewHolder(view);
        }

        @Override
        public boolean isForViewType(List<Object> items, int position) {
            return items.get(position) instanceof ProductReview;
        }

        @Override
        public void onBindViewHolder(List<Object> items,
                                     int position,
                                     RecyclerView.ViewHolder holder,
                                     List<Object> extras) {
            ProductReviewViewHolder reviewHolder = (ProductReviewViewHolder)holder;
            ProductReview review = (ProductReview) items.get(position);

            Resources res = reviewHolder.itemView.getContext().getResources();

            // The tag is reset on every bind because holders are recycled across positions, and
            // onClick reads the tapped review from it.
            reviewHolder.itemView.setTag(review);
            reviewHolder.itemView.setOnClickListener(this);

            reviewHolder.mTitle.setText(review.getTitle());
            reviewHolder.mText.setText(review.getReviewText());
            reviewHolder.mDate.setText(review.getDisplayDate());
            reviewHolder.mDate.setVisibility(review.getDisplayDate() != null ? View.VISIBLE : View.GONE);
            reviewHolder.mAuthor.setText(res.getString(R.string.product_review_author, review.getAuthor().getName()));
            reviewHolder.mAuthor.setVisibility(review.getAuthor().getName() != null ? View.VISIBLE : View.GONE);
            reviewHolder.mRatingBar.setRating(review.getRating());

            // Only details that carry a company name count; details with just a logo URL still
            // hide the source row.
            boolean syndicated = (review.getSyndicationDetails() != null && review.getSyndicationDetails().getCompanyName() != null);

            if (syndicated) {
                String syndicationCompany = review.getSyndicationDetails().getCompanyName();

                reviewHolder.mSourceContainer.setVisibility(View.VISIBLE);
                reviewHolder.mSourceText.setText(res.getString(R.string.reviews_syndication_details, syndicationCompany));

                String syndicationLogoUrl = review.getSyndicationDetails().getLogoUrl();
                reviewHolder.mSourceLogo.setVisibility(syndicationLogoUrl != null ? View.VISIBLE : View.GONE);
                if (syndicationLogoUrl != null) {
                    Glide.with(reviewHolder.itemView.getContext())
                            .load(syndicationLogoUrl)
                            .placeholder(R.drawable.height_full)
                            .error(R.drawable.ic_photo_coming_soon)
                            .fallback(R.drawable.ic_photo_coming_soon)
                            .fitCenter()
                            .into(reviewHolder.mSourceLogo);
                }
            } else {
                // Needed for recycled holders, which may still show the source row of a syndicated
                // review bound earlier.
                reviewHolder.mSourceContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks the header slot; its value 1 is also the header's stable id.
     */
    private static final Integer HEADER_ID = 1;

    private ReviewClickListener clickListener;

    public ReviewsAdapter(ProductReviewSummaryView headerView, ReviewClickListener clickListener) {
        delegatesManager.addDelegate(new HeaderDelegate(headerView));
        delegatesManager.addDelegate(new ReviewRowDelegate());

        // Set before any observer is attached, which RecyclerView requires.
        setHasStableIds(true);

        List<Object> reviewList = new ArrayList<>();
        reviewList.add(HEADER_ID);
        setItems(reviewList);
        this.clickListener = clickListener;
    }


    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public long getItemId(int position) {
        // The header gives 1, a review gives its timestamp's hashCode widened to long, and
        // anything else gives 0.
        Object item = getItems().get(position);
        if (item instanceof Integer) {
            return ((Integer)item).longValue();
        } else if (item instanceof ProductReview) {
            return ((ProductReview)item).getTimestamp().hashCode();
        } else {
            return 0;
        }
    }


    public void appendReviews(List<ProductReview> newReviews) {
        // The current list is grown in place and handed back. With the header and 10 reviews (size
        // 11), appending 5 reports 5 inserted from position 11, so rows already shown are not
        // rebound.
        List<Object> list = getItems();
        int previousDataSize = list.size();
        list.addAll(newReviews);
        setItems(list);
        notifyItemRangeInserted(previousDataSize, newReviews.size());
    }

    public void replaceReviews(List<ProductReview> newReviews) {
        // A fresh list starts with the marker, so the header stays at position 0 whatever the list
        // held before.
        List<Object> list = new ArrayList<>();
        list.add(0, HEADER_ID);
        list.addAll(newReviews);
        setItems(list);
        notifyDataSetChanged();
    }

    public void setClickListener(ReviewClickListener listener) {
        this.clickListener = listener;
    }


    public void sortReviews(Comparator<Object> comparator) {
        List<Object> list = getItems();
        // header is typed Object, so list.remove resolves to remove(Object) and drops the marker
        // by equality rather than by index. The comparator then sees only reviews, and the marker
        // goes back to position 0.
        Object header = list.get(0);
        list.remove(header);
        Collections.sort(list, comparator);
        list.add(0, header);
        setItems(list);
        notifyDataSetChanged();
    }
}
