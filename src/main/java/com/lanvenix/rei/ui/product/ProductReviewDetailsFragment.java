/*
 * Shows one product review: its rating, title, author, date and text, plus a source block naming
 * the other company and its logo when the review is syndicated. newInstance stores the product
 * details and the review as parcelable arguments. onCreate reads the review back out.
 * onViewCreated binds the views and then fills them, and onDestroyView unbinds them. The shared
 * review field is read again in onResume to set the screen title.
 */
package com.lanvenix.rei.ui.product;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valrivio.mobile.model.reviews.ProductReview;
import com.lanvenix.rei.R;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.ui.util.view.PatternRatingBar;

public class ProductReviewDetailsFragment extends ProductFragment
{
    // =========================================================================
    // static data
    // =========================================================================
    private final static String KEY_REVIEW = "KEY_REVIEW";


    // =========================================================================
    // instance data
    // =========================================================================
    private ProductReview review;

    /**
     * The bound view fields are package-visible so the generated binder can assign them. They are
     * non-null only between the bind in onViewCreated and the unbind in onDestroyView.
     */
    @Bind(R.id.review_rating_bar)
    PatternRatingBar mRatingBar;

    @Bind(R.id.review_title)
    TextView mTitle;

    @Bind(R.id.review_name_location)
    TextView mAuthor;

    @Bind(R.id.review_date)
    TextView mDate;

    @Bind(R.id.review_text)
    TextView mText;

    @Bind(R.id.review_source_container)
    LinearLayout mSourceContainer;

    @Bind(R.id.review_source_logo)
    ImageView mSourceLogo;

    @Bind(R.id.review_source_text)
    TextView mSourceText;


    // =========================================================================
    // public static
    // =========================================================================
    public static ProductReviewDetailsFragment newInstance(ProductDetails productDetails, ProductReview review)
    {
        // The product details go under a literal key rather than a constant of this class. The
        // review's key has to match the one onCreate reads.
        ProductReviewDetailsFragment fragment = new ProductReviewDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_PRODUCT_DETAILS", productDetails);
        args.putParcelable(KEY_REVIEW, review);
        fragment.setArguments(args);
        return fragment;
    }


    // =========================================================================
    // private helpers
    // =========================================================================
    private void populateViews()
    {
        // The review must already be set and the views bound when this runs. getAuthor() is
        // dereferenced without a check, so it must not return null.
        mTitle.setText(review.getTitle());
        mText.setText(review.getReviewText());
        mDate.setText(review.getDisplayDate());
        mDate.setVisibility(review.getDisplayDate() != null ? View.VISIBLE : View.GONE);
        // The formatted author text is set even when the name is null, but the next line hides the
        // view in that case. The date is handled the same way.
        mAuthor.setText(getString(R.string.product_review_author, review.getAuthor().getName()));
        mAuthor.setVisibility(review.getAuthor().getName() != null ? View.VISIBLE : View.GONE);
        mRatingBar.setRating(review.getRating());

        // source block is only filled in for reviews syndicated from another company
        boolean isSyndicated = review.getSyndicationDetails() != null && review.getSyndicationDetails().getCompanyName() != null;
        // When the review is not syndicated, nothing here changes the source block, so its
        // visibility is whatever the layout declares.
        if (isSyndicated)
        {
            String companyName = review.getSyndicationDetails().getCompanyName();
            mSourceContainer.setVisibility(View.VISIBLE);
            mSourceText.setText(getResources().getString(R.string.reviews_syndication_details, companyName));
            String logoUrl = review.getSyndicationDetails().getLogoUrl();
            // A syndicated review without a logo URL still shows the source text, with only the
            // logo hidden.
            mSourceLogo.setVisibility(logoUrl != null ? View.VISIBLE : View.GONE);
            if(logoUrl != null)
            {
                // Glide shows the loading placeholder until the image arrives and the coming-soon
                // image if loading fails. The image is scaled to fit inside the view.
                Glide.with(getContext())
                        .load(logoUrl)
                        .placeholder(R.drawable.ic_photo_loading)
                        .error(R.drawable.ic_photo_coming_soon)
                        .fallback(R.drawable.ic_photo_coming_soon)
                        .fitCenter()
                        .into(mSourceLogo);
            }
        }
    }


    // =========================================================================
    // Android framework
    // =========================================================================
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The review is null if the arguments hold nothing under this key. onResume allows for
        // that.
        review = args.getParcelable(KEY_REVIEW);
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_review_details;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Binding has to happen before populateViews, which writes to every bound field.
        ButterKnife.bind(this, view);
        populateViews();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A fragment that is not visible returns early and leaves the screen title untouched.
        if(!isVisible())
        {
            return;
        }
        // The generic review title is used only when no review was supplied. Otherwise the
        // review's own title replaces it.
        String title = getString(R.string.review);
        if (review != null)
        {
            title = review.getTitle();
        }
        setTitle(title);
    }
}
