/*
 * Shows a product's reviews. onCreate reads the product and theme from the launching intent and
 * shows a cancelable progress dialog. It then fetches the review summary by SKU on a background
 * task. When the fetch returns, the shared reviews field is set and the list is sorted by
 * helpfulness. Two header rows are added (a stats gallery with a page indicator, and a
 * recommendation line), then ReviewsAdapter is attached. The three sort buttons re-sort that same
 * list in place and tell the adapter to redraw; they do nothing while reviews is null. Tapping a
 * review row opens ReviewDetailsActivity for that review.
 */
package com.lanvenix.rei.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenix.UberImageUtils;
import com.lanvenix.rei.R;
import com.lanvenix.rei.control.ProductShareClickListener;
import com.lanvenix.rei.data.Rating;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.reviews.ProductReview;
import com.lanvenix.rei.data.product.reviews.ProductReviewSummary;
import com.lanvenix.rei.ui.PageIndicator;
import com.lanvenix.rei.ui.REITheme;
import com.lanvenix.rei.ui.ReviewStatsAdapter;
import com.lanvenix.rei.web.REIWebServices;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;

public class ProductReviewsActivity extends ShoppingActivity {

	/**
	 * Shared by every adapter row to print review dates as abbreviated month, two-digit day and
	 * four-digit year, in the default locale.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");

	private ProgressDialog dialog;
	/**
	 * Null until the background fetch succeeds; the sort handlers, the adapter and the click
	 * listener all read this same object.
	 */
	private ProductReviewSummary reviews;
	private ReviewsAdapter adapter;
	
