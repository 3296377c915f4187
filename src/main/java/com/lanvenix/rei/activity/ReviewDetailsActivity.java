/*
 * Shows the full text and details of one product review passed in through the REVIEW extra,
 * filling every field of the review_details layout in onCreate.
 */
package com.lanvenix.rei.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.Rating;
import com.lanvenix.rei.data.product.reviews.ProductReview;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class ReviewDetailsActivity extends ShoppingActivity {


    private ProductReview review;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.review_details);

        TextView titleView = (TextView)findViewById(R.id.navbar_title);
        titleView.setText("Review");

        updateNavbarTheme(getIntent());

        // The launching intent must carry a ProductReview under REVIEW; without it review is null
        // and the first getter call below throws.
        review = (ProductReview)getIntent().getSerializableExtra("REVIEW");
        // Three-letter month, two-digit day and four-digit year, with month names in the device's
        // default locale.
        DateFormat dayFormatter = new SimpleDateFormat("MMM dd, yyyy");
        ((TextView)findViewById(R.id.reviewTitle)).setText(review.getTitle());
        ((TextView)findViewById(R.id.reviewText)).setText(review.getReview());
        ((TextView)findViewById(R.id.reviewDate)).setText(dayFormatter.format(review.getDate()));
        ((TextView)findViewById(R.id.reviewAboutMe)).setText(review.getDescribeYourself());
        ((TextView)findViewById(R.id.reviewNameLocation)).setText(review.getNickname() +", " + review.getLocation());
        ((ImageView)findViewById(R.id.reviewRatingIcon)).setImageResource(Rating.getResourceIdForRating(this, review.getRating()));
        ((TextView)findViewById(R.id.reviewBottomLine)).setText(review.recommends() ? R.string.recommendToFriend : R.string.notRecommendToFriend);
        
        // For example, 7 helpful and 3 unhelpful votes give a total of 10 and the text '(7 of 10
        // customers found this review helpful)'; with no votes it reads '0 of 0'.
        int total = review.getHelpfulVotes() + review.getUnhelpfulVotes();
        String message = "(" + review.getHelpfulVotes() +" of " + total + " customers found this review helpful)";
        ((TextView)findViewById(R.id.reviewHelpful)).setText(message);
    }
    
}
