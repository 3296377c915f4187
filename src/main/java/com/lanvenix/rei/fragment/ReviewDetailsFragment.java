/*
 * Fills a review detail layout from one ProductReview that newInstance stores as a Parcelable. The
 * view-creating a(...) sets the title, comment, date, rating and would-recommend line, plus one
 * inflated row per context-data entry and a helpful-votes line. The reviewer name, the reviewer's
 * self-description and each context row go through setOptionalText, which hides a view whose value
 * is empty and otherwise bolds only the value after a plain prefix. Context rows are inserted just
 * before the bottom-line container, so they appear above it in the order the review lists them.
 */
package com.lanvenix.rei.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.product.reviews.ContextData;
import com.lanvenix.rei.data.product.reviews.ProductReview;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import unnamed.StringUtils;

/**
 * Extra details for a single review.
 */
public class ReviewDetailsFragment extends REIFragment implements FragmentCallbacks {
    public static ReviewDetailsFragment newInstance(ProductReview review) {
        ReviewDetailsFragment fragment = new ReviewDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.lanvenix.rei:ReviewDetailsFragment:ReviewKey", review);
        fragment.g(args);
        return fragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_review_details, container, false);

        final ProductReview review = (ProductReview) j().getParcelable("com.lanvenix.rei:ReviewDetailsFragment:ReviewKey");
        // The pattern gives a three-letter month, a two-digit day and a four-digit year, with US
        // English month names whatever the device locale.
        final SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        
        ((TextView) rootView.findViewById(R.id.reviewTitle)).setText(review.getTitle());
        ((TextView)rootView.findViewById(R.id.reviewText)).setText(review.getComment());
        ((TextView)rootView.findViewById(R.id.reviewDate)).setText(formatter.format(review.getDate()));
        setOptionalText((TextView)rootView.findViewById(R.id.reviewBy), b(R.string.by_), review.getReviewerName());
        setOptionalText((TextView)rootView.findViewById(R.id.reviewAboutMe), b(R.string.about_me_), review.getReviewerAbout());
        ((RatingBar) rootView.findViewById(R.id.reviewRatingIcon)).setRating((float)review.getRating());

        // getWouldRecommend yields a Boolean: null hides the whole bottom-line container, while
        // true or false picks one of two strings after unboxing.
        if (review.getWouldRecommend() == null) {
        	rootView.findViewById(R.id.reviewBottomLineContainer).setVisibility(View.GONE);
        } else {
        	((TextView) rootView.findViewById(R.id.reviewBottomLine)).setText(review.getWouldRecommend() ? R.string.recommendToFriend : R.string.notRecommendToFriend);
        }
        
        ViewGroup container2 = (ViewGroup) rootView.findViewById(R.id.reviewContainer);
        
        // The list is cast unchecked to List<ContextData>, and each entry adds one row in list
        // order.
        for (ContextData contextData : (List<ContextData>) review.getContextData()) {
        	addContextData(inflater, contextData, container2);
        }
        
        int helpfulVotes = review.getHelpfulCount();
        // The total counts both kinds of vote; for example, 7 helpful and 3 not helpful pass 7 and
        // 10 to the R.string.foundReviewHelpful format.
        int totalVotes = review.getNotHelpfulCount() + helpfulVotes;
        ((TextView)rootView.findViewById(R.id.reviewHelpful)).setText(getString(R.string.foundReviewHelpful, 
        		review.getHelpfulCount(), totalVotes));
        return rootView;
    }

    @Override
    public void x() {
    	super.x();
    	
    	l().setTitle(R.string.review);
    }
    
	/**
	 * Static and given everything it needs as parameters, so it reads no fragment state.
	 */
	private static void addContextData(LayoutInflater inflater, ContextData contextData, ViewGroup container2) {
		TextView view = (TextView) inflater.inflate(R.layout.view_review_data_text, container2, false);
		// The label plus one space becomes the plain prefix, and only the value is shown in bold.
		setOptionalText(view, contextData.getLabel() + " ", contextData.getValue());
		// The bottom-line container's index is looked up on each call, so rows stay in order
		// before it; for example, with it at index 5, the first row goes to 5 and pushes it to 6,
		// and the next row goes to 6. If that container is not a direct child, indexOfChild gives
		// -1 and addView appends at the end.
		container2.addView(view, container2.indexOfChild(container2.findViewById(R.id.reviewBottomLineContainer)));
	}
	
	/**
	 * Shows the prefix followed by the value in bold, or hides the view if the value is empty.
	 */
	private static void setOptionalText(TextView target, String prefix, String value) {
		// GONE rather than INVISIBLE, so an empty field takes no layout space.
		if (StringUtils.isEmpty(value)) {
        	target.setVisibility(View.GONE);
		} else {
			SpannableStringBuilder builder = new SpannableStringBuilder(prefix);
			// The bold span starts where the prefix ends; for example, a 3-character prefix and a
			// 5-character value bold indexes 3 through 7, with an exclusive end of 8.
			int charClount = builder.length();
			builder.append(value);
			// With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the span's start would turn bold and
			// text appended at its end would not.
			builder.setSpan(new StyleSpan(Typeface.BOLD), charClount, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			target.setText(builder);
		}
	}
	
	@Override
	public Fragment getReturnFragment() {
		return null;
	}
}
