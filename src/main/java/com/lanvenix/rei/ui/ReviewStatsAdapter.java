/*
 * Supplies four fixed pages of review statistics for a Gallery: pros, cons, best uses and a rating
 * breakdown. Each page is inflated from review_stats and filled by adding rows split between a
 * left and a right column. The first three pages list tags with counts. The fourth, or any page
 * whose tag list is null, shows how many reviews gave each rating from five down to one.
 */
package com.lanvenix.rei.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.Rating;
import com.lanvenix.rei.data.product.reviews.ProductReviewSummary;
import com.lanvenix.rei.data.product.reviews.ProductReviewTag;

import java.util.List;

public class ReviewStatsAdapter extends BaseAdapter {

   /**
    * Page titles by position; titleColors gives each title's text color at the same index, and
    * getCount follows the titles length.
    */
   String[] titles = { "Pros", "Cons", "Best Uses", "Breakdown" };
   int[] titleColors = { 0xFF3DBD41, 0xFFDF0000, 0xFF000000, 0xFF000000 };
   private ProductReviewSummary summary;

   public ReviewStatsAdapter(ProductReviewSummary summary) {
      this.summary = summary;
   }

   @Override
   public int getCount() {
      return titles.length;
   }

   @Override
   public Object getItem(int position) {
      // Items are just their positions; getView reads the summary directly.
      return position;
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View cellView, ViewGroup parent) {
      // A new layout is inflated on every call and the given cellView is not reused, because rows
      // are appended to the columns below and a reused page would keep its old rows.
      cellView = LayoutInflater.from(parent.getContext()).inflate(
               R.layout.review_stats, null);
      // Gallery layout params make each page fill the gallery in both directions.
      cellView.setLayoutParams(new Gallery.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
      ((TextView) cellView.findViewById(R.id.statsTitle))
               .setText(titles[position]);
      ((TextView) cellView.findViewById(R.id.statsTitle))
               .setTextColor(titleColors[position]);

      ViewGroup leftList = (ViewGroup) cellView.findViewById(R.id.leftList);
      ViewGroup rightList = (ViewGroup) cellView.findViewById(R.id.rightList);

      List<ProductReviewTag> tagList = null;

      // Positions 0 to 2 pick a tag list. Position 3 matches no case, so tagList stays null and
      // the histogram branch runs; that branch also runs when the summary returns null for a list.
      switch (position) {
         case 0:
            tagList = summary.getPros();
            break;
         case 1:
            tagList = summary.getCons();
            break;
         case 2:
            tagList = summary.getBestUses();
            break;
      }

      // Tag List view
      if (tagList != null) {
         // At most six tags, alternating columns by index: 0, 2, 4 go left and 1, 3, 5 go right,
         // so each column holds up to three.
         for (int i = 0; i < tagList.size() && i < 6; i++) {
            ProductReviewTag prt = tagList.get(i);
            LinearLayout container = new LinearLayout(parent.getContext());
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setLayoutParams(new LinearLayout.LayoutParams(
                     ViewGroup.LayoutParams.FILL_PARENT,
                     ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView tagName = new TextView(parent.getContext());
            LinearLayout.LayoutParams tagNameLayout = new LinearLayout.LayoutParams(
                     0, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Zero width with weight 1 lets the name take whatever space the count leaves,
            // ellipsized on one line, so the count stays visible.
            tagNameLayout.weight = 1;
            tagName.setLayoutParams(tagNameLayout);
            tagName.setSingleLine(true);
            tagName.setEllipsize(TextUtils.TruncateAt.END);
            tagName.setTextSize(13);
            tagName.setTextColor(Color.BLACK);
            tagName.setText(prt.getTagName());
            container.addView(tagName);

            TextView tagCount = new TextView(parent.getContext());
            tagCount.setLayoutParams(new LinearLayout.LayoutParams(
                     ViewGroup.LayoutParams.WRAP_CONTENT,
                     ViewGroup.LayoutParams.WRAP_CONTENT));
            tagCount.setTextSize(13);
            tagCount.setTextColor(Color.BLACK);
            tagCount.setText(" (" + prt.getCount() + ")");
            container.addView(tagCount);

            if (i % 2 == 0) {
               leftList.addView(container);
            } else {
               rightList.addView(container);
            }
         }
      } else {
         int[] histogram = summary.getRatingHistogram();
         // Ratings run from 5 down to 1 and histogram[i] is the count for rating i, so the array
         // must hold at least six entries; index 0 is not shown.
         for (int i = 5; i > 0; i--) {
            LinearLayout container = new LinearLayout(parent.getContext());
            container.setLayoutParams(new LinearLayout.LayoutParams(
                     ViewGroup.LayoutParams.FILL_PARENT,
                     ViewGroup.LayoutParams.WRAP_CONTENT));
            container.setOrientation(LinearLayout.HORIZONTAL);

            ImageView value = new ImageView(parent.getContext());
            LinearLayout.LayoutParams valueLayout = new LinearLayout.LayoutParams(
                     ViewGroup.LayoutParams.WRAP_CONTENT,
                     ViewGroup.LayoutParams.WRAP_CONTENT);
            valueLayout.gravity = Gravity.CENTER_VERTICAL;
            value.setLayoutParams(valueLayout);
            value.setImageResource(Rating.getResourceIdForRating(
                     parent.getContext(), i));
            container.addView(value);

            TextView si = new TextView(parent.getContext());
            LinearLayout.LayoutParams siLayout = new LinearLayout.LayoutParams(
                     ViewGroup.LayoutParams.WRAP_CONTENT,
                     ViewGroup.LayoutParams.WRAP_CONTENT);
            si.setLayoutParams(siLayout);
            si.setTextSize(13);
            si.setTextColor(Color.BLACK);
            si.setText("  " + histogram[i]);
            container.addView(si);

            // Odd ratings 5, 3, 1 go to the left column and 4, 2 to the right, each column top to
            // bottom in descending order.
            if (i % 2 == 1) {
               leftList.addView(container);
            } else {
               rightList.addView(container);
            }
         }
      }
      return cellView;
   }

}
