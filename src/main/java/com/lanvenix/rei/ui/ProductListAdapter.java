/*
 * Shows search-result products as list cells with name, rating image, review count, formatted
 * price and an icon loaded in the background. addItems appends results and refreshes the list, and
 * getView binds each row, reusing recycled cells through a ViewHolder tag. Icons come from
 * DataCache when present. Otherwise an ImageRequestRunnable is submitted to
 * NetworkManager.networkService with this adapter's Handler and the holder, which keeps the future
 * so a recycled cell can cancel it.
 */
package com.lanvenix.rei.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.PriceRange;
import com.lanvenix.rei.data.Rating;
import com.lanvenix.rei.data.SearchResultProduct;
import com.lanvenix.rei.web.DataCache;
import com.lanvenix.rei.web.ImageRequest;
import com.lanvenix.rei.web.ImageRequestRunnable;
import com.lanvenix.rei.web.ImageRequestor;
import com.lanvenix.rei.web.NetworkManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {
   
   /**
    * Built without a Looper argument, so it binds to the constructing thread; the adapter must be
    * created on a thread with a Looper, normally the UI thread.
    */
   private final Handler handler = new Handler();
   
   /** The list of results being displayed */
   private ArrayList<SearchResultProduct> productList = new ArrayList<SearchResultProduct>();
   
   /** Formatter for the price display */
   private DecimalFormat format = new DecimalFormat("$0.00");

   public ProductListAdapter() {
   }
   
   /**
    * Appends, so successive result pages accumulate; notifyDataSetChanged makes the list re-read
    * its rows.
    */
   public void addItems(List<SearchResultProduct> newList) {
      productList.addAll(newList);
      notifyDataSetChanged();
   }
   
   public int getCount() {
      return productList.size();
   }

   public SearchResultProduct getItem(int position) {
      return productList.get(position);
   }


   /**
    * The position serves as the id; since addItems only appends, a position keeps the same
    * product.
    */
   public long getItemId(int position) {
      return position;
   }

   public View getView(int position, View cellView, ViewGroup parent) {
      ViewHolder holder;
      
      // No recycled row is available, so one is inflated, a new ViewHolder is attached as its tag
      // and its child views are looked up once.
      if (cellView == null) {
         LayoutInflater inflater = LayoutInflater.from(parent.getContext());
         cellView = inflater.inflate(R.layout.product_cell, parent, false);
         holder = new ViewHolder();
         cellView.setTag(holder);
         
         
         holder.productName = (TextView)cellView.findViewById(R.id.productName);
         holder.ratingImage = (ImageView)cellView.findViewById(R.id.ratingImage);
         holder.productIcon = (ImageView)cellView.findViewById(R.id.productIcon);
         holder.numberReviews = (TextView)cellView.findViewById(R.id.numberOfReviews);
         holder.productPrice = (TextView)cellView.findViewById(R.id.priceText);
      }
      else {
         holder = (ViewHolder) cellView.getTag();
      }
      
      SearchResultProduct product = productList.get(position);
      holder.productName.setText(product.getShortDescription());
      holder.ratingImage.setImageResource(Rating.getResourceIdForRating(cellView.getContext(), product.getRating()));
      holder.numberReviews.setText("(" + product.getNumberOfReviews() + ")");
      
      PriceRange price = product.getPriceRange();
      // A range shows both ends, e.g. 10 and 25.5 give "$10.00 - $25.50"; a markdown shows
      // "Reduced to: " and the from price in red; otherwise the from price appears alone. The
      // color is set in every branch because recycled cells keep the last one.
      if(price.hasRange()) {
         holder.productPrice.setText(format.format(price.getFromPrice()) + " - " + format.format(price.getToPrice()));
         holder.productPrice.setTextColor(Color.BLACK);
      } else if(price.isMarkedDown()) {
         holder.productPrice.setText("Reduced to: " + format.format(price.getFromPrice()));
         holder.productPrice.setTextColor(Color.RED);
      } else {
         holder.productPrice.setText(format.format(price.getFromPrice()));
         holder.productPrice.setTextColor(Color.BLACK);
      }
      //check if view needs to be loaded
      if (holder.imageRequest != null) {
         // The recycled cell now shows another product, so any download it started earlier is
         // cancelled, interrupting it if running.
         holder.imageRequest.future.cancel(true);
      }
      // This full URL is the key for both the cache lookup and the download.
      String imageURL = "http://media.shop.example/media"+product.getImageURL("Link Image");
      
      Bitmap bitmap = DataCache.getCachedBitmap(imageURL);
      if(bitmap != null) {
         holder.productIcon.setImageBitmap(bitmap);
         holder.productIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
      } else {
         //Nope load view
         holder.productIcon.setImageResource(R.drawable.loading_small);
         // The loading drawable is centered at its own size; real icons use FIT_CENTER.
         holder.productIcon.setScaleType(ImageView.ScaleType.CENTER);
         holder.imageRequest = new ImageRequest();
         holder.imageRequest.url = imageURL;
         holder.imageRequest.future = NetworkManager.networkService.submit(new ImageRequestRunnable(
         holder.imageRequest.url, handler, holder.productIcon, holder, ImageView.ScaleType.FIT_CENTER));
      }
      
      return cellView;
   }

   private class ViewHolder implements ImageRequestor {
      TextView productName;
      ImageRequest imageRequest;
      ImageView ratingImage;
      ImageView productIcon;
      TextView numberReviews;
      TextView productPrice;
      
      public ImageRequest getImageRequest() {
         return imageRequest; 
      }
   }

}
