/*
 * Shows store search results as cells with name, city and state, distance in miles, an icon and
 * small service icons. Icons are decoded from the DataCache file when cached. Otherwise a default
 * store image is shown and an ImageRequestRunnable is submitted to NetworkManager.networkService
 * with this adapter's Handler. The ViewHolder stored as the cell's tag keeps the pending request
 * so a recycled cell can cancel it.
 */
package com.lanvenix.rei.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenix.UberImageUtils;
import com.lanvenix.rei.R;
import com.lanvenix.rei.data.StoreFront;
import com.lanvenix.rei.data.StoreSearchResult;
import com.lanvenix.rei.web.DataCache;
import com.lanvenix.rei.web.ImageRequest;
import com.lanvenix.rei.web.ImageRequestRunnable;
import com.lanvenix.rei.web.ImageRequestor;
import com.lanvenix.rei.web.NetworkManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class StoreListAdapter extends ArrayAdapter<StoreSearchResult> {

   /** Handler for posting stuff to the UI thread */
   private final Handler handler = new Handler();
   
   /** Formatter for the store distance display */
   private DecimalFormat format = new DecimalFormat("0.0");

   public StoreListAdapter(Context context) {
      // Resource id 0 is never inflated by the base class because getView inflates storecell
      // itself; items are added through the inherited ArrayAdapter methods.
      super(context, 0);
   }

   @Override
   public View getView(int position, View cellView, ViewGroup parent) {
      ViewHolder holder;
      
      if (cellView == null) {
         LayoutInflater inflater = LayoutInflater.from(parent.getContext());
         cellView = inflater.inflate(R.layout.storecell, parent, false);
         holder = new ViewHolder();
         cellView.setTag(holder);
         
         holder.storeName = (TextView)cellView.findViewById(R.id.storeName);
         holder.storeIcon = (ImageView)cellView.findViewById(R.id.storeIcon);
         holder.storeLocation = (TextView)cellView.findViewById(R.id.storeLocation);
         holder.storeDistance = (TextView)cellView.findViewById(R.id.storeDistance);
         holder.services = (ViewGroup)cellView.findViewById(R.id.services);
      }
      else {
         holder = (ViewHolder) cellView.getTag();
      }
      
      StoreSearchResult storeResult = getItem(position);
      StoreFront store = storeResult.getStore();
      holder.storeName.setText(store.getName());
      holder.storeLocation.setText(store.getAddress().getCity() + ", "
               + store.getAddress().getState());
      // One decimal place, e.g. a distance of 3.46 shows as "3.5 mi".
      holder.storeDistance.setText(format.format(storeResult.getDistance())
               + " mi");

      //check if image is already cached
      if (holder.imageRequest != null) {
         // The recycled cell's earlier download is cancelled before the cell is bound to another
         // store.
         holder.imageRequest.future.cancel(true);
      }
      // Stays true unless the cached file is read and shown; any exception while doing so falls
      // back to the network request below.
      boolean loadView = true;
      if (DataCache.isDataCached(store.getIconURL())) {
         // Cleared so a later reuse of this cell has no request left to cancel.
         holder.imageRequest = null;
         FileInputStream in = null;
         try {
            in = new FileInputStream(
                     DataCache.getCacheFileForURL(store.getIconURL()));
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            holder.storeIcon
                     .setImageBitmap(UberImageUtils.getSquareImage(bitmap));
            loadView = false;
         }
         catch (Exception e) {
            e.printStackTrace();
         }
         finally {
            if (in != null) {
               try {
                  in.close();
               }
               catch (IOException e) {
                  e.printStackTrace();
               }
            }
         }
      }
      //No cache load view
      if (loadView) {
         holder.storeIcon.setImageResource(R.drawable.store);
         holder.imageRequest = new ImageRequest();
         holder.imageRequest.url = store.getIconURL();
         holder.imageRequest.future = NetworkManager.networkService.submit(
                  new ImageRequestRunnable(store.getIconURL(), handler,
                           holder.storeIcon, holder));
      }
      
      // Cleared first because a recycled cell still holds the previous store's service icons.
      holder.services.removeAllViews();
      for (String service : store.getServiceList()) {
         // Services with no entry in serviceSmallIconMap get no icon.
         Integer resource = StoreFront.serviceSmallIconMap.get(service);
         if( resource != null ) {
            ImageView iv = new ImageView(parent.getContext());
            iv.setImageResource(resource);
            // 24 by 24 raw pixels, not density-scaled dips.
            iv.setLayoutParams(new ViewGroup.LayoutParams(24,24));
            iv.setPadding(2, 0, 0, 0);
            holder.services.addView(iv);
         }
      }
      holder.services.setVisibility(View.VISIBLE);
      
      return cellView;
   }

   // The views helper class.
   protected static class ViewHolder implements ImageRequestor {

      TextView storeName;
      TextView storeLocation;
      TextView storeDistance;
      ViewGroup services;

      ImageView storeIcon;
      /**
       * The request loading this cell's icon, or null after a cache hit; returned by
       * getImageRequest.
       */
      ImageRequest imageRequest;

      public ImageRequest getImageRequest() {
         return imageRequest;
      }
   }
}