	/**
	 * One direction flag shared by all three sort buttons; false pairs with the descending icon,
	 * true with the ascending one.
	 */
	private boolean sortAscending = false;
	private Drawable ascendingDrawable;
	private Drawable descendingDrawable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.product_reviews);

		REITheme theme = REITheme.valueFor(getIntent().getStringExtra("THEME"));
		((TextView) findViewById(R.id.navbar_title)).setText("Reviews");

		updateNavbarTheme(theme);
		
		// The intent must carry a ProductDetails under this key, since getSku is called on it
		// right away.
		final ProductDetails product = (ProductDetails) getIntent().getSerializableExtra("PRODUCT_DETAILS");
		final String sku = Integer.toString(product.getSku());
		
		final View shareButton = findViewById(R.id.navbarShareButton);
        shareButton.setOnClickListener(new ProductShareClickListener(this, product));
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setBackgroundResource(theme.navbar_button);
		
		// Dismissed in onPostExecute whether or not the fetch succeeded.
		dialog = ProgressDialog.show(this, null, "Loading...");
		dialog.setCancelable(true);
		
		// 20 dp converted to pixels for the sort-direction icons, e.g. 30 px on a screen with
		// density 1.5.
		int resizeHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		ascendingDrawable = new BitmapDrawable(UberImageUtils.getResizedBitMap(this, resizeHeight, resizeHeight, R.drawable.collapse_disclosure));
		descendingDrawable = new BitmapDrawable(UberImageUtils.getResizedBitMap(this, resizeHeight, resizeHeight, R.drawable.expand_disclosure));		
		
		final Button helpfulButton = (Button) findViewById(R.id.helpfulButton);
		helpfulButton.setCompoundDrawablePadding(10);
		// Helpfulness is the initial sort, so this button starts selected and a first tap on it
		// flips the direction instead of keeping it.
		helpfulButton.setSelected(true);
		final Button highestButton = (Button) findViewById(R.id.highestButton);
		highestButton.setCompoundDrawablePadding(10);
		final Button newestButton = (Button) findViewById(R.id.newestButton);
		newestButton.setCompoundDrawablePadding(10);
		
		helpfulButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reviews != null) {
					// Tapping the already selected button reverses the direction; tapping another
					// one keeps the direction and changes only the key. From helpful descending, a
					// tap on helpful gives helpful ascending, then a tap on newest gives newest
					// ascending.
					if (helpfulButton.isSelected()) {
						sortAscending = !sortAscending;
					}
					Collections.sort(reviews.getReviews(), new ProductReview.HelpfulReviewComparator(sortAscending));
					helpfulButton.setSelected(true);
					helpfulButton.setCompoundDrawablesWithIntrinsicBounds(sortAscending ? ascendingDrawable : descendingDrawable, null, null, null);
					highestButton.setSelected(false);
					// Only the active button shows a direction icon; the others are cleared.
					highestButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					newestButton.setSelected(false);
					newestButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					// adapter is set in the same success callback that sets reviews, so it is
					// non-null here.
					adapter.notifyDataSetChanged();
				}
			}
		});
		highestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reviews != null) {
					if (highestButton.isSelected()) {
						sortAscending = !sortAscending;
					}
					Collections.sort(reviews.getReviews(), new ProductReview.RatingReviewComparator(sortAscending));
					helpfulButton.setSelected(false);
					helpfulButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					highestButton.setSelected(true);
					highestButton.setCompoundDrawablesWithIntrinsicBounds(sortAscending ? ascendingDrawable : descendingDrawable, null, null, null);
					newestButton.setSelected(false);
					newestButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					adapter.notifyDataSetChanged();
				}
			}
		});
		newestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reviews != null) {
					if (newestButton.isSelected()) {
						sortAscending = !sortAscending;
					}
					Collections.sort(reviews.getReviews(), new ProductReview.ReviewDateComparator(sortAscending));
					helpfulButton.setSelected(false);
					helpfulButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					highestButton.setSelected(false);
					highestButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					newestButton.setSelected(true);
					newestButton.setCompoundDrawablesWithIntrinsicBounds(sortAscending ? ascendingDrawable : descendingDrawable, null, null, null);
					adapter.notifyDataSetChanged();
				}
			}
		});

		AsyncTask<Void, Void, ProductReviewSummary> task = new AsyncTask<Void, Void, ProductReviewSummary>() {
			@Override
			protected ProductReviewSummary doInBackground(Void... params) {
				ProductReviewSummary reviews = null;
				try {
					// Any failure is printed and turned into a null result, which onPostExecute
					// reports as an error.
					reviews = REIWebServices.getReviews(sku);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return reviews;
			}
			
			@Override
			protected void onPostExecute(ProductReviewSummary result) {
				// Assigned even when null, so the sort buttons stay inert after a failed load.
				reviews = result;
				dialog.dismiss();
				if (result == null) {
					Toast.makeText(ProductReviewsActivity.this, "Error loading reviews", Toast.LENGTH_SHORT).show();
				} else {
					// The buttons are inert until this point, so sortAscending is still false here
					// and the first ordering uses the descending direction.
					Collections.sort(reviews.getReviews(), new ProductReview.HelpfulReviewComparator(sortAscending));
					helpfulButton.setCompoundDrawablesWithIntrinsicBounds(sortAscending ? ascendingDrawable : descendingDrawable, null, null, null);
					
					ListView list = (ListView) findViewById(R.id.reviewList);
					
					// The list is passed as parent only so the header gets its layout params;
					// attachToRoot is false because addHeaderView adds it.
					View headerView = LayoutInflater.from(ProductReviewsActivity.this).inflate(R.layout.reviews_header, list, false);
					
					final PageIndicator pageIndicator = (PageIndicator) headerView.findViewById(R.id.pageIndicator);
					
					Gallery gallery = (Gallery) headerView.findViewById(R.id.gallery);
					gallery.setAdapter(new ReviewStatsAdapter(reviews));
					gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// Keeps the page indicator in step with the stats page selected in the
							// gallery.
							pageIndicator.setCurrentPage(position);
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {}
					});
					
					// Header order gives the stats row list position 0 and the recommendation row
					// position 1; ReviewClickListener relies on that.
					list.addHeaderView(headerView);
					
					LinearLayout recommendHeader = new LinearLayout(ProductReviewsActivity.this);
					// ListView header rows need AbsListView layout params.
					recommendHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
					
					TextView recommendView = new TextView(ProductReviewsActivity.this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
					// 20 dp side margins and half that above and below, e.g. 30 px and 15 px at
					// density 1.5.
					lp.setMargins(padding, padding / 2, padding, padding / 2);
					recommendView.setLayoutParams(lp);
					recommendView.setTypeface(Typeface.DEFAULT_BOLD);
					recommendView.setTextColor(getResources().getColor(R.color.accentColor));
					recommendView.setText(reviews.getPercentRecommended() + "% would recommend this to a friend.");
					
					recommendHeader.addView(recommendView);
					list.addHeaderView(recommendHeader);
					
					// Headers are added before setAdapter, which older Android versions require
					// for addHeaderView.
					adapter = new ReviewsAdapter();
					list.setAdapter(adapter);
					list.setOnItemClickListener(new ReviewClickListener());
				}
			}
		};
		
		task.execute();
	}

	/**
	 * Reads the reviews list directly rather than keeping a copy, so an in-place sort followed by
	 * notifyDataSetChanged reorders the rows.
	 */
	private class ReviewsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return reviews.getReviews().size();
		}

		@Override
		public Object getItem(int position) {
			return reviews.getReviews().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows carry their ViewHolder in the tag, so findViewById runs only when a
			// row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ProductReviewsActivity.this).inflate(R.layout.review_cell, parent, false);
				holder = new ViewHolder();
				holder.innerCell = convertView.findViewById(R.id.innerCell);
				holder.titleView = (TextView) convertView.findViewById(R.id.reviewTitle);
				holder.nameLocationView = (TextView) convertView.findViewById(R.id.reviewNameLocation);
				holder.textView = (TextView) convertView.findViewById(R.id.reviewText);
				holder.dateView = (TextView) convertView.findViewById(R.id.reviewDate);
				holder.ratingView = (ImageView) convertView.findViewById(R.id.reviewRatingIcon);
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ProductReview review = (ProductReview) getItem(position);
			holder.titleView.setText(review.getTitle());
			holder.textView.setText(review.getReview());
			holder.dateView.setText(dateFormat.format(review.getDate()));
			// Produces text of the form "By nickname, location".
			holder.nameLocationView.setText("By " + review.getNickname() + ", " + review.getLocation());
			holder.ratingView.setImageResource(Rating.getResourceIdForRating(convertView.getContext(), review.getRating()));
			// The row position and total count let the theme choose a background by where the row
			// falls in the list.
			REITheme.updateCellBackground(holder.innerCell, position, getCount(), getIntent());
			return convertView;
		}
	}
	
	private class ReviewClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The first two list rows are the stats and recommendation headers
			if (position >= 2) {
				// List positions include the two header rows, so position 2 maps to the first
				// review.
				ProductReview review = (ProductReview) adapter.getItem(position - 2);
				Intent intent = new Intent(ProductReviewsActivity.this, ReviewDetailsActivity.class);
				// Forwards the same theme so the details screen matches this one.
				intent.putExtra("THEME", getIntent().getStringExtra("THEME"));
				intent.putExtra("REVIEW", review);
				startActivity(intent);
			}
		}
	}

	/**
	 * Caches a review row's child views so getView can reuse them.
	 */
	private class ViewHolder {
		View innerCell;
		TextView titleView;
		TextView nameLocationView;
		TextView textView;
		TextView dateView;
		ImageView ratingView;
	}
}
